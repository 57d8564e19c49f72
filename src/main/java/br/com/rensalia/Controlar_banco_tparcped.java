package br.com.rensalia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Installments of an order in table tparcped. Every filter is read from EstoqueVariaveis fields
 * that the caller must set first.
 */
public class Controlar_banco_tparcped {

    //objetos que permitem persistir e ler os dados do BD
    private SQLiteDatabase db;
    private DbHelper banco;
    //atributo array de string que armazenara todos os campos do BD
    String[] campos = { "_id","cod_emp", "num_pedido", "num_parc","dt_parc",
            "vlr_av","vlr_ap","flag_pedido","ch_tpedido","filler"};

    public Controlar_banco_tparcped(Context context) {
        banco = new DbHelper(context);
    }

    //metodo para inserir o dado nos campos
    public String insereDado(String cod_emp1,String num_pedido,String num_parc,String dt_parc,String vlr_av1,
                             String vlr_ap1, String flag_pedido1, String ch_tpedido1, String filler1){

        String resultado;
        db = banco.getWritableDatabase();
        ContentValues valores;
        long resultados;

        valores = new ContentValues();
        valores.put("cod_emp", cod_emp1);
        valores.put("num_pedido", num_pedido);
        valores.put("num_parc", num_parc);
        valores.put("dt_parc", dt_parc);
        valores.put("vlr_av", vlr_av1);
        valores.put("vlr_ap", vlr_ap1);
        valores.put("flag_pedido", flag_pedido1);
        valores.put("ch_tpedido", ch_tpedido1);
        valores.put("filler", filler1);
        // No _id is put, so the key comes from the table and each call stores another installment.
        resultados = db.insertWithOnConflict("tparcped", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
        if (resultados ==-1)
            resultado ="Erro ao inserir registro";
        else
            resultado ="Registro Inserido com sucesso";

        return resultado;
    }

    //metodo para alterar o dado nos campos
    public String AlteraDado(String chave, String cod_emp1,String num_pedido,String num_parc,String dt_parc,String vlr_av1,
                             String vlr_ap1, String flag_pedido1, String ch_tpedido1, String filler1){

        String resultado;
        db = banco.getWritableDatabase();
        ContentValues valores;
        long resultados;

        valores = new ContentValues();
        valores.put("_id", chave);
        valores.put("cod_emp", cod_emp1);
        valores.put("num_pedido", num_pedido);
        valores.put("num_parc", num_parc);
        valores.put("dt_parc", dt_parc);
        valores.put("vlr_av", vlr_av1);
        valores.put("vlr_ap", vlr_ap1);
        valores.put("flag_pedido", flag_pedido1);
        valores.put("ch_tpedido", ch_tpedido1);
        valores.put("filler", filler1);
        // The given _id makes replace overwrite the whole row. Columns left out fall back to the
        // table defaults, not the old values.
        resultados = db.insertWithOnConflict("tparcped", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();

        if (resultados ==-1)
            resultado ="Erro ao alterar registro";
        else
            resultado ="Registro Inserido com sucesso";

        return resultado;
    }

    //metodo carregar todos os dados de acordo com o pedido aberto e a empresa
    public Cursor carregaDados(){
        Cursor cursor;
        db = banco.getReadableDatabase();
        // Restricts rows to the open order and to the company in id_empresa.
        cursor = db.query("tparcped",
                campos,"num_pedido LIKE ? and cod_emp = "+ EstoqueVariaveis.id_empresa ,new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)},null,null,null);
        if (cursor !=null) { cursor.moveToFirst(); }
        db.close();
        return cursor;
    }
    //metodo carregar todos os dados de acordo com o pedido a exportar
    public Cursor carregaDados_a_Exportar(){
        Cursor cursor;
        db = banco.getReadableDatabase();
        // Export looks installments up by ch_tpedido, not by num_pedido.
        cursor = db.query("tparcped",
                campos,"ch_tpedido LIKE ? ",new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoExportado)},null,null,null);
        if (cursor !=null) { cursor.moveToFirst(); }
        db.close();
        return cursor;
    }

    //metodo carregar todos os dados de acordo com parcelas do pedido do BD
    public Cursor carregaDadosCodigoParc(){
        Cursor cursor3;
        db = banco.getReadableDatabase();
        cursor3 = db.query("tparcped",
                campos,"num_pedido LIKE ? ",new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)},null,null,null);
        if (cursor3 !=null) { cursor3.moveToFirst(); }
        db.close();
        return cursor3;
    }

    //metodo carregar todos os dados de acordo com as parcelas do pedido do BD
    public Cursor carregaDadosCodigoCliente() {
        Cursor cursor;
        db = banco.getReadableDatabase();
        cursor = db.query("tparcped", campos, "num_pedido LIKE ?", new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)}, null, null, null);

        if (cursor !=null) { cursor.moveToFirst(); }
        db.close();
        return  cursor;
    }
    //metodo para carregar o total da parcela a vista
    public double carregaDadosTotal(){
        // SUM over no matching rows yields NULL, which getDouble reads as 0.0. For example,
        // installments of 30.0 and 20.5 give 50.5.
        String selectQuery = "SELECT SUM(vlr_av) as total FROM tparcped where num_pedido LIKE ?";

        db = banco.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});

        cursor.moveToFirst();

        // getColumnIndex resolves the alias total given in the query.
        Double Total = cursor.getDouble(cursor.getColumnIndex("total"));
        cursor.close();
        db.close();

        return  Total;
    }
    //metodo para carregar o total da parcela a prazo
    public double carregaDadosTotal_prazo(){
        // Same as carregaDadosTotal, but sums the vlr_ap column.
        String selectQuery = "SELECT SUM(vlr_ap) as total_prazo FROM tparcped where num_pedido LIKE ?";

        db = banco.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});

        cursor.moveToFirst();

        Double Total_prazo = cursor.getDouble(cursor.getColumnIndex("total_prazo"));
        cursor.close();
        db.close();

        return  Total_prazo;
    }

    //metodo para atualizar a parcela a VISTA com o novo TOTAL do pedido
    public Cursor UpdateTotal(){
        String selectQuery = "UPDATE tparcped SET vlr_av" +
                " = ? WHERE num_pedido LIKE ?";
        db = banco.getReadableDatabase();
        // Parameters bind in order: first the new value, then the open order.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(EstoqueVariaveis.TotaldaParcelaVista), String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});
        // With rawQuery the UPDATE only runs when the cursor is first moved, so this call must
        // stay.
        if (cursor !=null) { cursor.moveToFirst(); }
        db.close();
        return  cursor;
    }

    //metodo para atualizar a parcela a PRAZO com o novo TOTAL do pedido
    public Cursor UpdateTotal_prazo(){
        String selectQuery = "UPDATE tparcped SET vlr_ap" +
                " = ? WHERE num_pedido LIKE ?";
        db = banco.getReadableDatabase();
        // Parameters bind in order: first the new value, then the open order.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(EstoqueVariaveis.TotaldaParcelaPrazo), String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});
        // The UPDATE only executes once the cursor is moved.
        if (cursor !=null) { cursor.moveToFirst(); }
        db.close();
        return  cursor;
    }

    //metodo para alterar o flag do pedido aberto para 1
    public Cursor UpdateFlag_pedido(){
        // Marks every installment of the open order with flag '1'.
        String selectQuery = "UPDATE tparcped SET flag_pedido" +
                " = '1' WHERE num_pedido LIKE ?";
        db = banco.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});
        // The UPDATE only executes once the cursor is moved.
        if (cursor !=null) { cursor.moveToFirst(); }
        db.close();
        return  cursor;
    }

    //metodo para deletar os dados conforme o pedido aberto
    public Cursor Deleta_dados_Pedido() {
        db = banco.getWritableDatabase();
        String selectQuery = "DELETE FROM tparcped WHERE num_pedido LIKE ?";
        // The DELETE runs only when the cursor is moved below, which removes every installment of
        // the open order.
        Cursor resultado = db.rawQuery(selectQuery, new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});
        if (resultado !=null) { resultado.moveToFirst(); }
        db.close();
        return resultado;

    }

    public String DeletaItemTparcped(){

        String resultado_tparcped;
        db = banco.getWritableDatabase();
        long resultados;

        // Removes every installment whose num_pedido matches the open order.
        resultados = db.delete("tparcped","num_pedido LIKE ? ", new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});
        db.close();

        if (resultados ==-1)
            resultado_tparcped ="Erro ao deletar registro";
        else
            resultado_tparcped ="Registro Deletado com sucesso";

        return resultado_tparcped;
    }

    public String carregaDadosParcelas(){
        // Same sum as carregaDadosTotal_prazo, returned as text. With no rows getString gives
        // null, which String.valueOf turns into the text "null".
        String selectQuery = "SELECT SUM(vlr_ap) as total_prazo FROM tparcped where num_pedido LIKE ?";

        db = banco.getReadableDatabase();
        Cursor cursors = db.rawQuery(selectQuery, new String[]{String.valueOf(EstoqueVariaveis.NumeroPedidoAberto)});

        cursors.moveToFirst();

        String Totals = String.valueOf(cursors.getString(cursors.getColumnIndex("total_prazo")));
        cursors.close();
        db.close();

        return  Totals;
    }
}
