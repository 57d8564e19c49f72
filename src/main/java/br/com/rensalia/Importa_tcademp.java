/*
 * Downloads the company list for the current nosso_cod from a PHP service, replaces the local
 * company table with it, and shows the stored companies in a list. onCreate starts the AsyncTask
 * at once. Its background step calls Importa_tcadempresa, which requests, deletes, inserts and
 * posts a list load to the UI thread. onPostExecute then loads the list again from the database
 * and hides the progress dialog. ExibeDialogSenha checks a typed password against
 * EstoqueVariaveis.Senha_usuario and only shows a toast with the result.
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
import android.widget.EditText;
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

public class Importa_tcademp extends Activity {

	private ProgressDialog pDialog;
	JSONParser jParser = new JSONParser();
	JSONParser jsonParser = new JSONParser();

	private ListView lista;
	ArrayList<HashMap<String, String>> empresasList;

	private static final String TAG_SUCCESS = "success";
	private static final String TAG_id = "_id";
	private static final String TAG_cod_emp = "cod_emp";
	private static final String TAG_nosso_cod = "nosso_cod";
	private static final String TAG_razao_social = "razao_social";
	private static final String TAG_fantasia = "fantasia";
	private static final String TAG_flag = "flag";

	/**
	 * The company array is read from the "products" key of the response.
	 */
	private static final String TAG_PRODUCTS="products";  


	Button Codigo;
	Button Descricao;
	Button Voltar;

	//endereço onde deve ser colocado o arquivo PHP.
	private static String url_all_tcademp = "http://"+EstoqueVariaveis.var_link_pc +"/rensalia/importa_Empresas.php";

	JSONArray empresas_desc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listadeusuarios);


		lista=(ListView)findViewById(R.id.listuser);
		Voltar=(Button)findViewById(R.id.buttVoltar_user);

		Codigo=(Button)findViewById(R.id.buttConsultaCodigo);
		Descricao=(Button)findViewById(R.id.buttConsultaDescricao);

		Codigo.setVisibility(View.GONE);		
		Descricao.setVisibility(View.GONE);


		new ImportaTcadvend().execute();

		Voltar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {finish();}
		});


		lista.setOnItemClickListener (new AdapterView.OnItemClickListener() {
			public void onItemClick (AdapterView<?> parent, View v, int position, long id) {
			}

		});
	}



	/**
	 * Called from doInBackground, so it runs off the UI thread; it does the network request
	 * directly and hands all view work to runOnUiThread.
	 */
	private void Importa_tcadempresa(){
		empresasList = new ArrayList<HashMap<String, String>>();

		final Controlar_banco_tcademp crud2;
		crud2 = new Controlar_banco_tcademp(getBaseContext());

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nosso_cod", String.valueOf(EstoqueVariaveis.nosso_cod)));

		// Only nosso_cod is sent; the whole company list comes back in one response.
		JSONObject json= jParser.makeHttpRequest(url_all_tcademp, "GET", params);

		// json is dereferenced here, outside the try, so a failure at this point is caught only by
		// doInBackground and shows no toast.
		Log.d("All url_all_tcademp: ", json.toString());

		try {

			int success = json.getInt(TAG_SUCCESS);		
			// So uma resposta valida troca as empresas gravadas.
			crud2.DeletaEmpresas();
			if (success == 1) {

				empresas_desc = json.getJSONArray(TAG_PRODUCTS);

				// Each row is inserted as soon as it is parsed, so a JSONException midway leaves
				// the earlier rows stored and drops the rest.
				for (int i = 0; i <empresas_desc.length(); i++) {
					JSONObject c = empresas_desc.getJSONObject(i);

					String chave = c.getString(TAG_id); 
					String cod_emp = c.getString(TAG_cod_emp); 
					String nosso_cod = c.getString(TAG_nosso_cod);
					String razao_social = c.getString(TAG_razao_social);
					String fantasia = c.getString(TAG_fantasia);
					String flag = c.getString(TAG_flag);

					HashMap<String, String> map = new HashMap<String, String>();
					map.put(TAG_id, chave);
					map.put(TAG_cod_emp, cod_emp);
					map.put(TAG_nosso_cod, nosso_cod);
					map.put(TAG_razao_social, razao_social);
					map.put(TAG_fantasia, fantasia);
					map.put(TAG_flag, flag);

					// A separate helper is made for each row; crud2 is used only for the delete.
					final Controlar_banco_tcademp crud;
					crud = new Controlar_banco_tcademp(getBaseContext());
					String resultado;

					resultado = crud.insereDado(chave,cod_emp,nosso_cod,razao_social,fantasia,flag);

					Log.d("Resultado",resultado);
					empresasList.add(map);
				}
				// A lista so pode ser montada na thread da tela
				runOnUiThread(new Runnable() {
					public void run() {
						CarregaEmpresas();
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error is reported only by this toast; the task still ends normally, and
			// onPostExecute shows whatever rows the table holds.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(Importa_tcademp.this, "Erro ao importar as empresas!", Toast.LENGTH_LONG).show();
				}
			});
		}
	}



	/**
	 * Binds cod_emp, razao_social, fantasia and nosso_cod to the four row views in that order.
	 * SimpleCursorAdapter also needs an _id column, which the cursor from carregaDados must
	 * include.
	 */
	public void CarregaEmpresas(){

		final Controlar_banco_tcademp crud;
		crud = new Controlar_banco_tcademp(getBaseContext());

		Cursor cursor = crud.carregaDados();

		String[] nomeCampos = new String[] {"cod_emp","razao_social","fantasia","nosso_cod"};

		int[] idViews = new int[] {R.id.empresa_codigo,R.id.empresa_nome,R.id.empresa_fantasia,R.id.empresa_nosso_cod};

		SimpleCursorAdapter adaptador = new SimpleCursorAdapter(getBaseContext(), R.layout.listadeempresas, cursor, nomeCampos, idViews);

		lista = (ListView)findViewById(R.id.listuser);

		lista.setAdapter(adaptador);

	}
	

	/**
	 * The typed text is compared exactly, case included, with EstoqueVariaveis.Senha_usuario. Both
	 * results only show a toast and close the dialog, while cancel also closes the activity.
	 */
	public void ExibeDialogSenha(){
		final Dialog dialog=new Dialog(this);
		dialog.setContentView(R.layout.mensagemregistra);
		dialog.setTitle("SENHA DE ACESSO");
		Button confirmar=(Button)dialog.findViewById(R.id.btn_EnviarCodigoRegistra);
		Button cancelar=(Button)dialog.findViewById(R.id.btn_Cancelar_EnviarCodigo_registra);
		final EditText SenhaDigitada=(EditText)dialog.findViewById(R.id.etChaveregistro);
		TextView MensagemEnviar =(TextView)dialog.findViewById(R.id.tvMensagemRegistro);

		MensagemEnviar.setText("DIGITE A SENHA");


		confirmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (SenhaDigitada.getText().toString().equals(EstoqueVariaveis.Senha_usuario)) {
					Toast.makeText(Importa_tcademp.this, "Ok senha Correta!", Toast.LENGTH_LONG).show();

				}else{Toast.makeText(Importa_tcademp.this, "Senha Invalida!", Toast.LENGTH_LONG).show();}
				dialog.dismiss();
			}
		});
		cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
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

	class ImportaTcadvend extends AsyncTask<String, String, String> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The shared pDialog field is replaced each time the task starts; onPostExecute
			// dismisses this instance.
			pDialog = new ProgressDialog(Importa_tcademp.this);
			pDialog.setMessage("IMPORTANDO DADOS AGUARDE...");
			pDialog.setProgress(R.drawable.update);
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}



		protected String doInBackground(String... args) {

			// Every exception is swallowed here and null is always returned, so onPostExecute
			// cannot tell whether the import worked.
			try {
				Importa_tcadempresa();
			} catch (Exception e) {e.printStackTrace();}
			return null;
		}


		protected void onPostExecute(String file_url) {
			try {
				// Reloads from the database whatever the import's outcome; only an exception while
				// binding leads to the error dialog.
				CarregaEmpresas();
			} catch (Exception e) {
				ExibeDialogErro();
			}
			pDialog.dismiss();
		}
	}

	/**
	 * The dialog's button ends the activity, so after an error the screen cannot be kept.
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
