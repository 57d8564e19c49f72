/*
 * Lists rows from Controlar_banco_tpedido.carregaDados in a ListView and routes each tapped row to
 * a dialog chosen by its flag column. A tap copies the row's client name and _id into static
 * EstoqueVariaveis fields before the dialog opens, and the dialog actions open Pedido, reset the
 * flag or delete rows. Every reload runs MostraDialogo, then MostraPedidosPorData, then dismisses
 * pDialog, all on the UI thread. The date field and its button start hidden, but today's date is
 * still formatted and stored in EstoqueVariaveis.DataPedidoDigitada.
 */
package br.com.rensalia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.Calendar;

public class Menu_Pedidos extends Activity {
	private ListView lista;
	Button buttonAlterarData, Voltar, Adicionar, buttPedidosExportados;
	EditText editText_DataPedido;
	private ProgressDialog pDialog;
	/**
	 * Request code given to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 999;
	/**
	 * year, month and day hold the last chosen date; month is zero-based as Calendar returns it,
	 * so display code adds 1.
	 */
	private int year;
	private int month;
	private int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_pedidos);
		lista = (ListView) findViewById(R.id.list_menu_pedidos);

		Voltar = (Button) findViewById(R.id.button2);
		Adicionar = (Button) findViewById(R.id.button1);
		buttPedidosExportados = (Button) findViewById(R.id.buttPedidosExportados);

		editText_DataPedido = (EditText) findViewById(R.id.editText_DataPedido);
		// Both date controls start hidden and nothing in this class makes them visible again.
		editText_DataPedido.setVisibility(View.GONE);
		buttonAlterarData = (Button) findViewById(R.id.buttonAlterarData);
		buttonAlterarData.setVisibility(View.GONE);

		// CAPTURA A DATA ATUAL E JOGA NO CAMPO DE DATA DO PEDIDO
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// A null key listener stops typing in the field, so its text only changes from code.
		editText_DataPedido.setKeyListener(null);
		// Builds d/M/yyyy with no zero padding, e.g. day 5 with Calendar month 2 gives "5/3/"
		// followed by the four-digit year.
		editText_DataPedido.setText(new StringBuilder()
				.append(Integer.toString(day)).append("/")
				.append(Integer.toString(month + 1)).append("/")
				.append(Integer.toString(year)).toString());
		EstoqueVariaveis.DataPedidoDigitada = editText_DataPedido.getText()
				.toString();
		// MostraDialogo must run first because MostraPedidosPorData's catch block dismisses
		// pDialog, which would fail if it had never been created.
		MostraDialogo();
		MostraPedidosPorData();
		pDialog.dismiss();

		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				TextView Status_pedido = (TextView) v
						.findViewById(R.id.textView9);

				// textView9 is bound to the "flag" column by the adapter in MostraPedidosPorData,
				// so a flag of "1" opens ExibeDialogPedidoExportado and any other value opens
				// ExibeDialogAlteraExcluiPedido.
				if (Status_pedido.getText().toString().equals("1")) {
					// Both branches store the same two values; textView1 is bound to the _id
					// column, so NumeroPedidoAberto receives the row's _id as text.
					TextView NomeCliente = (TextView) v
							.findViewById(R.id.textView5);
					EstoqueVariaveis.NomeClientePedido = NomeCliente.getText()
							.toString();
					TextView texto = (TextView) v.findViewById(R.id.textView1);
					EstoqueVariaveis.NumeroPedidoAberto = texto.getText()
							.toString();

					ExibeDialogPedidoExportado();
				} else {
					TextView NomeCliente = (TextView) v
							.findViewById(R.id.textView5);
					EstoqueVariaveis.NomeClientePedido = NomeCliente.getText()
							.toString();
					TextView texto = (TextView) v.findViewById(R.id.textView1);
					EstoqueVariaveis.NumeroPedidoAberto = texto.getText()
							.toString();

					ExibeDialogAlteraExcluiPedido();
				}

			}
		});

		buttPedidosExportados.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(),
						PedidosExportadorPorDataECliente.class);
				startActivity(in);
				// Finishing here closes this screen, so returning from the next screen does not
				// come back to this list.
				finish();
			}
		});

		Adicionar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(),
						ListaDeClientesImportados.class);
				startActivity(in);
				finish();
			}
		});

		Voltar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		buttonAlterarData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

	}

	/**
	 * Repeats onCreate's formatting with the picked date, then reloads the list through the same
	 * show, load, dismiss sequence.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			editText_DataPedido.setText(new StringBuilder()
					.append(Integer.toString(day)).append("/")
					.append(Integer.toString(month + 1)).append("/")
					.append(Integer.toString(year)).toString());

			EstoqueVariaveis.DataPedidoDigitada = editText_DataPedido.getText()
					.toString();
			MostraDialogo();
			MostraPedidosPorData();
			pDialog.dismiss();
		}

	};

	/**
	 * The picker opens on the stored year, month and day; any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back returns to MainActivity2 and closes this screen, then still passes the key to
			// the superclass.
			Intent in = new Intent(getApplicationContext(), MainActivity2.class);
			startActivity(in);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The list is handed to DbHelper.fechaCursorDaLista before the activity is torn down, as
		// is also done before each new adapter is set.
		DbHelper.fechaCursorDaLista(lista);
		super.onDestroy();
	}

	/**
	 * Each call creates a new cancelable ProgressDialog and replaces the pDialog reference, so the
	 * next dismiss only affects the newest one.
	 */
	public void MostraDialogo() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Buscando lista de Pedidos...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		pDialog.show();
	}

	public void MostraPedidosPorData() {
		try {
			Log.i("oi estou aqui no select", "oi estou aqui no select tpedido");
			Controlar_banco_tpedido crud = new Controlar_banco_tpedido(
					getBaseContext());
			Cursor cursor = crud.carregaDados();

			// Columns map by position to the view ids below: _id to textView1, nome_cli to
			// textView5, valor_prazo to textView10, obs to textView8 and flag to textView9, which
			// the click handler reads.
			String[] nomeCampos = new String[] { "_id", "cod_emp", "cod_vend",
					"cod_cli", "nome_cli", "data", "valor", "valor_prazo",
					"obs", "flag" };

			SimpleCursorAdapter adaptador = new SimpleCursorAdapter(
					getBaseContext(), R.layout.listaadaptertpedido, cursor,
					nomeCampos, new int[] { R.id.textView1, R.id.textView2,
							R.id.textView3, R.id.textView4, R.id.textView5,
							R.id.textView6, R.id.textView7, R.id.textView10,
							R.id.textView8, R.id.textView9 });
			lista = (ListView) findViewById(R.id.list_menu_pedidos);
			// The list is passed to the helper while it still holds the previous adapter, before
			// the new one replaces it.
			DbHelper.fechaCursorDaLista(lista);
			lista.setAdapter(adaptador);

		} catch (Exception e) {
			Log.d("Resultado", "EROOOOOOOOOOOOOO");
			pDialog.dismiss();
		}

	}

	/**
	 * The button calls VoltaFlag_pedido, sets var_edita_pedido to 0 and opens Pedido, closing this
	 * screen.
	 */
	private void ExibeDialogErro() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.mensagemerro);
		dialog.setTitle("Aviso!");
		Button confirmar = (Button) dialog.findViewById(R.id.btn_Erro);
		confirmar.setText("Pedido ja Exportado! Voltar\u00e1 para ser exportado novamente!");
		confirmar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Controlar_banco_tpedido crud = new Controlar_banco_tpedido(
						getBaseContext());
				crud.VoltaFlag_pedido();
				EstoqueVariaveis.var_edita_pedido = 0;

				Intent in = new Intent(getApplicationContext(), Pedido.class);
				startActivity(in);
				finish();

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Used for rows whose flag is not "1": alter opens Pedido with var_edita_pedido at 0, and
	 * delete removes the order and its items, then reloads.
	 */
	private void ExibeDialogAlteraExcluiPedido() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.mensagemativadata);
		dialog.setTitle("Aviso!");
		Button confirmar = (Button) dialog
				.findViewById(R.id.btn_EnviarCodigo_data);
		Button Excluir = (Button) dialog
				.findViewById(R.id.btn_Cancelar_EnviarCodigo_data);

		confirmar.setText("Alterar pedido!");
		Excluir.setText("Excluir pedido!");

		confirmar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				EstoqueVariaveis.var_edita_pedido = 0;
				Intent in = new Intent(getApplicationContext(), Pedido.class);
				startActivity(in);
				dialog.dismiss();
				finish();
			}
		});

		Excluir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					Controlar_banco_tpedido crud = new Controlar_banco_tpedido(
							getBaseContext());
					// Both delete calls run before the reload, so the refreshed cursor no longer
					// contains the removed order.
					crud.Deleta_dados_Pedido();
					crud.Deleta_dados_item_Pedido();

					MostraDialogo();
					MostraPedidosPorData();
					pDialog.dismiss();
				} catch (Exception e) {
					MostraDialogo();
					MostraPedidosPorData();
					pDialog.dismiss();

					dialog.dismiss();

				}

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Used for rows with flag "1": the first button calls VoltaFlag_pedido before opening Pedido,
	 * while the second opens Pedido without calling it.
	 */
	private void ExibeDialogPedidoExportado() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.mensagemativadata);
		dialog.setTitle("Aviso!");
		Button confirmar = (Button) dialog
				.findViewById(R.id.btn_EnviarCodigo_data);
		Button Excluir = (Button) dialog
				.findViewById(R.id.btn_Cancelar_EnviarCodigo_data);

		confirmar.setText("Alterar pedido, ele voltata para exportar novamente.");
		Excluir.setText("Visualizar! pode ser alterado mais nao volta para exportar.");

		confirmar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Controlar_banco_tpedido crud = new Controlar_banco_tpedido(
						getBaseContext());
				crud.VoltaFlag_pedido();
				EstoqueVariaveis.var_edita_pedido = 0;

				Intent in = new Intent(getApplicationContext(), Pedido.class);
				startActivity(in);
				finish();

				dialog.dismiss();
			}
		});

		Excluir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				EstoqueVariaveis.var_edita_pedido = 0;
				Intent in = new Intent(getApplicationContext(), Pedido.class);
				startActivity(in);
				finish();

				pDialog.dismiss();

				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
