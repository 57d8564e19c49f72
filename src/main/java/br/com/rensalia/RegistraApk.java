/*
 * Runs a device licence check and registration flow. On create it sets today's date and loads the
 * stored activation key, or derives device IDs from hardware identifiers. It then loads the server
 * host and company code from the local database and starts a chain of checks: MAC record,
 * activation key, expiry date and registration date. Each check calls the next and falls back to a
 * dialog when it throws. Dialogs collect registration data, a typed key or link settings, and two
 * AsyncTasks post to the server off the UI thread. State passes through static fields of
 * EstoqueVariaveis and through database record 1.
 */
package br.com.rensalia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Control flow is driven by exceptions: each verification runs inside a try/catch, and a throw
 * from the database adapter or a getter on a null result is read as "not registered yet", which
 * routes to the matching dialog.
 */
public class RegistraApk extends Activity
{
	/**
	 * Both AsyncTasks share this dialog. Each onPreExecute replaces it and each onPostExecute
	 * dismisses it, so only one task should run at a time.
	 */
	private ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();	
	/**
	 * These are JSON keys for the server replies. A "success" value of 2 means success, and the
	 * first element of the busca_data_expira array carries the new data_expira.
	 */
	private static final String NOVA_DATA_EXP = "data_expira";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_BUSCA_DATA_EXPIRA= "busca_data_expira";
	/**
	 * Most methods assign a fresh adapter before using it. busca_cnpj and the first-access dialog
	 * reuse whichever instance is current, and onCreate sets the first one.
	 */
	private DBAdapterAtiva datasource;
	Estoque Estoque;	
	String novaAltdataRegistra,novadataRegistra,novadataExpira,DataRegistraAparelho,idAparelhoMac,registrachave,chaveDigitada,DataExpiraAparelho;
	Button btadicionar,btsair;
	
	private WifiManager wifiManager;
	static final int cameraData=0;
	
	/**
	 * This is the successful end of the check chain. finish() removes this screen so Back from
	 * MainActivity2 does not return to it.
	 */
	public void chamatela()
	{
		Log.d("Codigo da empresa atual",String.valueOf(EstoqueVariaveis.nosso_cod));
		Intent jmyIntent = new Intent(RegistraApk.this,MainActivity2.class);		
		startActivity(jmyIntent);
		 finish();
	}	
	
    /**
     * Saves the typed key into record 1, then restarts the chain at teste_serial so the new key is
     * verified straight away.
     */
    private void altera_chave()
    {
    	chaveDigitada = EstoqueVariaveis.ChaveDigitada;
    	Log.i("RegistraApk","minha chave digitada enviada para alterar");
    	datasource = new DBAdapterAtiva(this);
		datasource.open();	
		datasource.updateAtivaRegistro(1,chaveDigitada);
		datasource.close();
		teste_serial();			
    }
    
