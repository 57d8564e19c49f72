/*
 * Reads and writes the order-item table titped through DbHelper. Each method gets its own database
 * from the helper, runs one insert, query or delete, and closes the database before returning.
 * Queries and deletes do not take their keys as parameters: they read static fields of
 * EstoqueVariaveis (open order, exported order, typed item code, client code), so the caller must
 * set the right field first. Writes report their outcome as a Portuguese message, and each method
 * that returns a Cursor has already moved it to the first row.
 */
package br.com.rensalia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class Controlar_banco_titped {
    //objetos que permitem persistir e ler os dados do BD
    private SQLiteDatabase db;
    private DbHelper banco;
    //atributo array de string que armazenara todos os campos do BD
    String[] campos = {"_id", "id_pedido", "cod_pro", "unid",
            "qtd", "valor","total", "valor_prazo", "total_prazo","nome_produto"};

    public Controlar_banco_titped(Context context) {
        banco = new DbHelper(context);
    }

    /**
     * Stores a writable database in db, but every other method reassigns db itself, so calling
     * open first is not required.
     */
    public void open() throws SQLException
    {
        db = banco.getWritableDatabase();
    }

    //fecha a conexao com a base de dados.
    public void close()
    {
        // Closing the helper closes the database it holds.
        banco.close();
    }

    //metodo para inserir o dado nos campos
    public String insereDado(String id_pedido, String cod_pro1,String unidi,
                             Double qtd, Double valor,Double total,Double valor_prazo1,Double total_prazo, String nome_produto1){
        String resultado;
        db = banco.getWritableDatabase();
        ContentValues valores;
        long resultados;

        valores = new ContentValues();
        // No _id is put here, unlike AlteraDado, so the row's key is left to the table's
        // definition.
        valores.put("id_pedido", id_pedido);
        valores.put("cod_pro", cod_pro1);
        valores.put("unid", unidi);
        valores.put("qtd", qtd);
        valores.put("valor", valor);
        valores.put("total", total);
        valores.put("valor_prazo", valor_prazo1);
        valores.put("total_prazo", total_prazo);
        valores.put("nome_produto", nome_produto1);
        // With CONFLICT_REPLACE, a row that clashes on a unique key is removed before the new one
        // goes in. The call returns the new row id, or -1 on failure.
        resultados = db.insertWithOnConflict("titped", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();

        // -1 is the only failure value; any other number is a row id.
        if (resultados ==-1)
            resultado ="Erro ao inserir registro";
        else
            resultado ="Registro Inserido com sucesso";

        return resultado;
    }

    //metodo para Alterar o dado nos campos
    public String AlteraDado(String _idi1, String id_pedido, String cod_pro1,String unidi,
                             Double qtd, Double valor,Double total,Double valor_prazo1,Double total_prazo, String nome_produto1){
        String resultado;
        db = banco.getWritableDatabase();
        ContentValues valores;
        long resultados;

        valores = new ContentValues();
        // Editing works by reinserting under the existing _id: CONFLICT_REPLACE drops the old row,
        // so every column must be passed, not only the changed ones. For example, item "7" with
        // qtd 2, sent again with _id "7" and qtd 3, becomes a single row 7 with qtd 3.
        valores.put("_id", _idi1);
        valores.put("id_pedido", id_pedido);
        valores.put("cod_pro", cod_pro1);
        valores.put("unid", unidi);
        valores.put("qtd", qtd);
        valores.put("valor", valor);
        valores.put("total", total);
        valores.put("valor_prazo", valor_prazo1);
        valores.put("total_prazo", total_prazo);
        valores.put("nome_produto", nome_produto1);
        resultados = db.insertWithOnConflict("titped", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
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
        cursor = db.query("titped",campos,null,null,null,null,null);
        // On an empty result moveToFirst just returns false and the cursor is still returned, so
        // callers should check getCount.
        if (cursor !=null) { cursor.moveToFirst(); }
        db.close();
        return cursor;
    }
    //metodo carregar todos os dados por Pedido
    public Cursor carregaDadosCodigo(){
        Log.d(EstoqueVariaveis.NumeroPedidoAberto, "Meu Codigo do PEdido");
        Cursor cursor;
        db = banco.getReadableDatabase();
        cursor = db.query("titped",
                campos,"id_pedido LIKE ?",new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)},null,null,null);
        if (cursor !=null) { cursor.moveToFirst(); }
        db.close();
        return cursor;
    }
    //metodo carregar todos os dados de acordo com o Cliente do BD
    public Cursor carregaDadosPorClientes(){
        Log.d(EstoqueVariaveis.NumeroPedidoAberto, "Carregando dados por Clientes");
        Cursor cursor;
        db = banco.getReadableDatabase();
        // Selects items whose order (the tpedido row whose _id equals id_pedido) belongs to client
        // CodigoClientePedido, sorted by product name and then _id, keeping at most 50. With 60
        // matching items, only the first 50 in that order come back.
        String query ="select titped._id,titped.id_pedido,titped.cod_pro,titped.unid,titped.qtd,titped.valor,titped.total,titped.valor_prazo,titped.total_prazo,titped.nome_produto from titped inner join tpedido on (tpedido._id = titped.id_pedido) where tpedido.cod_cli=?" +
                " order by titped.nome_produto,titped._id LIMIT 50";
        // The select list follows the order of campos, so the same column indexes apply as in the
        // other queries.
        cursor = db.rawQuery(query, new String[]{String.valueOf(EstoqueVariaveis.CodigoClientePedido)});
        if (cursor !=null) {
            cursor.moveToFirst();
        }
        db.close();
        return cursor;
    }
    //metodo carregar todos os dados por Pedido a Exportar
    public Cursor carregaDadosCodigoExportar(){

        Cursor cursor;
        db = banco.getReadableDatabase();
        cursor = db.query("titped",
                campos,"id_pedido LIKE ?",new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoExportado)},null,null,null);
        if (cursor !=null) { cursor.moveToFirst(); }
        db.close();
        return cursor;
    }
    //metodo carregar todos os dados conforme o _id do BD
    public Cursor carregaDadosCodigoTitped(){

        Cursor cursor;
        db = banco.getReadableDatabase();
        cursor = db.query("titped",campos,"_id LIKE ?",new String[]{String.valueOf(EstoqueVariaveis.CodigoItemPedidoDigitado)},null,null,null);
        if (cursor !=null) { cursor.moveToFirst(); }
        db.close();
        return cursor;
    }

    private GetSet_Itens_do_Pedido cursorItens_do_Pedido(Cursor cursor) {

        // Indexes follow campos: 0 is _id, 4 is qtd (read as a double), and 9 is nome_produto; the
        // other columns are read as strings.
        GetSet_Itens_do_Pedido itens_do_Pedido = new GetSet_Itens_do_Pedido(cursor.getLong(0), cursor.getString(1),
                cursor.getString(2),cursor.getString(3),cursor.getDouble(4), cursor.getString(5),
                cursor.getString(6),cursor.getString(7),cursor.getString(8),cursor.getString(9));

        return itens_do_Pedido;
    }

    public GetSet_Itens_do_Pedido BuscaIten_do_pedido() {
        db = banco.getReadableDatabase();
        Cursor cursor = db.query("titped", campos, "_id LIKE ?", new String[]{String.valueOf(EstoqueVariaveis.CodigoItemPedidoDigitado)}, null, null, null);
        // The item named by CodigoItemPedidoDigitado must exist, because reading a column from an
        // empty cursor throws.
        cursor.moveToFirst();

        return cursorItens_do_Pedido(cursor);
    }

    public String DeletaItemPedido(){

        String resultado;
        db = banco.getWritableDatabase();
        long resultados;

        // delete returns the number of rows removed, which is 0 when no item matches.
        resultados = db.delete("titped","_id LIKE ?", new String[]{String.valueOf(EstoqueVariaveis.CodigoItemPedidoDigitado)});
        db.close();

        if (resultados ==-1)
            resultado ="Erro ao deletar registro";
        else
            resultado ="Registro Deletado com sucesso";

        return resultado;
    }
}
