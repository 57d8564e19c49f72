/*
 * Defines the app's local SQLite schema: eight tables whose names and column names are public
 * constants, so other code can build queries against them. SQLiteOpenHelper runs onCreate, which
 * executes the eight create statements, when the database file is first created. It runs
 * onUpgrade, which drops every table and rebuilds them empty, when the stored version is below
 * DATABASE_VERSION. Two static helpers tie resource lifetimes together: one wraps a cursor so that
 * closing it also closes its database, and the other closes the cursor a ListView currently shows.
 */
package br.com.rensalia;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.CursorAdapter;
import android.widget.ListView;

/**
 * Keeps no state beyond what SQLiteOpenHelper holds; every instance names the same file, so
 * several helpers still share one set of tables.
 */
public class DbHelper extends SQLiteOpenHelper {
	/**
	 * File name under the app's databases directory; changing it starts a fresh, empty database
	 * and leaves the old file behind.
	 */
	private static final String DATABASE_NAME = "netpdvbd.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; raising it, e.g. from 1
	 * to 2, makes the next open call onUpgrade, which wipes all data in every table.
	 */
	private static final int DATABASE_VERSION = 1;
	
	
	/* -- CAMPOS TABELA NETPDV_MOBILE -- */
	public static final String CODIGO_APARELHO     = "codigo_aparelho";
	public static final String CHAVE_ATIVA         = "chave_ativa";
	public static final String DATA_REGISTRO       = "data_registra";
	public static final String EMAIL_REGISTRA      = "email_registra";
	public static final String DATA_EXPIRA         = "data_expira";
	public static final String LINK_SITE           = "link_site";
	public static final String LINK_PC             = "link_pc";
	public static final String ID_EMPRESA          = "id_empresa";
	public static final String ID_REGISTRO         = "id_reg";
	/**
	 * Unlike the other seven tables, this one's key column is id_reg, not _id, so a cursor over it
	 * cannot feed a CursorAdapter unless a column is aliased as _id.
	 */
	public static final String TABLE_PRINCIPAL     = "rensalia_mobile";

	/* -- CAMPOS TABELA VENDEDOR -- */
	
	public static final String TABLE_tcadvend = "tcadvend";
	public static final String ID_cod_emp     = "cod_emp";
	/**
	 * _id is the column name CursorAdapter requires; here it is a text key the caller must supply,
	 * since it is not autoincrement.
	 */
	public static final String ID_chave       = "_id";
	public static final String ID_codigo      = "codigo";
	public static final String ID_nome        = "nome";
	public static final String ID_snhvb       = "snhvb";

	/* -- CAMPOS TABELA CLIENTE -- */
	
	public static final String TABLE_tcadcli = "tcadcli";
	/**
	 * Same column name as ID_chave but in another table; the key is text, so inserting a second
	 * row with an existing code fails on the primary key.
	 */
	public static final String ID_cod_cli    = "_id";
	public static final String ID_nome_cli   = "nome_cli";
	public static final String ID_fantasia   = "fantasia";
	public static final String ID_sts        = "sts";
	public static final String ID_telefone   = "fone";
	public static final String ID_nosso_cod  = "nosso_cod";
	public static final String ID_cnpj_cpf   = "cnpj_cpf";
	public static final String ID_email      = "email";
	public static final String ID_endereco   = "endereco";
	public static final String ID_numero     = "numero";
	public static final String ID_bairro     = "bairro";
	public static final String ID_cep        = "cep";
	public static final String ID_cidade     = "cidade";
	public static final String ID_uf         = "uf";
	public static final String ID_obs        = "obs";
	public static final String ID_ie         = "ie";
	
	/* -- CAMPOS TABELA PRODUTOS -- */
	
