/*
 * Main menu activity showing three entries: the online product query, link setup, and exit. A
 * click is dispatched by the adapter's item id. The same class also holds helpers that read
 * settings rows from local databases into static EstoqueVariaveis fields, that add columns to the
 * client and order tables, and that keep a per-install random id in SharedPreferences.
 * VerificaCelAG posts the device key to a server script and, depending on the JSON reply, either
 * opens the calendar screen or shows a notice and closes. The static fields link these steps: the
 * task reads idaparelho and var_link_pc, which verifica_chave_ativa and busca_cnpj fill.
 */
package br.com.rensalia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

	private AdapterListView adapterListView;
	private ArrayList<ItemListView> itens;

	/**
	 * Holds whichever row the last database helper returned; busca_cnpj and verifica_chave_ativa
	 * both overwrite it.
	 */
	Estoque Estoque;
	private DBAdapterAtiva datasource;

	// JSON Response node names

	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	private static final String TAG_SUCCESS = "successoag";
	private static final String TAG_id_agenda = "id_age";
	private static final String TAG_FONE = "id_age_fone";
	/**
	 * Process-wide cache, so after the first call to id() no instance reads SharedPreferences
	 * again.
	 */
	private static String uniqueID = null;
	private static String url_fone_registrado_tcadage = "/rensalia/tarefas/consulta_id_fone_age.php";

	JSONParser jParser = new JSONParser();
	JSONParser jsonParser = new JSONParser();
	private ListView listView;
	private Controlar_banco_tcadcli datasource1;
	private Controlar_banco_tpedido datasource2;

	/**
	 * Synchronized so two threads cannot both find the id missing and store different UUIDs; the
	 * id is written with commit, so it is saved before the method returns.
	 */
	synchronized public static String id(Context context) {
		if (uniqueID == null) {
			SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
			uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
			if (uniqueID == null) {
				uniqueID = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(PREF_UNIQUE_ID, uniqueID);
				editor.commit();
			}
		}
		return uniqueID;
	}

	/**
	 * datasource is created only in verifica_chave_ativa, so that must run first or open() is
	 * called on null.
	 */
	private void busca_cnpj() {
		datasource.open();
		Estoque = datasource.getCnpj();
		datasource.close();
		EstoqueVariaveis.var_linksite = Estoque.getLink_site();
		EstoqueVariaveis.var_link_pc = Estoque.getLink_pc();
		EstoqueVariaveis.nosso_cod = Estoque.getId_empresa();

	}

	private void ConsultaProdutoDescricao() {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.customdialog_produto);
		dialog.setTitle("CONSULTA PRODUTO:");
		Button confirmar = (Button) dialog.findViewById(R.id.btn_Confirmar_produto);
		Button cancelar = (Button) dialog.findViewById(R.id.btn_Cancelar_produto);
		final EditText editText = (EditText) dialog.findViewById(R.id.etValor);
		TextView tvMens = (TextView) dialog.findViewById(R.id.tvMens);

		tvMens.setText("NOME");

		confirmar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EstoqueVariaveis.NomeDoProdutoConsulta = editText.getText().toString();
				Intent in = new Intent(getApplicationContext(), ListaDeProdutos.class);
				startActivity(in);
				dialog.dismiss();
			}
		});

		cancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void createListView() {
		itens = new ArrayList<ItemListView>();
		// Items are added in the order that the switch cases 0, 1 and 2 in onItemClick are
		// labelled for; reordering them here means reordering those cases.
		ItemListView item0 = new ItemListView("Consulta Produtos Online", R.drawable.computador);
		ItemListView item1 = new ItemListView("Configurações", R.drawable.config);
		ItemListView item2 = new ItemListView("Sair", R.drawable.nao_sair);

		itens.add(item0);
		itens.add(item1);
		itens.add(item2);

		// cria um adapter para a listView
		adapterListView = new AdapterListView(this, itens);
		listView.setAdapter(adapterListView);

		listView.setCacheColorHint(Color.TRANSPARENT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// instancia o layout que vai conter a listView
		setContentView(R.layout.listmenu);
		listView = (ListView) findViewById(R.id.list);

		listView.setOnItemClickListener(this);
		createListView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index;
		Intent in,myIntencao;
		
		// converte o id long para int
		index = (int) adapterListView.getItemId(position);
		switch (index) {
		case 0:// Consulta
			
			in = new Intent(this, ListaDeProdutos.class);
			startActivity(in);

			break;
		case 1:// Setup
			myIntencao = new Intent(this, AlteraLink.class);
			startActivity(myIntencao);
			break;
		case 2:// Sair

			// Ends the whole process at once, so the finish call after it has no chance to matter.
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
			break;
		default:
			finish();
		}

	}

	public void chamatela() {

		Intent IntentAGENDA = new Intent(MainActivity.this, CalendarView.class);
		startActivity(IntentAGENDA);
	}

	private void verifica_chave_ativa() {
		datasource = new DBAdapterAtiva(this);
		datasource.open();
		Estoque = datasource.verificaCodigoAparelho();
		datasource.close();
		// Leaves idaparelho at its previous value when the stored key is null.
		if (Estoque.getChave_ativa() != null) {
			EstoqueVariaveis.idaparelho = Estoque.getChave_ativa();
		}

	}
	
	private void verifica_Atualizacoes_cliente() {

		datasource1 = new Controlar_banco_tcadcli(this);
		datasource1.open();
		// Opens, applies the schema change and closes in a single call, so nothing stays open
		// after it.
		datasource1.CriaCampoIE();
		datasource1.close();

	}
	private void verifica_Atualizacoes_pedido() {

		datasource2 = new Controlar_banco_tpedido(this);
		datasource2.open();
		datasource2.CriaCamposVeiculo();
		datasource2.close();

	}

	/**
	 * Network work stays in doInBackground, off the main thread; every screen change is posted
	 * back with runOnUiThread.
	 */
	class VerificaCelAG extends AsyncTask<String, String, String> {

		// Verifica o telefone no banco de dados através de um
		// arquivo de php.
		// Se existir abre a agenda
		@Override
		protected String doInBackground(String... args) {

					try {
						// Building Parameters
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// Sends the current idaparelho, so verifica_chave_ativa has to have filled
						// it before this task runs.
						params.add(new BasicNameValuePair("id_fone", EstoqueVariaveis.idaparelho));
																									
						Log.d("chave_ativa", "wwwwwwwwwwChavewwwwwwwwwwwwwwww");
						// getting JSON Object
						JSONObject json = jsonParser.makeHttpRequest("http://" + EstoqueVariaveis.var_link_pc
								+ url_fone_registrado_tcadage, "POST", params);

						// check for success tag
						Log.d("RESULTADO DO JSON", json.toString());
						// getInt throws JSONException when the key is missing or not a number,
						// which sends control to the catch below without any screen change.
						int successos = json.getInt(TAG_SUCCESS);
						Log.i(String.valueOf(successos), "meu sucesso !!!");
						if (successos == 1) {
							// Takes only the first element of the array under TAG_FONE and stores
							// its agenda id before opening the calendar.
							EstoqueVariaveis.id_agenda = json.getJSONArray(TAG_FONE).getJSONObject(0)
									.getString(TAG_id_agenda);
							runOnUiThread(new Runnable() {
								public void run() {
									chamatela();
								}
							});
							Log.d(EstoqueVariaveis.id_agenda, "wertfgdfgftrtrtrtrtrtrtrtrtrtrtrt-----------rtrtrtrt-rtrt");
						} else {
							Log.d(TAG_SUCCESS, "Perguntar para gravar");
							// Not registered: a short toast is shown and this menu activity
							// closes.
							runOnUiThread(new Runnable() {
								public void run() {
							Context contexto = getApplicationContext();
							CharSequence texto = "Celular nao registrado na agenda";
							int duracao = Toast.LENGTH_SHORT;
							Toast toast = Toast.makeText(contexto, texto, duracao);
							toast.show();
							finish();
								}
							});
						}
					} catch (JSONException e) {
						// A malformed reply is only logged; the user sees no message and the
						// activity stays open.
						e.printStackTrace();
						Log.i(TAG_SUCCESS, "olha inde vim parar1 ");
					}
					Log.i(TAG_SUCCESS, "olha inde vim parar 2 ");
			// The result is always null, and no onPostExecute reads it.
			return null;

		}

	}
}
