/*
 * Shows a list of clients fetched as JSON from a server and lets the user search them by name or
 * by numeric code. onCreate wires three buttons and runs a first search, picking name or code from
 * the static EstoqueVariaveis.Controla_consulta. Each search dialog stores the typed text in
 * EstoqueVariaveis.NomeDoProdutoConsulta, clears Cli_List and calls busca_lista or
 * busca_lista_codigo. Those send the text with nosso_cod as GET parameters on a background thread
 * and append one map per returned row to Cli_List. Tapping a row copies three of its shown values
 * into static fields of assinaturaadapter and opens DetalhedoCliente, while a "done" result for
 * SIGNATURE_ACTIVITY reloads the list with the last kind of search.
 */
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

public class ListaDeClientes extends Activity {

	/**
	 * Request code that onActivityResult reacts to; results for any other code are ignored.
	 */
	public static final int SIGNATURE_ACTIVITY = 1;
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	/**
	 * Row data shared by both searches and handed to LazyAdapter; rows are only ever appended, so
	 * callers clear it first or results from two requests pile up.
	 */
	ArrayList<HashMap<String, String>> Cli_List = new ArrayList<HashMap<String, String>>();

	// urls to get the client lists
	private static String url_all_clientes = "http://"+EstoqueVariaveis.var_link_pc+"/rensalia/busca_clientes.php";
	/**
	 * Both URLs are static, so they are built once when the class loads from the value
	 * EstoqueVariaveis.var_link_pc has at that moment; changing it later does not change them.
	 */
	private static String url_all_clientes_codigo = "http://"+EstoqueVariaveis.var_link_pc+"/rensalia/busca_clientes_codigo.php";

	// JSON Node names
	static final String TAG_SUCCESS = "success";
	/**
	 * The same strings serve as JSON field names and as keys of each row map, so a row map carries
	 * the server's field names unchanged.
	 */
	static final String TAG_PRODUCTS = "products";
	static final String TAG_PID = "pid";
	static final String TAG_NAME = "name";
	static final String TAG_VALOR = "price";
	static final String TAG_VALOR_TOTAL = "valortotal";
	static final String TAG_COD_CLI = "cod_cli";
	static final String TAG_FOTO = "foto";

	LazyAdapter adapter;

	// products JSONArray
	JSONArray products = null;
	/**
	 * Assigned inside busca_lista and busca_lista_codigo rather than in onCreate, so one of them
	 * must run before the list is used.
	 */
	ListView list;

	Button btconsultar;
	Button btnsair;
	Button buttConsultaProdutoCodigo;

