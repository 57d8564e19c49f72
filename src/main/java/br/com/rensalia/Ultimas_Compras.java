/*
 * Lists order items for the client of the currently open order, behind a progress dialog shown
 * while the queries run on the UI thread. onCreate creates the dialog, fills the list through
 * MostraItensPorCliente and then dismisses the dialog. The client code is stored in
 * EstoqueVariaveis.CodigoClientePedido before the item cursor is requested. On destruction, the
 * list is passed to DbHelper.fechaCursorDaLista.
 */
package br.com.rensalia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class Ultimas_Compras extends Activity{
	
	Button button2;
	private ProgressDialog pDialog;
	
	TextView textView1;
	ListView list_pedido;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.ultimas_compras);
	    
	    button2 = (Button)findViewById(R.id.button2);
	    textView1 = (TextView)findViewById(R.id.textView1);
	    list_pedido = (ListView) findViewById(R.id.list_pedido);
	    
	    // Order matters here: MostraDialogo creates pDialog, and both the dismiss below and the
	    // error path in MostraItensPorCliente use it.
	    MostraDialogo();
	    MostraItensPorCliente();
	    pDialog.dismiss();
	    
	    button2.setOnClickListener(new View.OnClickListener() {
	    	 
			public void onClick(View v) {
				finish();
			}
			
		});
	    
		}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity, then still hands the key to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		DbHelper.fechaCursorDaLista(list_pedido);
		super.onDestroy();
	}
	
	public void MostraItensPorCliente() {

        try {

            // The client as the open order stores it, also when an existing order was opened.
            Cursor pedido = new Controlar_banco_tpedido(getBaseContext()).carregaDadosCodigo();
            // Reads cod_cli from the cursor's current row without moving it, so the cursor must
            // already sit on a row; otherwise getString throws and the catch ends the load.
            EstoqueVariaveis.CodigoClientePedido = pedido.getString(pedido.getColumnIndex("cod_cli"));
            pedido.close();
            Log.i("oi estou aqui no select ultimos pedidos",
                    "oi estou aqui no select itpedido por codigo_cliente="
                            + EstoqueVariaveis.CodigoClientePedido);

            Controlar_banco_titped crud = new Controlar_banco_titped(getBaseContext());

            Cursor cursor = crud.carregaDadosPorClientes();

            // SimpleCursorAdapter needs an _id column; names map by position to the ids below, so
            // _id fills textView1 and total_prazo fills textView10.
            String[] nomeCampos = new String[] { "_id", "id_pedido", "cod_pro",
                    "nome_produto", "unid", "qtd", "valor", "total",
                    "valor_prazo", "total_prazo" };
            int[] idViews = new int[] { R.id.textView1, R.id.textView2,
                    R.id.textView3, R.id.textView4, R.id.textView5,
                    R.id.textView6, R.id.textView7, R.id.textView8,
                    R.id.textView9, R.id.textView10 };

            // The cursor stays open because the adapter reads it while the list is shown.
            SimpleCursorAdapter adaptador = new SimpleCursorAdapter(
                    getBaseContext(), R.layout.listaadaptertitped, cursor,
                    nomeCampos, idViews);

            list_pedido = (ListView) findViewById(R.id.list_pedido);
            list_pedido.setAdapter(adaptador);

        } catch (Exception e) {

            // Any failure only logs and leaves the list without an adapter; the dialog is
            // dismissed here and again in onCreate.
            Log.d("Resultado", "EROOOOOOOOOOOOOO");
            pDialog.dismiss();

        }

    }
	
	
	public void MostraDialogo() {

		// Progress Dialog
		pDialog = new ProgressDialog(Ultimas_Compras.this);
		pDialog.setMessage("Buscando itens do Pedido...");
		pDialog.setIndeterminate(false);
		// Cancelable lets the user hide the dialog with Back.
		pDialog.setCancelable(true);
		pDialog.show();

	}
	
	
}