    /**
     * The activation key is the MAC followed by today's date string; for example MAC "abc" and
     * dataAtual "D" give "abcD". The expiry is reset to the zero date, and the chain is re-run
     * from the MAC check.
     */
    private void altera_dados_no_banco()
    {
    	String chaveativacao = EstoqueVariaveis.idMAC1+EstoqueVariaveis.dataAtual;	
    	datasource  = new DBAdapterAtiva(this);	
		datasource.open();	
		datasource.updateRegistro(1,EstoqueVariaveis.dataAtual,EstoqueVariaveis.idMAC1,EstoqueVariaveis.emailpararegistro,chaveativacao,"0000-00-00");
		datasource.close();	
		teste_mac();	
		
    }
   
    
    /**
     * Posts the registration off the UI thread. Results come back only through the static
     * ExportadoID and conexaoid, which onPostExecute reads on the UI thread.
     */
    class ExportarIDfone extends AsyncTask<String, String, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(RegistraApk.this);
			pDialog.setMessage("EXPORTANDO DADOS AGUARDE...");
			pDialog.setProgress(R.drawable.update);
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}
    	
		protected String doInBackground(String... args) 
		{			
			try
			{
			// ExportadoID becomes 1 whenever ExportarSerial returns without throwing, even if the
			// server refused. The server's answer is carried separately in conexaoid.
			ExportarSerial();	
			EstoqueVariaveis.ExportadoID=1;
			}catch(Exception e){	e.printStackTrace();EstoqueVariaveis.ExportadoID=0;}
			
			return null;
		}

		
		protected void onPostExecute(String file_url) 
		{
			// Both conditions are needed: 1 means the call did not throw, and 77 means the server
			// answered success 2. Afterwards ExportadoID is set to 8 as a neutral value so later
			// reads do not see a stale 1.
			if(EstoqueVariaveis.ExportadoID == 1 && EstoqueVariaveis.conexaoid == 77)
			  {
				try
				 {
				   ExibeDialog_Enviado();
				   EstoqueVariaveis.ExportadoID=8;
				   gravacnpj();
				 }catch(Exception e){ExibeDialogErro();}
			 
			  }else
			  {
				  ExibeDialogErro();
				  EstoqueVariaveis.ExportadoID=8;
			  }
			pDialog.dismiss();			  
		}
	}
    
    
	/**
	 * Sends seven form fields built from the statics filled by ExibeDialog. The expiry is always
	 * sent as the zero date, so the server sets the real expiry.
	 */
	public void ExportarSerial()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("idfone",EstoqueVariaveis.idaparelho));
				params.add(new BasicNameValuePair("email",EstoqueVariaveis.emailpararegistro));		
				params.add(new BasicNameValuePair("idmac",EstoqueVariaveis.idMAC1));
				 params.add(new BasicNameValuePair("data_cadastro",EstoqueVariaveis.dataAtual));
				  params.add(new BasicNameValuePair("data_expira","0000-00-00"));
				   params.add(new BasicNameValuePair("cnpj",EstoqueVariaveis.cnpjregistro));
				    params.add(new BasicNameValuePair("senha",EstoqueVariaveis.senharegistro));
				
		
		JSONObject json;
			try {
				
				
				// The host comes from var_linksite, which is loaded by busca_cnpj or typed into
				// the link dialog.
				String url_exportar_serial = "http://"+EstoqueVariaveis.var_linksite+"/assinatura/exportar_serial.php";
				json = jsonParser.makeHttpRequest(url_exportar_serial,"POST", params);
				
				try 
				{
				    // Only success 2 maps to conexaoid 77. Any other value, or a reply without the
				    // key, leaves conexaoid at 1, which onPostExecute shows as an error.
				    int success = json.getInt(TAG_SUCCESS);
				    
				    if(success==2)
				     {
				      EstoqueVariaveis.conexaoid=77;	
				     }else
				     {
				      EstoqueVariaveis.conexaoid=1;				
				     }
				} catch (JSONException e) 
				  {				
				  e.printStackTrace();
				  EstoqueVariaveis.conexaoid=1;				
				 }
			
			 } catch (Exception e) 
			    {						
					// Any non-JSON failure, such as a network error or a null reply, makes the
					// method call itself again with the same statics. Attempts have no limit.
					ExportarSerial();
				}		
	}
	
	
	/**
	 * Posts idaparelho as "pid". Success sets novadataexpira and conexao_ativa_data 1, and a
	 * refusal or bad JSON sets 2. Other exceptions reach doInBackground, which sets 8.
	 */
	public void AtualizaDataExpira()
	{
		 Log.i(EstoqueVariaveis.idaparelho,"olha inde vim parar 244 ");
		  int success;	
		  List<NameValuePair> params = new ArrayList<NameValuePair>();  
		  params.add(new BasicNameValuePair("pid", EstoqueVariaveis.idaparelho));
		  Log.d("CODIGO DO PRODUTO",EstoqueVariaveis.idaparelho);	
		  
    try 
    {
    	String url_Atualiza_data_expira = "http://"+EstoqueVariaveis.var_linksite+"/assinatura/alteradataexpiracao.php";	
    	

        JSONObject json = jsonParser.makeHttpRequest(url_Atualiza_data_expira,"POST", params);	
    
        Log.d("RESULTADO DO JSON", json.toString());		 
       success = json.getInt(TAG_SUCCESS);
           if (success==2) 
           {
            // Only the first element of the returned array is read.
            JSONArray produtoObj = json.getJSONArray(TAG_BUSCA_DATA_EXPIRA); 		
            JSONObject product = produtoObj.getJSONObject(0);				
            Log.d("CODGO", product.getString(NOVA_DATA_EXP));		
            EstoqueVariaveis.novadataexpira = (product.getString(NOVA_DATA_EXP));
            EstoqueVariaveis.conexao_ativa_data=1;
            Log.i(EstoqueVariaveis.novadataexpira,"nova data");           
            
           }
        else 
        {
        	EstoqueVariaveis.conexao_ativa_data=2;
            Log.i(NOVA_DATA_EXP,"me perdi aqui");	
        }
    	} catch (JSONException e) 
        {		
		e.printStackTrace();		
		EstoqueVariaveis.conexao_ativa_data=2;
		Log.i(NOVA_DATA_EXP,"olha inde vim parar1 ");	
      }			
    	Log.i(NOVA_DATA_EXP,"olha inde vim parar 2 ");	
	}
    
    
    /**
     * Builds yyyy-MM-dd by hand. Calendar.MONTH is zero-based, hence the +1: March gives 2, then
     * "03", and day 5 becomes "05". Every later date check compares against this value.
     */
    private void buscadata()
	{
		Calendar c = Calendar.getInstance(); 
		int day= c.get(Calendar.DAY_OF_MONTH);
		int month= (c.get(Calendar.MONTH));
		int year = c.get(Calendar.YEAR);	 
		String date =""+year+"-"+String.format("%02d", month+1)+"-"+String.format("%02d", day)+"";
		EstoqueVariaveis.dataAtual=date;
	}
	
	/**
	 * Fetches a new expiry date from the server. onPostExecute always finishes the activity, after
	 * either storing the date or showing the error dialog.
	 */
	class ImportarDataExpira extends AsyncTask<String, String, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(RegistraApk.this);
			pDialog.setMessage("ATIVANDO....");
			pDialog.setProgress(R.drawable.update);
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}
    	
		
		protected String doInBackground(String... args) 
		{			
			try
			{
			AtualizaDataExpira();	
			}catch(Exception e){	e.printStackTrace();EstoqueVariaveis.conexao_ativa_data=8;}
			
			return null;
		}

		
		protected void onPostExecute(String file_url) 
		{
			// Only 1 counts as success. A value of 2 (refused or bad JSON) and 8 (other exception)
			// both show the error dialog, and the flag is reset to 8 in both branches.
			if(EstoqueVariaveis.conexao_ativa_data == 1)
			{				
				  altera_data_expira();	
				  EstoqueVariaveis.conexao_ativa_data=8;
			  }else
			   {
				  ExibeDialogErro();
				  EstoqueVariaveis.conexao_ativa_data=8;					  
			   }
			pDialog.dismiss();	
			finish();
		}
	}
	
	
	/**
	 * Offers a licence renewal. Confirm starts ImportarDataExpira, and cancel closes the activity.
	 */
	public void ExibeDialogAtivaData()
	{		
		final Dialog dialog = new Dialog(this);		
		dialog.setContentView(R.layout.mensagemativadata);		
		dialog.setTitle("RENOVAR LICEN\u00c7A");		
		Button confirmar = (Button)dialog.findViewById(R.id.btn_EnviarCodigo_data);	
		Button cancelar = (Button)dialog.findViewById(R.id.btn_Cancelar_EnviarCodigo_data);
		confirmar.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					new ImportarDataExpira().execute();
					dialog.dismiss();					
									
				  }
			});
		
		  cancelar.setOnClickListener(new View.OnClickListener() 
		      {
			   @Override
			   public void onClick(View v) 
			    {
				 dialog.dismiss();			
				 finish();
			    }
		  });
		 dialog.show();
	}
	
		
  /**
   * Writes the server's expiry and today's registration date into record 1. teste_data then
   * re-runs the expiry and date checks against the new values.
   */
  private void altera_data_expira()
   {
	   novadataExpira = EstoqueVariaveis.novadataexpira;
	   novaAltdataRegistra = EstoqueVariaveis.dataAtual;
	 
	   Log.i(novadataExpira,"NOVA DATA EXPIRA");
	   datasource = new DBAdapterAtiva(this);
		datasource.open();	
		datasource.updateAtivaDataexpira(1,novadataExpira,novaAltdataRegistra);
		datasource.close();	
		teste_data();		
   }
  
    /**
     * Moves the stored registration date forward to today. The recheck in teste_data_alterada then
     * finds equal days and opens the main screen.
     */
    private void altera_data_registra()
    {
    	novadataRegistra = EstoqueVariaveis.dataAtual;
    	Log.i(novadataRegistra,"NOVA DATA Registra");
    	datasource = new DBAdapterAtiva(this);
		datasource.open();	
		datasource.updateAtivaDataRegistro(1,novadataRegistra);
		datasource.close();	
		teste_data_alterada();      
    }
    
    /**
     * Reads the site link, PC link and company code into the statics that the network calls rely
     * on. If the row is missing, the getter calls throw, and the caller in onCreate or the add
     * button opens ExibeDialogAltera_Link instead.
     */
    private void busca_cnpj()
    {    	
    		datasource.open();						
    		Estoque = datasource.getCnpj();
    		datasource.close();	
    		EstoqueVariaveis.var_linksite=Estoque.getLink_site();
    		EstoqueVariaveis.var_link_pc=Estoque.getLink_pc();
    		EstoqueVariaveis.nosso_cod=Estoque.getId_empresa();
    		
    		Log.i(EstoqueVariaveis.var_linksite,"link site.............");
    		Log.i(EstoqueVariaveis.var_link_pc,"link pc.................");
    		Log.i(String.valueOf(EstoqueVariaveis.nosso_cod),"ID Empresa................");
    		// The check chain starts only after the links are known, because its fallbacks may
    		// post to var_linksite.
    		IniciaOsTestes();		    
    }
    
    
    /**
     * Lets the user set the server links and company code when none are stored. The company ID
     * field must hold an integer, or Integer.parseInt throws inside the click handler.
     */
    public void ExibeDialogAltera_Link()
    {    	
		final Dialog dialog = new Dialog(this);		
		dialog.setContentView(R.layout.mensagem_altera_caminho_link);		
		dialog.setTitle("ALTERA LINK");
		
		Button confirmar = (Button)dialog.findViewById(R.id.btn_link1);	
		
		Button cancelar = (Button)dialog.findViewById(R.id.btn_Cancelar_link1);
		
		final EditText link_site = (EditText)dialog.findViewById(R.id.et_link_site2);
			
		final EditText link_pc = (EditText)dialog.findViewById(R.id.et_link_pc2);
		
		final EditText ID_Empresa = (EditText)dialog.findViewById(R.id.et_id_empresa2);
		
		// These defaults are shown prefilled and can be edited before confirming.
		link_site.setText("servidor.example/mobile");
		link_pc.setText("servidor.example");
		ID_Empresa.setText("1");
		
		confirmar.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					EstoqueVariaveis.var_linksite = link_site.getText().toString();
					EstoqueVariaveis.var_link_pc = link_pc.getText().toString();
					EstoqueVariaveis.nosso_cod = Integer.parseInt(ID_Empresa.getText().toString());
					
					// The new record is created first, and creating it also runs teste_serial. The
					// registration-request dialog is opened only after that.
					grava_dados_no_banco();
					ExibeDialog();	
					
						dialog.dismiss();
						
				  }
			});
		
		  cancelar.setOnClickListener(new View.OnClickListener() 
		      {
			   @Override
			   public void onClick(View v) 
			    {
				 dialog.dismiss();							
				 finish();
			    }
		  });
		 dialog.show();
		
	}
    
    
    private void gravacnpj()
    {
    } 

	
	/**
	 * This is the fallback when a date check throws. It clears the expiry to the zero date, sets
	 * the registration date to today, and asks the user to renew through ExibeDialogAtivaData.
	 */
	private void zeradata()
	{	
		 novadataExpira = "0000-00-00";
		   novaAltdataRegistra = EstoqueVariaveis.dataAtual;
		 
		   Log.i(novadataExpira,"NOVA DATA EXPIRA");
		   datasource = new DBAdapterAtiva(this);
			datasource.open();	
			datasource.updateAtivaDataexpira(1,novadataExpira,novaAltdataRegistra);
			datasource.close();	
			ExibeDialogAtivaData();
	}
	
	/**
	 * Creates the settings row with placeholder "0" values for MAC and key, the zero expiry date,
	 * and the links and company code just entered, then re-runs the chain from teste_serial.
	 */
	private void grava_dados_no_banco()
	{		
		datasource  = new DBAdapterAtiva(this);	
		datasource.open();	
		datasource.createRegistro(EstoqueVariaveis.dataAtual,"0","contato@servidor.example","0","0000-00-00",EstoqueVariaveis.var_linksite,EstoqueVariaveis.var_link_pc,EstoqueVariaveis.nosso_cod);
		datasource.close();		
		teste_serial();
	}
	
	/**
	 * The typed e-mail, CNPJ and password must be stored in the statics before the task starts,
	 * because ExportarSerial reads them from there on the background thread.
	 */
	public void ExibeDialog()
	{		
		final Dialog dialog = new Dialog(this);		
		dialog.setContentView(R.layout.mensagemenviar);		
		dialog.setTitle("SOLICITAR CHAVE DE ACESSO");
		
		Button confirmar = (Button)dialog.findViewById(R.id.btn_EnviarCodigo);
		
		Button cancelar = (Button)dialog.findViewById(R.id.btn_Cancelar_EnviarCodigo);
		
		final EditText email = (EditText)dialog.findViewById(R.id.etEmailregistro);
		
		final EditText cnpj = (EditText)dialog.findViewById(R.id.etCNPJ_CPF);
		
		final EditText senha = (EditText)dialog.findViewById(R.id.etSenha);
		
		final TextView texto =(TextView)dialog.findViewById(R.id.tvMensagem);
		
		texto.setText("DIGITE O SEU EMAIL");
		
		confirmar.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					EstoqueVariaveis.emailpararegistro = email.getText().toString();
					EstoqueVariaveis.cnpjregistro = cnpj.getText().toString();
					EstoqueVariaveis.senharegistro = senha.getText().toString();
							
					 new ExportarIDfone().execute();
					 dialog.dismiss();
									
				  }
			});
		
		  cancelar.setOnClickListener(new View.OnClickListener() 
		      {
			   @Override
			   public void onClick(View v) 
			    {
				 dialog.dismiss();			
				 finish();
			    }
		  });
		 dialog.show();
	}
	
	/**
	 * Pressing the button stores the MAC and date key and restarts the MAC check. If that throws,
	 * the error dialog is shown. The button does not dismiss this dialog.
	 */
	private void ExibeDialog_Enviado()
	{		
		Dialog dialog2 = new Dialog(this);		
		dialog2.setContentView(R.layout.mensagemok);		
		dialog2.setTitle("SUCESSO :");		
		Button confirmar = (Button)dialog2.findViewById(R.id.btn_ConfirmarOK);		
		confirmar.setText("CODIGO ATIVADO");		
		confirmar.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					try{ altera_dados_no_banco(); }catch(Exception e){ExibeDialogErro();	}
					
				  }
			});		
		  dialog2.show();
	}
	
	/**
	 * The only way out of this dialog is its button, which closes the activity.
	 */
	private void ExibeDialogErro()
	{		
		Dialog dialog2 = new Dialog(this);		
		dialog2.setContentView(R.layout.mensagemerro);		
		dialog2.setTitle("ERRO :");		
		Button confirmar = (Button)dialog2.findViewById(R.id.btn_Erro);		
		confirmar.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{					
					finish();	
				  }
			});		
		  dialog2.show();
	}
	
	/**
	 * Shown when today's day is earlier than the stored registration day. The button fetches the
	 * expiry again, and on success altera_data_expira also rewrites the registration date to
	 * today.
	 */
	private void ExibeDialogErroDataAlterada()
	{		
		final Dialog dialog3 = new Dialog(this);		
		dialog3.setContentView(R.layout.mensagemerro);		
		dialog3.setTitle("ERRO: DATA ALTERADA");		
		Button confirmar = (Button)dialog3.findViewById(R.id.btn_Erro);		
		confirmar.setText("AJUSTAR DATA");		
		confirmar.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{					
					new ImportarDataExpira().execute();
					dialog3.dismiss();
				}
			});		
		  dialog3.show();
	}
	
	
	/**
	 * If the update or the recheck throws, the dates are reset through zeradata.
	 */
	public void AlteraDataRegistraAparelho()
	{
	
		try {altera_data_registra();} catch(Exception e){	zeradata();}
	}
	
	private void ExibeDialogOk()
	{		
		Dialog dialog2 = new Dialog(this);		
		dialog2.setContentView(R.layout.mensagemok);		
		dialog2.setTitle("SUCESSO :");		
		Button confirmar = (Button)dialog2.findViewById(R.id.btn_ConfirmarOK);		
		confirmar.setText("DADOS ALTERADOS");		
		confirmar.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{					
					finish();
				  }
			});		
		  dialog2.show();
	}
	
	/**
	 * On confirm, writes a new row that uses today's date both as registration and expiry date,
	 * with the default links. It uses the current adapter without creating a new one.
	 */
	private void ExibeDialogPrimeiroacesso()
	{		
		Dialog dialog2 = new Dialog(this);		
		dialog2.setContentView(R.layout.mensagemok);		
		dialog2.setTitle("PRIMEIRO ACESSO :");		
		Button confirmar = (Button)dialog2.findViewById(R.id.btn_ConfirmarOK);		
		confirmar.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{					
					java.util.Date data = new java.util.Date(System.currentTimeMillis()); 
			    	SimpleDateFormat formatarDate = new SimpleDateFormat("yyyy-MM-dd");
			    	EstoqueVariaveis.dataAtual = formatarDate.format(data);
	 	 	
					datasource.open();	
					datasource.createRegistro(EstoqueVariaveis.dataAtual,EstoqueVariaveis.idMAC1,"contato@servidor.example","registro.example",EstoqueVariaveis.dataAtual, "servidor.example/mobile", "servidor.example", EstoqueVariaveis.nosso_cod);
					datasource.close();
					
					finish();
				  }
			});		
		  dialog2.show();
	}   
    

	/**
	 * The order matters. The adapter and dataAtual must exist before any check runs, device IDs
	 * are set up before busca_cnpj starts the chain, and the add button re-runs the same entry
	 * point.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.novoestoque);
		datasource = new DBAdapterAtiva(this);	 
		Log.i("aqui","0");
		buscadata();
		
		 btadicionar = (Button)findViewById(R.id.novoestoque_btadicionar);
		 btsair = (Button)findViewById(R.id.novoestoque_cancelar);
		 
	   // With no stored key row, or if reading it throws, the device IDs are derived from hardware
	   // instead.
	   try{verifica_chave_ativa(); }catch(Exception e){ BuscaIdAI();	}
	   
	   try{busca_cnpj();}catch(Exception e){ ExibeDialogAltera_Link(); }
		
		 
		 btsair.setOnClickListener(new View.OnClickListener() 
			{	 
				@Override    
	              public void onClick(View v) 
	               {   	
				          finish();
				}
				});
		
		 btadicionar.setOnClickListener(new View.OnClickListener() 
					{	 
						@Override
			             public void onClick(View v) 
			             { 			            	
					            	 try{busca_cnpj();}catch(Exception e){ ExibeDialogAltera_Link(); }
					     }
						});		 	
		 	
	} 
	
	 /**
	  * Copies the stored key into idaparelho and the stored device code into both MAC fields, but
	  * only when a key is present. A null row throws, which sends onCreate to BuscaIdAI.
	  */
	 private void verifica_chave_ativa()
	 {
		 datasource = new DBAdapterAtiva(this);
		 datasource.open();						
		 Estoque = datasource.verificaCodigoAparelho();
		 datasource.close();	
		 
		 if(Estoque.getChave_ativa() != null)
		  {
		    EstoqueVariaveis.idaparelho = Estoque.getChave_ativa(); 
		    EstoqueVariaveis.idMAC1 = Estoque.getCodigo_aparelho();
		    EstoqueVariaveis.idMAC2 = Estoque.getCodigo_aparelho();
		  }	 
	 }	
	
	 /**
	  * Turns Wi-Fi on through WifiManager when it is off, and otherwise leaves it unchanged.
	  */
	 private void ativawifi()
	 {
			wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
			if(!wifiManager.isWifiEnabled())
			{
			wifiManager.setWifiEnabled(true);	
			}
		}
	 
	 /**
	  * IniciaOsTestes and teste_mac run the same step. Any exception from the MAC check or the
	  * rest of the chain, if not caught further in, opens the registration-request dialog.
	  */
	 public void IniciaOsTestes()
	 {
		 try
		   {   		
			  VerificaCodigoMacAparelho();	   	
		   }catch(Exception e){ExibeDialog();	   }
	 }
	 
	 
	 public void teste_mac()
	 {
		 try
		   {   		
			  VerificaCodigoMacAparelho();	   	
		   }catch(Exception e){ExibeDialog();	   }
	 }
	 	
	 /**
	  * The innermost catch handles the exception first, so a failure inside the date comparison
	  * resets the dates through zeradata.
	  */
	 @SuppressWarnings({ "deprecation", "unused" })
	public void teste_data_alterada() 
	 {   
		 try { VerificaDataAlteradaAparelho();	    		}catch(Exception e){  zeradata();  }
	 }
	 
	 public void teste_data()
	 {
		 
		  try{VerificaDataExpiraAparelho();}catch(Exception e){ zeradata();	}

	 }
	 
	 /**
	  * If the key lookup fails, the user is asked for the activation key.
	  */
	 public void teste_serial()
	 {		
		 try
			{	VerificaChaveAtivaAparelho();}catch(Exception e){ ExibeDialogRegistra();	}
	 }
	 
	 
	 /**
	  * java.sql.Date.valueOf needs yyyy-MM-dd text. getDate returns only the day of the month, so
	  * month and year are ignored. For example, today 12 against stored 10 updates the
	  * registration date, and today 3 against stored 28 shows the date-altered error.
	  */
	 private void VerificaDataAlteradaAparelho() {
			datasource = new DBAdapterAtiva(this);
			datasource.open();						
		 	Estoque = datasource.verificaSeDataAlterada();
			datasource.close();					             
			EstoqueVariaveis.novadataregistra = Estoque.getData_registra();		 	
			EstoqueVariaveis.hoje=java.sql.Date.valueOf(EstoqueVariaveis.dataAtual);			
			EstoqueVariaveis.dataregistro=java.sql.Date.valueOf(EstoqueVariaveis.novadataregistra);
			
			if(EstoqueVariaveis.hoje.getDate()==EstoqueVariaveis.dataregistro.getDate())
			{
				chamatela();
			}else if(EstoqueVariaveis.hoje.getDate() > EstoqueVariaveis.dataregistro.getDate())
			{
				AlteraDataRegistraAparelho();
			}else if(EstoqueVariaveis.hoje.getDate() < EstoqueVariaveis.dataregistro.getDate() )
			{
				ExibeDialogErroDataAlterada();			
			}			
		}
	 
	 
	 /**
	  * Looks up the expiry record for today's date and keeps its expiry in idDataExpira. A missing
	  * row throws on the getter, so teste_data falls back to zeradata. On success the chain
	  * continues to the registration-date check.
	  */
	 private void VerificaDataExpiraAparelho() {
		 	
		 	DataExpiraAparelho = EstoqueVariaveis.dataAtual;
		 	datasource = new DBAdapterAtiva(this);
		 	datasource.open();
		 	Estoque = datasource.verificaDataExpira(DataExpiraAparelho);
		 	datasource.close();
		 	EstoqueVariaveis.idDataExpira = Estoque.getData_expira();
		 	teste_data_alterada();
			
		}
	 
	 /**
	  * When an activation key is known, its registered entry is fetched. A missing entry throws,
	  * and teste_serial then shows the key-entry dialog. Only on success does the chain continue
	  * to teste_data.
	  */
	 private void VerificaChaveAtivaAparelho() {
			if(EstoqueVariaveis.idaparelho !="")
			{
				registrachave = EstoqueVariaveis.idaparelho;
				datasource = new DBAdapterAtiva(this);
		 		datasource.open();
		 		Estoque = datasource.verificaCodigoRegistrado(registrachave);
				datasource.close();
				EstoqueVariaveis.idSerialRegistra = Estoque.getChave_ativa();
				
			}			 
		 	teste_data();
			
		}
	 
	 /**
	  * Looks up the registration by the Wi-Fi MAC. A missing row throws on the getter and leads to
	  * the registration-request dialog, and on success the chain moves on to the key check.
	  */
	 private void VerificaCodigoMacAparelho() 
	 {			
			idAparelhoMac = EstoqueVariaveis.idMAC1;
			datasource = new DBAdapterAtiva(this);
			datasource.open();
			Estoque = datasource.buscaCodigoRegistraMac(idAparelhoMac);
			datasource.close();
			EstoqueVariaveis.idMacRegistra =Estoque.getCodigo_aparelho();
			Log.i(EstoqueVariaveis.idMacRegistra,"meu retorno mac");
			teste_serial();
			
		}
		
	 
	 /**
	  * Asks for the activation key. A failure in altera_chave shows only a toast, and the dialog
	  * closes either way.
	  */
	 public void ExibeDialogRegistra() 
	 {			
			final Dialog dialog = new Dialog(this);		
			dialog.setContentView(R.layout.mensagemregistra);		
			dialog.setTitle("CHAVE DE ATIVAÇÃO");		
			Button confirmar = (Button)dialog.findViewById(R.id.btn_EnviarCodigoRegistra);		
			Button cancelar = (Button)dialog.findViewById(R.id.btn_Cancelar_EnviarCodigo_registra);			
			final EditText IDAtivacaodigitado = (EditText)dialog.findViewById(R.id.etChaveregistro);			
			final TextView texto =(TextView)dialog.findViewById(R.id.tvMensagemRegistro);
						
			texto.setText("DIGITE A CHAVE DE ATIVAÇÃO");
			
			confirmar.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						 // The key is passed through the static because altera_chave reads it from
						 // there.
						 EstoqueVariaveis.ChaveDigitada = IDAtivacaodigitado.getText().toString();
						 Log.i("RegistraApk", "chave digitada cara");
						 try
							{   		
							 altera_chave();	   	
							}catch(Exception e){Log.i("Erro na troca da data", "ioaiso");
					   		 Toast.makeText(getApplicationContext(), "Erro altera_chave", Toast.LENGTH_SHORT).show();		   	
							}	
						
						  dialog.dismiss();	
						  						
					  }
				});
			
			  cancelar.setOnClickListener(new View.OnClickListener() 
			      {
				   @Override
				   public void onClick(View v) 
				    {
					 dialog.dismiss();			
					 finish();
				    }
			  });
			 dialog.show();
		}
	
	/**
	 * Derives a device ID by joining the IMEI, a build-based short ID, the Android ID, the Wi-Fi
	 * MAC and the Bluetooth MAC. It takes the MD5 of that text and writes it as 32 upper-case hex
	 * characters.
	 */
	public void BuscaIdAI()
	{		    
			  try
				{
				  TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
				  String m_szImei = TelephonyMgr.getDeviceId(); // Requires READ_PHONE_STATE
				  // The result is "35" followed by 13 digits, each the last digit of a build
				  // string's length; a MODEL of 14 characters gives 4. That makes 15 characters in
				  // total.
				  String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)+ (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);   
				  String m_szAndroidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
				  WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
				  String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
				  BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				  String m_szBTMAC = m_BluetoothAdapter.getAddress();			  
				  String m_szLongID = m_szImei + m_szDevIDShort + m_szAndroidID+ m_szWLANMAC + m_szBTMAC;
				  
				  MessageDigest m = null;
				try 
				{
						m = MessageDigest.getInstance("MD5");
				}catch (NoSuchAlgorithmException e) {e.printStackTrace();	}
			    
				  m.update(m_szLongID.getBytes(),0,m_szLongID.length());
				  byte p_md5Data[] = m.digest();				  
				  String m_szUniqueID = new String();
				  for (int i=0;i<p_md5Data.length;i++)
				   {
					  // Masking with 0xFF turns a signed byte into 0 to 255, so byte -1 becomes
					  // 255 ("ff") and byte 10 becomes "0a" after padding.
					  int b =  (0xFF & p_md5Data[i]);
				      // if it is a single digit, make sure it have 0 in front (proper padding)
					    if (b <= 0xF) 
					      m_szUniqueID+="0";
					    
				      // add number to string
					    m_szUniqueID+=Integer.toHexString(b); 
				   }   // hex string to uppercase 
				    
				  // Upper-casing turns "0a" into "0A".
				  m_szUniqueID = m_szUniqueID.toUpperCase();
				  
				  // An existing idaparelho is kept, and only a null one is replaced by the hash.
				  // The MAC fields are always overwritten.
				  if(EstoqueVariaveis.idaparelho==null)
				  {			  
				    EstoqueVariaveis.idaparelho = m_szUniqueID;
				  }
				    EstoqueVariaveis.idMAC1 = m_szWLANMAC;
				    EstoqueVariaveis.idMAC2 = m_szBTMAC;
					  
					  WifiManager wifiMan = (WifiManager) getSystemService(WIFI_SERVICE);
					  WifiInfo wifiInf = wifiMan.getConnectionInfo();					
					  wifiInf.getMacAddress();
			      
					
		        } catch(Exception e) 
		         {
		        					
					 WifiManager wifiMan = (WifiManager) getSystemService(WIFI_SERVICE);
					  WifiInfo wifiInf = wifiMan.getConnectionInfo();					
					  wifiInf.getMacAddress();
		        	// Any failure here, such as a missing phone-state permission or
		        	// getDefaultAdapter returning null on a device without Bluetooth, sets all
		        	// three IDs to the fixed value "123".
		        	EstoqueVariaveis.idaparelho = "123";
		        	EstoqueVariaveis.idMAC1 = "123";
		        	EstoqueVariaveis.idMAC2 = "123";
		        } 
		} 
}