	/**
	 * Name search: the request is started first, but onPostExecute only runs on the main thread
	 * after this method returns, so adapter is already bound when it calls notifyDataSetChanged.
	 * Each call binds a fresh LazyAdapter to the same Cli_List.
	 */
	private void busca_lista() {
		// Building Parameters
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// pid carries the typed search text and nosso_cod is sent as its string form.
		params.add(new BasicNameValuePair("pid", EstoqueVariaveis.NomeDoProdutoConsulta));
		params.add(new BasicNameValuePair("nosso_cod", String.valueOf(EstoqueVariaveis.nosso_cod)));
		// The request runs in the background. The rows are added on the main thread, where the
		// list bound below learns of them.
		new AsyncTask<Void, Void, JSONObject>() {
		@Override
		protected JSONObject doInBackground(Void... args) {
		// getting JSON string from URL
		return jParser.makeHttpRequest(url_all_clientes, "GET", params);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
		// Check your log cat for JSON reponse
		Log.d("All Products: ", json.toString());

		try {
			// Checking for SUCCESS TAG
			int success = json.getInt(TAG_SUCCESS);

			// Any success value other than 1 adds no rows, yet the adapter is still notified
			// below.
			if (success == 1) {
				// Getting Array of Products
				products = json.getJSONArray(TAG_PRODUCTS);

				// looping through All Products
				for (int i = 0; i < products.length(); i++) {
					// getString throws JSONException when a key is missing, which stops the loop;
					// rows already added stay, so if the third of five rows lacks "foto", two rows
					// are shown.
					JSONObject c = products.getJSONObject(i);

					// Storing each json item in variable
					String id_ass = c.getString(TAG_PID);
					String id = c.getString(TAG_COD_CLI);
					String name = c.getString(TAG_NAME);
					String valor = c.getString(TAG_VALOR);
					String valor_total = c.getString(TAG_VALOR_TOTAL);
					String foto = c.getString(TAG_FOTO);

					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();

					// adding each child node to HashMap key => value
					map.put(TAG_PID, id_ass);
					map.put(TAG_COD_CLI, id);
					map.put(TAG_FOTO, foto);
					map.put(TAG_NAME, name);
					map.put(TAG_VALOR, valor);
					map.put(TAG_VALOR_TOTAL, valor_total);


					// adding HashList to ArrayList
					Cli_List.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the try block whether or not parsing failed, so any rows added before an
		// error still appear.
		adapter.notifyDataSetChanged();
		}
		}.execute();

		list = (ListView)findViewById(R.id.list);

		// The adapter wraps Cli_List itself, which is why appending to it and notifying is enough
		// to refresh the screen.
		adapter = new LazyAdapter(this, Cli_List);
		list.setAdapter(adapter);
	}

	/**
	 * Same flow as busca_lista, but against the code URL, with pid holding the typed code.
	 */
	private void busca_lista_codigo() {
		// Building Parameters
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pid", String.valueOf(EstoqueVariaveis.NomeDoProdutoConsulta)));
		params.add(new BasicNameValuePair("nosso_cod", String.valueOf(EstoqueVariaveis.nosso_cod)));
		// The request runs in the background. The rows are added on the main thread, where the
		// list bound below learns of them.
		new AsyncTask<Void, Void, JSONObject>() {
		@Override
		protected JSONObject doInBackground(Void... args) {
		// getting JSON string from URL
		return jParser.makeHttpRequest(url_all_clientes_codigo, "GET", params);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
		// Check your log cat for JSON reponse
		Log.d("All Products: ", json.toString());

		try {
			// Checking for SUCCESS TAG
			int success = json.getInt(TAG_SUCCESS);

			if (success == 1) {
				// Getting Array of Products
				products = json.getJSONArray(TAG_PRODUCTS);

				// looping through All Products
				for (int i = 0; i < products.length(); i++) {
					JSONObject c = products.getJSONObject(i);

					// Storing each json item in variable
					String id_ass = c.getString(TAG_PID);
					String id = c.getString(TAG_COD_CLI);
					String name = c.getString(TAG_NAME);
					String valor = c.getString(TAG_VALOR);
					String valor_total = c.getString(TAG_VALOR_TOTAL);
					String foto = c.getString(TAG_FOTO);

					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();

					// adding each child node to HashMap key => value
					map.put(TAG_PID, id_ass);
					map.put(TAG_COD_CLI, id);
					map.put(TAG_FOTO, foto);
					map.put(TAG_NAME, name);
					map.put(TAG_VALOR, valor);
					map.put(TAG_VALOR_TOTAL, valor_total);


					// adding HashList to ArrayList
					Cli_List.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		}
		}.execute();

		list = (ListView)findViewById(R.id.list);

		adapter = new LazyAdapter(this, Cli_List);
		list.setAdapter(adapter);
	}

	/**
	 * Dialog for searching by code; the input is limited to digits, and confirming records
	 * Controla_consulta = 1 so later reloads also search by code.
	 */
	private void ConsultaClienteCodigo() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.customdialog_produto);
        dialog.setTitle("CONSULTA CLIENTE:");
         
        Button btn_Confirmar_produto = (Button) dialog.findViewById(R.id.btn_Confirmar_produto);
        Button btn_Cancelar_produto = (Button) dialog.findViewById(R.id.btn_Cancelar_produto);
        final EditText etValor = (EditText) dialog.findViewById(R.id.etValor);
        final TextView tvMens = (TextView) dialog.findViewById(R.id.tvMens);
        final Button btn_barcode = (Button) dialog.findViewById(R.id.btn_barcode);


		// The dialog layout is shared with other screens, so its barcode button is hidden here.
		btn_barcode.setVisibility(View.GONE);
        tvMens.setText("CODIGO:");
     // define o tipo de entrada 
        etValor.setInputType(InputType.TYPE_CLASS_NUMBER);
        btn_Confirmar_produto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	EstoqueVariaveis.NomeDoProdutoConsulta = etValor.getText().toString();

            	// Cleared before the new request so the old results are replaced rather than
            	// extended.
            	Cli_List.clear();
            	busca_lista_codigo();
            	EstoqueVariaveis.Controla_consulta = 1;
				dialog.dismiss();

            	}
            });


         
    	btn_Cancelar_produto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            	}
            });
         
        dialog.show(); 

	}

	/**
	 * Dialog for searching by name; confirming records Controla_consulta = 0 so later reloads
	 * search by name.
	 */
	private void ConsultaClienteNome() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.customdialog_produto);
        dialog.setTitle("CONSULTA CLIENTE:");
         
        Button btn_Confirmar_produto = (Button) dialog.findViewById(R.id.btn_Confirmar_produto);
        Button btn_Cancelar_produto = (Button) dialog.findViewById(R.id.btn_Cancelar_produto);
        final EditText etValor = (EditText) dialog.findViewById(R.id.etValor);
        final TextView tvMens = (TextView) dialog.findViewById(R.id.tvMens);
        final Button btn_barcode = (Button) dialog.findViewById(R.id.btn_barcode);


		btn_barcode.setVisibility(View.GONE);
        tvMens.setText("CLIENTE:");
        btn_Confirmar_produto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	EstoqueVariaveis.NomeDoProdutoConsulta = etValor.getText().toString();

            	Cli_List.clear();
            	busca_lista();
            	EstoqueVariaveis.Controla_consulta = 0;
				dialog.dismiss();

            	}
            });


         
    	btn_Cancelar_produto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            	}
            });
         
        dialog.show(); 

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) { 
		// Expects the result Intent to carry a "status" extra; only "done", in any letter case,
		// triggers a reload.
		case (SIGNATURE_ACTIVITY) : {
			if (resultCode == Activity.RESULT_OK) { 
				Bundle bundle = data.getExtras();
				String status  = bundle.getString("status");
				if(status.equalsIgnoreCase("done")){

					// Cleared so the reload does not duplicate the rows already shown.
					Cli_List.clear();
					// reload the list with the last kind of search used
					if(EstoqueVariaveis.Controla_consulta == 0) {
						busca_lista();
					} else {
						busca_lista_codigo();
					}
				} 
			} 
			break; 
		} 
		} 
	}

	/**
	 * Builds the screen, relabels the shared layout's buttons for clients, loads the first list
	 * and only then attaches the row click listener, because list is set by the loading method.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_produtos);

		btconsultar = (Button)findViewById(R.id.buttConsultaProduto);
		btconsultar.setText("Consulta Cliente por Nome");
		btnsair = (Button)findViewById(R.id.buttSairAssinatura);
		buttConsultaProdutoCodigo = (Button)findViewById(R.id.buttConsultaProdutoCodigo);
		buttConsultaProdutoCodigo.setText("Consulta Cliente por Codigo");

		buttConsultaProdutoCodigo.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				ConsultaClienteCodigo();
			}
		});

		btconsultar.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				ConsultaClienteNome();
			}
		});

		btnsair.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The search text is emptied on exit, so the next time this screen opens its first
				// search sends an empty pid.
				EstoqueVariaveis.NomeDoProdutoConsulta = "";
				finish();
			}
		});

		// Controla_consulta is static, so reopening the screen repeats whichever kind of search
		// was used last.
		if(EstoqueVariaveis.Controla_consulta == 0) {
			busca_lista();
		} else {
			busca_lista_codigo();
		}

		// selecting single ListView item
		list.setOnItemClickListener(new OnItemClickListener() {

			// Values are read from the tapped row's TextViews rather than from Cli_List by
			// position.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Launching new screen on Selecting Single ListItem
				String Id = ((TextView) view.findViewById(R.id.id_assin)).getText().toString();
				String Codigo_cliente = ((TextView) view.findViewById(R.id.codigo_cli)).getText().toString();
				String Numero_cupom = ((TextView) view.findViewById(R.id.num_cupom)).getText().toString();

	 			// The chosen values pass to the details screen through static fields instead of
	 			// Intent extras, so they must be set before startActivity.
	 			assinaturaadapter.id = Id;
				assinaturaadapter.id_cliente = Codigo_cliente;
				assinaturaadapter.num_cupom = Numero_cupom;

	 			Log.i(String.valueOf(assinaturaadapter.id), "ma oeeeeee  joka");
	 			Log.i(assinaturaadapter.id_cliente, "CLIENE");
	 			Log.i(assinaturaadapter.num_cupom, "TADEU");

				// Starting new intent
				Intent in = new Intent(getApplicationContext(), DetalhedoCliente.class);
				startActivity(in);

				// This screen is closed once the details screen starts, so it is not left
				// underneath it.
				finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and the event is still passed to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
