package br.com.rensalia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Access to table tcadvend. Filters come from EstoqueVariaveis fields set by the caller.
 */
public class Controlar_banco_tcadvend {
    //objetos que permitem persistir e ler os dados do BD
    private SQLiteDatabase db;
    private DbHelper banco;
    //atributo array de string que armazenara todos os campos do BD
    String[] campos = {"_id", "cod_emp","codigo",
            "nome","snhvb"};
    public Controlar_banco_tcadvend(Context context) {

        banco = new DbHelper(context);

    }

    //metodo para inserir o dado nos campos
    public String insereDado(String chave, String cod_emp1,String codigo1,String nome1,String snhvb1){

        String resultado;
        db = banco.getWritableDatabase();
        ContentValues valores;
        long resultados;

        valores = new ContentValues();
        valores.put("_id", chave);
        valores.put("cod_emp", cod_emp1);
        valores.put("codigo", codigo1);
        valores.put("nome", nome1);
        valores.put("snhvb", snhvb1);
        // Replace on conflict, so a vendor with the same _id is overwritten instead of rejected.
        resultados = db.insertWithOnConflict("tcadvend", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();

        if (resultados ==-1)
            resultado ="Erro ao inserir registro";
        else
            resultado ="Registro Inserido com sucesso";

        return resultado;
    }
    //metodo carregar todos os dados do BD
    public Cursor carregaDados(){
        Cursor cursor;
        db = banco.getReadableDatabase();
        cursor = db.query("tcadvend",campos,null,null,null,null,null);
        if (cursor !=null) { cursor.moveToFirst(); }
        db.close();
        return cursor;
    }

    //metodo carregar todos os dados de acordo com o CODIGO do BD
    public Cursor carregaDadosCodigo(){
        Cursor cursor;
        db = banco.getReadableDatabase();
        // LIKE without wildcards matches the whole code, ignoring ASCII case.
        cursor = db.query("tcadvend",
                campos,"codigo LIKE ?",new String[]{String.valueOf(EstoqueVariaveis.CodigoUsuariosDigitado)},null,null,null);
        if (cursor !=null) { cursor.moveToFirst(); }
        db.close();
        return cursor;
    }

    //metodo carregar todos os dados de acordo com a DESCRICAO do BD
    public Cursor carregaDadosDescricao(){
        Cursor cursor;
        db = banco.getReadableDatabase();
        // The name is wrapped in %, so any part of it matches.
        cursor = db.query("tcadvend",
                campos,"nome LIKE ?",new String[]{"%"+ EstoqueVariaveis.DescricaoUsuariosDigitado+"%"},null,null,null);
        if (cursor !=null) { cursor.moveToFirst(); }
        db.close();
        return cursor;
    }
    public  void  DeletaVendedores(){
        db = banco.getWritableDatabase();
        // A null where clause removes every vendor row.
        db.delete("tcadvend", null, null);
        db.close();
    }
}
