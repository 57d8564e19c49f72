package br.com.rensalia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Lists products fetched from the server as JSON. EstoqueVariaveis.Controla_consulta picks the
 * search mode: 0 searches by description, 1 by code. The query text is kept in
 * EstoqueVariaveis.NomeDoProdutoConsulta.
 */
public class ListaDeProdutos extends Activity {
	// CONEXAO
	JSONParser jParser = new JSONParser();
	ArrayList<HashMap<String, String>> productsList = new ArrayList<HashMap<String, String>>();
	JSONArray products = null;
	/**
	 * Both URLs are built once, when the class is first loaded. A later change to
	 * EstoqueVariaveis.var_link_pc does not reach them.
	 */
	private static String url_all_products = "http://"
			+ EstoqueVariaveis.var_link_pc + "/rensalia/busca_produtos.php";
	private static String url_all_products_codigo = "http://"
			+ EstoqueVariaveis.var_link_pc
			+ "/rensalia/busca_produtos_codigo.php";
	/**
	 * These keys are used twice: to read each JSON object and as the map keys of the rows given to
	 * LazyAdapter.
	 */
	static final String TAG_SUCCESS = "success";
	static final String TAG_PRODUCTS = "products";
	static final String TAG_PID = "pid";
	static final String TAG_NAME = "name";
	static final String TAG_VALOR = "price";
	static final String TAG_VALOR_TOTAL = "valortotal";
	static final String TAG_FOTO = "foto";
	static final String TAG_COD_CLI = "cod_cli";

	LazyAdapter adapter;
	Button btconsultar;
	Button buttConsultaProdutoCodigo;
	Button btnsair;
	ListView list;

	public static final int SIGNATURE_ACTIVITY = 1;

	/**
	 * Sends the query as "pid" to busca_produtos.php, fills productsList and rebinds the ListView.
	 */
	private void busca_lista() {

		// Building Parameters
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(TAG_PID,
				EstoqueVariaveis.NomeDoProdutoConsulta));

