/*
 * Screen for importing and clearing local data. Each import button starts one activity per kind of
 * data (clients, products, sellers, companies). Each clear button records its kind in tipo_exclue
 * and opens a shared confirmation dialog, whose confirm button calls the matching Controlar_banco_
 * delete and then closes. Sair and the back key both close the screen.
 */
package br.com.rensalia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class MenuImportaDados extends Activity {
	Button ImportaClientes, ImportaProdutos, ImportaUsuarios, ImportaEmpresas,Sair,limpar_produtos,limpar_clientes,limpar_vendedores,limpar_empresas,Limpar_pedidos;
	/**
	 * Deletion target for ExibeDialogConfirmaExclusao: 1 products, 2 clients, 3 sellers, 4 companies, 5
	 * orders. Each button sets it before the dialog opens, and it is read only when the user
	 * confirms.
	 */
	int tipo_exclue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.importa_dados);
		Sair = (Button)findViewById(R.id.butt_importa_sair);
		ImportaClientes = (Button)findViewById(R.id.butt_importa_clientes);
		ImportaProdutos = (Button)findViewById(R.id.butt_importa_produtos);
		ImportaUsuarios = (Button)findViewById(R.id.butt_importa_vendedores);
		ImportaEmpresas = (Button)findViewById(R.id.butt_importa_empresas);
		limpar_produtos = (Button)findViewById(R.id.butt_limpar_produtos);
		limpar_clientes = (Button)findViewById(R.id.butt_limpar_clientes);
		limpar_vendedores = (Button)findViewById(R.id.butt_limpar_vendedores);
		limpar_empresas = (Button)findViewById(R.id.butt_limpar_empresas);
		Limpar_pedidos = (Button)findViewById(R.id.butt_Limpar_pedidos);
		// The five clear buttons differ only in the code they store. Setting tipo_exclue before
		// opening the dialog is what tells the shared confirm handler which data to delete.
		limpar_produtos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tipo_exclue=1;
				ExibeDialogConfirmaExclusao();
				
			}
		});
		limpar_clientes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tipo_exclue=2;
				ExibeDialogConfirmaExclusao();
				
			}
		});
		limpar_vendedores.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tipo_exclue=3;
				ExibeDialogConfirmaExclusao();
				
			}
		});
		limpar_empresas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tipo_exclue=4;
				ExibeDialogConfirmaExclusao();
				
			}
		});
		Limpar_pedidos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tipo_exclue=5;
				ExibeDialogConfirmaExclusao();
				
			}
		});
       Sair.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
       // This menu is not finished when an import screen starts, so going back from that screen
       // returns here.
       ImportaClientes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(), Importa_tcadcli.class);
	      		   startActivity(in);
				
			}
		});	
       ImportaProdutos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(), Importa_tcadpro.class);
	      		   startActivity(in);
				
			}
		});	
       ImportaUsuarios.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(), Importa_tcadvend.class);
	      		   startActivity(in);
				
			}
		});	 
       ImportaEmpresas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(), Importa_tcademp.class);
	      		   startActivity(in);
				
			}
		});	
       
	}
	 /**
	  * Back finishes the screen, and the event is still passed on to the default handling; the
	  * return value is whatever that handling gives.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	           finish();
	        }
	        return super.onKeyDown(keyCode, event);
	    }

		  /**
		   * Confirmation before a delete. The button labelled "Excluir dados!" runs the delete
		   * chosen by tipo_exclue.
		   */
		  private void ExibeDialogConfirmaExclusao(){
		        
		        // A new dialog is built on every call. It reuses a layout whose two buttons get
		        // their text replaced here.
		        final Dialog dialog5 = new Dialog(MenuImportaDados.this);
		        dialog5.setContentView(R.layout.mensagemativadata);
		        dialog5.setTitle("Aviso!");
		        Button confirmar = (Button) dialog5.findViewById(R.id.btn_EnviarCodigo_data);
				Button SairDialogo = (Button) dialog5.findViewById(R.id.btn_Cancelar_EnviarCodigo_data);
				confirmar.setText("Excluir dados!");
			    SairDialogo.setText("Sair!");
				confirmar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Codes 1 to 5 each build a fresh controller on the base context and run
						// one delete; any other value deletes nothing. The dialog is dismissed
						// after the branch in every case, and no message confirms the delete.
						if(tipo_exclue==1){
							Controlar_banco_tcadpro crud2=new Controlar_banco_tcadpro(getBaseContext());
							crud2.DeletaProdutos();	
						}else if(tipo_exclue==2){
							Controlar_banco_tcadcli crud2=new Controlar_banco_tcadcli(getBaseContext());
							crud2.DeletaClientes();	
						}else if(tipo_exclue==3){
							Controlar_banco_tcadvend crud2=new Controlar_banco_tcadvend(getBaseContext());
							crud2.DeletaVendedores();	
						}else if(tipo_exclue==4){
							Controlar_banco_tcademp crud2=new Controlar_banco_tcademp(getBaseContext());
							crud2.DeletaEmpresas();	
						}else if(tipo_exclue==5){
							Controlar_banco_tpedido crud2=new Controlar_banco_tpedido(getBaseContext());
							crud2.DeletaPedidos();	
						}else{
							dialog5.dismiss();
						}
						dialog5.dismiss();
						
					}
				});
				// Leaving the dialog keeps the data and leaves tipo_exclue as it was; the next
				// clear button overwrites it before the dialog opens again.
				SairDialogo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog5.dismiss();
					}
				});
		        
		   dialog5.show();
		   }
}