	public static final String TABLE_tcadpro = "tcadpro";
	public static final String ID_chave_pro  = "_id";
	public static final String ID_cod_emp_pro = "cod_emp";
	public static final String ID_cod_pro    = "cod_pro";
	public static final String ID_descr_pro  = "descr_pro";
	public static final String ID_unidade    = "unidade";
	/**
	 * Prices are declared text like every other column, so SQLite compares them as strings:
	 * '10.00' sorts before '9.00' unless a query casts them to a number.
	 */
	public static final String ID_vlr_custo  = "vlr_custo";
	public static final String ID_vlr_avista = "vlr_avista";
	public static final String ID_vlr_apraso = "vlr_apraso";
	public static final String ID_flag_bloq  = "flag_bloq";
	
	/* -- PEDIDOS DE VENDA --   */
	
	public static final String TABLE_tpedido  = "tpedido";
	/**
	 * No table in this schema declares a foreign key, so deleting a row here removes nothing from
	 * titped, tparcped or any other table.
	 */
	public static final String ID_chave_ped   = "_id";
	public static final String ID_cod_emp_ped = "cod_emp";
	public static final String ID_cod_vend_ped= "cod_vend";
	public static final String ID_cod_cli_ped = "cod_cli";
	public static final String ID_data_ped    = "data";
	public static final String ID_valor_ped   = "valor";
	public static final String ID_valor_ped_prazo = "valor_prazo";
	public static final String ID_obs_ped     = "obs";
	public static final String ID_flag_ped    = "flag";
	public static final String ID_nome_cli_ped= "nome_cli";
	public static final String ID_marca_veic  = "marca_veic";
	public static final String ID_ano_veic    = "ano_veic";
	public static final String ID_placa       = "placa";
	public static final String ID_km          = "km";
	
	/* -- PEDIDOS ITENS PEDIDO --   */
	
	public static final String TABLE_titped     = "titped";
	/**
	 * Item rows get integer keys assigned by SQLite, so inserts leave _id out and can read the new
	 * key from the row id that insert returns.
	 */
	public static final String ID_chave_itped   = "_id";
	public static final String ID_id_pedido_itped = "id_pedido";
	public static final String ID_cod_pro_itped = "cod_pro";
	public static final String ID_unid_itped    = "unid";
	public static final String ID_qtd_itped     = "qtd";
	public static final String ID_valor_itped   = "valor";
	public static final String ID_total_itped   = "total";
	public static final String ID_valor_itped_prazo = "valor_prazo";
	public static final String ID_total_itped_prazo = "total_prazo";
	public static final String ID_Nome_Produto_itped = "nome_produto"; 
	
	
	/* -- CAMPOS TABELA EMPRESA --   */
	
	public static final String TABLE_tcademp      = "tcademp";
	public static final String ID_emp_chave       = "_id";
	public static final String ID_emp_cod_netpdv  = "cod_emp";
	public static final String ID_emp_nosso_cod   = "nosso_cod";
	public static final String ID_emp_nome        = "razao_social";
	public static final String ID_emp_fantasia    = "fantasia";
	public static final String ID_emp_flag        = "flag";
	
	
	/* -- parcelas ped --   */
	
	
	
	
	public static final String TABLE_tparcped = "tparcped";
	public static final String ID_parcped_chave = "_id";
	public static final String ID_parcped_cod_emp = "cod_emp";
	public static final String ID_parcped_num_pedido = "num_pedido";
	public static final String ID_parcped_num_parc = "num_parc";
	public static final String ID_parcped_dt_parc = "dt_parc";
	public static final String ID_parcped_vlr_av = "vlr_av";
	public static final String ID_parcped_vlr_ap = "vlr_ap";
	public static final String ID_parcped_flag_pedido = "flag_pedido";
	public static final String ID_parcped_ch_tpedido = "ch_tpedido";
	public static final String ID_parcped_filler = "filler";
	
