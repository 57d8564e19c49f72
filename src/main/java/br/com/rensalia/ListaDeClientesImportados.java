/*
 * Shows the locally stored clients in a list and opens a new order for the client the user picks,
 * or for a walk-in client typed by name. onCreate reads the company record, loads every client
 * through BuscaClientes and wires the buttons. The code and name searches open a small input
 * dialog, store the typed text in EstoqueVariaveis and reload the list through BuscaCodigo or
 * BuscaDescricao. Each load shows a progress dialog, builds a SimpleCursorAdapter over a new
 * cursor and sets it on the list, dismissing the dialog whether the query succeeds or throws.
 * Opening an order writes the client and order key into EstoqueVariaveis static fields, inserts
 * the order row, then starts Pedido and finishes this activity.
 */
package br.com.rensalia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ListaDeClientesImportados extends Activity {

	/**
	 * onCreate sets it, and each list load replaces it again with the R.id.listuser view.
	 */
	private ListView lista;
	/**
	 * Used only in onCreate, where it is opened, read once for the company record and closed
	 * again.
	 */
	private DBAdapterAtiva datasource;
	/**
	 * Company record returned by getCnpj; its getId_empresa value is copied into
	 * EstoqueVariaveis.nosso_cod.
	 */
	Estoque Estoque;
    /**
     * Replaced on every MostraDialogo call, so the loading methods always dismiss the most
     * recently shown instance.
     */
    private ProgressDialog pDialog;
	Button Codigo,Descricao,Avulso,Voltar,Novo;

    /**
     * Filled from the current Calendar each time an order is opened, in both the list click and
     * the walk-in dialog; month keeps Calendar's zero-based value, so every use adds 1.
     */
    private int year;
    private int month;
    private int day;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.listadeclientesnovopedido);
        
        // The click listener below is attached after BuscaClientes runs, so it goes on whatever
        // lista is by then: the listuser view, or this one if the load threw before its lookup.
        lista = (ListView) findViewById(R.id.list);
        Voltar = (Button) findViewById(R.id.buttVoltar_user);
        Codigo = (Button) findViewById(R.id.buttConsultaCodigo);
        Descricao = (Button) findViewById(R.id.buttConsultaDescricao);
        Avulso = (Button) findViewById(R.id.buttConsultaAvulso);
        Novo = (Button) findViewById(R.id.buttNovoCliente);
        
        Codigo.setText("CONSULTA CLIENTES CODIGO");Descricao.setText("CONSULTA CLIENTES DESCRICAO");
        Avulso.setText("CLIENTE AVULSO");
        
       	// getCnpj must return a record, because getId_empresa is called on it with no null check.
       	datasource = new DBAdapterAtiva(this);
       	this.datasource.open();
       	Estoque = datasource.getCnpj();
       	this.datasource.close();
       	EstoqueVariaveis.nosso_cod = Estoque.getId_empresa();
       	
       	BuscaClientes();
       	
   	 	 lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	  			@Override
	  			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
	  		   		try
	  		   		{
	  	  				TextView texto = (TextView) v.findViewById(R.id.cliente_sts);
	  	  				EstoqueVariaveis.Situacao_Cliente = texto.getText().toString();
	  	  				TextView CodigoCliente = (TextView) v.findViewById(R.id.cliente_cod_cli);
	  	  				EstoqueVariaveis.CodigoClientePedido = CodigoCliente.getText().toString();
	  	  				TextView NomeCliente = (TextView) v.findViewById(R.id.cliente_nome_cli);
	  	  				EstoqueVariaveis.NomeClientePedido = NomeCliente.getText().toString();
	  	  				// Only the exact text 7 blocks the client; any other status, including an
	  	  				// empty one, goes on to open an order.
	  	  				if (texto.getText().toString().equals("7")) {
	  	  					ExibeDialogClienteBloqueado();
	  				
	  	   				}
	  	   				else
	  	   				{
	  	   				//ABRE PEDIDO
	 		   				Calendar c = Calendar.getInstance();
	 						year = c.get(Calendar.YEAR);
	 						month = c.get(Calendar.MONTH);
	 						day = c.get(Calendar.DAY_OF_MONTH);
	 						String inputTextcomDATA = Integer.toString(day);
	 						String inputTextcomDATA_MES = Integer.toString(month + 1);
	 						String inputTextcomDATA_ANO = Integer.toString(year);
	 						// This display date has no zero padding, so day 5 of Calendar month
	 						// index 2 gives 5/3/ followed by the year, while the key below pads
	 						// day and month to two digits.
	 						String data = inputTextcomDATA + "/" + inputTextcomDATA_MES + "/" + inputTextcomDATA_ANO;
	 				    	SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
	 				    	Date hora = Calendar.getInstance().getTime();
	 				    	String dataFormatada = sdf.format(hora);
	 				   	 	NumberFormat formatter1 = new DecimalFormat("00");
	 		    	        NumberFormat formatter2 = new DecimalFormat("00");
	 		    	        NumberFormat formatter3 = new DecimalFormat("00");
	 				    	// A null device id is replaced by a fixed run of nines, and the
	 				    	// replacement is stored back in the static field, so later orders
	 				    	// reuse it.
	 				    	if(EstoqueVariaveis.idaparelho == null)
	 				    	{
	 				    		EstoqueVariaveis.idaparelho = "99999999999999999999999999999999";
	 				    	}
	 				    	// Key layout: company id formatted to at least two digits, device id,
	 				    	// year as plain digits, two-digit month, two-digit day, then the
	 				    	// HHmmss time; for example id_empresa 7, month index 0 and day 9 give
	 				    	// 07, the device id, the year, then 0109.
	 				    	String chave_pedido = formatter1.format(EstoqueVariaveis.id_empresa) + EstoqueVariaveis.idaparelho + Integer.toString(year)+ formatter2.format(month+1) + formatter3.format(day)+ dataFormatada;
	 		     	       	Controlar_banco_tpedido crud = new Controlar_banco_tpedido(getBaseContext());
	 		   			    String resultado;
	 		   			    // The order keeps the last 14 characters of the client code, the
	 		   			    // document, after the 3-character prefix of an imported client or the
	 		   			    // nosso_cod of a new one. A code shorter than 14 characters throws, so
	 		   			    // no order is created and the catch below warns and reloads the list.
	 		   			    resultado = crud.insereDado(chave_pedido, String.valueOf(EstoqueVariaveis.id_empresa), EstoqueVariaveis.CodigoUsuarioDigitado,  EstoqueVariaveis.CodigoClientePedido.substring(EstoqueVariaveis.CodigoClientePedido.length() - 14), data , "0.00", "0.00", "", "0",  EstoqueVariaveis.NomeClientePedido, "","","","");
	 		   			 //INSERE PEDIDO 
	 		   			    Log.d("Resultado", resultado);
	 		   			    // The key is recorded before Pedido starts, and finish() removes this
	 		   			    // list from the back stack, so going back from Pedido does not return
	 		   			    // here.
	 		   			    EstoqueVariaveis.NumeroPedidoAberto = chave_pedido;
	 					  	Intent in = new Intent(getApplicationContext(), Pedido.class);
	 				        startActivity(in);   
	 				        finish();
	 					//FIM ABRE PEDIDO
	  	   				}
	  		   		}
	  		   		catch (Exception e) {
	  					// Any failure while opening the order, such as a short client code, shows a
	  					// message and reloads the full list.
	  					Toast.makeText(ListaDeClientesImportados.this, "Erro ao abrir o pedido!", Toast.LENGTH_LONG).show();
	  					BuscaClientes();	
	  		   		}
	       			}
	  		 });
        
        
        // The selected client code is cleared before registration opens; request code 2 is never
        // checked, because onActivityResult reloads for any result.
        Novo.setOnClickListener(new OnClickListener() {

		    public void onClick(View view) {
		    	//Chama tela de cadastro de Clientes
		    	EstoqueVariaveis.CodigoClientePedido = "";
		          Intent intent = new Intent(ListaDeClientesImportados.this, CadastroDeClientes.class);
		          startActivityForResult(intent, 2);
		    }
		});
   	 	
        Voltar.setOnClickListener(new OnClickListener() {

		    public void onClick(View view) {
		        finish();
		    }
		});
        
        Codigo.setOnClickListener(new OnClickListener() {

		    public void onClick(View view) {
	
		    	ConsultaCodigo();
		           
		    }
		});
        
        Descricao.setOnClickListener(new OnClickListener() {

		    public void onClick(View view) {
	
		    	ConsultaDescricao();
		           
		    }
		});
        
        Avulso.setOnClickListener(new OnClickListener() {

		    public void onClick(View view) {
	
		    	ConsultaAvulso();
		           
		    }
		});
   	 	
	}  
	
	/**
	 * Error dialog for a client whose status is 7; its single button toasts the stored status text
	 * and then closes the dialog.
	 */
	public void ExibeDialogClienteBloqueado()
	{
		   final Dialog dialog3 = new Dialog(ListaDeClientesImportados.this);
			dialog3.setContentView(R.layout.mensagemerro);
			dialog3.setTitle("Cliente Bloqueado!");
			Button confirmar3 = (Button) dialog3.findViewById(R.id.btn_Erro);
			confirmar3.setText("Cliente Bloqueado");
			  confirmar3.setOnClickListener(new OnClickListener() {
	         	   public void onClick(View v) {
	         		   Toast.makeText(ListaDeClientesImportados.this, EstoqueVariaveis.Situacao_Cliente, Toast.LENGTH_LONG).show();
	         		   dialog3.dismiss();		   
	         	   }
	            });    
			   dialog3.show();
	}
	/**
	 * Reuses the product input dialog layout with its barcode button hidden; confirming stores the
	 * typed code in CodigoClientesDigitado, runs BuscaCodigo, and only then closes the dialog,
	 * even when the text is empty.
	 */
	private void ConsultaCodigo() {
		
		final Dialog dialog = new Dialog(ListaDeClientesImportados.this);
		dialog.setContentView(R.layout.customdialog_produto);
		dialog.setTitle("CONSULTA CLIENTE CODIGO:");
		Button confirmar = (Button) dialog.findViewById(R.id.btn_Confirmar_produto);
		Button cancelar = (Button) dialog.findViewById(R.id.btn_Cancelar_produto);
		final EditText editText = (EditText) dialog.findViewById(R.id.etValor);
		TextView tvMens =  (TextView) dialog.findViewById(R.id.tvMens);
		Button btnbarcode = (Button) dialog.findViewById(R.id.btn_barcode );
		btnbarcode.setVisibility(View.GONE);
		tvMens.setText("CODIGO:");
		 

 	   confirmar.setOnClickListener(new OnClickListener() {
	
	   		public void onClick(View v) {
			    	EstoqueVariaveis.CodigoClientesDigitado = editText.getText().toString();
			    	BuscaCodigo();
			    	dialog.dismiss();		    	
	    } 
	});

 	  cancelar.setOnClickListener(new OnClickListener() {  
			   public void onClick(View v) {
			         dialog.dismiss();
			   }
	  });    	

 	  
	  dialog.show();
	}
	
	/**
	 * carregaDadosCodigo takes no argument, so the search text set by ConsultaCodigo is not passed
	 * in here.
	 */
	private void BuscaCodigo() {
		
	 	MostraDialogo();
  
	         try{
	        	 
	        	Controlar_banco_tcadcli crud = new Controlar_banco_tcadcli(getBaseContext());
	 	   		// Recuperando os registros
	  	   		Cursor cursor = crud.carregaDadosCodigo();
	  	   	// The list is handed to DbHelper and left with no adapter until the new one is set at
	  	   	// the end of the try.
	  	   	DbHelper.fechaCursorDaLista(lista);
	  	   	lista.setAdapter(null);
	  	   	
	  	   		// Columns and view ids pair by position: _id fills cliente_cod_cli, nome_cli the
	  	   		// name, fantasia the trade name, sts the status view that the click handler
	  	   		// compares with 7, and fone the phone. SimpleCursorAdapter also needs the cursor
	  	   		// to contain an _id column.
	  	   		String[] nomeCampos = new String[] {"_id", "nome_cli", "fantasia", "sts", "fone"};
	  	   		int[] idViews = new int[] {R.id.cliente_cod_cli, R.id.cliente_nome_cli, R.id.cliente_fantasia, R.id.cliente_sts ,R.id.cliente_telefone };
	  	   		

	  	   		SimpleCursorAdapter adaptador = new SimpleCursorAdapter(getBaseContext(),
	  	   				R.layout.listaadapterclientes,cursor,nomeCampos,idViews);
	  	   		
	 			// Looked up again on every load; after the first successful load this is the same
	 			// listuser view.
	 			lista = (ListView) findViewById(R.id.listuser);
	  			lista.setAdapter(adaptador);
	         }
	         catch(Exception e)
	         {
	        	 // If the query itself throws, the previous adapter stays on the list; a failure
	        	 // after setAdapter(null) leaves the list empty.
	        	 Log.d("Resultado", "EROOOOOOOOOOOOOO");
	        	 pDialog.dismiss();
	        
	         }
	         // Reached on both paths, so after an exception dismiss is called a second time on the
	         // same dialog.
	         pDialog.dismiss();
	 	
		}
	
	/**
	 * The loads that call this run on the same thread and dismiss the dialog themselves before
	 * returning.
	 */
	public void MostraDialogo()
	{
		// Showing progress dialog while the list is loaded
    	pDialog = new ProgressDialog(this);
        pDialog.setMessage("Importando lista de Clientes..."); 
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
	}
	
	/**
	 * Same dialog as ConsultaCodigo, but it stores the text in DescricaoClientesDigitado and
	 * reloads through BuscaDescricao.
	 */
	private void ConsultaDescricao() {
		
		final Dialog dialog = new Dialog(ListaDeClientesImportados.this);
		dialog.setContentView(R.layout.customdialog_produto);
		dialog.setTitle("CONSULTA CLIENTES NOME:");
		Button confirmar = (Button) dialog.findViewById(R.id.btn_Confirmar_produto);
		Button cancelar = (Button) dialog.findViewById(R.id.btn_Cancelar_produto);
		final EditText editText = (EditText) dialog.findViewById(R.id.etValor);
		TextView tvMens =  (TextView) dialog.findViewById(R.id.tvMens);
		Button btnbarcode = (Button) dialog.findViewById(R.id.btn_barcode );
		btnbarcode.setVisibility(View.GONE);
		tvMens.setText("NOME:");
 

 	   confirmar.setOnClickListener(new OnClickListener() {
	
	   		public void onClick(View v) {
			    	EstoqueVariaveis.DescricaoClientesDigitado = editText.getText().toString();
			    	BuscaDescricao();
			    	dialog.dismiss();		    	
	    } 
	});

 	  cancelar.setOnClickListener(new OnClickListener() {  
			   public void onClick(View v) {
			         dialog.dismiss();
			   }
	  });    	

 	  
	  dialog.show();
	}
	/**
	 * Walk-in client: no list row is chosen, so status and client code are set to 0, and the typed
	 * name is used as given, even when empty.
	 */
	private void ConsultaAvulso() {
		
		final Dialog dialog = new Dialog(ListaDeClientesImportados.this);
		dialog.setContentView(R.layout.customdialog_produto);
		dialog.setTitle("Cliente Avulso:");
		Button confirmar = (Button) dialog.findViewById(R.id.btn_Confirmar_produto);
		Button cancelar = (Button) dialog.findViewById(R.id.btn_Cancelar_produto);
		final EditText editText = (EditText) dialog.findViewById(R.id.etValor);
		TextView tvMens =  (TextView) dialog.findViewById(R.id.tvMens);
		Button btnbarcode = (Button) dialog.findViewById(R.id.btn_barcode );
		btnbarcode.setVisibility(View.GONE);
		tvMens.setText("NOME:");
 

 	   confirmar.setOnClickListener(new OnClickListener() {
	
	   		public void onClick(View v) {
			    	
				    	
			    	EstoqueVariaveis.Situacao_Cliente = "0";
				    EstoqueVariaveis.CodigoClientePedido = "0";
				    EstoqueVariaveis.NomeClientePedido = editText.getText().toString();
				    
 				
 			//ABRE PEDIDO
	   				Calendar c = Calendar.getInstance();
					year = c.get(Calendar.YEAR);
					month = c.get(Calendar.MONTH);
					day = c.get(Calendar.DAY_OF_MONTH);
					String inputTextcomDATA = Integer.toString(day);
					String inputTextcomDATA_MES = Integer.toString(month + 1);
					String inputTextcomDATA_ANO = Integer.toString(year);
					String data = inputTextcomDATA + "/" + inputTextcomDATA_MES + "/" + inputTextcomDATA_ANO;
			    	SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
			    	Date hora = Calendar.getInstance().getTime();
			    	String dataFormatada = sdf.format(hora);
			   	 	NumberFormat formatter1 = new DecimalFormat("00");
    	        NumberFormat formatter2 = new DecimalFormat("00");
    	        NumberFormat formatter3 = new DecimalFormat("00");
			    	// Built the same way as the list-click key, but idaparelho is used as it
			    	// stands, with no nines fallback applied on this path.
			    	String chave_pedido = formatter1.format(EstoqueVariaveis.id_empresa) + EstoqueVariaveis.idaparelho + Integer.toString(year)+ formatter2.format(month+1) + formatter3.format(day)+ dataFormatada;
	     	       	Controlar_banco_tpedido crud = new Controlar_banco_tpedido(getBaseContext());
	   			    String resultado;
	   			    // The client code 0 is passed whole, without the 14-character cut applied to
	   			    // listed clients.
	   			    resultado = crud.insereDado(chave_pedido, String.valueOf(EstoqueVariaveis.id_empresa), EstoqueVariaveis.CodigoUsuarioDigitado,  EstoqueVariaveis.CodigoClientePedido, data , "0.00", "0.00", "", "0",  EstoqueVariaveis.NomeClientePedido, "","","","");
	   			 //INSERE PEDIDO 
	   			    Log.d("Resultado", resultado);
	   			    EstoqueVariaveis.NumeroPedidoAberto = chave_pedido;
				  	Intent in = new Intent(getApplicationContext(), Pedido.class);
			        startActivity(in);   
			        // finish() runs before dialog.dismiss() below, and the dialog still closes
			        // within the same click.
			        finish();
				//FIM ABRE PEDIDO
			    	dialog.dismiss();		    	
	    } 
	});

 	  cancelar.setOnClickListener(new OnClickListener() {  
			   public void onClick(View v) {
			         dialog.dismiss();
			   }
	  });    	

 	  
	  dialog.show();
	}
	 
	 /**
	  * Loads every client through carregaDados; called from onCreate, after any failure to open an
	  * order, and on every activity result.
	  */
	 private void BuscaClientes() {
		 
		 	MostraDialogo();
		 
	         try{
	        	 Log.i("oi estou aqui no select", "oi estou aqui no select");
	        	Controlar_banco_tcadcli crud = new Controlar_banco_tcadcli(getBaseContext());
	 	   		// Recuperando os registros
	  	   		Cursor cursor = crud.carregaDados();
	  	   		String[] nomeCampos = new String[] {"_id", "nome_cli", "fantasia", "sts", "fone"};
	  	   		int[] idViews = new int[] {R.id.cliente_cod_cli, R.id.cliente_nome_cli, R.id.cliente_fantasia, R.id.cliente_sts ,R.id.cliente_telefone };
	  	   		
	  	   		SimpleCursorAdapter adaptador = new SimpleCursorAdapter(getBaseContext(),
	  	   				R.layout.listaadapterclientes,cursor,nomeCampos,idViews);
	  	   		
	 			// Unlike the two searches, lista is reassigned before DbHelper is called and its
	 			// adapter is not set to null first, so DbHelper sees the listuser view with its
	 			// current adapter.
	 			lista = (ListView) findViewById(R.id.listuser);
	 			DbHelper.fechaCursorDaLista(lista);
	  			lista.setAdapter(adaptador);
	         }
	         catch(Exception e)
	         {
	        	 Log.d("Resultado", "EROOOOOOOOOOOOOO");
	        	 pDialog.dismiss();
	        
	         }
	         pDialog.dismiss();
	 	
		}
	
	 /**
	  * Name search: same steps and failure cases as BuscaCodigo, using carregaDadosDescricao,
	  * which also takes no argument.
	  */
	 private void BuscaDescricao() {
			
	 	MostraDialogo();
 
	         try{
	        	Controlar_banco_tcadcli crud = new Controlar_banco_tcadcli(getBaseContext());
	 	   		// Recuperando os registros
	  	   		Cursor cursor = crud.carregaDadosDescricao();
	  	   	DbHelper.fechaCursorDaLista(lista);
	  	   	lista.setAdapter(null);
	  	   		String[] nomeCampos = new String[] {"_id", "nome_cli", "fantasia", "sts", "fone"};
	  	   		int[] idViews = new int[] {R.id.cliente_cod_cli, R.id.cliente_nome_cli, R.id.cliente_fantasia, R.id.cliente_sts ,R.id.cliente_telefone };
	  	   		

	  	   		SimpleCursorAdapter adaptador = new SimpleCursorAdapter(getBaseContext(),
	  	   				R.layout.listaadapterclientes,cursor,nomeCampos,idViews);
	  	   		
	 			lista = (ListView) findViewById(R.id.listuser);
	  			lista.setAdapter(adaptador);
	  			
	         }
	         catch(Exception e)
	         {
	        	 Log.d("Resultado", "EROOOOOOOOOOOOOO");
	        	 pDialog.dismiss();
	         }
	         pDialog.dismiss();
	 	
		}
	
	 @Override
	    protected void onActivityResult( int requestCode, int resultCode, Intent data) {	       
	       super.onActivityResult( requestCode, resultCode, data);
	       BuscaClientes();
	    }

	 @Override
	 protected void onDestroy() {
		 // The list is handed to DbHelper before the activity's own teardown in super.onDestroy().
		 DbHelper.fechaCursorDaLista(lista);
		 super.onDestroy();
	 }
	 
}
