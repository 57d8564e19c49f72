/*
 * Fetches the company list from a server and lets the user pick one, or edit the server links when
 * the server does not answer. onCreate first tests the URL with a HEAD request on a background
 * thread. A 200 answer starts LoadAllProducts, which posts to the same URL, turns the JSON array
 * into maps in EmpresasList and shows them. Any other outcome opens the link-editing dialog, whose
 * values are saved through DBAdapterAtiva. A chosen row's id and name go to static fields of
 * EstoqueVariaveis before MainActivity2 opens, and an empty result shows a message and closes the
 * screen.
 */
package br.com.rensalia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaDeEmpresasOnline extends ListActivity {

	private ProgressDialog pDialog;

	JSONParser jParser = new JSONParser();
	JSONParser jsonParser = new JSONParser();

	private static final String TAG_SUCCESS = "success";
	private static final String TAG_FANTASIA = "fantasia";

	private static final String TAG_ID_EMPRESAS = "id";
	private static final String TAG_EMPRESA = "empresa";
	private static final String TAG_CHAVE = "chave";
	private static final String TAG_CONSULTA_EMPRESAS = "consulta_empresas";
	Button Voltar;
	TextView cod, nome;

	private DBAdapterAtiva datasource;

	ArrayList<HashMap<String, String>> EmpresasList;
	/**
	 * Returns true only when a HEAD request answers 200. Any other status, including a redirect,
	 * and any exception give false.
	 */
	public static boolean exists(String URLName) {
		boolean result = false;
		try {
			// setFollowRedirects is static, so this turns off redirect following for every
			// HttpURLConnection created later in the process, not only this one.
			HttpURLConnection.setFollowRedirects(false);
			// note : you may also need
			// HttpURLConnection.setInstanceFollowRedirects(false)
			HttpURLConnection con = (HttpURLConnection) new URL(URLName)
					.openConnection();
			con.setRequestMethod("HEAD");
			result = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	/**
	 * Built each time the screen opens, so a link changed in the dialog is used when it is opened
	 * again.
	 */
	private String url_consulta_empresas = "http://"
			+ EstoqueVariaveis.var_link_pc + "/rensalia/consulta_empresas.php";
	/**
	 * Holds the last parsed array; only doInBackground writes it.
	 */
	JSONArray empresas_desc = null;
	Estoque Estoque;
	ArrayAdapter<String> adapter;

	/**
	 * Writes the current static site link, PC link and company id through updateCnpj, passing 1 as
	 * the row argument. It then shows a notice whose OK button closes this screen.
	 */
	private void alterar() {
		datasource.open();
		datasource.updateCnpj(1, EstoqueVariaveis.var_linksite,
				EstoqueVariaveis.var_link_pc, EstoqueVariaveis.id_empresa);
		datasource.close();
		AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
		dialogo.setTitle("AVISO");
		dialogo.setMessage("LINK ALTERADO!");
		dialogo.setNeutralButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
		dialogo.show();
	}

	public void chamatela() {
		Intent jmyIntent = new Intent(this, RegistraApk.class);
		startActivity(jmyIntent);
		finish();
	}

	private void chamatelacadastro() {
		Intent in = new Intent(getApplicationContext(), MainActivity2.class);
		finish();
		startActivityForResult(in, 100);
		finish();
	}

	/**
	 * Opens a dialog prefilled with the current links and company id. Confirming saves them
	 * through alterar, and cancelling closes both the dialog and this screen.
	 */
	public void ExibeDialogAltera_Link() {

		final Dialog dialog = new Dialog(this);

		dialog.setContentView(R.layout.mensagem_altera_caminho_link);

		dialog.setTitle("ALTERA LINK");

		final Button confirmar = (Button) dialog
				.findViewById(R.id.btn_link1);
		final Button cancelar = (Button) dialog
				.findViewById(R.id.btn_Cancelar_link1);
		final EditText link_site = (EditText) dialog
				.findViewById(R.id.et_link_site2);
		final EditText link_pc = (EditText) dialog
				.findViewById(R.id.et_link_pc2);
		final EditText id_empresa = (EditText) dialog
				.findViewById(R.id.et_id_empresa2);
		link_site.setText(EstoqueVariaveis.var_linksite);
		link_pc.setText(EstoqueVariaveis.var_link_pc);
		id_empresa.setText(String.valueOf(EstoqueVariaveis.id_empresa));

		confirmar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// An empty id is refused before anything is changed; the dialog stays open.
				try {
					// Any text that is not a decimal int is refused the same way, for example
					// "12a", or "3000000000", which exceeds Integer.MAX_VALUE.
					EstoqueVariaveis.id_empresa = Integer.parseInt(id_empresa.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(ListaDeEmpresasOnline.this,
							"ID da empresa invalido", Toast.LENGTH_SHORT).show();
					return;
				}

				// The links are stored only after the id parses, so a refused id leaves all three
				// static values unchanged. alterar reads them from these fields.
				EstoqueVariaveis.var_linksite = link_site.getText()
						.toString();

				EstoqueVariaveis.var_link_pc = link_pc.getText()
						.toString();

				alterar();
				dialog.dismiss();
			}
		});

		cancelar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				finish();
			}
		});

		dialog.show();
	}
	/**
	 * Reached when the list adapter has no rows: it tells the user nothing was found and closes
	 * the screen.
	 */
	private void NaoEncontradaLoja() {

		// Exibiu alerta
		Toast.makeText(ListaDeEmpresasOnline.this,
				"Nenhum registro encontrado", Toast.LENGTH_SHORT).show();
		finish();

	}

	/**
	 * Only a result code of 100 restarts this screen with its original Intent; the request code is
	 * not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 100) {
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_de_empresas);

		datasource = new DBAdapterAtiva(this);

		Voltar = (Button) findViewById(R.id.buttVoltar_cli);

		// Created before either background task starts, since LoadAllProducts appends to it.
		EmpresasList = new ArrayList<HashMap<String, String>>();

		// Carregando resultados em background, ou pedindo novo link se o servidor nao responde
		new AsyncTask<String, String, Boolean>() {
			// Runs off the UI thread because exists opens a network connection.
			protected Boolean doInBackground(String... args) {
				return exists(url_consulta_empresas);
			}

			protected void onPostExecute(Boolean existe) {
		// Voltar pode ter fechado a tela enquanto o link era testado.
		if (isFinishing()) {
			return;
		}
		if (existe) {
			new LoadAllProducts().execute();
		} else {
			ExibeDialogAltera_Link();
		}
			}
		}.execute();

		// Obter listview
		ListView lv = getListView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {
				// getting values from selected ListItem

				String Nome_empresa;
				int id_empresa_selecionada;
				String chave;
				// The row's cells come from the SimpleAdapter built in LoadAllProducts. So
				// empresa_codigo holds the server's "id" value and must be a decimal int for
				// parseInt.
				id_empresa_selecionada = Integer.parseInt(((TextView) view
						.findViewById(R.id.empresa_codigo)).getText().toString());
				Nome_empresa = ((TextView) view
						.findViewById(R.id.empresa_nome)).getText().toString();
				chave = ((TextView) view
						.findViewById(R.id.empresa_nosso_cod)).getText().toString();

				// The choice reaches MainActivity2 through static fields, not Intent extras.
				EstoqueVariaveis.id_empresa = id_empresa_selecionada;
				EstoqueVariaveis.NomeDaEmpresa = Nome_empresa;

				Intent in = new Intent(getApplicationContext(),
						MainActivity2.class);
				finish();
				startActivityForResult(in, 100);
				finish();
			}
		});

		Voltar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Back finishes this screen and is still passed on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Background Async Task to Load all companies by making HTTP Request
	 * */
	class LoadAllProducts extends AsyncTask<String, String, String> {


		// Antes de come?ar a background thread Mostrar Progress Dialog
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			pDialog = new ProgressDialog(ListaDeEmpresasOnline.this);
			pDialog.setMessage("Abrindo lista de Empresas...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * getting all companies from url
		 * */
		protected String doInBackground(String... args) {
			// Building Parametros
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_consulta_empresas, "POST",
					params);

			// Check your log cat for JSON reponse
			Log.d("All Products: ", json.toString());
			// The request is a POST with no parameters. Only success == 1 fills EmpresasList; any
			// other value leaves it empty, which onPostExecute then treats as no companies found.
			try {
				// Checando tag SUCESSO
				int success = json.getInt(TAG_SUCCESS);
				// empresas encontradas
				if (success == 1) {
					// Procurando todas as empresas
					empresas_desc = json.getJSONArray(TAG_CONSULTA_EMPRESAS);
					// percorrendo todas as empresas
					for (int i = 0; i < empresas_desc.length(); i++) {
						// A JSONException stops the loop but keeps the rows already added. For
						// example, if the third object lacks "chave", the first two are still
						// listed.
						JSONObject c = empresas_desc.getJSONObject(i);
						// armazenando cada item em variavel
						String empresa_id = c.getString(TAG_ID_EMPRESAS);
						String empresa_nome = c.getString(TAG_EMPRESA);
						String empresa_fantasia = c.getString(TAG_FANTASIA);
						String chave = c.getString(TAG_CHAVE);
						// criando novo HashMap
						HashMap<String, String> map = new HashMap<String, String>();
						// adicionando cada filho no no HashMap key => value
						map.put(TAG_ID_EMPRESAS, empresa_id);
						map.put(TAG_EMPRESA, empresa_nome);
						map.put(TAG_FANTASIA, empresa_fantasia);
						map.put(TAG_CHAVE, chave);
						// adicionando HashMap no array
						EmpresasList.add(map);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The result is unused; the data travels through the shared EmpresasList instead.
			return null;
		}

		// depois completar tarefa background Atualizar parsed JSON dados em
		// listview
		protected void onPostExecute(String file_url)

		{
			// Descartar o dialogo depois de ter pego todas as empresas
			pDialog.dismiss();
			// onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable at
			// once.
			runOnUiThread(new Runnable() {
				public void run() {
					/**
					 * Actualizando parsed JSON dados em ListView
					 * */
					ListAdapter adapter = new SimpleAdapter(
							ListaDeEmpresasOnline.this, EmpresasList,
							R.layout.listadeempresas, new String[] {	TAG_ID_EMPRESAS,
							TAG_EMPRESA, TAG_FANTASIA, TAG_CHAVE }, new int[] {
							R.id.empresa_codigo,
							R.id.empresa_nome,
							R.id.empresa_fantasia,
							R.id.empresa_nosso_cod

					});
					// atualizando listview
					setListAdapter(adapter);
					// An empty list closes the screen through NaoEncontradaLoja. This happens when
					// there are no rows, when success is not 1, or when parsing fails before the
					// first row.
					if (adapter.getCount() == 0) {
						NaoEncontradaLoja();
					}

				}
			});
		}
	}
}
