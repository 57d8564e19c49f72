package br.com.rensalia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Access to table tcadpro. Every filter value is read from the shared fields of EstoqueVariaveis,
 * so the caller must set them before calling.
 */
public class Controlar_banco_tcadpro {
    //objetos que permitem persistir e ler os dados do BD
    private SQLiteDatabase db;
    private DbHelper banco;
    //atributo array de string que armazenara todos os campos do BD
    String[] campos = {"_id", "cod_emp", "cod_pro","descr_pro","unidade",
            "vlr_custo","vlr_avista","vlr_apraso","flag_bloq"};

    public Controlar_banco_tcadpro(Context context) {
        banco = new DbHelper(context);
    }

    public void open() throws SQLException {

        db = banco.getWritableDatabase();

    }

    //fecha a conexao com a base de dados.
    public void close() {

        banco.close();
    }

    //metodo para inserir o dado nos campos
    public String insereDado(String _id1,String cod_emp1,String cod_pro1,String descr_pro1,String unidade1,String vlr_custo1,String vlr_avista1,String vlr_apraso1,String flag_bloq1){
        String resultado;
        db = banco.getWritableDatabase();
        ContentValues valores;
        long resultados;

        valores = new ContentValues();
        valores.put("_id", _id1);
        valores.put("cod_emp", cod_emp1);
        valores.put("cod_pro", cod_pro1);
        valores.put("descr_pro", descr_pro1);
        valores.put("unidade", unidade1);
        valores.put("vlr_custo", vlr_custo1);
        valores.put("vlr_avista", vlr_avista1);
        valores.put("vlr_apraso", vlr_apraso1);
        valores.put ("flag_bloq", flag_bloq1);
        // CONFLICT_REPLACE makes this an upsert. A row with the same _id is deleted and these
        // values are written, so importing a product again overwrites it instead of failing.
        resultados = db.insertWithOnConflict("tcadpro", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();

        if (resultados ==-1)
            resultado ="Erro ao inserir registro";
        else
            resultado ="Registro Inserido com sucesso letra "+ EstoqueVariaveis.VariavelParaImportarProdutos;

        return resultado;
    }
    //metodo carregar todos os dados do BD
    public Cursor carregaDados(){
        Cursor cursor;
        db = banco.getReadableDatabase();
        cursor = db.query("tcadpro",campos,null,null,null,null,null);
        // Positions the cursor on the first row. On an empty result moveToFirst just returns
        // false, so the cursor is still returned. The database stays open: the cursor reads the
        // rows past its first window from it, and closing the cursor closes it.
        if (cursor !=null) { cursor.moveToFirst(); }
        return DbHelper.fechaBancoJunto(cursor, db);
    }

    //metodo carregar todos os dados de acordo com o CODIGO do BD
    public Cursor carregaDadosCodigo(){
        Cursor cursor;
        db = banco.getReadableDatabase();
        // LIKE with no wildcard compares the whole code, ignoring ASCII case. A % or _ inside the
        // typed code still acts as a wildcard.
        cursor = db.query("tcadpro",
                campos,"cod_pro LIKE ?",new String[]{String.valueOf(EstoqueVariaveis.CodigoProdutoDigitado)},null,null,null);
        if (cursor !=null) { cursor.moveToFirst(); }
        db.close();
        return cursor;
    }

    //metodo carregar todos os dados de acordo com a DESCRICAO do BD
    public Cursor carregaDadosDescricao(){
        Cursor cursor;
        db = banco.getReadableDatabase();
        // The typed text is wrapped in %, so a search for "cafe" matches any description
        // containing it.
        cursor = db.query("tcadpro",
                campos,"descr_pro LIKE ?",new String[]{"%"+ EstoqueVariaveis.DescricaoProdutoDigitado+"%"},null,null,null);
        // Left open, as in carregaDados: an empty text lists every product.
        if (cursor !=null) { cursor.moveToFirst(); }
        return DbHelper.fechaBancoJunto(cursor, db);
    }

    /**
     * Reads columns by position, so indexes 0 to 8 must follow the order of campos. Reordering
     * that array shifts every field.
     */
    private GetSet_Produtos cursorProdutos(Cursor cursor) {

        GetSet_Produtos Produtos = new GetSet_Produtos(cursor.getLong(0), cursor.getString(1),
                cursor.getString(2),cursor.getString(3),cursor.getString(4), cursor.getString(5),
                cursor.getString(6), cursor.getString(7), cursor.getString(8));
        Log.i(String.valueOf(cursor.getLong(0)), "ID_chave_pro");
        Log.i(cursor.getString(1), "ID_cod_emp_pro");
        Log.i(cursor.getString(2), "ID_cod_pro");
        Log.i(cursor.getString(3), "ID_descr_pro");
        Log.i(cursor.getString(4), "ID_unidade");
        Log.i(cursor.getString(5), "ID_vlr_custo");
        Log.i(cursor.getString(6), "ID_vlr_avista");
        Log.i(cursor.getString(7), "ID_vlr_apraso");
        Log.i(cursor.getString(8),"ID_flag_bloq");

        return Produtos;
    }

    public GetSet_Produtos BuscaProdutoID() {
        db = banco.getReadableDatabase();
        Cursor cursor = db.query("tcadpro", campos, "cod_pro LIKE ?", new String[]{String.valueOf(EstoqueVariaveis.CodigoProdutoDigitado)}, null, null, null);
        // With no match, moveToFirst returns false and reading column 0 throws, so the typed code
        // must exist.
        cursor.moveToFirst();

        try {
            return cursorProdutos(cursor);
        } finally {
            cursor.close();
            db.close();
        }
    }
    public  void  DeletaProdutos(){
        db = banco.getWritableDatabase();
        // A null where clause removes every product row.
        db.delete("tcadpro", null, null);
        db.close();
    }
}