	/**
	 * 'if not exists' lets these statements run over a file that already holds a table of that
	 * name without raising an error. Every column is not null, so an insert that omits one fails,
	 * while an empty string still passes.
	 */
	private static final String DATABASE_REGISTRA = "create table if not exists "
			+ TABLE_PRINCIPAL
			+ "( "
			+ ID_REGISTRO
			+ " integer primary key autoincrement, "
			+ DATA_REGISTRO
			+ " text not null, "
			+ CODIGO_APARELHO
			+ " text not null, "
			+ EMAIL_REGISTRA
			+ " text not null, "
			+ CHAVE_ATIVA
			+ "  text not null, "
			+ DATA_EXPIRA
			+ "  text not null, "
			+ LINK_SITE
			+ "  text not null, "
			+ LINK_PC
			+ "  text not null, "
			+ ID_EMPRESA
			+ " text not null);";

	/**
	 * Text primary key, as in tcadcli, tcadpro and tpedido, where the other four tables use
	 * integer autoincrement keys.
	 */
	private static final String DATABASE_tcadvend = "create table if not exists "
			+ TABLE_tcadvend
			+ "( "
			+ ID_chave
			+ " text not null primary key, "
			+ ID_cod_emp
			+ " text not null, "
			+ ID_codigo
			+ " text not null, "
			+ ID_nome
			+ " text not null, "
			+ ID_snhvb
			+ "  text not null);";

	private static final String DATABASE_tcadcli = "create table if not exists "
			+ TABLE_tcadcli
			+ "( "
			+ ID_cod_cli
			+ " text not null primary key, "
			+ ID_nome_cli
			+ " text not null, "
			+ ID_fantasia
			+ " text not null, "
			+ ID_sts
			+ " text not null, "
			+ ID_telefone
			+ " text not null, "
			+ ID_nosso_cod
			+ " text not null, "
			+ ID_cnpj_cpf
			+ " text not null, "
			+ ID_email
			+ " text not null, "
			+ ID_endereco
			+ " text not null, "
			+ ID_numero
			+ " text not null, "
			+ ID_bairro
			+ " text not null, "
			+ ID_cep
			+ " text not null, "
			+ ID_cidade
			+ " text not null, "
			+ ID_uf
			+ " text not null, "
			+ ID_obs
			+ " text not null, "
			+ ID_ie
			+ "  text not null);";

	private static final String DATABASE_tcadpro = "create table if not exists "
			+ TABLE_tcadpro
			+ "( "
			+ ID_chave_pro
			+ " text not null primary key, "
			+ ID_cod_emp_pro
			+ " text not null, "
			+ ID_cod_pro
			+ " text not null, "
			+ ID_descr_pro
			+ " text not null, "
			+ ID_unidade
			+ " text not null, "
			+ ID_vlr_custo
			+ " text not null, "
			+ ID_vlr_avista
			+ " text not null, "
			+ ID_vlr_apraso
			+ " text not null, "
			+ ID_flag_bloq
			+ "  text not null);";

