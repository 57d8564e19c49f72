/*
 * Shows the line items of the order in progress in a list, with the client name and two totals.
 * The totals are read through Controlar_banco_tpedido and then written back with UpdateTotal and
 * UpdateTotal_prazo. Screens share state through static fields of EstoqueVariaveis: a row tap
 * stores the chosen item and product codes, and the total in TotaldoPedido_prazo decides whether
 * the installments screen may open. Dialogs let the user edit or delete an item, or edit the
 * order's observations and vehicle data. Deleting an item reloads the list and both totals.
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

import java.text.DecimalFormat;

public class Pedido extends Activity {	
	
	TextView	textView1;
	TextView	textView3;
	TextView	textView6;
	Button		button1;
	Button		button2;
	Button		button3;
	Button      button_veiculo;
	Button		button_ultimos_pedidos;
	ListView	list_pedido;
	private ProgressDialog pDialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedido);
        button1		=	(Button)findViewById(R.id.button1);
        button2		=	(Button)findViewById(R.id.button2);
        button3		=	(Button)findViewById(R.id.button3);
        button_veiculo = (Button)findViewById(R.id.button_veiculo);
        button_ultimos_pedidos		=	(Button)findViewById(R.id.button_ultimos_pedidos);
        
        textView1   =	(TextView)findViewById(R.id.textView1);
        textView3   =	(TextView)findViewById(R.id.textView3);
        textView6   =	(TextView)findViewById(R.id.textView6);
        list_pedido	=	(ListView)findViewById(R.id.list_pedido);
        textView1.setText(EstoqueVariaveis.NomeClientePedido);
        
        // A value of 1 hides the add-item, installments, observations and recent-purchases
        // buttons, leaving only the vehicle button. The flag is reset to 0 here, so the next time
        // this screen opens it shows every button unless a caller sets the flag to 1 again.
        if(EstoqueVariaveis.var_edita_pedido == 1)
        {
        	button1.setVisibility(View.INVISIBLE);
            button2.setVisibility(View.INVISIBLE);
            button3.setVisibility(View.INVISIBLE);
            button_ultimos_pedidos.setVisibility(View.INVISIBLE);
            EstoqueVariaveis.var_edita_pedido = 0;
        }
        MostraDialogo();
        MostraItensPorPedido();
        BuscaTotalPedido();
        // This call also sets EstoqueVariaveis.TotaldoPedido_prazo, which the installments button
        // checks later.
        BuscaTotalPedido_prazo();
        pDialog.dismiss();
        
        
        list_pedido.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	
            	// In the row layout, textView1 is bound to "_id" and textView3 to "cod_pro" by the
            	// mapping in MostraItensPorPedido. Both values are kept for the edit or delete
            	// chosen in the next dialog.
            	TextView texto 				= (TextView)v.findViewById(R.id.textView1);
            	TextView texto_codigo       = (TextView)v.findViewById(R.id.textView3);
            	EstoqueVariaveis.CodigoItemPedidoDigitado = texto.getText().toString();
            	EstoqueVariaveis.CodigoProdutoDigitado     = texto_codigo.getText().toString();
            			
            	Log.d("EstoqueVariaveis.CodigoItemPedidoDigitado",EstoqueVariaveis.CodigoItemPedidoDigitado);
            	
            	ExibeDialogItemPedido();
            		
            	

            }                 
        });
        button_veiculo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
                ExibeDialogVeiculo();
			}
			
		});
        
       
        button3.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ExibeDialogObservacoes();
				
			}
			
		});
        
       
        button_ultimos_pedidos.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 Intent in = new Intent(getApplicationContext(),Ultimas_Compras.class);
				 startActivity(in);
				
				
			}
			
		});
        
       
        
        button1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Clears any item and product codes left by an earlier row tap. The edit path in
				// ExibeDialogItemPedido opens the same NovoPedido screen with those codes still
				// set.
				EstoqueVariaveis.CodigoItemPedidoDigitado = "0";
				EstoqueVariaveis.CodigoProdutoDigitado    = "";
				 Intent in = new Intent(getApplicationContext(),NovoPedido.class);
				 startActivity(in);
				 finish();
			}
			
		});
        
        
        button2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Log.i("valor do pedido", String.valueOf(EstoqueVariaveis.TotaldoPedido_prazo));
				
				// The total is compared through its text form, so only an exact zero, shown as
				// "0.0", keeps the user here. For example, 0.0 only logs, while 12.5 opens
				// ParcelaPedido and closes this screen.
				if(String.valueOf(EstoqueVariaveis.TotaldoPedido_prazo).equals("0.0"))
				{
					Log.i("valor do pedido", String.valueOf(EstoqueVariaveis.TotaldoPedido_prazo));
				}else{
				 Intent in = new Intent(getApplicationContext(),ParcelaPedido.class);
				 startActivity(in);
				 finish();
				 
				}
			}
			
		});
        
        
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// Back always opens Menu_Pedidos and closes this screen; super.onKeyDown still runs
    	// afterwards.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		Intent in = new Intent(getApplicationContext(),Menu_Pedidos.class);
            startActivity(in);
            finish();
    	}
    	
		return super.onKeyDown(keyCode, event);
	}
    
    //METODO PARA MOSTRAR OS ITENS POR PEDIDO.
	public void MostraItensPorPedido(){
		
		// Any exception while loading is caught. It is logged and the progress dialog is
		// dismissed, and the list keeps whatever adapter it had before.
		try {
			
			Log.i("oi estou aqui no select","oi estou aqui no select itpedido por codigo="+EstoqueVariaveis.NumeroPedidoAberto);
	
			Controlar_banco_titped crud  = new Controlar_banco_titped(getBaseContext());
			
	
	
			// The log above names EstoqueVariaveis.NumeroPedidoAberto, but carregaDadosCodigo
			// takes no argument, so the rows it returns are fixed by Controlar_banco_titped.
			Cursor cursor                = crud.carregaDadosCodigo();
			
	
	
	
			 
			 // Each column name nomeCampos[i] is shown in view idViews[i]; both arrays have ten
			 // entries and must stay the same length and order. "_id" is bound to textView1 and
			 // "cod_pro" to textView3, the two views the row tap reads. CursorAdapter also needs a
			 // column named "_id".
			 String[] nomeCampos = new String[] {"_id", "id_pedido", "cod_pro","nome_produto","unid","qtd","valor","total","valor_prazo","total_prazo"};   
			 int[] idViews       = new int[] {R.id.textView1, R.id.textView2, R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6,R.id.textView7,R.id.textView8,R.id.textView9,R.id.textView10}; 
	
			 SimpleCursorAdapter adaptador =  new SimpleCursorAdapter(
	
				           	                   getBaseContext(),                 	                  
	
				                    		   R.layout.listaadaptertitped,
	
								               cursor,                                   
	
								               nomeCampos,                               
	
								               idViews);
	
			 list_pedido  = (ListView)findViewById(R.id.list_pedido);
	
			 // Setting a new adapter on each call is how the list refreshes after an item is
			 // deleted.
			 list_pedido.setAdapter(adaptador);
	
		} catch (Exception e) {
			 Log.d("Resultado","EROOOOOOOOOOOOOO");
			 pDialog.dismiss();
			}
			 
	}
	
	public void MostraDialogo()
	{
		// Each call creates a new dialog and replaces pDialog, so later dismiss calls act only on
		// the most recent one. Because it is cancelable, the user can also close it with back.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Buscando itens do Pedido...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		pDialog.show();
	}
	
	// METODO PARA BUSCAR TOTAL DO PEDIDO
	
	private void BuscaTotalPedido(){
		
	// "0.00" always shows two decimals and uses the default locale's separator. For example, 12.5
	// is shown as "12.50", or as "12,50" in a Portuguese locale.
	DecimalFormat precision = new DecimalFormat("0.00");
		
		Controlar_banco_tpedido crud  = new Controlar_banco_tpedido(getBaseContext());
     	
		
		textView3.setText(precision.format(crud.carregaDadosTotal()));
		
		// carregaDadosTotal is read a second time to fill the shared total. UpdateTotal runs only
		// after both reads.
		EstoqueVariaveis.TotaldoPedido = crud.carregaDadosTotal();
		
		crud.UpdateTotal();
	}
	// METODO PARA BUSCAR TOTAL DO PEDIDO_prazo
	
		private void BuscaTotalPedido_prazo(){
			
			DecimalFormat precision = new DecimalFormat("0.00");
		    Controlar_banco_tpedido crud  = new Controlar_banco_tpedido(getBaseContext());
			textView6.setText(precision.format(crud.carregaDadosTotal_prazo()));
			
			// TotaldoPedido_prazo is what the installments button compares with zero.
			EstoqueVariaveis.TotaldoPedido_prazo = crud.carregaDadosTotal_prazo();
			
			crud.UpdateTotal_prazo();
		}
	
	
	
	
	
  
	
	
	/**
	 * Reuses the mensagemativadata layout and relabels its two buttons as edit and delete for the
	 * item chosen by the last row tap.
	 */
	public void ExibeDialogItemPedido(){
				
		
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.mensagemativadata);
		dialog.setTitle("Opções do Item...");
		Button editar    = (Button)dialog.findViewById(R.id.btn_EnviarCodigo_data);
		Button excluir     = (Button)dialog.findViewById(R.id.btn_Cancelar_EnviarCodigo_data);
		editar.setText("Editar produto...");
		excluir.setText("Excluir Produto...");
		
		editar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Opens NovoPedido with the codes stored by the row tap still in EstoqueVariaveis,
				// then closes this screen and the dialog.
				Intent in = new Intent(getApplicationContext(),NovoPedido.class);
				startActivity(in);
				finish();
				dialog.dismiss();
				
			}

			
		});
		
		excluir.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View v) {
                
				Controlar_banco_titped crud  = new Controlar_banco_titped(getBaseContext());
				
				 // DeletaItemPedido takes no argument. Afterwards the list and both totals are
				 // reloaded, so the labels and the shared totals match the items that remain.
				 String resultado           = crud.DeletaItemPedido();
				 Log.d("Resultado do Delete", resultado);
				 
				 MostraItensPorPedido();
				 BuscaTotalPedido();
				 BuscaTotalPedido_prazo();
				 dialog.dismiss();
				
			}
		});
		dialog.show();
	}

	public void ExibeDialogObservacoes(){
		
		
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.observacoes);
		dialog.setTitle("Observaçoes do Pedido...");
		final EditText Observacoes    = (EditText)dialog.findViewById(R.id.editText1);
		Button confirmar    = (Button)dialog.findViewById(R.id.button1);
		Button cancelar     = (Button)dialog.findViewById(R.id.button2);
		
		Controlar_banco_tpedido crud  = new Controlar_banco_tpedido(getBaseContext());
		// The text box starts with the stored observations. Confirm saves the whole text with
		// UpdateObs, and cancel closes the dialog without saving.
		Observacoes.setText(crud.carregaDadosObs());
		
		
		confirmar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Controlar_banco_tpedido crud  = new Controlar_banco_tpedido(getBaseContext());
			    crud.UpdateObs(Observacoes.getText().toString());
				dialog.dismiss();
				
			}

			
		});
		
		cancelar.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View v) {

				 dialog.dismiss();
				
			}
		});
		dialog.show();
	}
	
	public void ExibeDialogVeiculo(){
		
		
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.veiculo);
		dialog.setTitle("Observaçoes do Pedido...");
		final EditText marca_veic    = (EditText)dialog.findViewById(R.id.edit_Marca);
		final EditText ano_veic    = (EditText)dialog.findViewById(R.id.edit_Ano);
		final EditText placa    = (EditText)dialog.findViewById(R.id.edit_Placa);
		final EditText km    = (EditText)dialog.findViewById(R.id.edit_Km);
		Button confirmar    = (Button)dialog.findViewById(R.id.butt_Salvar);
		Button cancelar     = (Button)dialog.findViewById(R.id.butt_Sair);
		
		Controlar_banco_tpedido crud  = new Controlar_banco_tpedido(getBaseContext());
		marca_veic.setText(crud.carregaDadosVeiculo());
		// The four fields are filled from the vehicle values in EstoqueVariaveis. Salvar writes
		// all four current texts with UpdateVeiculos.
		marca_veic.setText(EstoqueVariaveis.var_marca_veic);
		ano_veic.setText(EstoqueVariaveis.var_ano_veic);
		placa.setText(EstoqueVariaveis.var_placa);
		km.setText(EstoqueVariaveis.var_km);
		
		
		confirmar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Controlar_banco_tpedido crud  = new Controlar_banco_tpedido(getBaseContext());
			    crud.UpdateVeiculos(marca_veic.getText().toString(), ano_veic.getText().toString(), placa.getText().toString(), km.getText().toString());
				dialog.dismiss();
				
			}

			
		});
		
		cancelar.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View v) {

				 dialog.dismiss();
				
			}
		});
		dialog.show();
	}
	
	
}
