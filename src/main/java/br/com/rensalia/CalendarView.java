/*
 * Shows a month grid for the agenda in EstoqueVariaveis.id_agenda and marks the dates returned by
 * the tasks endpoint. The arrows, or a tap on a day that spills over from an adjacent month,
 * change month, rebuild the adapter's days and post calendarUpdater to reload the marks. Tapping a
 * day stores it in data_clicada and runs ConsultaValorOp, which opens an edit dialog when the
 * server has a note for that date and an insert dialog otherwise. The dialogs copy user input into
 * the shared fields Obs_Tarefa, Obs_Tarefa_nova and dias, and the save, change and delete tasks
 * read those fields on a background thread, so each field must be set before its task is executed.
 */
package br.com.rensalia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarView extends Activity {
	/**
	 * month drives the displayed grid and title; itemmonth starts as a clone of it, and
	 * calendarUpdater then moves itemmonth on by itself.
	 */
	public GregorianCalendar month, itemmonth;// calendar instances.
	public CalendarAdapter adapter;// adapter instance
	/**
	 * Created in onCreate on the main thread, so every Runnable posted to it runs on the UI
	 * thread.
	 */
	public Handler handler;// for grabbing some event values for showing the dot
							// marker.
	public ArrayList<String> items; // container to store calendar items which
									// needs showing the event marker
    String Obs_Tarefa,Obs_Tarefa_nova;
    /**
     * Scratch values for the insert dialog's plus and minus buttons: the parsed day count and the
     * stepped result.
     */
    Integer quantidade, valorfinal;
    /**
     * Raw text of the day-count field, sent as "dias" by SalvarCompromisso.
     */
    String dias;
    /**
     * Shared by the three write tasks: each onPreExecute replaces it, and each onPostExecute
     * dismisses whatever dialog the field holds at that moment.
     */
    private ProgressDialog pDialog;
    private Intent intent;
    /**
     * jParser serves calendarUpdater and the three write tasks; jsonParser serves only
     * ConsultaValorOp.
     */
    JSONParser jParser = new JSONParser();
    JSONParser jsonParser = new JSONParser();
    private static final String TAG_SUCCESSO_OP="successop";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_AGENDA = "consulta_agenda";
    private static final String TAG_OP_PRODUTO = "consulta_produto_op";
    private static final String TAG_dt_agenda = "dt_agenda";
    private static final String TAG_OBS = "OBS";
    // products JSONArray
    JSONArray products = null;
    /**
     * Holds the last dates array read by calendarUpdater.
     */
    JSONArray datas_agenda = null;
	/**
	 * One map per returned date, keyed by dt_agenda; it is cleared and refilled together with
	 * items on each load.
	 */
	ArrayList<HashMap<String, String>> agendaList;
	/**
	 * The tapped grid date, in the form of the adapter's dayString entries (for example
	 * 2012-12-02). It is shown in the dialog titles and sent as "data" or "dt_agenda".
	 */
	String data_clicada;
	/**
	 * These URLs are built once, when the class is initialised, from EstoqueVariaveis.var_link_pc,
	 * so a later change to that value does not reach them.
	 */
	private static String url_tarefas = "http://"
			+ EstoqueVariaveis.var_link_pc + "/rensalia/tarefas/tarefas.php";
	private static String url_consulta_obs = "http://" + EstoqueVariaveis.var_link_pc
			+ "/rensalia/tarefas/consulta_obs.php";
	private static String url_grava_tarefa = "http://" + EstoqueVariaveis.var_link_pc
			+ "/rensalia/tarefas/grava_tarefa.php";
	private static String url_excluir_tarefa = "http://" + EstoqueVariaveis.var_link_pc
			+ "/rensalia/tarefas/excluir_tarefa.php";
	private static String url_altera_tarefa = "http://" + EstoqueVariaveis.var_link_pc
			+ "/rensalia/tarefas/alterar_tarefa.php";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before calendarUpdater is posted, because the first run clears it.
		agendaList = new ArrayList<HashMap<String, String>>();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		// Sets the process default locale to US before any date in this screen is formatted.
		Locale.setDefault(Locale.US);
		month = (GregorianCalendar) Calendar.getInstance();
		// On day 1, setNextMonth and setPreviousMonth never run past the end of a shorter month.
		month.set(GregorianCalendar.DAY_OF_MONTH, 1);
		itemmonth = (GregorianCalendar) month.clone();
		
		items = new ArrayList<String>();
		adapter = new CalendarAdapter(this, month);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		handler = new Handler();
		// The handler is bound to the main looper, so the first load starts after onCreate
		// returns.
		handler.post(calendarUpdater);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
		RelativeLayout previous = (RelativeLayout) findViewById(R.id.previous);
		previous.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setPreviousMonth();
				refreshCalendar();
			}
		});
		RelativeLayout next = (RelativeLayout) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setNextMonth();
				refreshCalendar();
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A grid cell can hold a day from the previous or next month. A day above 10 in the
			// first eight cells is treated as the previous month's tail, and a day below 7 past
			// cell 28 as the next month's head. For example, 2012-11-28 at position 3 gives 28 >
			// 10 and 3 < 8, so the grid moves back one month before the task runs.
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				((CalendarAdapter) parent.getAdapter()).setSelected(v);
				String selectedGridDate = CalendarAdapter.dayString
						.get(position);
				String[] separatedTime = selectedGridDate.split("-");
				// Strips leading zeros from the day part, for example "02" becomes "2".
				String gridvalueString = separatedTime[2].replaceFirst("^0*",
						"");// taking last part of date. ie; 2 from 2012-12-02.
				int gridvalue = Integer.parseInt(gridvalueString);
				if ((gridvalue > 10) && (position < 8)) {
					setPreviousMonth();
					refreshCalendar();
				} else if ((gridvalue < 7) && (position > 28)) {
					setNextMonth();
					refreshCalendar();
				}
				((CalendarAdapter) parent.getAdapter()).setSelected(v);

				// Must be stored before the task starts, because ConsultaValorOp reads
				// data_clicada on its background thread.
				data_clicada = selectedGridDate;
				new ConsultaValorOp().execute();


			}
		});
	}
		
	

	/**
	 * December is the last month, so it wraps to January of the next year. For example, MONTH 11
	 * of 2012 becomes set(2013, 0, 1). Any other month only has MONTH raised by one.
	 */
	protected void setNextMonth() {
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) + 1),
					month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) + 1);
		}

	}

	/**
	 * January wraps to December of the previous year on day 1; any other month only has MONTH
	 * lowered by one.
	 */
	protected void setPreviousMonth() {
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) - 1);
		}

	}

	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Rebuilds and redraws the days for month first. The marks arrive later, when the posted
	 * calendarUpdater's task finishes, so the grid can briefly show no marks.
	 */
	public void refreshCalendar() {
		TextView title = (TextView) findViewById(R.id.title);
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		handler.post(calendarUpdater); // generate some calendar items
		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
	}

	/**
	 * Each run starts a new AsyncTask. All runs share items, agendaList and itemmonth, and each
	 * run clears the two lists at its start.
	 */
	public Runnable calendarUpdater = new Runnable() {
		@Override
		public void run() {
			// Only the adapter update runs on the UI thread; the request runs in the background.
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... args) {
			intent = getIntent();
			// Cleared before the request, so the adapter later receives only this load's dates.
			items.clear();
			agendaList.clear();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// prepara requisicao dados
			params.add(new BasicNameValuePair("id_age",
					EstoqueVariaveis.id_agenda));
			// pega objeto Json resultado
			JSONObject json = jParser.makeHttpRequest(url_tarefas, "POST",
					params);
			// resultado do log
			Log.d("All Products: ", json.toString());

			try {
				// testa resultado do json e caso sucesso inicia processos
				int success = json.getInt(TAG_SUCCESS);

				// Only success == 1 adds dates. Any other value, or a JSONException part way
				// through the loop, still falls through to setItems with the dates read so far.
				if (success == 1) {
					// datas_agenda json array
					datas_agenda = json.getJSONArray(TAG_AGENDA);

					// loop para percorrer todos os produtos

					for (int i = 0; i < datas_agenda.length(); i++) {
						JSONObject c = datas_agenda.getJSONObject(i);

						// Guarda cada json item em variables
						String data_agenda = c.getString(TAG_dt_agenda);
						// cria map hash locais
						HashMap<String, String> map = new HashMap<String, String>();
						// adiciona cada no map hash
						map.put(TAG_dt_agenda, data_agenda);

						// Moves itemmonth forward one day for each returned date. It is not reset
						// between loads, so it keeps advancing across refreshes.
						itemmonth.add(GregorianCalendar.DATE, 1);
						// Adiciona a data ao calendario
						items.add(data_agenda);

						agendaList.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
				}

				@Override
				protected void onPostExecute(String file_url) {
			// Runs on the UI thread with whatever dates the background step gathered, including a
			// partial or empty list.
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
				}
			}.execute();

		}

	};

	/**
	 * Edit dialog for a date that already has a note, prefilled with the Obs_Tarefa that
	 * ConsultaValorOp just read. Each button dismisses the dialog and calls refreshCalendar. OK
	 * and Excluir start a write task first, and that task posts its own refresh once the server
	 * answers.
	 */
	private void ExibeDialogAltera_Agenda() {


        final Dialog dialog2 = new Dialog(this);
        dialog2.setContentView(R.layout.mensagemagenda);
        dialog2.setTitle("Tarefa do dia : " + data_clicada);
        Button confirmar = (Button) dialog2
                .findViewById(R.id.btn_Grava_alt_agenda);
        Button Cancelar  = (Button) dialog2.findViewById(R.id.btn_Sair_alt_Agenda);
        Button Excluir  = (Button) dialog2.findViewById(R.id.btn_Excluir_alt_Agenda);
        final TextView Mensagem = (TextView) dialog2
                .findViewById(R.id.editText1);
        // define titulos
        confirmar.setText("OK");
        Mensagem.setText(Obs_Tarefa);
        // clique do botao sim

        confirmar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    // Written before execute, because AlteraCompromisso reads Obs_Tarefa in the
                    // background.
                    Obs_Tarefa = Mensagem.getText().toString();
                    new AlteraCompromisso().execute();
                    dialog2.dismiss();
                    // This refresh runs at once, before the write completes; the refresh the task
                    // posts after the response is the one that can show the change.
                    refreshCalendar();
                } catch (Exception e) {
                }
            }
        });
        Cancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    dialog2.dismiss();
                    refreshCalendar();
                } catch (Exception e) {
                }
            }
        });
        Excluir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    new ApagaCompromisso().execute();
                    dialog2.dismiss();
                    refreshCalendar();
                } catch (Exception e) {
                }
            }
        });
        // exibe alertdialog

        dialog2.show();



	}
	/**
	 * Insert dialog for a date with no note. Gravar copies the note into Obs_Tarefa_nova and the
	 * day-count text into dias, then runs SalvarCompromisso. The plus and minus buttons step the
	 * day count.
	 */
	private void ExibeDialogGrava_Agenda() {


		final Dialog dialog2 = new Dialog(this);
		dialog2.setContentView(R.layout.inseriragenda);
		dialog2.setTitle("Data : " + data_clicada);
		Button confirmar = (Button) dialog2
				.findViewById(R.id.btn_Grava_alt_agenda);
        Button Sair  = (Button) dialog2.findViewById(R.id.btn_Sair_alt_Agenda);
        Button Mais  = (Button) dialog2.findViewById(R.id.btnMaisDias);
		Button Menos  = (Button) dialog2.findViewById(R.id.btnMenosDias);
		final TextView Mensagem = (TextView) dialog2
				.findViewById(R.id.editTextMensagem);
		final TextView Dias = (TextView) dialog2
				.findViewById(R.id.editText2Dias);
		// define titulos
		confirmar.setText("Gravar");

        Sair.setText("Sair");
		// clique do botao sim

		confirmar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {

					Obs_Tarefa_nova = Mensagem.getText().toString();
                    // Sent as typed; no parsing or range check happens here.
                    dias = Dias.getText().toString();
					new SalvarCompromisso().execute();
					dialog2.dismiss();
                    refreshCalendar();
				} catch (Exception e) {
				}
			}
		});
        Sair.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    dialog2.dismiss();
                    refreshCalendar();
                } catch (Exception e) {
                }
            }
        });
        // exibe alertdialog

        dialog2.show();
        Mais.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    // Parses the current count and adds one, for example "3" becomes "4". Text
                    // that is not a number throws NumberFormatException, which is caught, so the
                    // field stays unchanged.
                    quantidade = Integer.parseInt(Dias.getText().toString());
                    valorfinal = quantidade + 1;
                    Dias.setText(String.valueOf(valorfinal));
                    valorfinal = 0;

                } catch (Exception e) {
                }
            }
        });
        // exibe alertdialog

        dialog2.show();
        Menos.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {

                    quantidade = Integer.parseInt(Dias.getText().toString());
                    valorfinal = quantidade - 1;
                    // The field is changed only while the result stays above zero: "3" becomes
                    // "2", but "1" stays "1".
                    if (valorfinal > 0) {
                        Dias.setText(String.valueOf(valorfinal));
                        valorfinal = 0;
                    }
                } catch (Exception e) {
                }




            }
        });
        dialog2.show();
	}
	/**
	 * Looks up the task note for data_clicada. When successop is 1 it reads OBS and opens the edit
	 * dialog; any other value opens the insert dialog. The request runs in the background, and
	 * only the dialogs are posted to the UI thread.
	 */
	class ConsultaValorOp extends AsyncTask<String, String, String> {



		@Override
		protected String doInBackground(String... args) {

					try {
						// Building the parameters

						List<NameValuePair> params = new ArrayList<NameValuePair>();
						Log.d(data_clicada, "wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww");
						params.add(new BasicNameValuePair("id_age", EstoqueVariaveis.id_agenda));
						params.add(new BasicNameValuePair("data", data_clicada));
						// pega objeto Json resultado
						JSONObject json = jsonParser.makeHttpRequest(url_consulta_obs,
								"POST", params);
						// resultado do log
						Log.d("RESULTADO DO JSON", json.toString());

						// A missing successop key throws JSONException, which is caught below, so
						// neither dialog opens.
						int successos = json.getInt(TAG_SUCCESSO_OP);
						Log.i(String.valueOf(successos),"meu sucesso !!!");
						if (successos == 1) {  // tarefa ok verificada, retorna valores

							JSONArray tarefas = json
									.getJSONArray(TAG_OP_PRODUTO);


								// Only the first element is read. An empty array throws
								// JSONException, which is caught, so no dialog opens.
								JSONObject c = tarefas.getJSONObject(0);

								// Assigned before posting the dialog, which prefills its text from
								// this field.
								Obs_Tarefa = c.getString(TAG_OBS);
								runOnUiThread(new Runnable() {
									public void run() {
										ExibeDialogAltera_Agenda();
									}
								});

							Log.d(Obs_Tarefa,"wertfgdfgftrtrtrtrtrtrtrtrtrtrtrt-----------rtrtrtrt-rtrt");


						} else {  // retorna zero para incluir a tarefa !!!
							Log.d("successop", "Perguntar para gravar");
							runOnUiThread(new Runnable() {
								public void run() {
									ExibeDialogGrava_Agenda();
								}
							});

						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.i("successop", "olha inde vim parar1 ");

					}
					Log.i("successop", "olha inde vim parar 2 ");

			return null;
		}


	}
	/**
	 * Posts id_age, dt_agenda, obs and dias to grava_tarefa. A null field is sent as the text
	 * "null", because String.valueOf of a null object returns "null".
	 */
	class SalvarCompromisso extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(CalendarView.this);
			pDialog.setMessage("Salvando os dados ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

					try {

						// Building Parameters
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("id_age",
								EstoqueVariaveis.id_agenda));
						params.add(new BasicNameValuePair("dt_agenda", String
								.valueOf(data_clicada)));
						params.add(new BasicNameValuePair("obs", String
								.valueOf(Obs_Tarefa_nova)));
                        params.add(new BasicNameValuePair("dias", String
                                .valueOf(dias)));

						// gera objeto Json de resultado
						JSONObject json = jParser.makeHttpRequest(
								url_grava_tarefa, "POST", params);
						// resultado do log
						Log.d("RESULTADO DO JSON carlos pereira",
								json.toString());

						// The success value is only logged. Any value leads to the refresh below,
						// and only a JSONException skips it.
						int successos = json.getInt("success");
						Log.i(String.valueOf(successos), "Meu sucesso cara palida");

						// refreshCalendar touches views, so it is posted to the UI thread instead
						// of running on the background thread.
						runOnUiThread(new Runnable() {
							public void run() {
                        refreshCalendar();
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();

					}

			return null;
		}

		// apos completar
		@Override
		protected void onPostExecute(String file_url) {
			// custa a dismiss depois que tudo acabar
			pDialog.dismiss();
		}
	}

	/**
	 * Same flow as SalvarCompromisso, but it posts to alterar_tarefa with the edited Obs_Tarefa
	 * and sends no dias.
	 */
	class AlteraCompromisso extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(CalendarView.this);
			pDialog.setMessage("Alterando dados ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

					try {

						// Building Parameters
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("id_age",
								EstoqueVariaveis.id_agenda));
						params.add(new BasicNameValuePair("dt_agenda", String
								.valueOf(data_clicada)));
						params.add(new BasicNameValuePair("obs", String
								.valueOf(Obs_Tarefa)));

						// gera objeto Json de resultado
						JSONObject json = jParser.makeHttpRequest(
								url_altera_tarefa, "POST", params);
						// resultado do log
						Log.d("RESULTADO DO JSON carlos pereira",
								json.toString());

						// Logged only; the refresh follows whatever the value is.
						int successos = json.getInt("success");
						Log.i(String.valueOf(successos), "Meu sucesso cara palida altera");

						runOnUiThread(new Runnable() {
							public void run() {
                        refreshCalendar();
							}
						});


					} catch (JSONException e) {
						e.printStackTrace();

					}

			return null;
		}

		// apos completar
		@Override
		protected void onPostExecute(String file_url) {
			// custa a dismiss depois que tudo acabar
			pDialog.dismiss();
		}
	}
	/**
	 * Posts only id_age and dt_agenda to excluir_tarefa, then refreshes unless the response fails
	 * to parse.
	 */
	class ApagaCompromisso extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(CalendarView.this);
			pDialog.setMessage("Apagando os dados ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

					try {

						// Building Parameters
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("id_age",
								EstoqueVariaveis.id_agenda));
						params.add(new BasicNameValuePair("dt_agenda", String
								.valueOf(data_clicada)));

						// gera objeto Json de resultado
						JSONObject json = jParser.makeHttpRequest(
								url_excluir_tarefa, "POST", params);
						// resultado do log
						Log.d("RESULTADO DO JSON carlos pereira",
								json.toString());

						int successos = json.getInt("success");
						Log.i(String.valueOf(successos), "Meu sucesso cara palida");

						runOnUiThread(new Runnable() {
							public void run() {
                        refreshCalendar();
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();

					}

			return null;
		}

		// apos completar
		@Override
		protected void onPostExecute(String file_url) {
			// custa a dismiss depois que tudo acabar
			pDialog.dismiss();
		}
	}

}
