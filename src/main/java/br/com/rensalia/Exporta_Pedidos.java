/*
 * Lists the orders waiting for export and sends them, with new customers, order items and
 * installments, to a server as HTTP POST requests. Each reply is JSON carrying a success flag.
 * onCreate fills the list through MostraPedidosPorData and wires the buttons. The Export button
 * runs ExportaDados for all pending orders with tipo_exportacao 1. Tapping a row opens a dialog
 * that either calls UpdateFlag_pedido without sending anything or exports with tipo_exportacao 2.
 * ExportaDados does its network work in an AsyncTask: customers first, then each order's header,
 * items and installments, then a refresh of the list on the UI thread.
 */
package br.com.rensalia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity bound to the exporta_pedidos layout. pDialog is shared by both progress dialogs, so
 * only the most recently created one can still be dismissed through the field.
 */
public class Exporta_Pedidos extends Activity {

	Button Voltar;
	private ListView lista;
	private DBAdapterAtiva datasource;
	Button Exportar;
	Estoque Estoque;
	private int year;
	private int month;
	private int day;
	static final int DATE_DIALOG_ID = 999;
	private ProgressDialog pDialog;

 	/**
 	 * Selects the order query that ExportaDados runs. 1 uses carregaDados_a_Exportar and 2 uses
 	 * carregaDados_a_Exportar_por_codigo. The field is set on the UI thread just before
 	 * ExportaDados and read later from the background thread, so callers must set it first.
 	 */
 	int tipo_exportacao=0;

	// JSON Parser
	JSONParser jParser = new JSONParser();
	/**
	 * Two parser instances: jsonParser posts order headers, and jParser posts customers, items and
	 * installments.
	 */
	JSONParser jsonParser = new JSONParser();

	/**
	 * The endpoint URLs are built once, when the class is initialized, from
	 * EstoqueVariaveis.var_link_pc. A later change to that field does not alter these constants.
	 */
	private static final String url_exporta_pedido = "http://"
			+ EstoqueVariaveis.var_link_pc + "/rensalia/ExportaPedidos.php";
	private static final String url_exporta_item_pedido = "http://"
			+ EstoqueVariaveis.var_link_pc
			+ "/rensalia/ExportaItensPedido.php";
	private static final String url_exporta_cliente_novo = "http://"
			+ EstoqueVariaveis.var_link_pc
			+ "/rensalia/ExportaClienteNovo.php";
	private static final String url_exporta_parcelas_pedido = "http://"
			+ EstoqueVariaveis.var_link_pc
			+ "/rensalia/ExportaParcelasPedido.php";

	// JSON Node names
	private static final String TAG_SUCCESS = "sucesso";
	/**
	 * Each endpoint answers with its own success key: sucesso for orders, sucesso1 for items,
	 * sucesso2 for new customers and sucesso3 for installments. A value of 1 counts as accepted.
	 */
	private static final String TAG_SUCCESSO = "sucesso1";
	private static final String TAG_SUCCESSO_cliente = "sucesso2";
	private static final String TAG_SUCCESSO_parcped = "sucesso3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exporta_pedidos);

		lista = (ListView) findViewById(R.id.list_menu_pedidos);
		Voltar = (Button) findViewById(R.id.button2);
		Exportar = (Button) findViewById(R.id.button_exportar);

		datasource = new DBAdapterAtiva(this);

