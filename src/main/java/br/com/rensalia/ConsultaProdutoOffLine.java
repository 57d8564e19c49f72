/*
 * Shows the product table from the local database in a list and lets the user narrow it by code,
 * by description or by a scanned barcode. onCreate fills the list with every product through
 * Controlar_banco_tcadpro and wires the buttons. ConsultaCodigo and ConsultaDescricao open input
 * dialogs whose confirm step writes the typed value into a static EstoqueVariaveis field and then
 * calls BuscaCodigo or BuscaDescricao, which rebuild the list adapter from a new cursor. A barcode
 * scan comes back through onActivityResult and follows the same path as a typed code. Tapping a
 * row whose block flag reads "1" opens a warning dialog.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ConsultaProdutoOffLine extends Activity {
	Button Voltar, Codigo, Descricao;
	/**
	 * Shared by every load: MostraDialogo replaces it with a new dialog on each call, and each
	 * load dismisses the one it has just shown.
	 */
	private ProgressDialog pDialog;
	
	private ListView lista;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listadeusuarios);

		lista = (ListView) findViewById(R.id.list);
		Voltar = (Button) findViewById(R.id.buttVoltar_user);
		
		Codigo = (Button) findViewById(R.id.buttConsultaCodigo);
		Descricao = (Button) findViewById(R.id.buttConsultaDescricao);
		
		Codigo.setText("CONSULTA PRODUTOS CODIGO");
		Descricao.setText("CONSULTA PRODUTOS DESCRICAO");
		
		// The progress dialog is shown and dismissed within this same call, because the query and
		// adapter setup below run synchronously on the UI thread.
		MostraDialogo();

		// nomeCampos and idViews are paired by position, so the third column, cod_pro, fills
		// R.id.produto_cod_pro; "_id" must stay in the projection because a cursor adapter needs a
		// column of that name.
		try {

			// Capturamos lista de produtos de nosso banco
			Controlar_banco_tcadpro crud = new Controlar_banco_tcadpro(
					getBaseContext());
			Cursor cursor = crud.carregaDados();

			// Campos que serão utilizados para cada linha da lista
			String[] nomeCampos = new String[] {
					"_id",
					"cod_emp", "cod_pro",
					"descr_pro", "unidade",
					"vlr_avista", "vlr_apraso",
					"flag_bloq" };

			// Definimos uma lista de ID de componentes visualizacao para
			// preeencher
			int[] idViews = new int[] { R.id.produto_id,
					R.id.produto_cod_emp, R.id.produto_cod_pro,
					R.id.produto_descr_pro, R.id.produto_unidade,
					R.id.produto_vlr_avista, R.id.produto_vlr_apraso,
					R.id.produto_flag_bloq };

			// Criamos e configuramos um leiaute de exibição
			SimpleCursorAdapter adaptador = new SimpleCursorAdapter(
					getBaseContext(), R.layout.listaadapterprodutos, cursor,
					nomeCampos, idViews
			);

			// lista now holds the listuser view, so the click listener below and the later
			// searches all work on this view.
			lista = (ListView) findViewById(R.id.listuser);
			lista.setAdapter(adaptador);

		} catch (Exception e) {
			// After a failure the list gets no adapter; the dialog is dismissed here and again
			// just after the catch.
			Log.d("Resultado", "EROOOOOOOOOOOOOO");
			
			pDialog.dismiss();
		}
		pDialog.dismiss();
		// ------------------------------------------------------------------------------------------------------------------------------------------------------------

		// ACAO CLICK EM UM ITEM
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adaptador, View view,
					int position, long id) {

				// The block flag is read from the tapped row's view, so it is whatever text the
				// adapter bound into R.id.produto_flag_bloq, not a fresh database value.
				TextView com = (TextView) view
						.findViewById(R.id.produto_flag_bloq);

				// Kept in a static field so the blocked-product dialog's button can show it later
				// in its toast.
				EstoqueVariaveis.Situacao_Produto = com.getText().toString();

				// Only the exact text "1" counts as blocked; any other value, including an empty
				// cell, just stores the flag.
				if (com.getText().toString().equals("1")) {
					ExibeDialogProdutoBloqueado();
				}

			}
		});
		// ------------------------------------------------------------------------------------------------------------------------------------------------------------
		
		Voltar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Codigo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConsultaCodigo();
			}
		});
		
		Descricao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConsultaDescricao();
			}
		});
		
	}
	
	
	// Tela dialog
	public void ExibeDialogProdutoBloqueado() {
		// A new dialog is built on each tap from the mensagemerro layout; its button shows the
		// stored flag in a toast, then closes the dialog.
		Dialog dialog3 = new Dialog(ConsultaProdutoOffLine.this);
		dialog3.setContentView(R.layout.mensagemerro);
		dialog3.setTitle("Produto Bloqueado!");

		Button confirmar = (Button) dialog3.findViewById(R.id.btn_Erro);
		confirmar.setText("Produto Bloqueado");
		
		confirmar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Toast.makeText(ConsultaProdutoOffLine.this,
						EstoqueVariaveis.Situacao_Produto,
						Toast.LENGTH_LONG).show();
		 
				dialog3.dismiss();

			}
		});

		dialog3.show();

	}
	
	 /**
	  * Cancelable, so the user can close it with Back; each call creates and shows a new
	  * ProgressDialog and overwrites pDialog.
	  */
	 public void MostraDialogo() {
	        pDialog = new ProgressDialog(ConsultaProdutoOffLine.this);
	        pDialog.setMessage("Importando lista de Produtos...");
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(true);
	        pDialog.show();
	    }
	//fim tela dialog	 
	 
	 // INICIO DIALOG CONSULTA CODIGO PRODUTOS
		private void ConsultaCodigo() {
			
			// The customdialog_produto layout serves both searches; here the barcode button stays
			// visible and the label reads CODIGO.
			final Dialog dialog = new Dialog(ConsultaProdutoOffLine.this);
			dialog.setContentView(R.layout.customdialog_produto);
			dialog.setTitle("CONSULTA PRODUTO CODIGO:");
			
			Button confirmar = (Button) dialog
					.findViewById(R.id.btn_Confirmar_produto);
			Button cancelar = (Button) dialog
					.findViewById(R.id.btn_Cancelar_produto);
			final EditText editText = (EditText) dialog
					.findViewById(R.id.etValor);
			final TextView tvMens = (TextView) dialog
					.findViewById(R.id.tvMens);
			
			Button barcode = (Button) dialog.findViewById(R.id.btn_barcode);

			tvMens.setText("CODIGO:");
			confirmar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// completa o codigo com zeros a esquerda
					EstoqueVariaveis.CodigoProdutoDigitado = ("0000000000000" + editText
							.getText().toString())
							.substring(editText.getText().toString().length());
					
					// Zeros are prepended and then as many characters as the input has are cut
					// from the front, keeping the last 13: "123" gives "0000000000123", and an
					// input longer than 13 characters loses its leading characters. BuscaCodigo
					// takes no argument, so the code must be in this static field before the call.
					BuscaCodigo();

					dialog.dismiss();

				}
			});
			

			cancelar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
					
				}
			});

			barcode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// initiateScan launches the scanner activity; its result arrives later in
					// onActivityResult, so this dialog can be closed at once.
					IntentIntegrator scanIntegrator = new IntentIntegrator(ConsultaProdutoOffLine.this);
					scanIntegrator.initiateScan();

					dialog.dismiss();

				}
			});
			

			dialog.show();

		}
		
		// fim dialog consulta codigo produto

		// INICIO BARCODE ---------------------------------------------------------------------------------------------------------------------------

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// parseActivityResult returns null for request codes that do not belong to the
			// scanner, so other results fall through.
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			// A cancelled scan has no contents.
			if (scanResult != null && scanResult.getContents() != null) {

					Log.d("codigo de Barras", scanResult.getContents());
					// Padded to 13 characters in the same way as a typed code, so scanned and
					// typed codes reach the same search.
					EstoqueVariaveis.CodigoProdutoDigitado = ("0000000000000" + scanResult.getContents())
							.substring(scanResult.getContents().length());
						BuscaCodigo();
														
			}

		}
		
		// FIM BARCODE ---------------------------------------------------------------------------------------------------------------------------
		
		//DIALOGO DESCRICAO ------------------------------------------------------------
		private void ConsultaDescricao() {
			
			final Dialog dialog = new Dialog(ConsultaProdutoOffLine.this);
			dialog.setContentView(R.layout.customdialog_produto);
			dialog.setTitle("CONSULTA PRODUTO DESCRICAO:");
			
			Button confirmar = (Button) dialog
					.findViewById(R.id.btn_Confirmar_produto);
			Button cancelar = (Button) dialog
					.findViewById(R.id.btn_Cancelar_produto);
			final EditText editText = (EditText) dialog
					.findViewById(R.id.etValor);
			final TextView tvMens = (TextView) dialog
					.findViewById(R.id.tvMens);
			Button barcode = (Button) dialog.findViewById(R.id.btn_barcode);
			
			// Hidden because the description search has no barcode path.
			barcode.setVisibility(View.GONE);
			
			tvMens.setText("DESCRICAO:");

			confirmar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Stored as typed, without padding; BuscaDescricao takes no argument, so this
					// field must be set first.
					EstoqueVariaveis.DescricaoProdutoDigitado = editText.getText().toString();

					BuscaDescricao();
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
		//FIM DIALOGO DESCRICAO ------------------------------------------------------------
		
		// -----------------------------------------------------------------------------------------------------------------
		
		private void BuscaCodigo() {
			
			// Uses the same column-to-view mapping as onCreate; only the source of the cursor
			// differs.
			MostraDialogo();
			
			try {

				// Capturamos lista de produtos de nosso banco
				Controlar_banco_tcadpro crud = new Controlar_banco_tcadpro(
						getBaseContext());
				Cursor cursor = crud.carregaDadosCodigo();
					
				// fecha o cursor da consulta anterior
				DbHelper.fechaCursorDaLista(lista);
				// With the adapter detached after its cursor is closed, the list never draws from
				// the closed cursor while the new adapter is being built.
				lista.setAdapter(null);

				// Campos que serão utilizados para cada linha da lista
				String[] nomeCampos = new String[] { "_id",
						"cod_emp", "cod_pro",
						"descr_pro", "unidade",
						"vlr_avista", "vlr_apraso",
						"flag_bloq" };

				// Definimos uma lista de ID de componentes visualizacao para
				// preeencher
				int[] idViews = new int[] { R.id.produto_id, R.id.produto_cod_emp,
						R.id.produto_cod_pro, R.id.produto_descr_pro,
						R.id.produto_unidade, R.id.produto_vlr_avista,
						R.id.produto_vlr_apraso, R.id.produto_flag_bloq };

				// Criamos e configuramos um leiaute de exibição
				SimpleCursorAdapter adaptador = new SimpleCursorAdapter(
						getBaseContext(), R.layout.listaadapterprodutos, cursor,
						nomeCampos, idViews
				);

				lista = (ListView) findViewById(R.id.listuser);
				lista.setAdapter(adaptador);

			} catch (Exception e) {
				Log.d("Resultado", "EROOOOOOOOOOOOOO");
				
				pDialog.dismiss();
			}
			pDialog.dismiss();
			
		}
		
		private void BuscaDescricao() {
			
			// Follows the same flow as BuscaCodigo, but with the description-filtered cursor.
			MostraDialogo();
			
			try {

				// Capturamos lista de produtos de nosso banco
				Controlar_banco_tcadpro crud = new Controlar_banco_tcadpro(
						getBaseContext());
				Cursor cursor = crud.carregaDadosDescricao();

				DbHelper.fechaCursorDaLista(lista);
				lista.setAdapter(null);

				// Campos que serão utilizados para cada linha da lista
				String[] nomeCampos = new String[] { "_id",
						"cod_emp", "cod_pro",
						"descr_pro", "unidade",
						"vlr_avista", "vlr_apraso",
						"flag_bloq" };

				// Definimos uma lista de ID de componentes visualizacao para
				// preeencher
				int[] idViews = new int[] { R.id.produto_id, R.id.produto_cod_emp,
						R.id.produto_cod_pro, R.id.produto_descr_pro,
						R.id.produto_unidade, R.id.produto_vlr_avista,
						R.id.produto_vlr_apraso, R.id.produto_flag_bloq };

				// Criamos e configuramos um leiaute de exibição
				SimpleCursorAdapter adaptador = new SimpleCursorAdapter(
						getBaseContext(), R.layout.listaadapterprodutos, cursor,
						nomeCampos, idViews
				);

				lista = (ListView) findViewById(R.id.listuser);
				lista.setAdapter(adaptador);

			} catch (Exception e) {
				Log.d("Resultado", "EROOOOOOOOOOOOOO");
				
				pDialog.dismiss();
			}
			pDialog.dismiss();
			
		}
	
		// -----------------------------------------------------------------------------------------------------------------

	       @Override
	       public boolean onKeyDown(int keyCode, KeyEvent event) {

		   		if (keyCode == KeyEvent.KEYCODE_BACK) {
		   			// Finishes the screen on Back; the key event still goes on to the default
		   			// handling.
		   			finish();
		   		}

		   		return super.onKeyDown(keyCode, event);
		   	}
	
}