	private static final String DATABASE_tpedido = "create table if not exists "
			+ TABLE_tpedido
			+ "( "
			+ ID_chave_ped
			+ " text not null primary key, "
			+ ID_cod_emp_ped
			+ " text not null, "
			+ ID_cod_vend_ped
			+ " text not null, "
			+ ID_cod_cli_ped
			+ " text not null, "
			+ ID_data_ped
			+ " text not null, "
			+ ID_valor_ped
			+ " text not null, "
			+ ID_valor_ped_prazo
			+ " text not null, "
			+ ID_obs_ped
			+ " text not null, "
			+ ID_flag_ped
			+ " text not null, "
			+ ID_nome_cli_ped
			+ " text not null, "
			+ ID_marca_veic
			+ " text not null, "
			+ ID_ano_veic
			+ " text not null, "
			+ ID_placa
			+ " text not null, "
			+ ID_km
			+ "  text not null);";
	
	
	/**
	 * The order link id_pedido is text, while tpedido's key is also text, so matching rows need
	 * identical strings; a number stored as '7' does not match '07'.
	 */
	private static final String DATABASE_titped = "create table if not exists "
			+ TABLE_titped
			+ "( "
			+ ID_chave_itped
			+ " integer primary key autoincrement, "
			+ ID_id_pedido_itped
			+ " text not null, "
			+ ID_cod_pro_itped
			+ " text not null, "
			+ ID_unid_itped
			+ " text not null, "
			+ ID_qtd_itped
			+ " text not null, "
			+ ID_valor_itped
			+ " text not null, "
			+ ID_total_itped
			+ " text not null, "
			+ ID_valor_itped_prazo
			+ " text not null, "
			+ ID_total_itped_prazo
			+ " text not null, "
			+ ID_Nome_Produto_itped
			+ " text not null);";
	
	
	private static final String DATABASE_tcademp = "create table if not exists "
			+ TABLE_tcademp
			+ "( "
			+ ID_emp_chave
			+ " integer primary key autoincrement, "
			+ ID_emp_cod_netpdv
			+ " text not null, "
			+ ID_emp_nosso_cod
			+ " text not null, "
			+ ID_emp_nome
			+ " text not null, "
			+ ID_emp_fantasia
			+ " text not null, "
			+ ID_emp_flag
			+ "  text not null);";
	
	
	private static final String DATABASE_tparcped = "create table if not exists "
			+ TABLE_tparcped
			+ "( "
			+ ID_parcped_chave
			+ "  integer primary key autoincrement, "
			+ ID_parcped_cod_emp
			+ " text not null, "
			+ ID_parcped_num_pedido
			+ " text not null, "
			+ ID_parcped_num_parc
			+ " text not null, "
			+ ID_parcped_dt_parc
			+ " text not null, "
			+ ID_parcped_vlr_av
			+ " text not null, "
			+ ID_parcped_vlr_ap
			+ " text not null, "
			+ ID_parcped_flag_pedido
			+ " text not null, "
			+ ID_parcped_ch_tpedido
			+ " text not null, "
			+ ID_parcped_filler
			+ "  text not null);";
	
	
	/**
	 * Passing null as the factory gives default cursors; nothing is opened here, and the file is
	 * created or upgraded only on the first getWritableDatabase or getReadableDatabase call.
	 */
	public DbHelper(Context context) {
		// banco gravado no diretório privado de bancos do aplicativo
		super(context, DATABASE_NAME, null,
				DATABASE_VERSION);
		

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this inside a transaction, so if one statement throws, no table is
		// kept and onCreate runs again on the next open.
		db.execSQL(DATABASE_REGISTRA);
		db.execSQL(DATABASE_tcadvend);
		db.execSQL(DATABASE_tcadcli);
		db.execSQL(DATABASE_tcadpro);
		db.execSQL(DATABASE_tpedido);
		db.execSQL(DATABASE_titped);
		db.execSQL(DATABASE_tcademp);
		db.execSQL(DATABASE_tparcped);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table is dropped before recreating, so an upgrade discards all stored data instead
		// of migrating it; IF EXISTS keeps a missing table from stopping the sequence.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRINCIPAL);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_tcadvend);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_tcadcli);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_tcadpro);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_tpedido);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_titped);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_tcademp);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_tparcped);

		// Rebuilds the current schema on the now-empty database after all eight drops.
		onCreate(db);
	}

	// The returned cursor closes the database that it reads from when it is closed itself, so a
	// list that replaces or drops it leaves no database open.
	static Cursor fechaBancoJunto(Cursor cursor, final SQLiteDatabase aberto) {
		// Wrapping instead of subclassing works for any cursor type; every read passes straight
		// through to the original cursor.
		return new CursorWrapper(cursor) {
			@Override
			public void close() {
				// Closes the cursor before its database, the reverse of the order they were opened
				// in.
				super.close();
				aberto.close();
			}
		};
	}

	// Closes the cursor that a list shows, if it shows one, before the list gets another or goes away.
	static void fechaCursorDaLista(ListView lista) {
		// A list with no adapter is skipped; the cast means only lists backed by a CursorAdapter
		// belong here. When the cursor came from fechaBancoJunto, this also closes its database.
		if (lista.getAdapter() != null) ((CursorAdapter) lista.getAdapter()).getCursor().close();
	}

}
