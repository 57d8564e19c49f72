/*
 * Lists installment rows read through Controlar_banco_tparcped and passes the picked row's id to
 * the next screen. onCreate reuses a layout shared with the user list and hides its two search
 * buttons. It then fills the list with CarregaParcelas before wiring the click listeners. A tap
 * stores the row's id in the static EstoqueVariaveis.id_empresa, opens ListaDeUsuariosImportados
 * and closes this screen. The cursor behind the list stays open until onDestroy.
 */
package br.com.rensalia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class listadeParcelas extends Activity {
	Button Voltar;
	Button Codigo;
	Button Descricao;
	private ListView lista;

 @Override
 protected void onCreate(Bundle savedInstanceState)
 {
 super.onCreate(savedInstanceState);
 setContentView(R.layout.listadeusuarios);
 lista = (ListView) findViewById(R.id.listuser);
 Voltar = (Button) findViewById(R.id.buttVoltar_user);
 Codigo = (Button) findViewById(R.id.buttConsultaCodigo);
 Descricao = (Button) findViewById(R.id.buttConsultaDescricao);
 // Only the back button is used here, and GONE also frees the space the two search buttons would
 // take in the layout.
 Codigo.setVisibility(View.GONE);
 Descricao.setVisibility(View.GONE);
 CarregaParcelas();
 
 Voltar.setOnClickListener(new View.OnClickListener() { 
		public void onClick(View v) {
			finish();
		}		
	 });

 lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

  public void onItemClick(AdapterView<?> parent, View v,
    int position, long id) {
   
   TextView texto = (TextView)v.findViewById(R.id.empresa_codigo);
   
	// The empresa_codigo view shows the "_id" column, as mapped in CarregaParcelas, so the row's
	// id becomes the selected company; non-numeric text throws NumberFormatException.
	EstoqueVariaveis.id_empresa = Integer.parseInt(texto.getText().toString());
   
   Intent in = new Intent(getApplicationContext(), ListaDeUsuariosImportados.class);
   startActivity(in);
   // Finishing right after starting the next screen replaces this one, so pressing back there does
   // not return to this list.
   finish();
  }
 });

 } 
 
 @Override
 protected void onDestroy() {
	 super.onDestroy();
	 // The list's cursor is released with the screen.
	 ((SimpleCursorAdapter) lista.getAdapter()).getCursor().close();
 }
 
 public void CarregaParcelas(){
	
	 Controlar_banco_tparcped crud = new Controlar_banco_tparcped(getBaseContext()); 
	 Cursor cursor = crud.carregaDadosCodigoParc(); //seta o cursor com todos os dados    
	   
     // Names pair with the view ids below by position: _id goes to empresa_codigo, num_parc to
     // empresa_nome, dt_parc to empresa_fantasia and vlr_ap to empresa_nosso_cod.
     // SimpleCursorAdapter needs the cursor to have a column named _id.
     String[] nomeCampos = new String[] {"_id", "num_parc", "dt_parc", "vlr_ap"}; 
     int[] idViews = new int[] {R.id.empresa_codigo, R.id.empresa_nome, R.id.empresa_fantasia, R.id.empresa_nosso_cod}; 
     SimpleCursorAdapter adaptador = 
        new SimpleCursorAdapter(getBaseContext(), R.layout.listadeempresas, cursor, nomeCampos, idViews); 
   
     lista = (ListView) findViewById(R.id.listuser);
     lista.setAdapter(adaptador);
 }
}
