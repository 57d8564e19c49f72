/*
 * Client form that both creates and edits a client, chosen by whether
 * EstoqueVariaveis.CodigoClientePedido is empty. In edit mode, BuscaCliente fills the fields from
 * Controlar_banco_tcadcli.BuscaID_do_Cliente. The save button checks the document with
 * GeraCpfCnpj.isValid and requires document, name, address, number and city to be filled. It then
 * updates the existing client or inserts a new one. Saving and deleting end with result code 2;
 * the exit and back keys finish without setting a result.
 */
package br.com.rensalia;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class CadastroDeClientes extends Activity {

	private Controlar_banco_tcadcli datasource;
	GetSet_Cliente Cliente;
	
	Button button1, button2, button3;
	EditText editCliente_mome,editCliente_Fantasia,editCliente_fone,editCliente_CNPJ_CPF,editCliente_Email,editCliente_Endereco,editCliente_numero,editCliente_bairro,editCliente_Cep,editCliente_Cidade,editCliente_UF,editCliente_OBS,editCliente_IE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cadastro_de_clientes);
		
		datasource = new Controlar_banco_tcadcli(this);
		
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		editCliente_mome = (EditText) findViewById(R.id.editCliente_mome);
		editCliente_Fantasia = (EditText) findViewById(R.id.editCliente_Fantasia);		
		editCliente_fone = (EditText) findViewById(R.id.editCliente_fone);
		editCliente_CNPJ_CPF = (EditText) findViewById(R.id.editCliente_CNPJ_CPF);
		editCliente_Email = (EditText) findViewById(R.id.editCliente_Email);
		editCliente_Endereco = (EditText) findViewById(R.id.editCliente_Endereco);
		editCliente_numero = (EditText) findViewById(R.id.editCliente_numero);
		editCliente_bairro = (EditText) findViewById(R.id.editCliente_bairro);
		editCliente_Cep = (EditText) findViewById(R.id.editCliente_Cep);
		editCliente_Cidade = (EditText) findViewById(R.id.editCliente_Cidade);
		editCliente_UF = (EditText) findViewById(R.id.editCliente_UF);
		editCliente_OBS = (EditText) findViewById(R.id.editCliente_OBS);	
		editCliente_IE = (EditText) findViewById(R.id.editCliente_IE);

		// Same test as the one inside the save handler: a non-empty code means edit mode, where
		// fields are preloaded and save updates instead of inserting.
		if (EstoqueVariaveis.CodigoClientePedido.length() > 0) {
			BuscaCliente();
		
		}
		
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				boolean cpf;
				
				// isValid runs before the emptiness check below, so an empty document shows "Falta
				// dados" only if isValid accepts empty text; otherwise it shows "CNPJ ou CPF
				// invalido".
				cpf = GeraCpfCnpj.isValid(String.valueOf(editCliente_CNPJ_CPF.getText()));
				
				if (cpf == true) {
				
				if (editCliente_CNPJ_CPF.getText().length() > 0)
				{
					if (editCliente_mome.getText().length() > 0 ) {
						
					if (editCliente_Endereco.getText().length() > 0 && editCliente_numero.getText().length() > 0 && editCliente_Cidade.getText().length() > 0)
					{	
					
					// The prefix is written back into the field before the save calls read it, so
					// both store it. For example, "12345678909" becomes "CPF12345678909" (14
					// characters), while a 14-digit document is stored unchanged.
					if (String.valueOf(editCliente_CNPJ_CPF.getText()).length() == 11){
						// CPF
						editCliente_CNPJ_CPF.setText("CPF" + editCliente_CNPJ_CPF.getText());
					}
					
					Controlar_banco_tcadcli crud = new Controlar_banco_tcadcli(getBaseContext());

					if (EstoqueVariaveis.CodigoClientePedido.length() > 0) {
						// The update keeps the existing code as key; the fixed "999" and nosso_cod
						// go in the same argument positions as in the insert below.
						crud.AlteraDado(EstoqueVariaveis.CodigoClientePedido,
								String.valueOf(editCliente_mome.getText()),
								String.valueOf(editCliente_Fantasia.getText()), "999",
								String.valueOf(editCliente_fone.getText()),
								String.valueOf(EstoqueVariaveis.nosso_cod),
								String.valueOf(editCliente_CNPJ_CPF.getText()),
								String.valueOf(editCliente_Email.getText()),
								String.valueOf(editCliente_Endereco.getText()),
								String.valueOf(editCliente_numero.getText()),
								String.valueOf(editCliente_bairro.getText()),
								String.valueOf(editCliente_Cep.getText()),
								String.valueOf(editCliente_Cidade.getText()),
								String.valueOf(editCliente_UF.getText()),
								String.valueOf(editCliente_OBS.getText()),
								String.valueOf(editCliente_IE.getText()));
						Toast.makeText(getApplicationContext(),
								"Cliente Alterado com sucesso!", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The new key is nosso_cod followed by the document text. With nosso_cod 5
						// and a CPF, that gives "5CPF12345678909".
						crud.insereDado(
								new StringBuilder(String.valueOf(EstoqueVariaveis.nosso_cod)).append(String.valueOf(editCliente_CNPJ_CPF.getText())).toString(),
								String.valueOf(editCliente_mome.getText()),
								String.valueOf(editCliente_Fantasia.getText()), "999",
								String.valueOf(editCliente_fone.getText()),
								String.valueOf(EstoqueVariaveis.nosso_cod),
								String.valueOf(editCliente_CNPJ_CPF.getText()),
								String.valueOf(editCliente_Email.getText()),
								String.valueOf(editCliente_Endereco.getText()),
								String.valueOf(editCliente_numero.getText()),
								String.valueOf(editCliente_bairro.getText()),
								String.valueOf(editCliente_Cep.getText()),
								String.valueOf(editCliente_Cidade.getText()),
								String.valueOf(editCliente_UF.getText()),
								String.valueOf(editCliente_OBS.getText()),
								String.valueOf(editCliente_IE.getText()));
						Toast.makeText(getApplicationContext(),
								"Cliente Incluido com sucesso!", Toast.LENGTH_SHORT)
								.show();
					}
					
					// Result 2 is set only after a successful save; every failed check leaves the
					// form open with its message.
					setResult(2);		
					finish();
					
					} else {
						Toast.makeText(getApplicationContext(), "Falta dados para Gravar!",
								Toast.LENGTH_SHORT).show();
					}
					} else {
						Toast.makeText(getApplicationContext(), "Falta dados para Gravar!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Falta dados para Gravar!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "CNPJ ou CPF invalido!",
						Toast.LENGTH_SHORT).show();
			}
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Deleta_cliente2 takes no arguments: it deletes the client whose code the list put in
				// EstoqueVariaveis.CodigoClientePedido.
				Controlar_banco_tcadcli crud = new Controlar_banco_tcadcli(getBaseContext());
				
				// No field value is passed, so what is deleted does not depend on what the form
				// shows.
				crud.Deleta_cliente2();
				
				Toast.makeText(getApplicationContext(), "Cliente Excluido com sucesso!",Toast.LENGTH_SHORT).show();
				setResult(2);
				
				finish();
				
			}
		});
		
		button3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				
			}
		});

	}
	
	/**
	 * Back finishes without calling setResult, so the caller gets the default canceled result, not
	 * 2.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * A new adapter is made here, so this works without relying on the one created in onCreate.
	 */
	private void BuscaCliente()
	{
		datasource = new Controlar_banco_tcadcli(this);
		datasource.open();
			Cliente = datasource.BuscaID_do_Cliente();
		datasource.close();

		editCliente_mome.setText(Cliente.getNome_cli());	
		editCliente_Fantasia.setText(Cliente.getFantasia());
		editCliente_fone.setText(Cliente.getFone());
		
		// remove o prefixo "CPF" gravado antes do numero
		if (Cliente.getCnpj_cpf().length() > 0) {
			// The regex over three characters accepts only three uppercase letters, such as the
			// "CPF" prefix added on save. substring(3, 14) then takes the 11 digits, turning
			// "CPF12345678909" into "12345678909".
			if (Cliente.getCnpj_cpf().substring(0, 3).matches("[A-Z]*")) {
				editCliente_CNPJ_CPF.setText(Cliente.getCnpj_cpf().substring(3, 14));
			} else {
				editCliente_CNPJ_CPF.setText(Cliente.getCnpj_cpf());
			}
		} else {
			editCliente_CNPJ_CPF.setText(Cliente.getCnpj_cpf());
		}
				
		editCliente_Email.setText(Cliente.getEmail());
		editCliente_Endereco.setText(Cliente.getEndereco());
		editCliente_numero.setText(Cliente.getNumero());
		editCliente_bairro.setText(Cliente.getBairro());
		editCliente_Cep.setText(Cliente.getCep());
		editCliente_Cidade.setText(Cliente.getCidade());
		editCliente_UF.setText(Cliente.getUf());
		editCliente_OBS.setText(Cliente.getObs());		
		editCliente_IE.setText(Cliente.getie());
			
	}


}
