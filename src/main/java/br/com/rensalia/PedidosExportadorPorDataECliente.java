/*
 * Lists saved orders through carregaDados_por_data for a date the user picks, starting with
 * today's date. The chosen date is kept in EstoqueVariaveis.DataPedidoDigitada and the list is
 * reloaded each time the date changes. Tapping a row stores the order number and client name in
 * EstoqueVariaveis, then checks the row's flag column. Orders with flag "1" get a dialog to either
 * re-enable them for export or just open them. Other orders get a dialog to alter or delete them.
 * Every path that opens Pedido first sets var_edita_pedido to 0, so that screen shows all its
 * buttons.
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

public class PedidosExportadorPorDataECliente extends Activity{

	private ListView lista;
	Button Voltar			        ;
	Button Adicionar        	    ;
	Button buttonAlterarData;
	EditText editText_DataPedido;

	/**
	 * These fields hold the date offered by the picker. month is zero-based, as with
	 * Calendar.MONTH, so it is shown plus one: month 0 is displayed as 1.
	 */
	private int year ;
	private int month;
	private int day  ;
	static final int DATE_DIALOG_ID = 999;
	private ProgressDialog pDialog;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.menu_pedidos_finalizados);			
		lista                = (ListView)findViewById(R.id.list_menu_pedidos); 	
		Voltar				 = (Button)findViewById(R.id.button2);
		Adicionar            = (Button)findViewById(R.id.button1);
		Adicionar.setVisibility(View.GONE);
		editText_DataPedido = (EditText) findViewById(R.id.editText_DataPedido);
        buttonAlterarData = (Button) findViewById(R.id.buttonAlterarData);
        
      //Pega a data do sistema
 		Calendar c = Calendar.getInstance();
 		year = c.get(Calendar.YEAR);
 		month = c.get(Calendar.MONTH);
 		day = c.get(Calendar.DAY_OF_MONTH);
 		
 		//seta no edit
 		
 		editText_DataPedido.setKeyListener(null);
 		// With its key listener removed, the field cannot be typed into; the date changes only
 		// through the picker. The text uses day/month/year with no zero padding, so day 5 and
 		// month index 2 give "5/3/" followed by the year.
 		editText_DataPedido.setText(new StringBuilder().append(Integer.toString(day))
 				.append("/").append(Integer.toString(month+1)).append("/").append(Integer.toString(year)));
 		// The shared date is written before MostraPedidosPorData runs, both here and in onDateSet.
 		EstoqueVariaveis.DataPedidoDigitada = editText_DataPedido.getText().toString();
 		
		
		MostraDialogo();
		MostraPedidosPorData();
		pDialog.dismiss();
		
		
		
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	
            	
            	TextView Status_pedido         = (TextView)v.findViewById(R.id.textView9);

            	
            	
            	// textView9 is bound to the "flag" column. Both branches store the same client
            	// name and order number; only the dialog that opens differs.
            	if(Status_pedido.getText().toString().equals("1"))
            	{
            		TextView NomeCliente        = (TextView)v.findViewById(R.id.textView5);
                	EstoqueVariaveis.NomeClientePedido  = NomeCliente.getText().toString();	
                	
                	TextView texto      = (TextView)v.findViewById(R.id.textView1);
                	EstoqueVariaveis.NumeroPedidoAberto  = texto.getText().toString();
                	ExibeDialogPedidoExportado();
                	
                 }	
            	else{
            		
            		TextView NomeCliente        = (TextView)v.findViewById(R.id.textView5);
                	EstoqueVariaveis.NomeClientePedido  = NomeCliente.getText().toString();	
                	
                	TextView texto      = (TextView)v.findViewById(R.id.textView1);
                	EstoqueVariaveis.NumeroPedidoAberto  = texto.getText().toString();
                	ExibeDialogAlteraExcluiPedido();
                		
                	}	
                	
                		
                       	

			}                 
			    });
		
		
		
		Adicionar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 Intent in = new Intent(getApplicationContext(),ListaDeClientesImportados.class);
				 startActivity(in);
				 finish();
				
				
			}
			
		});
		
		
		
		Voltar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				finish();			
				
			}
			
		});
		
		
		 buttonAlterarData.setOnClickListener(new View.OnClickListener() {
	        	
			  @SuppressWarnings("deprecation")
				public void onClick(View v) {
	                // showDialog is handled by onCreateDialog. The Activity creates a managed
	                // dialog only on its first show and reuses it afterwards.
	                showDialog(DATE_DIALOG_ID);
	        		
				}	
				
			});
		
		}
	
	
	/**
	 * Stores the chosen date, rewrites the field and the shared date, then reloads the list for
	 * the new day.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener 
    = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			
			
			
			// Show selected date 
			editText_DataPedido.setText(new StringBuilder().append(Integer.toString(day))
					   .append("/").append(Integer.toString(month+1)).append("/").append(Integer.toString(year)));
			
			EstoqueVariaveis.DataPedidoDigitada = editText_DataPedido.getText().toString();
			
			MostraDialogo();
			MostraPedidosPorData();
			pDialog.dismiss();
		}
};

/**
 * Only DATE_DIALOG_ID produces a dialog, starting at the stored year, month and day; any other id
 * returns null. No break is needed because the case returns.
 */