		// The list loads synchronously on the main thread between showing and dismissing the
		// dialog, so the dialog closes as soon as MostraPedidosPorData returns.
		MostraDialogo();
		MostraPedidosPorData();
		pDialog.dismiss();

		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// MostraPedidosPorData binds textView1 to the _id column. This therefore stores
				// the tapped order's key in the shared static field before the options dialog
				// opens.
				TextView texto = (TextView) v.findViewById(R.id.textView1);
				EstoqueVariaveis.NumeroPedidoExportado=texto.getText().toString();
				ExibeDialogOpcoesExportacao();

			}
		});

		Exportar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The company code is read from the local database before each export and kept in
				// EstoqueVariaveis.nosso_cod. ExportaDados sends it with every order header.
				datasource.open();
				Estoque = datasource.getCnpj();
				datasource.close();
				EstoqueVariaveis.nosso_cod=Estoque.getId_empresa();

				// Only exceptions raised while starting the task reach this catch. Failures inside
				// the background work are reported through AvisaErro.
				try {

					tipo_exportacao=1;
					ExportaDados();

				}

				catch (Exception e) {

				}

			}
		});

		Voltar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity2 and finishes this screen, then the key still goes on to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 

				Intent in = new Intent(getApplicationContext(),
						MainActivity2.class);
				startActivity(in);
				finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Progress dialog shown while the local order list loads. It replaces whatever pDialog held
	 * before.
	 */
	public void MostraDialogo() {

		pDialog = new ProgressDialog(Exporta_Pedidos.this);
		pDialog.setMessage("Buscando lista de Pedidos...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		pDialog.show();

	}

	/**
	 * Same kind of dialog with the export message. ExportaDados shows it and the task's
	 * onPostExecute dismisses it.
	 */
	public void MostraDialogo_Exporta_Pedidos() {

		pDialog = new ProgressDialog(Exporta_Pedidos.this);
		pDialog.setMessage("Exportando lista de Pedidos...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		pDialog.show();

	}

	/**
	 * Starts the export and returns at once, because all database and network work runs in
	 * doInBackground. The phases run in a fixed order: new customers, then orders with their items
	 * and installments, then a list refresh. A failure in the customer phase does not stop the
	 * order phase, since each phase has its own try.
	 */
	public void ExportaDados() {

		MostraDialogo_Exporta_Pedidos();
		// Os pedidos ao servidor rodam fora da thread principal; só o que mexe na tela volta a ela.
		new AsyncTask<String, String, String>() {
		@Override
		protected String doInBackground(String... args) {
		try {
			Log.d("Exportando novo cliente:", "Exportando:");

			// Phase one: every customer row from carregaDadosCodigoExportar is posted field by
			// field to the new-customer endpoint. A reply with sucesso2 equal to 1 triggers
			// UpdateSTS_tcadcli; any other value is only logged.
			Controlar_banco_tcadcli crud4 = new Controlar_banco_tcadcli(
					getBaseContext());
			Cursor cursor3 = crud4.carregaDadosCodigoExportar();

			// moveToFirst guards the do-while, so an empty cursor skips the loop and no request is
			// made.
			if (cursor3.moveToFirst()) {
				Log.d("chave cliente",
						cursor3.getString(cursor3.getColumnIndex("_id")));
				do {

					// Get details fields from each row

					Log.d("chave",
							cursor3.getString(cursor3.getColumnIndex("_id")));
					Log.d("nome_cli", cursor3.getString(cursor3
							.getColumnIndex("nome_cli")));
					Log.d("fantasia", cursor3.getString(cursor3
							.getColumnIndex("fantasia")));
					Log.d("sts",
							cursor3.getString(cursor3.getColumnIndex("sts")));
					Log.d("fone",
							cursor3.getString(cursor3.getColumnIndex("fone")));
					Log.d("nosso_cod", cursor3.getString(cursor3
							.getColumnIndex("nosso_cod")));
					Log.d("cnpj_cpf", cursor3.getString(cursor3
							.getColumnIndex("cnpj_cpf")));
					Log.d("email",
							cursor3.getString(cursor3.getColumnIndex("email")));
					Log.d("endereco", cursor3.getString(cursor3
							.getColumnIndex("endereco")));
					Log.d("numero", cursor3.getString(cursor3
							.getColumnIndex("numero")));
					Log.d("bairro", cursor3.getString(cursor3
							.getColumnIndex("bairro")));
					Log.d("cep",
							cursor3.getString(cursor3.getColumnIndex("cep")));
					Log.d("cidade",
							cursor3.getString(cursor3.getColumnIndex("cidade")));
					Log.d("uf", cursor3.getString(cursor3.getColumnIndex("uf")));
					Log.d("obs", cursor3.getString(cursor3.getColumnIndex("obs")));
					Log.d("ie", cursor3.getString(cursor3.getColumnIndex("ie")));

					// A JSONException for one customer is caught inside the loop. The error toast
					// is posted and the remaining rows are still sent.
					try {
						List<NameValuePair> parametros = new ArrayList<NameValuePair>();

						parametros.add(new BasicNameValuePair("chave", cursor3
								.getString(cursor3.getColumnIndex("_id"))));
						parametros.add(new BasicNameValuePair("nome_cli",
								cursor3.getString(cursor3
										.getColumnIndex("nome_cli"))));
						parametros.add(new BasicNameValuePair("fantasia",
								cursor3.getString(cursor3
										.getColumnIndex("fantasia"))));
						parametros.add(new BasicNameValuePair("sts", cursor3
								.getString(cursor3.getColumnIndex("sts"))));
						parametros.add(new BasicNameValuePair("fone", cursor3
								.getString(cursor3.getColumnIndex("fone"))));
						parametros.add(new BasicNameValuePair("nosso_cod",
								cursor3.getString(cursor3
										.getColumnIndex("nosso_cod"))));
						parametros.add(new BasicNameValuePair("cnpj_cpf",
								cursor3.getString(cursor3
										.getColumnIndex("cnpj_cpf"))));
						parametros.add(new BasicNameValuePair("email", cursor3
								.getString(cursor3.getColumnIndex("email"))));
						parametros.add(new BasicNameValuePair("endereco",
								cursor3.getString(cursor3
										.getColumnIndex("endereco"))));
						parametros.add(new BasicNameValuePair("numero",
								cursor3.getString(cursor3
										.getColumnIndex("numero"))));
						parametros.add(new BasicNameValuePair("bairro",
								cursor3.getString(cursor3
										.getColumnIndex("bairro"))));
						parametros.add(new BasicNameValuePair("cep", cursor3
								.getString(cursor3.getColumnIndex("cep"))));
						parametros.add(new BasicNameValuePair("cidade",
								cursor3.getString(cursor3
										.getColumnIndex("cidade"))));
						parametros.add(new BasicNameValuePair("uf", cursor3
								.getString(cursor3.getColumnIndex("uf"))));
						parametros.add(new BasicNameValuePair("obs", cursor3
								.getString(cursor3.getColumnIndex("obs"))));
						parametros.add(new BasicNameValuePair("ie", cursor3
								.getString(cursor3.getColumnIndex("ie"))));

						JSONObject json5 = jParser.makeHttpRequest(
								url_exporta_cliente_novo, "POST", parametros);
						// The reply is logged before its success key is read. A reply without
						// sucesso2 throws JSONException, which the catch below handles.
						Log.d("RESULTADO DO JSON", json5.toString());

						int success2 = json5.getInt(TAG_SUCCESSO_cliente);

						if (success2 == 1) {

							Controlar_banco_tcadcli crud3 = new Controlar_banco_tcadcli(
									getBaseContext());
							crud3.UpdateSTS_tcadcli();

						} else {

							Log.d("Erro Inserir tclimob",
									"Deu errooooooooooooooooooooooo.....");

						}
					} catch (JSONException e) {
						e.printStackTrace();
						AvisaErro("Erro ao exportar cliente novo!");

					}
				} while (cursor3.moveToNext());
			}

		}

		catch (Exception e) {
			// Any other exception, for example from the cursor or the request, ends the customer
			// phase here. The order phase below still runs.
			Log.e("Exporta_Pedidos", "Erro ao exportar clientes novos", e);
			AvisaErro("Erro ao exportar cliente novo!");
		}

		try {

			Log.i("oi estou aqui no select exporta ",
					"oi estou aqui no select exporta tpedido");

			Controlar_banco_tpedido crud = new Controlar_banco_tpedido(
					getBaseContext());

			// The query depends on tipo_exportacao. With any value other than 1 or 2 the cursor
			// stays null, moveToFirst throws, and the outer catch reports the error.
			Cursor cursor=null;
			if(tipo_exportacao==1){
			 cursor = crud.carregaDados_a_Exportar();
			}
			else if(tipo_exportacao==2){
				cursor = crud.carregaDados_a_Exportar_por_codigo();
			}

			if (cursor.moveToFirst()) {
				do {

					// Get details fields from each row

					Log.d("chave",
							cursor.getString(cursor.getColumnIndex("_id")));
					Log.d("cod_emp",
							cursor.getString(cursor.getColumnIndex("cod_emp")));
					Log.d("cod_vend", cursor.getString(cursor
							.getColumnIndex("cod_vend")));
					Log.d("cod_cli",
							cursor.getString(cursor.getColumnIndex("cod_cli")));
					Log.d("nome_cli", cursor.getString(cursor
							.getColumnIndex("nome_cli")));
					Log.d("data",
							cursor.getString(cursor.getColumnIndex("data")));
					Log.d("valor",
							cursor.getString(cursor.getColumnIndex("valor")));
					Log.d("valor_prazo", cursor.getString(cursor
							.getColumnIndex("valor_prazo")));
					Log.d("obs", cursor.getString(cursor.getColumnIndex("obs")));
					Log.d("flag",
							cursor.getString(cursor.getColumnIndex("flag")));
					Log.d("nosso_cod", String.valueOf(EstoqueVariaveis.nosso_cod));
					
					// The shared order number is overwritten with each row's key as the loop
					// advances, so after the loop it holds the last order read.
					EstoqueVariaveis.NumeroPedidoExportado=cursor.getString(cursor.getColumnIndex("_id"));

					// Orders whose valor text is exactly "0.0" are only logged and not sent.
					// Because this is a string comparison, a value stored as "0" or "0.00" would
					// still be posted.
					if (cursor.getString(cursor.getColumnIndex("valor"))
							.equals("0.0")) {

						Log.d("Valor Zerado", cursor.getString(cursor
								.getColumnIndex("valor")));

					} else {

						try {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("chave", cursor
									.getString(cursor.getColumnIndex("_id"))));
							params.add(new BasicNameValuePair("cod_emp", cursor
									.getString(cursor.getColumnIndex("cod_emp"))));
							params.add(new BasicNameValuePair("cod_vend",
									cursor.getString(cursor
											.getColumnIndex("cod_vend"))));
							Log.d(cursor.getString(cursor
									.getColumnIndex("cod_cli")),
									"Codigo Enviado");
							// The server receives cod_cli as the constant "0". The row's cod_cli
							// value travels under the cnpj_cpf key further down.
							params.add(new BasicNameValuePair("cod_cli", "0"));
							Log.d(cursor.getString(cursor
									.getColumnIndex("cod_cli")),
									"Codigo Enviado 2");
							params.add(new BasicNameValuePair("nome_cli",
									cursor.getString(cursor
											.getColumnIndex("nome_cli"))));
							params.add(new BasicNameValuePair("data", cursor
									.getString(cursor.getColumnIndex("data"))));
							params.add(new BasicNameValuePair("valor", cursor
									.getString(cursor.getColumnIndex("valor"))));
							params.add(new BasicNameValuePair("valor_prazo",
									cursor.getString(cursor
											.getColumnIndex("valor_prazo"))));
							params.add(new BasicNameValuePair("obs", cursor
									.getString(cursor.getColumnIndex("obs"))));
							params.add(new BasicNameValuePair("flag", cursor
									.getString(cursor.getColumnIndex("flag"))));
							// cod_aparelho and nosso_cod come from static fields rather than the
							// row, so every order in a run carries the same values.
							params.add(new BasicNameValuePair("cod_aparelho",
									EstoqueVariaveis.idaparelho));
							params.add(new BasicNameValuePair("nosso_cod",
									String.valueOf(EstoqueVariaveis.nosso_cod)));
							
							params.add(new BasicNameValuePair("cnpj_cpf",
									cursor.getString(cursor.getColumnIndex("cod_cli"))));
							params.add(new BasicNameValuePair("marca_veic",
									cursor.getString(cursor
											.getColumnIndex("marca_veic"))));
							params.add(new BasicNameValuePair("ano_veic",
									cursor.getString(cursor
											.getColumnIndex("ano_veic"))));
							params.add(new BasicNameValuePair("placa",
									cursor.getString(cursor.getColumnIndex("placa"))));
							params.add(new BasicNameValuePair("km",
									cursor.getString(cursor.getColumnIndex("km"))));
							

							JSONObject json = jsonParser.makeHttpRequest(
									url_exporta_pedido, "POST", params);
							Log.d("RESULTADO DO JSON 123", params.toString());

							// Items and installments are sent only when the header is accepted
							// (sucesso equal to 1). A rejected header is logged and the loop moves
							// on to the next order.
							int success = json.getInt(TAG_SUCCESS);
							Log.d("chave itped 2", "45455");

							if (success == 1) {

								Log.d("chave itped 2", "45555");

								// The item cursor comes from carregaDadosCodigoExportar, called
								// without arguments. Every row it returns is posted to the item
								// endpoint while the current order is being handled.
								Controlar_banco_titped crud0 = new Controlar_banco_titped(
										getBaseContext());
								Cursor cursor1 = crud0
										.carregaDadosCodigoExportar();
								Log.d("chave itped",
										cursor1.getString(cursor1
												.getColumnIndex("_id")));

								if (cursor1.moveToFirst()) {
									do {

										// Get details fields from each row

										Log.d("id_pedido", cursor1
												.getString(cursor1
														.getColumnIndex("id_pedido")));
										Log.d("cod_pro", cursor1.getString(cursor1
												.getColumnIndex("cod_pro")));
										Log.d("unid", cursor1.getString(cursor1
												.getColumnIndex("unid")));
										Log.d("qtd", cursor1.getString(cursor1
												.getColumnIndex("qtd")));
										Log.d("valor", cursor1.getString(cursor1
												.getColumnIndex("valor")));
										Log.d("total", cursor1.getString(cursor1
												.getColumnIndex("total")));
										Log.d("valor_prazo", cursor1.getString(cursor1
												.getColumnIndex("valor_prazo")));
										Log.d("total_prazo", cursor1.getString(cursor1
												.getColumnIndex("total_prazo")));
										Log.d("Nome_Produto", cursor1.getString(cursor1
												.getColumnIndex("nome_produto")));
										try {
											List<NameValuePair> parametros = new ArrayList<NameValuePair>();

											// Nine fields are posted per item. The nome_produto
											// column is sent under the key Nome_Produto.
											parametros
													.add(new BasicNameValuePair(
															"id_pedido",
															cursor1.getString(cursor1
																	.getColumnIndex("id_pedido"))));
											parametros
													.add(new BasicNameValuePair(
															"cod_pro",
															cursor1.getString(cursor1
																	.getColumnIndex("cod_pro"))));
											parametros.add(new BasicNameValuePair(
													"unid", cursor1.getString(cursor1
															.getColumnIndex("unid"))));
											parametros.add(new BasicNameValuePair(
													"qtd", cursor1.getString(cursor1
															.getColumnIndex("qtd"))));
											parametros
													.add(new BasicNameValuePair(
															"valor",
															cursor1.getString(cursor1
																	.getColumnIndex("valor"))));
											parametros
													.add(new BasicNameValuePair(
															"total",
															cursor1.getString(cursor1
																	.getColumnIndex("total"))));
											parametros
													.add(new BasicNameValuePair(
															"valor_prazo",
															cursor1.getString(cursor1
																	.getColumnIndex("valor_prazo"))));
											parametros
													.add(new BasicNameValuePair(
															"total_prazo",
															cursor1.getString(cursor1
																	.getColumnIndex("total_prazo"))));
											
											parametros
											.add(new BasicNameValuePair(
													"Nome_Produto",
													cursor1.getString(cursor1
															.getColumnIndex("nome_produto"))));

											JSONObject json1 = jParser
													.makeHttpRequest(
															url_exporta_item_pedido,
															"POST", parametros);
											Log.d("RESULTADO DO JSON",
													json1.toString());

											int successo = json1
													.getInt(TAG_SUCCESSO);
											// UpdateFlag_pedido runs once for each accepted item.
											// A rejected item is only logged, and a JSONException
											// skips just that item.
											if (successo == 1) {

												Controlar_banco_tpedido crud1 = new Controlar_banco_tpedido(
														getBaseContext());
												crud1.UpdateFlag_pedido();

											} else {

												Log.d("Erro Inserir titpedido",
														"Deu errooooooooooooooooooooooo.....");
											}
										} catch (JSONException e) {
											e.printStackTrace();

										}
									} while (cursor1.moveToNext());
								}

								Log.d("Exportando novo cliente:", "Exportando:");

								// Installments from carregaDados_a_Exportar are posted after the
								// items, with ten fields per row. The sucesso3 reply is only
								// logged either way, and no local update follows.
								Controlar_banco_tparcped crud4 = new Controlar_banco_tparcped(
										getBaseContext());
								Cursor cursor4 = crud4.carregaDados_a_Exportar();

								if (cursor4.moveToFirst()) {
									do {

										// Get details fields from each row

										Log.d("ID_parcped_chave",
												cursor4.getString(cursor4.getColumnIndex("_id")));
										Log.d("ID_parcped_cod_emp",
												cursor4.getString(cursor4.getColumnIndex("cod_emp")));
										Log.d("ID_parcped_num_pedido", cursor4.getString(cursor4
												.getColumnIndex("num_pedido")));
										Log.d("ID_parcped_num_parc", cursor4.getString(cursor4
												.getColumnIndex("num_parc")));
										Log.d("ID_parcped_dt_parc",
												cursor4.getString(cursor4.getColumnIndex("dt_parc")));
										Log.d("ID_parcped_vlr_av", cursor4.getString(cursor4
												.getColumnIndex("vlr_av")));
										Log.d("ID_parcped_vlr_ap", cursor4.getString(cursor4
												.getColumnIndex("vlr_ap")));
										Log.d("ID_parcped_flag_pedido", cursor4.getString(cursor4
												.getColumnIndex("flag_pedido")));
										Log.d("ID_parcped_ch_tpedido", cursor4.getString(cursor4
												.getColumnIndex("ch_tpedido")));
										Log.d("ID_parcped_filler",
												cursor4.getString(cursor4.getColumnIndex("filler")));

										try {
											List<NameValuePair> parametros = new ArrayList<NameValuePair>();

											parametros.add(new BasicNameValuePair("chave", cursor4.getString(cursor4
													.getColumnIndex("_id"))));
											parametros.add(new BasicNameValuePair("cod_emp", cursor4.getString(cursor4
													.getColumnIndex("cod_emp"))));
											parametros.add(new BasicNameValuePair("num_pedido", cursor4.getString(cursor4
													.getColumnIndex("num_pedido"))));
											parametros.add(new BasicNameValuePair("num_parc", cursor4.getString(cursor4
													.getColumnIndex("num_parc"))));
											parametros.add(new BasicNameValuePair("dt_parc", cursor4.getString(cursor4
													.getColumnIndex("dt_parc"))));
											parametros.add(new BasicNameValuePair("vlr_av", cursor4.getString(cursor4
													.getColumnIndex("vlr_av"))));
											parametros.add(new BasicNameValuePair("vlr_ap", cursor4.getString(cursor4
													.getColumnIndex("vlr_ap"))));
											parametros.add(new BasicNameValuePair("flag_pedido", cursor4.getString(cursor4
													.getColumnIndex("flag_pedido"))));
											parametros.add(new BasicNameValuePair("ch_tpedido", cursor4.getString(cursor4
													.getColumnIndex("ch_tpedido"))));
											parametros.add(new BasicNameValuePair("filler", cursor4.getString(cursor4
													.getColumnIndex("filler"))));

											JSONObject json6 = jParser.makeHttpRequest(
													url_exporta_parcelas_pedido, "POST", parametros);
											Log.d("RESULTADO DO JSON", json6.toString());

											int successo3 = json6.getInt(TAG_SUCCESSO_parcped);

											if (successo3 == 1) {

												Log.d("Exportado com sucesso tparcped",
														"goooooooooooooooooooooooolllllll.....");

											} else {

												Log.d("Erro Inserir tclimob",
														"Deu errooooooooooooooooooooooo.....");

											}
										} catch (JSONException e) {
											e.printStackTrace();

										}
									} while (cursor4.moveToNext());
								}

							} else {

								Log.d("Erro Inserir tpedido",
										"Deu errooooooooooooooooooooooo");
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}					

					
					} 

				} while (cursor.moveToNext());
				
				// The list is rebuilt on the UI thread because the adapter touches views. This
				// runs only when the order cursor had at least one row.
				runOnUiThread(new Runnable() {
					public void run() {
						MostraPedidosPorData();
					}
				});

			}

		} catch (Exception e) {
			Log.e("Exporta_Pedidos", "Erro ao exportar pedidos", e);
			// Any exception in the order phase ends it with a toast. doInBackground still returns
			// normally, so onPostExecute still dismisses the dialog.
			AvisaErro("Erro ao exportar pedidos!");
		}
		// The result is unused; onPostExecute only closes the progress dialog.
		return null;
		}

		@Override
		protected void onPostExecute(String resultado) {
		pDialog.dismiss();
		}
		}.execute();

	}		

	/**
	 * Lets code on the background thread show a long toast by posting it to the UI thread.
	 */
	private void AvisaErro(final String texto) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(Exporta_Pedidos.this, texto, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Reloads pending orders through carregaDados_a_Exportar whatever tipo_exportacao holds. It
	 * binds ten columns to ten views by position, so valor_prazo goes to textView10, obs to
	 * textView8 and flag to textView9.
	 */
	public void MostraPedidosPorData() {

		try {

			Log.i("oi estou aqui no select", "oi estou aqui no select tpedido");

			Controlar_banco_tpedido crud = new Controlar_banco_tpedido(
					getBaseContext());

			Cursor cursor = crud.carregaDados_a_Exportar();

			String[] nomeCampos = new String[] { "_id", "cod_emp", "cod_vend",
					"cod_cli", "nome_cli", "data", "valor", "valor_prazo",
					"obs", "flag" };

			int[] idViews = new int[] { R.id.textView1, R.id.textView2,
					R.id.textView3, R.id.textView4, R.id.textView5,
					R.id.textView6, R.id.textView7, R.id.textView10,
					R.id.textView8, R.id.textView9 };

			// Liga as colunas do cursor aos campos de cada linha da ListView
			SimpleCursorAdapter adaptador = new SimpleCursorAdapter(
					getBaseContext(), R.layout.listaadaptertpedido, cursor,
					nomeCampos, idViews);
			lista = (ListView) findViewById(R.id.list_menu_pedidos);
			lista.setAdapter(adaptador);

		} catch (Exception e) {

			// On failure the adapter is not replaced and pDialog is dismissed, whichever dialog
			// the field currently points to.
			Log.d("Resultado", "EROOOOOOOOOOOOOO");
			pDialog.dismiss();

		}

	}
	
	
	/**
	 * Reuses the mensagemativadata layout and relabels its two buttons for the two per-order
	 * actions.
	 */
	private void ExibeDialogOpcoesExportacao() {
		final Dialog dialog6 = new Dialog(this);
		dialog6.setContentView(R.layout.mensagemativadata);
		dialog6.setTitle("Aviso!");

		Button marcarExportado = (Button) dialog6
				.findViewById(R.id.btn_EnviarCodigo_data);
		Button ExportarEste = (Button) dialog6
				.findViewById(R.id.btn_Cancelar_EnviarCodigo_data);

		marcarExportado.setText("Marcar como já exportado.");
		ExportarEste.setText("Exportar somente este.");

		marcarExportado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Calls UpdateFlag_pedido without sending anything to the server. The list is then
				// reloaded so the shown rows match the local database.
				Controlar_banco_tpedido crud1 = new Controlar_banco_tpedido(
						getBaseContext());
				crud1.UpdateFlag_pedido();
				MostraPedidosPorData();
				
				dialog6.dismiss();
			}
		});

		ExportarEste.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Same setup as the Export button, but tipo_exportacao 2 sends the order query
				// through carregaDados_a_Exportar_por_codigo. The dialog closes right away while
				// the export continues in the background.
				datasource.open();
				Estoque = datasource.getCnpj();
				datasource.close();
				EstoqueVariaveis.nosso_cod=Estoque.getId_empresa();
				
				try {

					tipo_exportacao=2;
					ExportaDados();

				}

				catch (Exception e) {

				}
				
				dialog6.dismiss();
			}
		});
		// agora ja podemos exibir o dialog
		dialog6.show();
	}		

		

}
