/*
 * Manages the device registration rows in rensalia_mobile: it creates a row, updates its dates,
 * activation key, link fields and company, and looks rows up by device code, key, expiry date or
 * company. Every lookup builds an Estoque from the first row of its cursor. If nothing matches,
 * reading the columns throws, since the cursor is not on a row. Updates address a row by its
 * id_reg, which is concatenated into the where clause.
 */
package br.com.rensalia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Access to the rensalia_mobile registration table. open() must run before any method except
 * updateAtivaDataexpira, which opens the database itself; otherwise database is null.
 */
public class DBAdapterAtiva {

    /**
     * Index order that both mapping methods rely on: id_reg at 0 is read as a long, positions 1 to
     * 7 as text, and id_empresa at 8 as an int.
     */
    private String[] allColumns_registra = {
            "id_reg",
            "data_registra",
            "codigo_aparelho",
            "email_registra",
            "chave_ativa",
            "data_expira",
            "link_site",
            "link_pc",
            "id_empresa"
    };
    /**
     * Assigned by open() or by updateAtivaDataexpira.
     */
    private SQLiteDatabase database;
    private DbHelper dbHelper;

    /**
     * LIKE compares without case for ASCII letters and treats % and _ in the device code as
     * wildcards; the first matching row is returned.
     */
    public Estoque buscaCodigoRegistraMac(String idCodigoMacAparelho) {
        Cursor cursor = database.query(
                "rensalia_mobile",
                allColumns_registra,
                "codigo_aparelho" + " LIKE ?",
                new String[]{String.valueOf(idCodigoMacAparelho)},
                null,
                null,
                null);
        cursor.moveToFirst();

        return cursorToEstoqueRegistra(cursor);
    }

    public DBAdapterAtiva(Context context) {
        dbHelper = new DbHelper(context);

    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Inserts a row, then reads it back by matching id_reg to the row ID that insert returned.
     * When the insert fails, that ID is -1 and the read-back finds no row.
     */
    public Estoque createRegistro(String data_registra, String codigo_aparelho, String email_registra, String chave_ativa, String data_expira, String link_site, String link_pc, Integer id_empresa) {

        ContentValues values = new ContentValues();

        values.put("data_registra", data_registra);
        values.put("codigo_aparelho", codigo_aparelho);
        values.put("email_registra", email_registra);
        values.put("chave_ativa", chave_ativa);
        values.put("data_expira", data_expira);
        values.put("link_site", link_site);
        values.put("link_pc", link_pc);
        values.put("id_empresa", id_empresa);

        long insertId = database.insert("rensalia_mobile", null, values);
        Cursor cursor = database.query(
                "rensalia_mobile",
                allColumns_registra,
                "id_reg" + " = " + insertId,
                null,
                null,
                null,
                null);
        cursor.moveToFirst();

        return cursorToEstoqueRegistra(cursor);
    }


    /**
     * Uses the same column mapping as cursorToEstoqueRegistra and differs only in what it logs;
     * getCnpj calls it.
     */
    private Estoque cursorToEstoque(Cursor cursor) {
        Estoque cnpj = new Estoque(
                cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6),
                cursor.getString(7),
                cursor.getInt(8)
        );
        Log.i(String.valueOf(cursor.getLong(0)), "MEU CODIGO CNPJ");
        Log.i(cursor.getString(1), "MINHA DESCRICAO CNPJ");
        Log.i(cursor.getString(2), "MEU CNPJ");
        return cnpj;

    }

