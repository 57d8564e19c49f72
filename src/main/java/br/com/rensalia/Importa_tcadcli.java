/*
 * Downloads the client list from a PHP service one starting character at a time, stores each
 * returned client in the local client table, and then shows the stored table in a list. onCreate
 * starts the background task at once. doInBackground runs the requests and inserts. onPostExecute
 * runs on the UI thread, fills the ListView from the database and reports any failed character.
 * Tapping a row copies its status into EstoqueVariaveis.Situacao_Cliente and, for status 7, opens
 * a blocked-client dialog.
 */
package br.com.rensalia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Importa_tcadcli extends Activity {

	private ProgressDialog pDialog;
	JSONParser jParser = new JSONParser();
	JSONParser jsonParser = new JSONParser();

	private ListView lista;
	/**
	 * Rebuilt at the start of every character's pass in doInBackground, so after the loop it holds
	 * only the rows of the last character processed.
	 */
	ArrayList<HashMap<String, String>> ClientesList;

	private static final String TAG_SUCCESS   = "success";
	private static final String TAG_CLIENTES  = "clientes";

	private static final String TAG_cod_cli   = "cod_cli";
	private static final String TAG_nome_cli  = "nome_cli";
	private static final String TAG_fantasia  = "fantasia";
	private static final String TAG_sts       = "sts";
	private static final String TAG_telefone  = "telefone";
	private static final String TAG_nosso_cod = "nosso_cod";
	private static final String TAG_cnpj_cpf  = "cnpj_cpf";
	private static final String TAG_email     = "email";
	private static final String TAG_endereco     = "endereco";
	private static final String TAG_numero     = "numero";
	private static final String TAG_bairro     = "bairro";
	private static final String TAG_cep     = "cep";
	private static final String TAG_cidade    = "cidade";
	private static final String TAG_uf        = "uf";
	private static final String TAG_obs       = "obs";
	private static final String TAG_ie        = "ie";	    
	

	Button Codigo;
	Button Descricao;
	Button Voltar;

	//endereço onde deve ser colocado o arquivo PHP.
	private static String url_all_tcadcli = "http://"+EstoqueVariaveis.var_link_pc +"/rensalia/importa_clientes.php";
	JSONArray clientes_desc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listadeusuarios);


		lista=(ListView)findViewById(R.id.listuser);
		Voltar=(Button)findViewById(R.id.buttVoltar_user);

		Codigo=(Button)findViewById(R.id.buttConsultaCodigo);
		Descricao=(Button)findViewById(R.id.buttConsultaDescricao);

		// The listadeusuarios layout is reused here; its code and description search buttons are
		// hidden and get no listeners.
		Codigo.setVisibility(View.GONE);		
		Descricao.setVisibility(View.GONE);


		// The task's results are delivered on the UI thread after onCreate returns, so the click
		// listeners below are already in place when the list is filled.
		new ImportaTcadcli().execute();

		Voltar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {finish();}
		});


		lista.setOnItemClickListener (new AdapterView.OnItemClickListener() {
			public void onItemClick (AdapterView<?> parent, View v, int position, long id) {

				// The status is read from the row's cliente_sts view, which CarregaClientes binds
				// to the sts column, so it is compared as text: a row with sts 7 stores "7" and
				// opens the blocked dialog, while any other value is only stored.
				TextView texto = (TextView) v.findViewById(R.id.cliente_sts);
				EstoqueVariaveis.Situacao_Cliente = texto.getText().toString();
				
				if (texto.getText().toString().equals("7")){
					ExibeDialogClienteBloqueado();
				}
			}
		});


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity and the key is still passed to the superclass.
		if (keyCode== KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * Builds a new helper and cursor on every call and binds five columns to five row views by
	 * position. SimpleCursorAdapter needs an _id column in the cursor, which is also the first
	 * mapped name.
	 */
	public void CarregaClientes(){

		Log.i("oi estou aqui no select","oi estou aqui no select");
		final Controlar_banco_tcadcli crud;
		crud = new Controlar_banco_tcadcli(getBaseContext());

		Cursor cursor = crud.carregaDados();

		String[] nomeCampos = new String[] {"_id","nome_cli","fantasia","sts","fone"};

		int[] idViews = new int[] {R.id.cliente_cod_cli,R.id.cliente_nome_cli,R.id.cliente_fantasia,R.id.cliente_sts,R.id.cliente_telefone};
	    

		SimpleCursorAdapter adaptador = new SimpleCursorAdapter(getBaseContext(), R.layout.listaadapterclientes, cursor, nomeCampos, idViews);

		lista = (ListView)findViewById(R.id.listuser);

		lista.setAdapter(adaptador);

	}
	
	/**
	 * Shown for a tapped row with status 7. Its button toasts the value in
	 * EstoqueVariaveis.Situacao_Cliente, which the row click set just before, and then closes the
	 * dialog.
	 */
	public void ExibeDialogClienteBloqueado(){
		final Dialog dialog3=new Dialog(this);
		dialog3.setContentView(R.layout.mensagemerro);
		dialog3.setTitle("Cliente Bloqueado!");
	    Button confirmar=(Button)dialog3.findViewById(R.id.btn_Erro);
	    confirmar.setText("Cliente Bloqueado");
	    confirmar.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		Toast.makeText(Importa_tcadcli.this, EstoqueVariaveis.Situacao_Cliente, Toast.LENGTH_LONG).show();
	    		dialog3.dismiss();
	    	}
	    });
	    dialog3.show();
	}

