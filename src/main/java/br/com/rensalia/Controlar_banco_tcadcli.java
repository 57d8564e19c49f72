/*
 * Reads and writes the tcadcli client table through a DbHelper, fetching a database handle in each
 * method. AlteraDado and insereDado replace any row that clashes with the new one. Lookups either
 * return cursors positioned on their first row for list adapters, or build a GetSet_Cliente from a
 * single row. Search values come from static EstoqueVariaveis fields rather than from arguments,
 * so callers set those fields first. Rows marked with sts '999' are picked up by
 * carregaDadosCodigoExportar and then cleared by UpdateSTS_tcadcli, so exporting has to happen
 * before clearing.
 */
package br.com.rensalia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class Controlar_banco_tcadcli {
	
	// DECLARACOES: DO GERENCIADOR DE BANCO DE DADOS
	private DbHelper banco;
	private SQLiteDatabase db;
	/**
	 * The order of this array fixes the indexes that cursorIDClientes reads: 0 is _id and 15 is
	 * ie.
	 */
	String[] campos = { 
			"_id",
			"nome_cli",
			"fantasia",
			"sts",
			"fone",
			"nosso_cod",
			"cnpj_cpf",
			"email",
			"endereco",
			"numero",
			"bairro",
			"cep",
			"cidade",
        	"uf",
        	"obs",
			"ie"
			};

	/**
	 * Only stores a writable handle in db; every other method fetches its own handle, so calling
	 * open is not needed before them.
	 */
	public void open() throws SQLException {
		db = banco.getWritableDatabase();
	}

	public void close() {
		banco.close();
	}
	
	public Controlar_banco_tcadcli(Context context) {
		banco = new DbHelper(context);
	}
	
	// Usado para alteracao: grava o cliente substituindo o registro existente
		public String AlteraDado(String chave, 
				String nome_cli, 
				String fantasia, 
				String sts, 
				String fone, 
				String nosso_cod, 
				String cnpj_cpf,
				String email, 
				String endereco,
				String numero, 
				String bairro, 
				String cep, 
				String cidade, 
				String uf, 
				String obs,
				String ie) {

			// Performs the same write as insereDado; only the returned text differs.
			db = banco.getWritableDatabase();
			
			ContentValues valores;
			long resultado;

			valores = new ContentValues();
			
			valores.put("_id", chave);
			valores.put("nome_cli", nome_cli);
			valores.put("fantasia", fantasia);
			valores.put("sts", sts);
			valores.put("fone", fone);
			valores.put("nosso_cod", nosso_cod);
			valores.put("cnpj_cpf", cnpj_cpf);
			valores.put("email", email);
			valores.put("endereco", endereco);
			valores.put("numero", numero);
			valores.put("bairro", bairro);
			valores.put("cep", cep);
			valores.put("cidade", cidade);
			valores.put("uf", uf);
			valores.put("obs", obs);
			valores.put("ie", ie);
			
			// With CONFLICT_REPLACE, a row that clashes with an existing one on a unique
			// constraint replaces it instead of being rejected; the call returns -1 only on
			// failure.
			resultado = db.insertWithOnConflict(
					"tcadcli", null, valores,
					SQLiteDatabase.CONFLICT_REPLACE);

			db.close();

			if (resultado == -1)
				return "Erro ao inserir registro";
			else
				return "Registro Inserido com sucesso";

		}

	public String insereDado(String chave, 
								String nome_cli, 
								String fantasia, 
								String sts, 
								String fone, 
								String nosso_cod, 
								String cnpj_cpf,
                               String email, 
                               String endereco,
								String numero, 
								String bairro, 
								String cep, 
								String cidade, 
								String uf, 
								String obs,
								String ie) {

		db = banco.getWritableDatabase();
		
		ContentValues valores;
		long resultado;

		valores = new ContentValues();
		
		valores.put("_id", chave);
		valores.put("nome_cli", nome_cli);
		valores.put("fantasia", fantasia);
		valores.put("sts", sts);
		valores.put("fone", fone);
		valores.put("nosso_cod", nosso_cod);
		valores.put("cnpj_cpf", cnpj_cpf);
		valores.put("email", email);
		valores.put("endereco", endereco);
		valores.put("numero", numero);
		valores.put("bairro", bairro);
		valores.put("cep", cep);
		valores.put("cidade", cidade);
		valores.put("uf", uf);
		valores.put("obs", obs);
		valores.put("ie", ie);
		
		resultado = db.insertWithOnConflict(
				"tcadcli", null, valores,
				SQLiteDatabase.CONFLICT_REPLACE);

		db.close();

		// The success text also carries the current value of
		// EstoqueVariaveis.VariavelParaImportarClientes.
		if (resultado == -1)
			return "Erro ao inserir registro";
		else
			return "Registro Inserido com sucesso " + EstoqueVariaveis.VariavelParaImportarClientes;

	}
	
	
	public Cursor carregaDados() {

		db = banco.getReadableDatabase();
		
		Cursor cursor = db.query("tcadcli", 
				campos, null,
				null, null, null, 
				null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		// o banco fica aberto: o cursor le dele as linhas alem da primeira janela;
		// fechar o cursor fecha o banco
		return DbHelper.fechaBancoJunto(cursor, db);
	}	
	
	public Cursor carregaDadosCodigo() {

		db = banco.getReadableDatabase();
		
		// LIKE without wildcards matches the whole code, ignoring ASCII case; a code containing %
		// or _ would match more rows.
		Cursor cursor = db.query("tcadcli", 
				campos, 
				"_id LIKE ?",
				new String[] { String.valueOf(EstoqueVariaveis.CodigoClientesDigitado) }, null, null,
				null,  null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		db.close();
		return cursor;
	}
	
	// Criando objeto do cliente a partir do Cursor
		private GetSet_Cliente cursorIDClientes(Cursor cursor) {
			GetSet_Cliente dados_do_Cliente = new GetSet_Cliente(cursor.getString(0),//0
					cursor.getString(1),//1
					cursor.getString(2),//2
					cursor.getString(3),//3
					cursor.getString(4),//4
					cursor.getString(5),//5
					cursor.getString(6),//6
					cursor.getString(7),//7
					cursor.getString(8),//8
					cursor.getString(9),//9
					cursor.getString(10),//10
					cursor.getString(11),//11
					cursor.getString(12),//12
					cursor.getString(13),//13
					cursor.getString(14),//14
					cursor.getString(15));//15


			return dados_do_Cliente;
		}
		//Retornando os dados do cliente, de acordo com o ID do cliente
		
		public GetSet_Cliente BuscaID_do_Cliente(){
			  db = banco.getReadableDatabase();
			  Cursor cursor = db.query("tcadcli", 
					  					campos, 
					  					"_id LIKE ?",
					  					new String[] { String.valueOf(EstoqueVariaveis.CodigoClientePedido) }, 
					  					null, null, null);
			  
			  
			  // When no row matches, moveToFirst returns false and the getString calls in
			  // cursorIDClientes throw; the finally block still closes the cursor and the
			  // database.
			  cursor.moveToFirst();
			  try {
				  return cursorIDClientes(cursor);
			  } finally {
				  cursor.close();
				  db.close();
			  }

		}


public Cursor carregaDadosDescricao() {

	db = banco.getReadableDatabase();
	
	// For example, "ANA" becomes "%ANA%" and matches any client whose name or trade name contains
	// it; the same pattern fills both placeholders.
	String filtro = "%" + EstoqueVariaveis.DescricaoClientesDigitado + "%";
	Cursor cursor = db.query("tcadcli", 
			campos, 
			"nome_cli LIKE ?"
			+ " or fantasia LIKE ?",
			new String[] { filtro, filtro }, null, null, 
			null,  null);

	if (cursor != null) {
		cursor.moveToFirst();
	}

	// aberto, como em carregaDados: um nome vazio traz todos os clientes
	return DbHelper.fechaBancoJunto(cursor, db);
}	

public int carregaDadosNumeroCliente() {

    // The maximum is aliased as id so that getColumnIndex can find it.
    String selectQuery = "SELECT max(_id) as id FROM tcadcli";

    db = banco.getReadableDatabase();
	Cursor cursor = db.rawQuery(selectQuery, null);
	cursor.moveToFirst();
    return cursor.getInt(cursor.getColumnIndex("id"));
}

public String Deleta_cliente(String chave) {
    
	db = banco.getWritableDatabase();
    
    String selectQuery = "DELETE FROM tcadcli WHERE _id = ?";
    
	// rawQuery only prepares the statement; stepping the cursor with moveToFirst is what runs the
	// DELETE.
	Cursor resultado = db.rawQuery(selectQuery, new String[] { String.valueOf(chave) });

	if (resultado != null) {
		resultado.moveToFirst();
	}

	db.close();

	// The returned text is the cursor object's string form, not a count of deleted rows.
	return String.valueOf(resultado);
}

public String Deleta_cliente2() {
	
	db = banco.getWritableDatabase();
	long resultado;
	
	// delete returns the number of rows removed, so a key that matches nothing still yields the
	// success text.
	resultado = db.delete("tcadcli", "_id LIKE ?", new String[] { String.valueOf(EstoqueVariaveis.CodigoClientePedido) });
	db.close();

	if (resultado == -1)
		return "Erro ao deletar registro";
	else
		return "Registro Deletado com sucesso";

}

public Cursor carregaDadosCodigoExportar() {

	db = banco.getReadableDatabase();
	
	// sts '999' marks clients waiting to be exported; UpdateSTS_tcadcli removes the mark
	// afterwards.
	Cursor cursor = db.query("tcadcli", 
			campos, 
			"sts = '999'",
			null, null, null,
			null,  null);

	if (cursor != null) {
		cursor.moveToFirst();
	}

	db.close();
	return cursor;
}

public Cursor UpdateSTS_tcadcli() {
	
    String selectQuery = "UPDATE tcadcli SET sts = '' WHERE sts = '999'";

    db = banco.getReadableDatabase();
	// As in Deleta_cliente, the UPDATE only runs when moveToFirst steps the cursor.
	Cursor cursor = db.rawQuery(selectQuery, null);
	
	if (cursor != null) {
		cursor.moveToFirst();
	}

	db.close();
	return cursor;
}

public String CriaCampoIE() {

	db = banco.getWritableDatabase();
    
    String selectQuery = "ALTER TABLE tcadcli ADD COLUMN ie TEXT default null;";
    
	// The ALTER runs when the cursor is stepped; on a table that already has ie, SQLite rejects it
	// and the call throws.
	Cursor resultado = db.rawQuery(selectQuery, null);

	if (resultado != null) {
		resultado.moveToFirst();
	}

	db.close();

	return String.valueOf(resultado);
}

public void DeletaClientes() {
	
	db = banco.getWritableDatabase();
	
	// A null where clause removes every row.
	db.delete("tcadcli", null, null);
	db.close();
}
	
}