    /**
     * Logs one line per column, using each value as the log tag; getString(8) gives the integer
     * id_empresa as text.
     */
    private Estoque cursorToEstoqueRegistra(Cursor cursor) {
        Estoque estoque_registra = new Estoque(
                cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6),
                cursor.getString(7),
                cursor.getInt(8)
        );
        Log.i(String.valueOf(cursor.getLong(0)), "MEU ID_REGISTRA ENCONTRADO");
        Log.i(cursor.getString(1), "A MINHA DATA REGISTRA ENCONTRADO");
        Log.i(cursor.getString(2), "A MEU CODIGO APARELHO ENCONTRADA");
        Log.i(cursor.getString(3), "A EMAIL REGISTRA ENCONTRADA");
        Log.i(cursor.getString(5), "A DATA EXPIRA ENCONTRADA");
        Log.i(cursor.getString(6), "A LINK_SITE ENCONTRADA");
        Log.i(cursor.getString(7), "A LINK_PC ENCONTRADA");
        Log.i(cursor.getString(8), "A ID_EMPRESA ENCONTRADA");
        return estoque_registra;

    }

    /**
     * Has no filter, so it returns whichever row the table yields first.
     */
    public Estoque getCnpj() {
        Log.i("cursor do =", "aqui esta o cursor no getEstoque");
        Cursor cursor = database.query(
                "rensalia_mobile",
                allColumns_registra,
                null,
                null,
                null,
                null,
                null
        );
        cursor.moveToFirst();
        Log.i(cursor.toString(), "aqui esta o cursor no getCnpj");
        return cursorToEstoque(cursor);
    }

    /**
     * Stores both dates; an id of 3 produces the clause id_reg = 3.
     */
    public void updateAtivaDataexpira(int id, String novadataexpira,String novadataregistra) {


        database = dbHelper.getWritableDatabase();

        ContentValues valores = new ContentValues();
        valores.put("data_expira",novadataexpira );
        valores.put("data_registra", novadataregistra);

        database.update(
                "rensalia_mobile",     //informe a tabela
                valores,    //passe o ContentValues
                "id_reg" + " = " + id,
                null
        );

    }

    /**
     * Changes only data_registra on the chosen row.
     */
    public void updateAtivaDataRegistro(int id, String novadataRegistra) {


        ContentValues values = new ContentValues();

        values.put("data_registra", (novadataRegistra));
        Log.i(novadataRegistra, "minha data para ativar na fonte update");

        database.update(
                "rensalia_mobile",    //informe o nome da tabela
                values,        //informe o POJO que deve ser alterado
                "id_reg" + " = " + id,   //condição da alteração
                null//argumentos da condição
        );
    }

    /**
     * Stores the typed activation key on the chosen row.
     */
    public void updateAtivaRegistro(int id, String codigoDigitado) {


        ContentValues values = new ContentValues();

        values.put("chave_ativa", codigoDigitado);

        database.update(
                "rensalia_mobile",    //informe o nome da tabela
                values,        //informe o POJO que deve ser alterado
                "id_reg" + " = " + id,   //condição da alteração
                null //argumentos da condição
        );
    }

    /**
     * Puts descricao in link_site, cnpj in link_pc and idempresa in id_empresa.
     */
    public void updateCnpj(int idCnpj, String descricao, String cnpj, Integer idempresa) {


        ContentValues values = new ContentValues();

        values.put("link_site", descricao);
        values.put("link_pc", cnpj);
        values.put("id_empresa", idempresa);


        database.update(
                "rensalia_mobile",    //informe o nome da tabela
                values,        //informe o POJO que deve ser alterado
                "id_reg" + " = " + idCnpj,   //condição da alteração
                null //argumentos da condição
        );
    }

    /**
     * Rewrites the five registration columns and leaves the link fields and id_empresa unchanged.
     */
    public void updateRegistro(int id, String data_registra, String codigo_aparelho, String email_registra, String chave_ativa, String data_expira) {


        ContentValues values = new ContentValues();

        values.put("data_registra", data_registra);
        values.put("codigo_aparelho", codigo_aparelho);
        values.put("email_registra", email_registra);
        values.put("chave_ativa", chave_ativa);
        values.put("data_expira", data_expira);


        database.update(
                "rensalia_mobile",    //informe o nome da tabela
                values,        //informe o POJO que deve ser alterado
                "id_reg" + " = " + id,   //condição da alteração
                null //argumentos da condição
        );
    }
    public Estoque verificaCodigoRegistrado(String idCodigoRegistro) {
        Cursor cursor = database.query(
                "rensalia_mobile",
                allColumns_registra,
                "chave_ativa" + " LIKE ?",
                new String[]{String.valueOf(idCodigoRegistro)},
                null,
                null,
                null
        );
   //caso nao encontre a linha abaixo está com erro
        cursor.moveToFirst();
        return cursorToEstoqueRegistra(cursor);

    }
    /**
     * Compares data_expira with the argument as text, one character at a time, so the result
     * follows calendar order only if both use a sortable layout such as yyyy-MM-dd.
     */
    public Estoque verificaDataExpira(String dataExpira) {
        Cursor cursor = database.query(
                "rensalia_mobile",
                allColumns_registra,
                "data_expira" + " >= ?",
                new String[]{String.valueOf(dataExpira)},
                null,
                null,
                null
        );

        cursor.moveToFirst();
        return cursorToEstoqueRegistra(cursor);

    }
    /**
     * The selection is just the column name, so a row passes only when data_registra, read as a
     * number, is non-zero; NULL rows are excluded.
     */
    public Estoque verificaSeDataAlterada() {
        Cursor cursor = database.query(
                "rensalia_mobile",
                allColumns_registra,
                "data_registra",
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        return cursorToEstoqueRegistra(cursor);

    }
    /**
     * Filters on id_empresa equal to EstoqueVariaveis.nosso_cod, bound as text.
     */
    public Estoque verificaEmpresaCadastrada() {
        Cursor cursor = database.query(
                "rensalia_mobile",
                allColumns_registra,
                "id_empresa" + " = ?",
                new String[]{String.valueOf(EstoqueVariaveis.nosso_cod)},
                null,
                null,
                null
        );
        //caso nao encontre a linha abaixo está com erro
        cursor.moveToFirst();
        return cursorToEstoqueRegistra(cursor);

    }
    /**
     * Uses the bare-column selection again, so only rows whose chave_ativa reads as a non-zero
     * number pass.
     */
    public Estoque verificaCodigoAparelho() {
        Cursor cursor = database.query(
                "rensalia_mobile",
                allColumns_registra,
                "chave_ativa",
                null,
                null,
                null,
                null
        );
        //caso nao encontre a linha abaixo está com erro
        cursor.moveToFirst();
        return cursorToEstoqueRegistra(cursor);

    }

}