		// The request runs in the background. The rows are added on the main thread, where the
		// list bound below learns of them.
		new AsyncTask<Void, Void, JSONObject>() {
		@Override
		protected JSONObject doInBackground(Void... args) {
		// getting JSON string from URL
		return jParser.makeHttpRequest(url_all_products, "GET",
				params);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
		// Check your log cat for JSON reponse
		Log.d("All Products: ", json.toString());

		try {
			// Checking for SUCCESS TAG
			int success = json.getInt(TAG_SUCCESS);

			// Only success == 1 adds rows. Any other value, or a missing "success" key (caught
			// below), leaves the list as it was, and it is still bound.
			if (success == 1) {
				// products found
				// Getting Array of Products
				products = json.getJSONArray(TAG_PRODUCTS);

				// looping through All Products
				for (int i = 0; i < products.length(); i++) {
					// Every field is read with getString, so one missing key throws and ends the
					// loop. Rows added before that stay in the list.
					JSONObject c = products.getJSONObject(i);

					// Storing each json item in variable
					String id = c.getString(TAG_PID);
					String id_ass = c.getString(TAG_COD_CLI);
					String name = c.getString(TAG_NAME);
					String valor = c.getString(TAG_VALOR);
					String valor_total = c.getString(TAG_VALOR_TOTAL);
					String foto = c.getString(TAG_FOTO);

					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();

					// adding each child node to HashMap key => value
					map.put(TAG_PID, id);
					map.put(TAG_COD_CLI, id_ass);
					map.put(TAG_FOTO, foto);
					map.put(TAG_NAME, name);
					map.put(TAG_VALOR, valor);
					map.put(TAG_VALOR_TOTAL, valor_total);

					// adding HashList to ArrayList
					productsList.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		}
		}.execute();
		// The adapter is rebuilt on every call, even when nothing was found, so a failed search
		// shows an empty list.
		list = (ListView) findViewById(R.id.list);

		adapter = new LazyAdapter(this, productsList);
		// Atribuimos o nosso Adapter
		list.setAdapter(adapter);
	}

	/**
	 * Same as busca_lista, but queries busca_produtos_codigo.php.
	 */
	private void busca_lista_codigo() {

		// Building Parameters
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(TAG_PID,
				String.valueOf(EstoqueVariaveis.NomeDoProdutoConsulta)));

		// The request runs in the background. The rows are added on the main thread, where the
		// list bound below learns of them.
		new AsyncTask<Void, Void, JSONObject>() {
		@Override
		protected JSONObject doInBackground(Void... args) {
		// getting JSON string from URL
		return jParser.makeHttpRequest(url_all_products_codigo,
				"GET", params);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
		// Check your log cat for JSON reponse
		Log.d("All Products: ", json.toString());

		try {
			// Checking for SUCCESS TAG
			int success = json.getInt(TAG_SUCCESS);

			if (success == 1) {
				// products found
				// Getting Array of Products
				products = json.getJSONArray(TAG_PRODUCTS);

				// looping through All Products
				for (int i = 0; i < products.length(); i++) {
					JSONObject c = products.getJSONObject(i);

					// Storing each json item in variable
					String id = c.getString(TAG_PID);
					String id_ass = c.getString(TAG_COD_CLI);
					String name = c.getString(TAG_NAME);
					String valor = c.getString(TAG_VALOR);
					String valor_total = c.getString(TAG_VALOR_TOTAL);
					String foto = c.getString(TAG_FOTO);

					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();

					// adding each child node to HashMap key => value
					map.put(TAG_PID, id);
					map.put(TAG_COD_CLI, id_ass);
					map.put(TAG_FOTO, foto);
					map.put(TAG_NAME, name);
					map.put(TAG_VALOR, valor);
					map.put(TAG_VALOR_TOTAL, valor_total);

					// adding HashList to ArrayList
					productsList.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		}
		}.execute();
		list = (ListView) findViewById(R.id.list);

		adapter = new LazyAdapter(this, productsList);
		// Atribuimos o nosso Adapter
		list.setAdapter(adapter);
	}

	/**
	 * Dialog for searching by code, typed or scanned.
	 */
	private void ConsultaProdutoCodigo() {
		// custom dialog
		final Dialog dialog = new Dialog(ListaDeProdutos.this);
		dialog.setContentView(R.layout.customdialog_produto);
		dialog.setTitle("CONSULTA PRODUTO:");
		// set the custom dialog components - text and buttons
		Button confirmar = (Button) dialog
				.findViewById(R.id.btn_Confirmar_produto);
		Button cancelar = (Button) dialog
				.findViewById(R.id.btn_Cancelar_produto);
		final EditText editText = (EditText) dialog.findViewById(R.id.etValor);
		TextView tvMens = (TextView) dialog.findViewById(R.id.tvMens);
		Button barcode = (Button) dialog.findViewById(R.id.btn_barcode);
		tvMens.setText("CODIGO:");
		// The numeric keypad keeps typed codes to digits.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);

		confirmar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The query is stored in shared static state so that onCreate can repeat the same
				// search later.
				EstoqueVariaveis.NomeDoProdutoConsulta = editText.getText()
						.toString();
				productsList.clear();
				busca_lista_codigo();
				// Records code mode, so the next onCreate reloads by code.
				EstoqueVariaveis.Controla_consulta = 1;
				dialog.dismiss();

			}
		});

		cancelar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		barcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scan result arrives in onActivityResult. The dialog closes now because it
				// plays no further part.
				IntentIntegrator integrator = new IntentIntegrator(
						ListaDeProdutos.this);
				integrator.initiateScan();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Dialog for searching by description. It has no barcode option.
	 */
	private void ConsultaProdutoDescricao() {
		// custom dialog
		final Dialog dialog = new Dialog(ListaDeProdutos.this);
		dialog.setContentView(R.layout.customdialog_produto);
		dialog.setTitle("CONSULTA PRODUTO:");
		// set the custom dialog components - text and buttons
		Button confirmar = (Button) dialog
				.findViewById(R.id.btn_Confirmar_produto);
		Button cancelar = (Button) dialog
				.findViewById(R.id.btn_Cancelar_produto);
		final EditText editText = (EditText) dialog.findViewById(R.id.etValor);
		TextView tvMens = (TextView) dialog.findViewById(R.id.tvMens);
		Button barcode = (Button) dialog.findViewById(R.id.btn_barcode);
		barcode.setVisibility(View.GONE);
		tvMens.setText("PRODUTO:");
		confirmar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EstoqueVariaveis.NomeDoProdutoConsulta = editText.getText()
						.toString();
				productsList.clear();
				busca_lista();
				// Records description mode for the next onCreate.
				EstoqueVariaveis.Controla_consulta = 0;
				dialog.dismiss();
			}
		});
		cancelar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// IntentIntegrator returns null for results that are not from a scan, and a cancelled scan
		// has no contents. Only a scan that read a code triggers a code search here.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		if (scanResult != null && scanResult.getContents() != null) {
			EstoqueVariaveis.NomeDoProdutoConsulta = scanResult.getContents();
			productsList.clear();
			busca_lista_codigo();
			EstoqueVariaveis.Controla_consulta = 1;
		}
	}

	protected void onActivityResult1(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SIGNATURE_ACTIVITY:
			if (resultCode == RESULT_OK) {
				if (data.getExtras().getString("status")
						.equalsIgnoreCase("done")) {
					productsList.clear();
					if (EstoqueVariaveis.Controla_consulta == 1) {
						busca_lista();
					} else {
						busca_lista_codigo();
					}
				}
			}

			break;
		}
	}

	/**
	 * The list is loaded on entry in whichever mode was last used.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_produtos);

		btconsultar = (Button) findViewById(R.id.buttConsultaProduto);
		btnsair = (Button) findViewById(R.id.buttSairAssinatura);
		buttConsultaProdutoCodigo = (Button) findViewById(R.id.buttConsultaProdutoCodigo);

		buttConsultaProdutoCodigo.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ConsultaProdutoCodigo();

			}
		});
		btconsultar.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ConsultaProdutoDescricao();

			}
		});
		btnsair.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Leaving clears the shared query, so the next visit starts with an empty name.
				EstoqueVariaveis.NomeDoProdutoConsulta = "";
				finish();

			}
		});
		// Loading products by description or by code
		if (EstoqueVariaveis.Controla_consulta == 0) {
			// busca_lista and busca_lista_codigo assign the list field. One of them must run
			// before the item listener is attached below.
			busca_lista();
		} else {
			busca_lista_codigo();
		}

		// on seleting single product
		// launching Product Detail Screen
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The chosen row is read from its own views (id_assin, codigo_cli, num_cupom), so
				// the row layout must contain all three. The values reach DetalhedoProduto through
				// static fields of assinaturaadapter.
				String Id = ((TextView) view.findViewById(R.id.id_assin)).getText()
						.toString(); // pegando o id
				String Codigo_cliente = ((TextView) view
						.findViewById(R.id.codigo_cli)).getText()
						.toString();
				String Numero_cupom = ((TextView) view
						.findViewById(R.id.num_cupom)).getText()
						.toString();
				assinaturaadapter.id = Id;
				assinaturaadapter.id_cliente = Codigo_cliente;
				assinaturaadapter.num_cupom = Numero_cupom;

				Log.i(String.valueOf(assinaturaadapter.id),"ma oeeeeee  joka")   ;
				Log.i(assinaturaadapter.id_cliente,"CLIENE")   ;
				Log.i(assinaturaadapter.num_cupom,"FULANO")   ;

				// Starting new intent
				Intent in = new Intent(getApplicationContext(),
						DetalhedoProduto.class);

				startActivity(in);
				// This screen closes, so Back from the detail screen does not return here.
				finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen. The event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
