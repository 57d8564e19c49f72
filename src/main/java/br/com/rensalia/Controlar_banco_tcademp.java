/*
 * Reads and writes the tcademp company table through a DbHelper, fetching a database handle in
 * each method. insereDado replaces a clashing row. The carregaDados methods return cursors for all
 * rows, for the code in EstoqueVariaveis.CodigoEmpresasDigitado, or for a razao_social substring.
 * carregaEmpresaUnica copies the first row's cod_emp into EstoqueVariaveis.id_empresa.
 */
package br.com.rensalia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Controlar_banco_tcademp {

	// DECLARACOES: DO GERENCIADOR DE BANCO DE DADOS
	private DbHelper banco;
	private SQLiteDatabase db;
	String[] campos = { "_id",
			"cod_emp",
			"nosso_cod",
			"razao_social",
			"fantasia",
			"flag" };

	
	public Controlar_banco_tcademp(Context context) {
		banco = new DbHelper(context);
	}

	public String insereDado(String chave, 
								String cod_emp, 
								String nosso_cod, 
								String razao_social, 
								String fantasia, 
								String flag) {

		db = banco.getWritableDatabase();
		
		ContentValues valores;
		long resultado;

		valores = new ContentValues();
		
		valores.put("_id", chave);
		valores.put("cod_emp", cod_emp);
		valores.put("nosso_cod", nosso_cod);
		valores.put("razao_social", razao_social);
		valores.put("fantasia", fantasia);
		valores.put("flag", flag);
		
		// CONFLICT_REPLACE swaps out a row that clashes on a unique constraint instead of failing;
		// -1 is returned only on failure.
		resultado = db.insertWithOnConflict(
	            "tcademp", null, valores, SQLiteDatabase.CONFLICT_REPLACE);

		db.close();

		if (resultado == -1)
			return "Erro ao inserir registro";
		else
			return "Registro Inserido com sucesso";

	}
	
	public Cursor carregaDados() {

		db = banco.getReadableDatabase();
		
		Cursor cursor = db.query("tcademp", 
				campos, null,
				null, null, null, 
				null );

		if (cursor != null) {
			cursor.moveToFirst();
		}

		db.close();
		return cursor;
	}	

	public Cursor carregaDadosCodigo() {

		db = banco.getReadableDatabase();
		
		Cursor cursor = db.query("tcademp", 
				campos, 
				"_id LIKE ?",
				new String[] { String.valueOf(EstoqueVariaveis.CodigoEmpresasDigitado) }, null, null,
				null  );

		if (cursor != null) {
			cursor.moveToFirst();
		}

		db.close();
		return cursor;
	}

	public Cursor carregaDadosDescricao() {

		db = banco.getReadableDatabase();
		
		// The typed text is wrapped in % so any company whose razao_social contains it matches;
		// the trade name is not searched.
		Cursor cursor = db.query("tcademp", 
				campos, 
				"razao_social LIKE ?",
				new String[] { "%" + EstoqueVariaveis.DescricaoEmpresasDigitado + "%" }, null, null,
				null  );

		if (cursor != null) {
			cursor.moveToFirst();
		}

		db.close();
		return cursor;
	}	
		
	public void DeletaEmpresas() {
		
		db = banco.getWritableDatabase();
		
		db.delete("tcademp", null, null);
		db.close();
	}

	public String carregaEmpresaUnica() {

	    String selectQuery = "SELECT cod_emp FROM tcademp";

	    db = banco.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// Only the first returned row is used; on an empty table the cursor has no row and
		// getString throws.
		cursor.moveToFirst();
	    String cod_emp = String.valueOf(cursor.getString(cursor.getColumnIndex("cod_emp")));           

	    // parseInt throws NumberFormatException when cod_emp is not a plain integer, so id_empresa
	    // is set only for numeric codes.
	    EstoqueVariaveis.id_empresa = Integer.parseInt(cod_emp);
	    cursor.close();
	    db.close();

	    return cod_emp;
	}
	
}
