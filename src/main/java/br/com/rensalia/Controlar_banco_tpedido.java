/*
 * Keeps sales-order headers in the SQLite table tpedido and reads order totals from the item table
 * titped, using a DbHelper created by the constructor. Most methods take their filter values from
 * static fields of EstoqueVariaveis rather than from parameters. These include the open order
 * number, the exported order number, the selected company, and the typed date and client code, so
 * callers must set those fields before calling. Each data method gets the database from the helper
 * itself, so open() is not a prerequisite. The flag column separates pending orders (0) from
 * exported ones (1): the two flag methods move an order between the sets that carregaDados and
 * carregaDados_a_Exportar return.
 */
package br.com.rensalia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class Controlar_banco_tpedido {
    /**
     * Shared handle that every data method overwrites with a fresh database from the helper, so
     * its value only reflects the most recent call.
     */
    private SQLiteDatabase db;
    /**
     * Projection for the query-based loaders; its order fixes the cursor column indexes, from _id
     * at 0 to km at 13. valor_prazo sits at 5 and valor at 6, which is the reverse of insereDado's
     * parameter order.
     */
    String campos []={"_id","cod_emp","cod_vend","cod_cli","data","valor_prazo","valor","obs","flag","nome_cli","marca_veic","ano_veic","placa","km"};


    /**
     * Sets db, but every data method reassigns db on its own, so calling this first changes
     * nothing for them.
     */
    public void open() throws SQLException {
        db = banco.getWritableDatabase();
    }

    /**
     * Closes the helper, which closes the database it currently holds open.
     */
    public void close(){
        banco.close();
    }
    private DbHelper banco;
    /**
     * Only builds the helper; no database is opened until a method asks for one.
     */
    public Controlar_banco_tpedido (Context context){
        banco= new DbHelper(context);
    }

    /**
     * Writes a complete header row from the 14 arguments. It reports the outcome as a message
     * instead of a row id: insertWithOnConflict returns -1 on failure, and any other value means
     * success.
     */
    public String insereDado( String  chave,String cod_emp,String cod_vend,String cod_cli, String data, String valor, String valor_prazo,String obs,String flag, String nome_cli, String marca_veic, String ano_veic, String placa, String km) {
        db=banco.getWritableDatabase();
        ContentValues valores = new ContentValues();

        // The order number is supplied by the caller, not generated. Under CONFLICT_REPLACE,
        // passing an existing _id removes the old row and stores this one, so the call also serves
        // as a full overwrite.
        valores.put("_id",chave);
        valores.put("cod_emp",cod_emp);
        valores.put("cod_vend",cod_vend);
        valores.put("cod_cli",cod_cli);
        valores.put("data",data);
        valores.put("valor",valor);
        valores.put("valor_prazo",valor_prazo);
        valores.put("obs",obs);
        valores.put("flag",flag);
        valores.put("nome_cli",nome_cli);
        valores.put("marca_veic",marca_veic);
        valores.put("ano_veic",ano_veic);
        valores.put("placa",placa);
        valores.put("km",km);

        //CONFLICT_REPLACE substitui o registro sobre o próprio
        long resultado = db.insertWithOnConflict("tpedido", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();

        if (resultado == -1)
            return "Erro ao inserir registro";
        else
            return "Registro Inserido com sucesso";



    }
    /**
     * Filters by typed date and selected company only, running the same query as
     * carregaDados_por_data.
     */
    public Cursor carregaDados_por_data_e_cliente(){

        String data =EstoqueVariaveis.DataPedidoDigitada;
        // The company id is bound as text, for example 7 becomes "7", and compared against
        // cod_emp.
        String empresa_selecionada =String.valueOf(EstoqueVariaveis.id_empresa);



        db = banco.getReadableDatabase();

        // LIKE without wildcards matches the whole value, but any % or _ inside DataPedidoDigitada
        // acts as a wildcard. A null date becomes the literal text "null" through String.valueOf.
        Cursor cursor = db.query("tpedido",campos,"data LIKE ? and cod_emp = ?",new String[]{String.valueOf(data),empresa_selecionada},null,null,null);
        if (cursor != null){
            // Positions the cursor on the first match; on an empty result moveToFirst returns
            // false and the cursor stays before the first row.
            cursor.moveToFirst();

        }

        db.close();
        return cursor;
    }
    public Cursor carregaDados_por_data() {

        String data =EstoqueVariaveis.DataPedidoDigitada;
        String empresa_selecionada =String.valueOf(EstoqueVariaveis.id_empresa);



        db = banco.getReadableDatabase();

        Cursor cursor = db.query("tpedido",campos,"data LIKE ? and cod_emp = ?",new String[]{String.valueOf(data),empresa_selecionada},null,null,null);
        if (cursor != null){
            cursor.moveToFirst();

        }

        db.close();
        return cursor;
    }
    /**
     * Returns the selected company's pending orders (flag 0), with the same query as
     * carregaDados_a_Exportar.
     */
    public Cursor carregaDados(){
        String empresa_selecionada =String.valueOf(EstoqueVariaveis.id_empresa);


        db = banco.getReadableDatabase();

        // a condicao e para mostrar somente os dados onde o flag =0
        //ou seja o que foi transmitido o valor do flag aletara para 1
        Cursor cursor = db.query("tpedido",campos,"flag =0 and cod_emp = ?",new String[]{empresa_selecionada},null,null,null);
        if (cursor != null){
            cursor.moveToFirst();

        }

        db.close();
        return cursor;
    }
    /**
     * Loads the single order being exported, matched with = on NumeroPedidoExportado and the
     * selected company.
     */
    public Cursor carregaDados_a_Exportar_por_codigo(){
        String empresa_selecionada =String.valueOf(EstoqueVariaveis.id_empresa);
        db = banco.getReadableDatabase();
        Cursor cursor = db.query("tpedido",campos,"_id = ? and cod_emp = ?",new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoExportado),empresa_selecionada},null,null,null);
        if (cursor != null){
            cursor.moveToFirst();

        }

        db.close();
        return cursor;
    }
    public Cursor carregaDados_a_Exportar(){
        String empresa_selecionada =String.valueOf(EstoqueVariaveis.id_empresa);
        db = banco.getReadableDatabase();
        // a condicao e para mostrar somente os dados onde o flag =0
        //ou seja o que foi transmitido o valor do flag aletara para 1
        Cursor cursor = db.query("tpedido",campos,"flag =0 and cod_emp = ?",new String[]{empresa_selecionada},null,null,null);
        if (cursor != null){
            cursor.moveToFirst();

        }

        db.close();
        return cursor;
    }

    /**
     * Looks up the open order by number across all companies, using LIKE so % or _ in the number
     * would widen the match.
     */
    public Cursor carregaDadosCodigo(){
        db = banco.getReadableDatabase();
        Cursor cursor = db.query("tpedido",campos,"_id LIKE ?",new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)},null,null,null);
        if (cursor != null){
            cursor.moveToFirst();
        }
        db.close();
        return cursor;
    }
    /**
     * Finds orders by typed client code across all companies.
     */
    public Cursor carregaDadosCodigoCliente(){
        db = banco.getReadableDatabase();
        Cursor cursor = db.query("tpedido",campos,"cod_cli LIKE ?",new String[]{String.valueOf(EstoqueVariaveis.CodigoClientePedidoDigitado)},null,null,null);
        if (cursor != null){
            cursor.moveToFirst();
        }
        db.close();
        return cursor;
    }
    /**
     * Yields the highest order number. An aggregate without GROUP BY always returns one row, so
     * moveToFirst succeeds even on an empty table, where max(_id) is SQL NULL.
     */
    public int carregaDadosNumeroPedido (){
        String selectQuery = "SELECT max(_id) as id FROM tpedido";

        db = banco.getReadableDatabase();


        Cursor cursor = db.rawQuery(selectQuery,null);
        cursor.moveToFirst();

        int maxid= cursor.getInt(cursor.getColumnIndex("id"));
        cursor.close();
        db.close();


        return maxid;
    }
    public double carregaDadosTotal (){

        // Adds up the line totals in titped for the open order; if the order has no items, SUM
        // gives NULL.
        String selectQuery = "SELECT SUM(total) as total FROM titped where id_pedido LIKE ? ";

        db = banco.getReadableDatabase();


        Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});
        cursor.moveToFirst();
        Double Total= cursor.getDouble(cursor.getColumnIndex("total"));
        cursor.close();
        db.close();
        return Total;
    }
    /**
     * Same aggregation as carregaDadosTotal, over the total_prazo column of the items.
     */
    public double carregaDadosTotal_prazo (){

        String selectQuery = "SELECT SUM(total_prazo) as total_prazo FROM titped where id_pedido LIKE ?";

        db = banco.getReadableDatabase();


        Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});
        cursor.moveToFirst();
        Double Total_prazo= cursor.getDouble(cursor.getColumnIndex("total_prazo"));
        cursor.close();
        db.close();

        return Total_prazo;

    }
    /**
     * Stores EstoqueVariaveis.TotaldoPedido in valor of the open order; for example, 150.5 is
     * bound as the text "150.5".
     */
    public Cursor UpdateTotal(){

        String selectQuery ="UPDATE tpedido SET valor = ? WHERE "+
                "_id LIKE ?"
                ;
        db = banco.getReadableDatabase();
          Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(EstoqueVariaveis.TotaldoPedido),String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});
        if (cursor != null){
            // Reading the cursor is the point at which rawQuery steps the statement, so this
            // moveToFirst is what runs the UPDATE.
            cursor.moveToFirst();
        }
        db.close();
        return cursor;

    }
    /**
     * Stores EstoqueVariaveis.TotaldoPedido_prazo in valor_prazo of the open order, in the same
     * way as UpdateTotal.
     */
    public Cursor UpdateTotal_prazo(){
        String selectQuery ="UPDATE tpedido SET valor_prazo = ? WHERE "+
                "_id LIKE ?"
                ;
        db = banco.getReadableDatabase();

           Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(EstoqueVariaveis.TotaldoPedido_prazo),String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});
        if (cursor != null){
            cursor.moveToFirst();
        }
        db.close();
        return cursor;
    }
    /**
     * Returns the open order's observation. A NULL column comes back as the text "null" through
     * String.valueOf, and the finally block closes the cursor and database even when reading fails
     * because no row matched.
     */
    public String carregaDadosObs (){

        String selectQuery = "SELECT obs FROM tpedido where _id LIKE ?";


        db = banco.getReadableDatabase();


        Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});
        try {
        cursor.moveToFirst();

        String Obs= String.valueOf(cursor.getString(cursor.getColumnIndex("obs")));
        return Obs;
        } finally {
            cursor.close();
            db.close();
        }
    }
    /**
     * Overwrites obs for the open order; a null argument is stored as the text "null".
     */
    public Cursor UpdateObs(String Observacao){

        String selectQuery ="UPDATE tpedido SET obs = ? WHERE "+
                "_id LIKE ?"
                ;

        db = banco.getReadableDatabase();


        Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(Observacao),String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});
        if (cursor != null){
            cursor.moveToFirst();
        }
        db.close();
        return cursor;
    }
    /**
     * Reads the open order's four vehicle columns and copies them into the EstoqueVariaveis var_
     * fields as a side effect. Only the brand is returned.
     */
    public String carregaDadosVeiculo (){

        String selectQuery = "SELECT marca_veic,ano_veic,placa,km FROM tpedido where _id LIKE ?";


        db = banco.getReadableDatabase();


        Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});
        cursor.moveToFirst();

        String marca_veic= String.valueOf(cursor.getString(cursor.getColumnIndex("marca_veic")));
        String ano_veic= String.valueOf(cursor.getString(cursor.getColumnIndex("ano_veic")));
        String placa= String.valueOf(cursor.getString(cursor.getColumnIndex("placa")));
        String km=String.valueOf(cursor.getString(cursor.getColumnIndex("km")));
        EstoqueVariaveis.var_marca_veic=marca_veic;
        EstoqueVariaveis.var_ano_veic=ano_veic;
        EstoqueVariaveis.var_placa=placa;
        EstoqueVariaveis.var_km=km;
        return marca_veic;
    }
    /**
     * The bind array must follow the placeholder order: marca_veic, ano_veic, placa, km, and the
     * order number last.
     */
    public Cursor UpdateVeiculos(String marca_veic,String ano_veic,String placa, String km){

        String selectQuery ="UPDATE tpedido"+
                " SET marca_veic = ?,"+
                "ano_veic = ?,"+
                "placa = ?,"+
                "km = ?"+
                " WHERE "+
                "_id LIKE ?"
                ;

        db = banco.getReadableDatabase();


        Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(marca_veic),String.valueOf(ano_veic),String.valueOf(placa),String.valueOf(km),String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});
        if (cursor != null){
            cursor.moveToFirst();
        }
        db.close();
        return cursor;
    }

    /**
     * Sets flag to '1' on the exported order (NumeroPedidoExportado), which drops it from the
     * pending results of carregaDados and carregaDados_a_Exportar.
     */
    public Cursor UpdateFlag_pedido(){


        String selectQuery ="UPDATE tpedido SET flag = '1' WHERE _id LIKE ?";


        db = banco.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoExportado)});

        if (cursor != null){
            cursor.moveToFirst();
        }
        db.close();
        return cursor;

    }


    /**
     * Sets flag back to '0', but on the open order (NumeroPedidoAberto), so that order counts as
     * pending again.
     */
    public Cursor VoltaFlag_pedido(){


        String selectQuery ="UPDATE tpedido SET flag = '0' WHERE _id LIKE ?";


        db = banco.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});

        if (cursor != null){
            cursor.moveToFirst();
        }
        db.close();
        return cursor;

    }
    /**
     * Deletes only the open order's header; its items in titped are removed by
     * Deleta_dados_item_Pedido.
     */
    public Cursor Deleta_dados_Pedido() {
        db = banco.getWritableDatabase();
       String selectQuery ="DELETE FROM tpedido WHERE "+
                "_id LIKE ?";
       Cursor resultado = db.rawQuery(selectQuery,new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});
        if (resultado != null){
            resultado.moveToFirst();
        }
        db.close();

        return resultado;
    }
    /**
     * Deletes every titped item whose id_pedido matches the open order number.
     */
    public Cursor Deleta_dados_item_Pedido() {
        db = banco.getWritableDatabase();
        String selectQuery ="DELETE FROM titped WHERE "+
                "id_pedido LIKE ?";
        Cursor resultado = db.rawQuery(selectQuery,new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});
        if (resultado != null){
            resultado.moveToFirst();
        }
        db.close();

        return resultado;
    }
    /**
     * Adds the four vehicle columns to tpedido. SQLite rejects ADD COLUMN for a column that
     * already exists, so a repeated call raises an SQLiteException. The return value is the first
     * cursor's toString, not a count.
     */
    public String CriaCamposVeiculo(){


        String selectQuery ="ALTER TABLE tpedido ADD COLUMN marca_veic TEXT default null;";
         String selectQuery1 ="ALTER TABLE tpedido ADD COLUMN ano_veic TEXT default null;";
        String selectQuery2 ="ALTER TABLE tpedido ADD COLUMN placa TEXT default null;";
        String selectQuery3 ="ALTER TABLE tpedido ADD COLUMN km TEXT default null;";

        db = banco.getWritableDatabase();

        Cursor resultado = db.rawQuery(selectQuery,null);
        Cursor resultado1 = db.rawQuery(selectQuery1,null);
        Cursor resultado2 = db.rawQuery(selectQuery2,null);
        Cursor resultado3 = db.rawQuery(selectQuery3,null);


        if (resultado != null){
            resultado.moveToFirst();
        }
        if (resultado1 != null){
            resultado1.moveToFirst();
        }
        if (resultado2 != null){
            resultado2.moveToFirst();
        }
        if (resultado3 != null){
            resultado3.moveToFirst();
        }
        db.close();
        return String.valueOf(resultado);

    }

    /**
     * Empties tpedido, titped and tparcped for every company, since a null where clause deletes
     * all rows. Each table gets its own open and close.
     */
    public void DeletaPedidos(){
        db = banco.getWritableDatabase();
        db.delete("tpedido", null, null);
        db.close();
        db = banco.getWritableDatabase();
        db.delete("titped", null, null);
        db.close();
        db = banco.getWritableDatabase();
        db.delete("tparcped", null, null);
        db.close();
    }

}
