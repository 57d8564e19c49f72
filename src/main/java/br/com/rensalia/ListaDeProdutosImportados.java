/*
 * Shows the locally stored product table in a list and lets the user pick a product for a new
 * order. onCreate shows a progress dialog, opens Controlar_banco_tcadpro, binds its full cursor to
 * the list through a SimpleCursorAdapter and then dismisses the dialog. The code and description
 * dialogs store the typed filter in EstoqueVariaveis and rebuild the list the same way through
 * BuscaCodigo or BuscaDescricao. Picking an unblocked row, pressing Voltar or pressing back writes
 * a code (the row's, or "0") to EstoqueVariaveis, starts NovoPedido and finishes this screen.
 */
package br.com.rensalia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class ListaDeProdutosImportados extends Activity {
	/**
	 * Points first at R.id.list, then at R.id.listuser once a cursor is bound; the click listener
	 * and later searches act on whichever view it holds at that moment.
	 */
	private ListView lista;
	Button Voltar;
	Button Codigo;
	Button Descricao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.listadeusuarios);
		lista = (ListView) findViewById(R.id.list);
		Voltar = (Button) findViewById(R.id.buttVoltar_user);
		Codigo = (Button) findViewById(R.id.buttConsultaCodigo);
		Descricao= (Button) findViewById(R.id.buttConsultaDescricao);
		Codigo.setText("CONSULTA PRODUTOS CODIGO");
		Descricao.setText("CONSULTA PRODUTOS DESCRICAO");
		// The progress dialog is shown before the database load, which runs on this thread, so
		// pDialog is set when the dismiss calls below run.
		MostraDialogo();

		try {
			// Abre o Banco
			Controlar_banco_tcadpro crud = new Controlar_banco_tcadpro(
					getBaseContext());

			// Cursor do Banco
			Cursor cursor = crud.carregaDados();

			// Column names pair with idViews by position, so both arrays must keep the same order
			// and length; SimpleCursorAdapter also needs the cursor to carry an _id column.
			String[] nomeCampos = new String[] { "_id", "cod_emp",
					"cod_pro", "descr_pro", "unidade", "vlr_avista",
					"vlr_apraso", "flag_bloq" };

			int[] idViews = new int[] { R.id.produto_id, R.id.produto_cod_emp,
					R.id.produto_cod_pro, R.id.produto_descr_pro,
					R.id.produto_unidade,R.id.produto_vlr_avista,
					R.id.produto_vlr_apraso,R.id.produto_flag_bloq };

			// Cursor Adapter
			SimpleCursorAdapter adaptador = new SimpleCursorAdapter(
					getBaseContext(), R.layout.listaadapterprodutos, cursor,
					nomeCampos, idViews);

			// The adapter is bound to R.id.listuser, not the R.id.list view found above, and from
			// here on lista refers to this view.
			lista = (ListView) findViewById(R.id.listuser);
			lista.setAdapter(adaptador);

		} catch (Exception e) {
			Log.d("Resultado", "EROOOOOOOOOOOOOO");
			pDialog.dismiss();
		}
		// Reached after a successful load and after a caught failure alike, so the progress dialog
		// closes either way.
		pDialog.dismiss();

		lista.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Row values are read back from the views the adapter filled, so these ids must
				// match entries in idViews.
				TextView texto = (TextView) v.findViewById(R.id.produto_flag_bloq);
				TextView CodigoProduto = (TextView) v.findViewById(R.id.produto_cod_pro);
				EstoqueVariaveis.Situacao_Produto = texto.getText().toString();
				// Only a flag_bloq text of exactly "1" blocks the selection; any other text,
				// including an empty one, lets the product through.
				if (texto.getText().toString().equals("1")){
					ExibeDialogProdutoBloqueado();
				}else{
				TextView UnidadeDoProduto = (TextView) v
						.findViewById(R.id.produto_unidade);
				EstoqueVariaveis.UnidadeDoProduto = UnidadeDoProduto
						.getText().toString();
				EstoqueVariaveis.CodigoProdutoDigitado = CodigoProduto
						.getText().toString();
				// This activity finishes right after starting NovoPedido, so the chosen product
				// reaches it only through the EstoqueVariaveis fields set above.
				Intent in = new Intent(getApplicationContext(),
						NovoPedido.class);
				startActivityForResult(in, 100);
				finish();
				}
			}

		});
		Voltar.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Leaving through Voltar stores "0" in place of a product code before reopening
				// NovoPedido.
				EstoqueVariaveis.CodigoProdutoDigitado = "0";
				Intent in = new Intent(getApplicationContext(),
						NovoPedido.class);
				startActivityForResult(in, 100);
				finish();
			}
		});
		Codigo.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ConsultaCodigo();
			}
		});
		Descricao.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ConsultaDescricao();
			}
		});
	}

	/**
	 * Shows a dialog for a blocked row; its button toasts the Situacao_Produto value stored by the
	 * click handler, which is "1" on this path, and then closes the dialog.
	 */
	public void ExibeDialogProdutoBloqueado(){
		// custom dialog
		final Dialog dialog3 = new Dialog(ListaDeProdutosImportados.this);
		dialog3.setContentView(R.layout.mensagemerro);
		dialog3.setTitle("Produto Bloqueado!");
		// set the custom dialog components - text and button
		Button confirmar = (Button) dialog3.findViewById(R.id.btn_Erro);
		confirmar.setText("Produto Bloqueado");

		confirmar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(ListaDeProdutosImportados.this, EstoqueVariaveis.Situacao_Produto, Toast.LENGTH_LONG)
						.show();
				
				dialog3.dismiss();


			}
		});
		dialog3.show();
	}
	/**
	 * Shared by MostraDialogo, onCreate and both search loaders; each MostraDialogo call replaces
	 * the previous reference.
	 */
	private ProgressDialog pDialog;

	public void MostraDialogo() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Importando lista de Produtos...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		pDialog.show();
	}
	private void ConsultaCodigo() {
		// custom dialog
		final Dialog dialog = new Dialog(ListaDeProdutosImportados.this);
		dialog.setContentView(R.layout.customdialog_produto);
		dialog.setTitle("CONSULTA PRODUTO CODIGO:");
		// set the custom dialog components - text and buttons
		Button confirmar = (Button) dialog
				.findViewById(R.id.btn_Confirmar_produto);
		Button cancelar = (Button) dialog
				.findViewById(R.id.btn_Cancelar_produto);
		final EditText editText = (EditText) dialog.findViewById(R.id.etValor);
		TextView tvMens = (TextView) dialog.findViewById(R.id.tvMens);
		Button barcode = (Button)dialog.findViewById(R.id.btn_barcode);
		// The scanner button from the shared dialog layout is hidden, so codes can only be typed
		// here.
		barcode.setVisibility(View.GONE);
		tvMens.setText("CODIGO:");

		confirmar.setOnClickListener(new OnClickListener() {
			// Appending the input to thirteen zeros and dropping as many leading characters as the
			// input has keeps the last 13: "123" gives a 16-character string and substring(3)
			// yields "0000000000123"; empty input yields thirteen zeros, and input longer than 13
			// digits keeps only its last 13.
			@Override
			public void onClick(View v) {
				// left-pad the typed code with zeros to 13 digits
				EstoqueVariaveis.CodigoProdutoDigitado = ("0000000000000"+ editText.getText().toString()).substring(editText.getText().toString().length());
				BuscaCodigo();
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
	private void ConsultaDescricao() {
		// custom dialog
		final Dialog dialog = new Dialog(ListaDeProdutosImportados.this);
		dialog.setContentView(R.layout.customdialog_produto);
		dialog.setTitle("CONSULTA PRODUTO DESCRICAO:");
		// set the custom dialog components - text and buttons
		Button confirmar = (Button) dialog
				.findViewById(R.id.btn_Confirmar_produto);
		Button cancelar = (Button) dialog
				.findViewById(R.id.btn_Cancelar_produto);
		final EditText editText = (EditText) dialog.findViewById(R.id.etValor);
		TextView tvMens = (TextView) dialog.findViewById(R.id.tvMens);
		Button barcode = (Button)dialog.findViewById(R.id.btn_barcode);
		barcode.setVisibility(View.GONE);
		tvMens.setText("DESCRICAO:");

		confirmar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The description is stored exactly as typed, with no padding or trimming, before
				// BuscaDescricao runs.
				EstoqueVariaveis.DescricaoProdutoDigitado = editText.getText().toString();
				BuscaDescricao();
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
	/**
	 * Repeats the load from onCreate with the cursor from carregaDadosCodigo, clearing the current
	 * list before binding the new one.
	 */
	private void BuscaCodigo() {

		MostraDialogo();
		try {

			// Abre o Banco
			Controlar_banco_tcadpro crud = new Controlar_banco_tcadpro(
					getBaseContext());

			// Cursor do Banco
			Cursor cursor = crud.carregaDadosCodigo();
			// The old adapter's cursor is closed and the adapter detached before the new cursor is
			// bound.
			DbHelper.fechaCursorDaLista(lista);
			lista.setAdapter(null);
			String[] nomeCampos = new String[] { "_id", "cod_emp",
					"cod_pro", "descr_pro", "unidade", "vlr_avista",
					"vlr_apraso", "flag_bloq" };

			int[] idViews = new int[] { R.id.produto_id, R.id.produto_cod_emp,
					R.id.produto_cod_pro, R.id.produto_descr_pro,
					R.id.produto_unidade,R.id.produto_vlr_avista,
					R.id.produto_vlr_apraso,R.id.produto_flag_bloq };

			// Cursor Adapter
			SimpleCursorAdapter adaptador = new SimpleCursorAdapter(
					getBaseContext(), R.layout.listaadapterprodutos, cursor,
					nomeCampos, idViews);

			// Looking up R.id.listuser again keeps lista on the bound view, even if it still held
			// R.id.list after a failed start.
			lista = (ListView) findViewById(R.id.listuser);
			lista.setAdapter(adaptador);

		} catch (Exception e) {
			Log.d("Resultado", "EROOOOOOOOOOOOOO");
			pDialog.dismiss();
		}
		pDialog.dismiss();
	}
	/**
	 * Works like BuscaCodigo, but binds the cursor from carregaDadosDescricao.
	 */
	private void BuscaDescricao() {

		MostraDialogo();
		try {

			// Abre o Banco
			Controlar_banco_tcadpro crud = new Controlar_banco_tcadpro(
					getBaseContext());

			// Cursor do Banco
			Cursor cursor = crud.carregaDadosDescricao();
			// The cursor of the list being replaced is closed and its adapter detached before the
			// new one is bound.
			DbHelper.fechaCursorDaLista(lista);
			lista.setAdapter(null);
			String[] nomeCampos = new String[] { "_id", "cod_emp",
					"cod_pro", "descr_pro", "unidade", "vlr_avista",
					"vlr_apraso", "flag_bloq" };

			int[] idViews = new int[] { R.id.produto_id, R.id.produto_cod_emp,
					R.id.produto_cod_pro, R.id.produto_descr_pro,
					R.id.produto_unidade,R.id.produto_vlr_avista,
					R.id.produto_vlr_apraso,R.id.produto_flag_bloq };

			// Cursor Adapter
			SimpleCursorAdapter adaptador = new SimpleCursorAdapter(
					getBaseContext(), R.layout.listaadapterprodutos, cursor,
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
	 * Back behaves like Voltar: it stores "0", starts NovoPedido and finishes, and the key event
	 * still goes on to the superclass afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EstoqueVariaveis.CodigoProdutoDigitado = "0";
			Intent in = new Intent(getApplicationContext(),
					NovoPedido.class);
			startActivityForResult(in, 100);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
