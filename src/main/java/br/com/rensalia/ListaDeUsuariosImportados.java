/*
 * Shows the users stored in a local database in a list and asks for a password before opening the
 * order menu. Each row is bound from a cursor through a SimpleCursorAdapter. Clicking a row copies
 * that row's password and code into static EstoqueVariaveis fields, and ExibeDialogSenha then
 * compares the typed text against them. The code and name searches work the same way: the typed
 * filter goes into a static field first, and only then does the query run with no argument. Each
 * search then swaps a new cursor adapter onto the same ListView while a progress dialog is shown.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class ListaDeUsuariosImportados extends Activity{
	
	/**
	 * Assigned only inside BuscaUsuario, BuscaCodigo and BuscaDescricao, and re-pointed to the
	 * same list view on each search.
	 */
	private ListView lista;
	/**
	 * Replaced by MostraDialogo on every search and dismissed by the search method that showed it.
	 */
	private ProgressDialog pDialog;
	Button Voltar,Codigo,Descricao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listadeusuarios);

		Voltar = (Button)findViewById(R.id.buttVoltar_user);
		Codigo = (Button)findViewById(R.id.buttConsultaCodigo);
		Descricao = (Button)findViewById(R.id.buttConsultaDescricao);
		Codigo.setText("CONSULTA USUARIOS POR CODIGO");
		Descricao.setText("CONSULTA USUARIOS PELA DESCRICAO");
		// lista gets its value only inside this call, so it has to run before the click listener
		// is attached below; if it fails before the lookup, lista is still null at that point.
		BuscaUsuario();
		
		// abre o dialogo de digitar senha de usuario
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
            	
            	 // The adapter filled usuario_senha from column snhvb and usuario_codigo from
            	 // column codigo, so the clicked row's own data is read back from its views.
            	 TextView texto = (TextView) v.findViewById(R.id.usuario_senha);
            	 EstoqueVariaveis.Senha_usuario = texto.getText().toString();
            	 
            	 TextView Id_Usuario = (TextView) v.findViewById(R.id.usuario_codigo);
            	 EstoqueVariaveis.CodigoUsuarioDigitado = Id_Usuario.getText().toString();
            	 
            	 // Both static fields are set before the dialog opens, because its confirm button
            	 // compares against Senha_usuario.
            	 ExibeDialogSenha();
            }
        }); 
				
		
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
	

	
	/**
	 * Loads all users from crud.carregaDados and binds them to the list; any exception is only
	 * logged, which leaves the list without an adapter.
	 */
	private void BuscaUsuario() {
		try{
		Controlar_banco_tcadvend crud = new Controlar_banco_tcadvend(getBaseContext());
		Cursor cursor = crud.carregaDados();
		// Columns and view ids pair up by index: "_id" goes to usuario_chave, and so on until
		// "snhvb" goes to usuario_senha; both arrays must keep the same length and order.
		String[] nomeCampos = new String[] { "_id", "cod_emp", "codigo", "nome", "snhvb" };
		int[] idViews = new int[] { R.id.usuario_chave, R.id.usuario_cod_emp, R.id.usuario_codigo,R.id.usuario_nome,R.id.usuario_senha };

		SimpleCursorAdapter adaptador = new SimpleCursorAdapter(getBaseContext(), R.layout.listaadapterusuarios, cursor,
				nomeCampos, idViews);

		lista = (ListView) findViewById(R.id.listuser);
		lista.setAdapter(adaptador);
		ListAdapter adapter = lista.getAdapter();
		// Logs the number of rows the adapter exposes, with the count used as the log tag.
		int lenght = adapter.getCount();
		Log.d(String.valueOf(lenght),"contador 123");}
		catch (Exception e) {
			Log.d("Resultado","EROOOOOOOOOOOOOO");
		}

	}
	
	/**
	 * Builds the password prompt from the registration dialog layout, relabelling its message and
	 * buttons.
	 */
	public void ExibeDialogSenha() {		
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.mensagemregistra);
		dialog.setTitle("SENHA DE ACESSO");
		Button confirmar = (Button) dialog.findViewById(R.id.btn_EnviarCodigoRegistra);
		Button cancelar = (Button) dialog.findViewById(R.id.btn_Cancelar_EnviarCodigo_registra);
		final EditText SenhaDigitada = (EditText) dialog.findViewById(R.id.etChaveregistro);
		TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMensagemRegistro);
		tvMsg.setText("DIGITE A SENHA");
		confirmar.setText("ENTRAR...");
		cancelar.setText("CANCELAR...");
		
		confirmar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/* Compara a senha digitada no dialogo com a senha do usuario selecionado
				EstoqueVariaveis.Senha_usuario --> senha do usuario selecionado
				EstoqueVariaveis.CodigoUsuarioDigitado --> codigo do usuario selecionado
				*/
				if (SenhaDigitada.getText().toString().equals(EstoqueVariaveis.Senha_usuario)){
					// The match uses String.equals, so it is exact and case-sensitive; on success
					// the order menu opens and this list activity closes.
					Intent in = new Intent(getApplicationContext(), Menu_Pedidos.class);
					startActivity(in);
					finish();
				}else{
					Toast.makeText(ListaDeUsuariosImportados.this, "Senha Invalida!", Toast.LENGTH_LONG).show();
				}
				// Runs after either branch, so a wrong password closes the prompt and the user
				// must click a row again.
				dialog.dismiss();
			}
		});
		
		cancelar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancelling closes the whole user list, not just the prompt.
				finish();
				
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Reuses the product query dialog layout and hides its barcode button, since only typed input
	 * applies here.
	 */
	private void ConsultaCodigo() {
		final Dialog	dialog = new Dialog(this);
			dialog.setContentView(R.layout.customdialog_produto);
			dialog.setTitle("CONSULTA USUARIO CODIGO:");
			Button confirmar = (Button) dialog.findViewById(R.id.btn_Confirmar_produto);
			Button cancelar = (Button) dialog.findViewById(R.id.btn_Cancelar_produto);
			final EditText editText = (EditText) dialog.findViewById(R.id.etValor);
			TextView tvMens = (TextView) dialog.findViewById(R.id.tvMens);
			Button abrecodigo = (Button) dialog.findViewById(R.id.btn_barcode);
			abrecodigo.setVisibility(View.GONE);
			
			
			tvMens.setText("CODIGO:");
			
			confirmar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The filter has to be stored before BuscaCodigo runs; an empty entry is
					// stored as an empty string.
					EstoqueVariaveis.CodigoUsuariosDigitado = editText.getText().toString();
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
			
			dialog.show();
			}
	
	/**
	 * The progress dialog is shown first so that pDialog is set before either dismiss below runs.
	 */
	private void BuscaCodigo() {
		MostraDialogo();
		try{
		Controlar_banco_tcadvend crud = new Controlar_banco_tcadvend(getBaseContext());
		Cursor cursor = crud.carregaDadosCodigo();
		// fecha o cursor da lista anterior
		DbHelper.fechaCursorDaLista(lista);
		// The old adapter is detached only after the new cursor has been loaded, so a failing
		// query leaves the previous results on screen.
		lista.setAdapter(null);
		
		String[] nomeCampos = new String[] { "_id", "cod_emp", "codigo", "nome", "snhvb" };
		int[] idViews = new int[] { R.id.usuario_chave, R.id.usuario_cod_emp, R.id.usuario_codigo,R.id.usuario_nome,R.id.usuario_senha };
		
		
		// Uses the same column-to-view pairing as BuscaUsuario, so row clicks keep reading the
		// password and code the same way.
		SimpleCursorAdapter adaptador = new SimpleCursorAdapter(getBaseContext(), R.layout.listaadapterusuarios, cursor,
				nomeCampos, idViews);

		lista = (ListView) findViewById(R.id.listuser);
		lista.setAdapter(adaptador);
		
        }
		catch (Exception e) {
			Log.d("Resultado","EROOOOOOOOOOOOOO");
			pDialog.dismiss();
		}
        // Reached after both success and a caught exception, so the progress dialog never stays
        // open after a search.
        pDialog.dismiss();
	}
	
	public void MostraDialogo(){
		pDialog = new ProgressDialog(this);
	 	pDialog.setMessage("Importando lista de Usuarios...");   
	 	pDialog.setIndeterminate(false);   
	 	// Cancelable, so the back key can close the indicator while the query is running.
	 	pDialog.setCancelable(true);   
	 	pDialog.show();	
	}
	/**
	 * Same flow as ConsultaCodigo, but the text goes into DescricaoUsuariosDigitado and
	 * BuscaDescricao runs instead.
	 */
	private void ConsultaDescricao() {
		final Dialog	dialog = new Dialog(this);
			dialog.setContentView(R.layout.customdialog_produto);
			dialog.setTitle("CONSULTA USUARIOS NOME:");
			Button confirmar = (Button) dialog.findViewById(R.id.btn_Confirmar_produto);
			Button cancelar = (Button) dialog.findViewById(R.id.btn_Cancelar_produto);
			final EditText editText = (EditText) dialog.findViewById(R.id.etValor);
			TextView tvMens = (TextView) dialog.findViewById(R.id.tvMens);
			Button abrecodigo = (Button) dialog.findViewById(R.id.btn_barcode);
			abrecodigo.setVisibility(View.GONE);
			
			
			tvMens.setText("NOME:");
			
			confirmar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EstoqueVariaveis.DescricaoUsuariosDigitado = editText.getText().toString();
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
	
	/**
	 * Mirrors BuscaCodigo step for step, with crud.carregaDadosDescricao as the query.
	 */
	private void BuscaDescricao() {
		MostraDialogo();
		try{
		Controlar_banco_tcadvend crud = new Controlar_banco_tcadvend(getBaseContext());
		Cursor cursor = crud.carregaDadosDescricao();
		DbHelper.fechaCursorDaLista(lista);
		lista.setAdapter(null);
		String[] nomeCampos = new String[] { "_id", "cod_emp", "codigo", "nome", "snhvb" };
		int[] idViews = new int[] { R.id.usuario_chave, R.id.usuario_cod_emp, R.id.usuario_codigo,R.id.usuario_nome,R.id.usuario_senha };

		SimpleCursorAdapter adaptador = new SimpleCursorAdapter(getBaseContext(), R.layout.listaadapterusuarios, cursor,
				nomeCampos, idViews);

		lista = (ListView) findViewById(R.id.listuser);
		lista.setAdapter(adaptador);
		
        }
		catch (Exception e) {
			Log.d("Resultado","EROOOOOOOOOOOOOO");
			pDialog.dismiss();
		}
        pDialog.dismiss();
	}

}
