/*
 * Shows the locally stored clients in a list and lets the user open one, start a new one, or
 * narrow the list by code or by name. Each search (BuscaClientes, BuscaCodigo, BuscaDescricao)
 * asks Controlar_banco_tcadcli for a Cursor, closes the cursor of the list it replaces through
 * DbHelper.fechaCursorDaLista, and binds the new one with a SimpleCursorAdapter over the same five
 * columns. Values pass to and from other screens through static fields of EstoqueVariaveis. Search
 * text is written there before a search runs, and a tapped row's status, code and name are written
 * there before CadastroDeClientes opens. Whenever CadastroDeClientes returns, the full list is
 * reloaded.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class ListaDeClientesImportadosOffLine extends Activity {

	/**
	 * Replaced by a new ProgressDialog on each MostraDialogo call, so the dismiss calls in a
	 * search method act on the dialog that same search opened.
	 */
	private ProgressDialog pDialog;
	/**
	 * The field is null until onCreate assigns it; each search later points it at R.id.listuser.
	 */
	private ListView lista;
	Button Codigo, Descricao, Avulso, Novo, Voltar;
	private int year;
	private int month;
	private int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listadeclientesnovopedido);

		lista = (ListView) findViewById(R.id.list);
		Voltar = (Button) findViewById(R.id.buttVoltar_user);
		Codigo = (Button) findViewById(R.id.buttConsultaCodigo);
		Descricao = (Button) findViewById(R.id.buttConsultaDescricao);
		Avulso = (Button) findViewById(R.id.buttConsultaAvulso);
		Novo = (Button) findViewById(R.id.buttNovoCliente);
		Codigo.setText("CONSULTA CLIENTES CODIGO");
		Descricao.setText("CONSULTA CLIENTES DESCRICAO");

		Avulso.setVisibility(Button.GONE);

		BuscaClientes();

		// Attached after BuscaClientes, so it lands on the view lista holds by then: R.id.listuser
		// when the search got that far, or R.id.list if it threw earlier.
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {
				// The row's TextViews are looked up by id in the tapped row view. Any exception
				// here, such as a missing view, skips CadastroDeClientes and reloads the full list
				// instead.
				try {

					TextView texto = (TextView) v
							.findViewById(R.id.cliente_sts);
					EstoqueVariaveis.Situacao_Cliente = texto.getText()
							.toString();
					TextView CodigoCliente = (TextView) v
							.findViewById(R.id.cliente_cod_cli);
					EstoqueVariaveis.CodigoClientePedido = CodigoCliente
							.getText().toString();
					TextView NomeCliente = (TextView) v
							.findViewById(R.id.cliente_nome_cli);
					EstoqueVariaveis.NomeClientePedido = NomeCliente.getText()
							.toString();
					// Request code 1 separates this launch from the Novo button's code 2, though
					// onActivityResult reloads the list for both.
					Intent in = new Intent(getApplicationContext(),
							CadastroDeClientes.class);
					startActivityForResult(in, 1);
				} catch (Exception e) {

					BuscaClientes();
				}
			}
		});
		Voltar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();

			}
		});
		Novo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Unlike a row tap, which stores the row's code here, a new client starts with an
				// empty code.
				EstoqueVariaveis.CodigoClientePedido = "";

				Intent intent = new Intent(ListaDeClientesImportadosOffLine.this,
						CadastroDeClientes.class);
				startActivityForResult(intent, 2);
			}

		});
		Codigo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ConsultaCodigo();

			}

		});
		Descricao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ConsultaDescricao();

			}

		});
	}

	/**
	 * Shows a one-button dialog. Its button toasts EstoqueVariaveis.Situacao_Cliente, the status
	 * copied from the last tapped row, and then closes the dialog.
	 */
	public void ExibeDialogClienteBloqueado() {

		final Dialog dialog3 = new Dialog(this);
		dialog3.setContentView(R.layout.mensagemerro);
		dialog3.setTitle("Cliente Bloqueado!");

		final Button confirmar = (Button) dialog3.findViewById(R.id.btn_Erro);

		confirmar.setText("Cliente Bloqueado");
		confirmar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Toast.makeText(ListaDeClientesImportadosOffLine.this,
						EstoqueVariaveis.Situacao_Cliente, Toast.LENGTH_LONG)
						.show();
				dialog3.dismiss();


			}
		});
		dialog3.show();
	}

	private void ConsultaCodigo() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.customdialog_produto);
		dialog.setTitle("CONSULTA CLIENTE CODIGO:");

		final Button confirmar = (Button) dialog
				.findViewById(R.id.btn_Confirmar_produto);
		final Button cancelar = (Button) dialog
				.findViewById(R.id.btn_Cancelar_produto);
		final EditText editText = (EditText) dialog
				.findViewById(R.id.etValor);
		TextView tvMens = (TextView) dialog.findViewById(R.id.tvMens);
		Button botao_leitura_codigo = (Button) dialog
				.findViewById(R.id.btn_barcode);
		// The shared customdialog_produto layout carries a barcode button, which this client
		// search hides.
		botao_leitura_codigo.setVisibility(View.GONE);
		tvMens.setText("CODIGO:");

		confirmar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// BuscaCodigo takes no arguments, so the typed text is handed over through this
				// static field. It is stored exactly as typed, even when empty.
				EstoqueVariaveis.CodigoClientesDigitado = editText.getText()
						.toString();
				BuscaCodigo();
				dialog.dismiss();

			}
		});
		cancelar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Runs entirely on the UI thread: the progress dialog is shown, the query and adapter swap
	 * run, and the dialog is dismissed before the method returns.
	 */
	private void BuscaCodigo() {

		MostraDialogo();
		try {
			Controlar_banco_tcadcli crud = new Controlar_banco_tcadcli(
					getBaseContext());
			Cursor cursor = crud.carregaDadosCodigo();

			// Closes the previous adapter's cursor and detaches that adapter from the current list
			// before the new cursor is bound.
			DbHelper.fechaCursorDaLista(lista);
			lista.setAdapter(null);
			// Each column name is paired by position with the view id at the same index; for
			// example "sts" fills R.id.cliente_sts, which a row tap later reads.
			// SimpleCursorAdapter also needs the cursor to carry an "_id" column, shown here as
			// the client code.
			String[] nomeCampos = new String[] { "_id", "nome_cli", "fantasia",
					"sts", "fone" };
			int[] idViews = new int[] { R.id.cliente_cod_cli,
					R.id.cliente_nome_cli, R.id.cliente_fantasia,
					R.id.cliente_sts, R.id.cliente_telefone };

			SimpleCursorAdapter adaptador = new SimpleCursorAdapter(
					getBaseContext(), R.layout.listaadapterclientes, cursor,
					nomeCampos, idViews);
			lista = (ListView) findViewById(R.id.listuser);
			lista.setAdapter(adaptador);
		} catch (Exception e) {
			Log.d("Resultado", "EROOOOOOOOOOOOOO");
			// On failure the progress dialog is dismissed here and again after the catch. The list
			// is left in whatever state the failing step found it.
			pDialog.dismiss();
		}
		pDialog.dismiss();
	}

	/**
	 * Shows a cancelable progress message and keeps it in pDialog so the calling search can
	 * dismiss it.
	 */
	public void MostraDialogo() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Importando lista de Clientes...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		pDialog.show();
	}

	private void ConsultaDescricao() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.customdialog_produto);
		dialog.setTitle("CONSULTA CLIENTES NOME:");

		final Button confirmar = (Button) dialog
				.findViewById(R.id.btn_Confirmar_produto);
		final Button cancelar = (Button) dialog
				.findViewById(R.id.btn_Cancelar_produto);
		final EditText editText = (EditText) dialog
				.findViewById(R.id.etValor);
		TextView tvMens = (TextView) dialog.findViewById(R.id.tvMens);

		Button botao_leitura_codigo = (Button) dialog
				.findViewById(R.id.btn_barcode);
		botao_leitura_codigo.setVisibility(View.GONE);

		tvMens.setText("NOME:");

		confirmar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				EstoqueVariaveis.DescricaoClientesDigitado = editText
						.getText().toString();
				BuscaDescricao();
				dialog.dismiss();
			}
		});
		cancelar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Loads every client through carregaDados. It runs at start, after a failed row tap, and after
	 * each return from CadastroDeClientes.
	 */
	private void BuscaClientes() {

		MostraDialogo();
		try {
			Log.i("oi estou aqui no select", "oi estou aqui no select");
			Controlar_banco_tcadcli crud = new Controlar_banco_tcadcli(
					getBaseContext());
			Cursor cursor = crud.carregaDados();
			// The cursor of the list being replaced is closed, as in BuscaCodigo.
			DbHelper.fechaCursorDaLista(lista);

			String[] nomeCampos = new String[] { "_id", "nome_cli", "fantasia",
					"sts", "fone" };
			int[] idViews = new int[] { R.id.cliente_cod_cli,
					R.id.cliente_nome_cli, R.id.cliente_fantasia,
					R.id.cliente_sts, R.id.cliente_telefone };

			SimpleCursorAdapter adaptador = new SimpleCursorAdapter(
					getBaseContext(), R.layout.listaadapterclientes, cursor,
					nomeCampos, idViews);
			lista = (ListView) findViewById(R.id.listuser);
			lista.setAdapter(adaptador);
		} catch (Exception e) {
			Log.d("Resultado", "EROOOOOOOOOOOOOO");
			pDialog.dismiss();
		}
		pDialog.dismiss();
	}

	/**
	 * ConsultaDescricao stores the typed name in EstoqueVariaveis.DescricaoClientesDigitado before
	 * calling this method. The flow matches BuscaCodigo, but the query is carregaDadosDescricao.
	 */
	private void BuscaDescricao() {

		MostraDialogo();
		try {

			Controlar_banco_tcadcli crud = new Controlar_banco_tcadcli(
					getBaseContext());
			Cursor cursor = crud.carregaDadosDescricao();

			DbHelper.fechaCursorDaLista(lista);
			lista.setAdapter(null);
			String[] nomeCampos = new String[] { "_id", "nome_cli", "fantasia",
					"sts", "fone" };
			int[] idViews = new int[] { R.id.cliente_cod_cli,
					R.id.cliente_nome_cli, R.id.cliente_fantasia,
					R.id.cliente_sts, R.id.cliente_telefone };

			SimpleCursorAdapter adaptador = new SimpleCursorAdapter(
					getBaseContext(), R.layout.listaadapterclientes, cursor,
					nomeCampos, idViews);
			lista = (ListView) findViewById(R.id.listuser);
			lista.setAdapter(adaptador);
		} catch (Exception e) {
			Log.d("Resultado", "EROOOOOOOOOOOOOO");
			pDialog.dismiss();
		}
		pDialog.dismiss();
	}

	/**
	 * Any return from CadastroDeClientes reloads the unfiltered list, whether it came from request
	 * 1 or 2 and whatever the result code. This drops any code or name search that was shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BuscaClientes();
	}


}