class ImportaTcadcli extends AsyncTask<String, String, String> {


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is cancelable, so the user can close it while the requests keep running;
		// onPostExecute still dismisses this instance at the end.
		pDialog = new ProgressDialog(Importa_tcadcli.this);
		pDialog.setMessage("IMPORTANDO DADOS AGUARDE...");
		pDialog.setProgress(R.drawable.update);
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		pDialog.show();
	}



	protected String doInBackground(String... args) {
		// These 36 characters are sent as letra_inicial, one request per character.
		String letras="ABCDEFGHIJKLMNOPQRSTUVWYXZ1234567890";
		int j=1;
		// fica "erro" se uma letra nao importar
		String erro=null;
		for (int t=0;t<letras.length();t++){
			// j is always t + 1, so substring(t, j) picks the single character at t: "A" for t = 0
			// and "1" for t = 26.
			EstoqueVariaveis.VariavelParaImportarClientes=letras.substring(t,j);

			try {
				ClientesList = new ArrayList<HashMap<String, String>>();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("nosso_cod", String.valueOf(EstoqueVariaveis.nosso_cod)));
				params.add(new BasicNameValuePair("letra_inicial", EstoqueVariaveis.VariavelParaImportarClientes));

				// Any exception from the request or from reading json reaches the outer catch,
				// which sets erro and moves on to the next character.
				JSONObject json= jParser.makeHttpRequest(url_all_tcadcli, "GET", params);
				
				try {

					int success = json.getInt(TAG_SUCCESS);		
					// A success value other than 1 skips this character without setting erro, so
					// only thrown exceptions are reported to the user.
					if (success == 1) {

						clientes_desc = json.getJSONArray(TAG_CLIENTES);

						for (int i = 0; i <clientes_desc.length(); i++) {
							JSONObject c = clientes_desc.getJSONObject(i);

							String cod_cli = c.getString(TAG_cod_cli); 
							String nome_cli = c.getString(TAG_nome_cli);
							String fantasia = c.getString(TAG_fantasia);
							String sts=c.getString(TAG_sts);
							String telefone=c.getString(TAG_telefone);
							String nosso_cod=c.getString(TAG_nosso_cod);
							String cnpj_cpf=c.getString(TAG_cnpj_cpf);
							String email=c.getString(TAG_email);
							String endereco=c.getString(TAG_endereco);
							String numero=c.getString(TAG_numero);
							String bairro=c.getString(TAG_bairro);
							String cep=c.getString(TAG_cep);
							String cidade=c.getString(TAG_cidade);
							String uf=c.getString(TAG_uf);
							String obs=c.getString(TAG_obs);
							String ie=c.getString(TAG_ie);
							

							HashMap<String, String> map = new HashMap<String, String>();
							map.put(TAG_cod_cli, cod_cli);
							map.put(TAG_nome_cli, nome_cli);
							map.put(TAG_fantasia, fantasia);
							map.put(TAG_sts, sts);
							map.put(TAG_telefone, telefone);
							map.put(TAG_nosso_cod, nosso_cod);
							map.put(TAG_cnpj_cpf, cnpj_cpf);
							map.put(TAG_email, email);
							map.put(TAG_endereco, endereco);
							map.put(TAG_numero, numero);
							map.put(TAG_bairro, bairro);
							map.put(TAG_cep, cep);
							map.put(TAG_cidade, cidade);
							map.put(TAG_uf, uf);
							map.put(TAG_obs, obs);
							map.put(TAG_ie, ie);

							// A new database helper is made for every client row; the string
							// returned by insereDado is only logged.
							final Controlar_banco_tcadcli crud;
							crud = new Controlar_banco_tcadcli(getBaseContext());
							String resultado;

							resultado = crud.insereDado(cod_cli,nome_cli,fantasia,sts,telefone,nosso_cod,cnpj_cpf,
									email,endereco,numero,bairro,cep,cidade,uf,obs,ie);

							Log.d("Resultado",resultado);

							ClientesList.add(map);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					erro="erro";
				}

			} catch (Exception e) {e.printStackTrace(); erro="erro";}
			// Incremented at the end of every pass, including after a caught failure, so one
			// failed character does not stop the rest.
			j++;
		}


		// Null when every character finished without an exception, otherwise "erro".
		return erro;
	}


	/**
	 * Runs on the UI thread. The list is read back from the database, so rows inserted before a
	 * failure still appear.
	 */
	protected void onPostExecute(String erro) {
		try {
			CarregaClientes();
			// alguma letra falhou: a lista esta incompleta
			if (erro != null) ExibeDialogErro();
		} catch (Exception e) {
			// A failure while binding the list also shows the error dialog.
			ExibeDialogErro();
		}
		// Both branches above catch their errors, so the progress dialog is always dismissed.
		pDialog.dismiss();
	}
}

/**
 * Its only button closes the whole activity, not just the dialog.
 */
private void ExibeDialogErro() {
	final Dialog dialog2=new Dialog(this);
	dialog2.setContentView(R.layout.mensagemerro);
	dialog2.setTitle("ERRO :");
	Button confirmar=(Button)dialog2.findViewById(R.id.btn_Erro);
	confirmar.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	dialog2.show();
}

}