protected Dialog onCreateDialog(int id) {
switch (id) {
case DATE_DIALOG_ID:
// set date picker as current date
return new DatePickerDialog(this, datePickerListener, 
year, month,day);
}
return null;
}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// Back always goes to MainActivity2 instead of the previous screen.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		Intent in = new Intent(getApplicationContext(),MainActivity2.class);
            startActivity(in);
            finish();
    	}
    	
		return super.onKeyDown(keyCode, event);
	}


	public void MostraDialogo()
	{
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Buscando lista de Pedidos...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		pDialog.show();
	}
	
	
	
	
	public void MostraPedidosPorData(){
		
		try {
			
			Log.i("oi estou aqui no select","oi estou aqui no select tpedido");
	
			Controlar_banco_tpedido crud  = new Controlar_banco_tpedido(getBaseContext());
			
	
	
			Cursor cursor                = crud.carregaDados_por_data();
			
	
	
	
			 
			 // The order here differs from the view numbers: "valor_prazo" goes to textView10,
			 // "obs" to textView8 and "flag" to textView9. nomeCampos[i] pairs with idViews[i], so
			 // both arrays must be changed together.
			 String[] nomeCampos = new String[] {"_id", "cod_emp", "cod_vend","cod_cli","nome_cli","data","valor","valor_prazo","obs","flag"};   
			 int[] idViews       = new int[] {R.id.textView1, R.id.textView2, R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6,R.id.textView7,R.id.textView10,R.id.textView8,R.id.textView9};   
	
			 SimpleCursorAdapter adaptador =  new SimpleCursorAdapter(
	
				           	                   getBaseContext(),                 	                  
	
				                    		   R.layout.listaadaptertpedido,
	
								               cursor,                                   
	
								               nomeCampos,                               
	
								               idViews);
	
			 lista  = (ListView)findViewById(R.id.list_menu_pedidos);
	
			 lista.setAdapter(adaptador);
	
		}
		
		catch (Exception e) {
			 Log.d("Resultado","EROOOOOOOOOOOOOO");
			 pDialog.dismiss();
			}
		
		
	
	
		
		
	}
	private void ExibeDialogErro(){    
	    
	    final Dialog dialog2 = new Dialog(this);
		   dialog2.setContentView(R.layout.mensagemerro); 
		   dialog2.setTitle("Aviso!");   
		   Button confirmar    = (Button)dialog2.findViewById(R.id.btn_Erro);
		   confirmar.setText("Pedido ja Exportado! Voltará para ser exportado novamente!");
		    
		    
		    confirmar.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
				
									
					Controlar_banco_tpedido crud1  = new Controlar_banco_tpedido(getBaseContext());
					crud1.VoltaFlag_pedido();
					
					
					EstoqueVariaveis.var_edita_pedido = 0;
					Intent in = new Intent(getApplicationContext(),Pedido.class);
				    startActivity(in);
				    finish();
				    dialog2.dismiss();
				}

				
			});
		    
		   
		    dialog2.show();
		   }
	/**
	 * Shown for orders whose flag is not "1". Alter opens Pedido for full editing. Delete removes
	 * the order and its items, then reloads the list.
	 */
	private void ExibeDialogAlteraExcluiPedido(){    
	    
	    final Dialog dialog5 = new Dialog(this);
		   dialog5.setContentView(R.layout.mensagemativadata); 
		   dialog5.setTitle("Aviso!");   
		   Button confirmar    = (Button)dialog5.findViewById(R.id.btn_EnviarCodigo_data);
		   Button Excluir    = (Button)dialog5.findViewById(R.id.btn_Cancelar_EnviarCodigo_data);
		   confirmar.setText("Alterar pedido!");
		   Excluir.setText("Excluir pedido!");
		    
		    confirmar.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {        
				
					EstoqueVariaveis.var_edita_pedido = 0;
					Intent in = new Intent(getApplicationContext(),Pedido.class);
				    startActivity(in);
				    dialog5.dismiss();
				    finish();
				}
				
			});
		    Excluir.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
				
				
				
				try {
					Controlar_banco_tpedido crud  = new Controlar_banco_tpedido(getBaseContext());
					 // The order row is deleted before its items. If either call throws, the catch
					 // still reloads the list and closes the dialog.
					 crud.Deleta_dados_Pedido();
					 crud.Deleta_dados_item_Pedido();
					
					 
					 
					 MostraDialogo();
					 MostraPedidosPorData();
					 pDialog.dismiss();
					 
				} catch (Exception e) {
				
					
					MostraDialogo();
					 MostraPedidosPorData();
					 pDialog.dismiss();
					 
					 dialog5.dismiss();
				} 
			    // This dismiss runs after both the success path and the catch path.
			    dialog5.dismiss();
				}

				
			});
		   
		    dialog5.show();
		   }
	
	/**
	 * Shown for orders whose flag is "1". The first button calls VoltaFlag_pedido before opening
	 * Pedido. The second opens Pedido without changing the flag.
	 */
	private void ExibeDialogPedidoExportado(){    
	    
	    final Dialog dialog6 = new Dialog(this);
		   dialog6.setContentView(R.layout.mensagemativadata); 
		   dialog6.setTitle("Aviso!");   
		   Button confirmar    = (Button)dialog6.findViewById(R.id.btn_EnviarCodigo_data);
		   Button Excluir    = (Button)dialog6.findViewById(R.id.btn_Cancelar_EnviarCodigo_data);
		   confirmar.setText("Alterar pedido, ele voltata para exportar novamente.");
		   Excluir.setText("Visualizar! pode ser alterado mais nao volta para exportar.");
		    
		    confirmar.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {

					
					
					Controlar_banco_tpedido crud1  = new Controlar_banco_tpedido(getBaseContext());
					// VoltaFlag_pedido takes no argument, so it relies on state that was set
					// before, such as the NumeroPedidoAberto value stored by the row tap.
					crud1.VoltaFlag_pedido();
					
					
					EstoqueVariaveis.var_edita_pedido = 0;
					Intent in = new Intent(getApplicationContext(),Pedido.class);
				    startActivity(in);
				    finish();
				    dialog6.dismiss();
				}

				
			});
		    Excluir.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
				
				
				
					// var_edita_pedido is also 0 on this path, so Pedido still shows its editing
					// buttons even though the flag stays unchanged.
					EstoqueVariaveis.var_edita_pedido = 0;
					Intent in = new Intent(getApplicationContext(),Pedido.class);
				    startActivity(in);
				    finish();
					 pDialog.dismiss();
					 
					 
					 
					 dialog6.dismiss();
					
				 
				
			    
				}

				
			});
		   
		    dialog6.show();
		   }


}
