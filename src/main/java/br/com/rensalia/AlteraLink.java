/*
 * Shows one stored record's site link, PC link and company id in editable fields, and saves edits
 * back to it. onCreate binds the views, then calls busca_links to fill the fields from
 * DBAdapterAtiva.getCnpj, then wires the save and exit buttons. Saving goes through alterar, which
 * writes the fields and shows a dialog. That dialog's OK button reads the record back into the
 * static EstoqueVariaveis fields and then kills the app's process. Every database access opens the
 * adapter just before and closes it just after.
 */
package br.com.rensalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class AlteraLink extends Activity {

	private DBAdapterAtiva datasource;
	Estoque Estoque;
	EditText edtlink_pc, edtlink_site, idempresa;
	Button btadicionar, btsair;
	
	/**
	 * The id is parsed before the database is opened, so bad input such as "12a" leaves the
	 * adapter closed and writes nothing.
	 */
	private void alterar() {
		// The id field must hold a whole number; otherwise nothing is saved and the screen stays.
		int id_empresa;
		try {
			id_empresa = Integer.parseInt(idempresa.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "ID da empresa invalido", Toast.LENGTH_SHORT).show();
			return;
		}
		datasource.open();

		// Row 1 is the only row written.
		datasource.updateCnpj(1, edtlink_site.getText().toString(), edtlink_pc.getText().toString(), id_empresa);
		datasource.close();
		// Cria o gerador do AlertDialog
		AlertDialog.Builder dialogo = new AlertDialog.Builder(this);

		// define o titulo
		dialogo.setTitle("AVISO");
		// define a mensagem
		dialogo.setMessage("LINK ALTERADO!");

		// define um botão neutro; recarrega os links e encerra o processo
		dialogo.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			// The values are read back from the database rather than from the text fields, so the
			// static fields get whatever getCnpj returns after the update.
			public void onClick(DialogInterface dialog, int id) {
				
				datasource.open();
				Estoque = datasource.getCnpj();
				datasource.close();
				
				EstoqueVariaveis.var_linksite = Estoque.getLink_site();
				EstoqueVariaveis.var_link_pc = Estoque.getLink_pc();
				EstoqueVariaveis.nosso_cod = Estoque.getId_empresa();

                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
                finish();
				
			}
			
		});

		// cria o AlertDialog
		dialogo.show();

	}
	
	/**
	 * Fills the three fields from the same getCnpj record that alterar later overwrites.
	 */
	private void busca_links() {
		datasource.open();
		Estoque = datasource.getCnpj();
		datasource.close();
		
		Log.d("rtrterererererer", String.valueOf(Estoque.getId_empresa()));
		
		edtlink_site.setText(Estoque.getLink_site());
		edtlink_pc.setText(Estoque.getLink_pc());
		// The int id is shown as text here and parsed back in alterar.
		idempresa.setText(String.valueOf(Estoque.getId_empresa()));
		
		// Selecting the site text lets the user type over it at once.
		edtlink_site.selectAll();

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.altera_link);
		
		datasource = new DBAdapterAtiva(this);
		
		edtlink_site = (EditText) findViewById(R.id.txtdescricaonpj);
		edtlink_pc = (EditText) findViewById(R.id.txtcnpj);
		idempresa = (EditText) findViewById(R.id.txtid_empresa);
		
		btadicionar = (Button) findViewById(R.id.btgravarcnpj);
		btsair = (Button) findViewById(R.id.btsaircnpj);
		
		busca_links();
		
		btsair.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
				
		btadicionar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				alterar();
			}
		});
		
	}

}
