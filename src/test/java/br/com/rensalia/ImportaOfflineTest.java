/*
 * Drives the import menu, the offline product and customer lists, and the customer form through
 * Robolectric, then checks the results in the screens' list rows and in the app's SQLite tables.
 * Navigation always goes the same way: a click starts an Intent, and segue builds the activity
 * named by that Intent with the Intent itself. coluna reads list rows through the adapter's
 * Cursor, and cliente and linhas query the tables through DbHelper. The tests that need a failed
 * import overwrite a private static URL field by reflection and put the old value back in a
 * finally block, so the tests that run after them still import normally.
 */
package br.com.rensalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Importacao (menu "Importar"), consultas offline e o cadastro de clientes. */
@RunWith(RobolectricTestRunner.class)
public class ImportaOfflineTest {

	@Test
	public void importaClientesDaEmpresaLetraALetra() throws Exception {
		Ambiente.configura();
		Activity tela = importa(R.id.butt_importa_clientes);
		// Gives the _id of every row the imported-customer screen lists, in list order.
		List<String> codigos = coluna(tela, "_id");
		// "3 IRMAOS" vem pelo digito inicial; ZETA e de outra empresa.
		assertTrue(codigos.containsAll(List.of("00111222333000181", "001CPF12345678909", "00160331685000180")));
		// A code that belongs to another company must be absent, so the import has to filter by
		// company and not take every row it receives.
		assertFalse(codigos.contains("00205437267000164"));
		// indexOf ties the phone to the same row as the code; if the code were missing, -1 would
		// make get throw instead of failing the assertion.
		assertEquals("(11) 3333-1000", coluna(tela, "fone").get(codigos.indexOf("00111222333000181")));
	}

	@Test
	public void importaProdutosDaEmpresa() throws Exception {
		Ambiente.configura();
		Activity tela = importa(R.id.butt_importa_produtos);
		List<String> codigos = coluna(tela, "cod_pro");
		assertTrue(codigos.containsAll(List.of("0000000000101", "7891234567895", "0000000000107")));
		assertFalse(codigos.contains("0000000000201"));
		// Prices are compared as stored text, so the expected value keeps both decimals.
		assertEquals("19.90", coluna(tela, "vlr_apraso").get(codigos.indexOf("0000000000101")));
	}

	@Test
	public void importaVendedoresTrocandoOsAntigos() throws Exception {
		Ambiente.configura();
		// An old vendor is inserted first, and the exact-list assertions below pass only if the
		// import replaces the table instead of adding to it.
		new Controlar_banco_tcadvend(app()).insereDado("90", "1", "9", "VENDEDOR ANTIGO", "x");
		Activity tela = importa(R.id.butt_importa_vendedores);
		assertEquals(List.of("ANA SOUZA", "BRUNO LIMA"), coluna(tela, "nome"));
		// The snhvb values must come in the same row order as the names above.
		assertEquals(List.of("1234", "abc"), coluna(tela, "snhvb"));
	}

	@Test
	public void importaSemServidorAvisaOErroEMantemOsVendedores() throws Exception {
		Ambiente.configura();
		new Controlar_banco_tcadvend(app()).insereDado("90", "1", "9", "VENDEDOR ANTIGO", "x");
		// Products are imported with no server, and the screen must show an "ERRO :" dialog that
		// is still open.
		importaSemServidor(Importa_tcadpro.class, "url_all_tcadpro", R.id.butt_importa_produtos);
		Dialog erro = ShadowDialog.getLatestDialog();
		assertEquals("ERRO :", shadowOf(erro).getTitle());
		assertTrue(erro.isShowing());
		// A vendor import that fails must leave the pre-inserted vendor as the only row.
		Activity tela = importaSemServidor(Importa_tcadvend.class, "url_all_tcadvend", R.id.butt_importa_vendedores);
		assertEquals(List.of("VENDEDOR ANTIGO"), coluna(tela, "nome"));
	}

	@Test
	public void importaEmpresasTrocandoAsAntigas() throws Exception {
		Ambiente.configura();
		new Controlar_banco_tcademp(app()).insereDado("90", "9", "1", "EMPRESA ANTIGA", "ANTIGA", "0");
		// The field is swapped inline so that both the failed import and its toast can be checked
		// before the URL is restored.
		Field url = Importa_tcademp.class.getDeclaredField("url_all_tcademp");
		url.setAccessible(true);
		Object antes = url.get(null);
		url.set(null, "http://127.0.0.1:1/rensalia/importa_Empresas.php");
		try {
			assertEquals(List.of("9"), coluna(importa(R.id.butt_importa_empresas), "cod_emp")); // sem servidor, ficam as antigas
			assertEquals("Erro ao importar as empresas!", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restored in finally so that a failed assertion cannot leave the bad URL for the rest
			// of the run.
			url.set(null, antes);
		}
		// With the original URL back, the import replaces the old company with codes 1 and 3.
		Activity tela = importa(R.id.butt_importa_empresas);
		assertEquals(List.of("1", "3"), coluna(tela, "cod_emp"));
	}

	@Test
	public void cadaBotaoLimparEsvaziaSuaTabelaSoAposConfirmar() throws Exception {
		Ambiente.configura();
		// Each table gets exactly one row so that every clear button has something to remove; the
		// order, its item and its installment share the key P90.
		new Controlar_banco_tcadpro(app()).insereDado("90", "1", "0000000000901", "PRODUTO", "UN", "1", "2", "3", "0");
		new Controlar_banco_tcadcli(app()).insereDado("90", "C", "", "", "", "1", "", "", "", "", "", "", "", "", "", "");
		new Controlar_banco_tcadvend(app()).insereDado("90", "1", "9", "V", "x");
		new Controlar_banco_tcademp(app()).insereDado("90", "9", "1", "E", "E", "0");
		new Controlar_banco_tpedido(app()).insereDado("P90", "1", "1", "0", "1/1/2027", "1.0", "1.0", "", "0", "C", "", "", "", "");
		new Controlar_banco_titped(app()).insereDado("P90", "0000000000901", "UN", 1.0, 2.0, 2.0, 3.0, 3.0, "PRODUTO");
		new Controlar_banco_tparcped(app()).insereDado("1", "P90", "1", "01/01/2027", "2.0", "3.0", "0", "P90", "0");
		// Row 8 opens the import menu, which also holds the clear buttons.
		Activity menu = menu(8);
		// botoes[i] must clear tabelas[i], so the two arrays have to stay in the same order.
		int[] botoes = {R.id.butt_limpar_produtos, R.id.butt_limpar_clientes, R.id.butt_limpar_vendedores,
				R.id.butt_limpar_empresas, R.id.butt_Limpar_pedidos};
		String[] tabelas = {"tcadpro", "tcadcli", "tcadvend", "tcademp", "tpedido"};
		for (int i = 0; i < botoes.length; i++) {
			menu.findViewById(botoes[i]).performClick();
			// Cancel in the confirmation dialog must leave the single row in place.
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_Cancelar_EnviarCodigo_data).performClick();
			assertEquals(tabelas[i], 1, linhas(tabelas[i]));
			menu.findViewById(botoes[i]).performClick();
			Dialog aviso = ShadowDialog.getLatestDialog();
			assertEquals("Aviso!", shadowOf(aviso).getTitle());
			// Only confirming the "Aviso!" dialog empties the table.
			aviso.findViewById(R.id.btn_EnviarCodigo_data).performClick();
			assertEquals(tabelas[i], 0, linhas(tabelas[i]));
		}
		// There is no clear button for items or installments, so clearing orders must also empty
		// titped and tparcped.
		assertEquals(0, linhas("titped") + linhas("tparcped"));
	}

	@Test
	public void consultaProdutoOfflinePorCodigoDescricaoECodigoDeBarras() throws Exception {
		Ambiente.configura();
		importa(R.id.butt_importa_produtos);
		// Row 4 of the main menu opens the offline product query.
		Activity tela = menu(4);
		assertTrue(coluna(tela, "cod_pro").size() >= 7);
		// The short code 101 must narrow the list to a single product.
		pesquisa(tela, R.id.buttConsultaCodigo, "101");
		assertEquals(List.of("ARGAMASSA AC1 20KG"), coluna(tela, "descr_pro"));
		// A lowercase word must still find the product, so the description search cannot depend on
		// case.
		pesquisa(tela, R.id.buttConsultaDescricao, "cimento");
		assertEquals(List.of("0000000000103"), coluna(tela, "cod_pro"));

		// O leitor de codigo de barras e um aparelho: um app que atende ao SCAN, e o resultado que ele devolve.
		ResolveInfo leitor = new ResolveInfo();
		// The activity registered here is what the PackageManager returns for the SCAN intent with
		// the default category, so the barcode button finds an app to start.
		leitor.activityInfo = new ActivityInfo();
		leitor.activityInfo.packageName = "com.google.zxing.client.android";
		leitor.activityInfo.name = "Leitor";
		shadowOf(tela.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), leitor);
		tela.findViewById(R.id.buttConsultaCodigo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_barcode).performClick();
		// The scan request is captured so that results can be delivered back against it.
		Intent scan = shadowOf(tela).getNextStartedActivityForResult().intent;
		// A cancelled scan must leave the earlier description filter in place.
		shadowOf(tela).receiveResult(scan, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("0000000000103"), coluna(tela, "cod_pro"));
		// A successful scan returns the code in the SCAN_RESULT extra, and that code replaces the
		// filter.
		shadowOf(tela).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7891234567895"));
		assertEquals(List.of("DISJUNTOR UNIPOLAR 20A"), coluna(tela, "descr_pro"));
		// Clears the queue so the null check below sees only what Back starts.
		shadowOf(tela).clearNextStartedActivities();
		// Back must finish the screen without starting another one.
		tela.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(tela).getNextStartedActivity());
		assertTrue(tela.isFinishing());
	}

	/** Listas que passam da primeira janela do cursor (2 MB) ainda leem as ultimas linhas. */
	@Test
	public void listasOfflineGrandesAteAUltimaLinha() throws Exception {
		// Rows go straight into the tables and skip the import, so this test needs no server.
		SQLiteDatabase db = new DbHelper(app()).getWritableDatabase();
		// The 24,000 inserts are grouped into a single commit.
		db.beginTransaction();
		for (int i = 0; i < 12000; i++) {
			// %013d pads i to 13 digits, so 11999 becomes 0000000011999 and text order matches
			// numeric order.
			String n = String.format("%013d", i);
			// The nine values follow the column order of tcadpro.
			db.execSQL("insert into tcadpro values (?,?,?,?,?,?,?,?,?)", new Object[] {n, "1", n, "PRODUTO " + n, "UN", "1.00", "2.00", "3.00", "0"});
			db.execSQL("insert into tcadcli values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {"001CPF" + n, "CLIENTE " + n, "LOJA " + n,
					"0", "(11) 3333-1000", "1", "CPF" + n, "", "RUA UM", "10", "CENTRO", "01000-000", "SAO PAULO", "SP", "", ""});
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		// coluna reads every row through the adapter, so it has to move the cursor past its first
		// window to reach the end.
		List<String> produtos = coluna(Robolectric.buildActivity(ConsultaProdutoOffLine.class).setup().get(), "cod_pro");
		// Index 11999 holds the last code only if the list keeps ascending code order and loses no
		// rows.
		assertEquals("0000000011999", produtos.get(11999));
		List<String> clientes = coluna(Robolectric.buildActivity(ListaDeClientesImportadosOffLine.class).setup().get(), "_id");
		assertEquals("001CPF0000000011999", clientes.get(11999));
	}

	@Test
	public void consultaClienteOfflinePorCodigoENomeEAbreOCadastro() throws Exception {
		Activity tela = clientesOffline();
		// The import must list at least six customers before any filter is applied.
		assertTrue(coluna(tela, "_id").size() >= 6);
		pesquisa(tela, R.id.buttConsultaCodigo, "00111222333000181");
		assertEquals(List.of("ALFA CONSTRUCOES LTDA"), coluna(tela, "nome_cli"));
		pesquisa(tela, R.id.buttConsultaDescricao, "moura");
		assertEquals(List.of("001CPF12345678909"), coluna(tela, "_id"));

		// Opens the form for the chosen row, following the Intent the list started.
		Activity cadastro = abreCliente(tela, "001CPF12345678909");
		assertEquals("BEATRIZ MOURA", texto(cadastro, R.id.editCliente_mome));
		// The form shows the bare document, without the 001CPF prefix of the row key.
		assertEquals("12345678909", texto(cadastro, R.id.editCliente_CNPJ_CPF));
		assertEquals("AV BRASIL", texto(cadastro, R.id.editCliente_Endereco));

		// New customer starts the form for a result, and a form built from that Intent starts with
		// an empty name.
		tela.findViewById(R.id.buttNovoCliente).performClick();
		Intent novo = shadowOf(tela).getNextStartedActivityForResult().intent;
		cadastro = Robolectric.buildActivity(CadastroDeClientes.class, novo).setup().get();
		assertEquals("", texto(cadastro, R.id.editCliente_mome));
	}

	@Test
	public void novoClienteEGravadoParaExportar() throws Exception {
		Activity tela = clientesOffline();
		int antes = coluna(tela, "_id").size();
		// This CPF passes the check-digit test, as cpfECnpjConferemOsDoisDigitos shows.
		Activity cadastro = novoCliente(tela, "24681357928", "CLIENTE NOVO", "SAO PAULO");
		cadastro.findViewById(R.id.button1).performClick();
		assertEquals("Cliente Incluido com sucesso!", ShadowToast.getTextOfLatestToast());
		assertTrue(cadastro.isFinishing());
		// A customer created here is keyed 1CPF plus the document, while imported rows start with
		// 001CPF; the column indexes follow the campos order used by cliente.
		Cursor c = cliente("1CPF24681357928");
		assertEquals("CLIENTE NOVO", c.getString(1));
		assertEquals("999", c.getString(3));
		assertEquals("CPF24681357928", c.getString(6));
		// volta hands the form's result code to the list, which must reload and show one more row.
		volta(tela, cadastro);
		assertEquals(antes + 1, coluna(tela, "_id").size());
	}

	@Test
	public void clienteEditadoEGravadoParaExportar() throws Exception {
		Activity tela = clientesOffline();
		Activity cadastro = abreCliente(tela, "001CPF12345678909");
		((EditText) cadastro.findViewById(R.id.editCliente_mome)).setText("BEATRIZ MOURA LIMA");
		cadastro.findViewById(R.id.button1).performClick();
		assertEquals("Cliente Alterado com sucesso!", ShadowToast.getTextOfLatestToast());
		volta(tela, cadastro);
		assertTrue(coluna(tela, "nome_cli").contains("BEATRIZ MOURA LIMA"));
		Cursor c = cliente("001CPF12345678909");
		assertEquals("BEATRIZ MOURA LIMA", c.getString(1));
		// An edited customer gets 999 in column 3, just as a new one does.
		assertEquals("999", c.getString(3));
		assertEquals("CPF12345678909", c.getString(6));
	}

	@Test
	public void clienteExcluido() throws Exception {
		Activity tela = clientesOffline();
		Activity cadastro = abreCliente(tela, "00111222333000181");
		// button2 on the form deletes the customer that is open.
		cadastro.findViewById(R.id.button2).performClick();
		assertEquals("Cliente Excluido com sucesso!", ShadowToast.getTextOfLatestToast());
		volta(tela, cadastro);
		assertFalse(coluna(tela, "_id").contains("00111222333000181"));
		assertEquals(0, cliente("00111222333000181").getCount());
		// Deleting one customer must leave the others in the table.
		assertEquals(1, cliente("001CPF12345678909").getCount());
	}

	@Test
	public void documentoInvalidoEFaltaDeDadosNaoGravam() throws Exception {
		Activity tela = clientesOffline();
		// This document differs from the valid CPF only in its last digit, so the check fails.
		Activity cadastro = novoCliente(tela, "24681357920", "CLIENTE NOVO", "SAO PAULO");
		cadastro.findViewById(R.id.button1).performClick();
		assertEquals("CNPJ ou CPF invalido!", ShadowToast.getTextOfLatestToast());

		// CPF valido sem a cidade; preenchida a cidade, o mesmo CPF grava.
		cadastro = novoCliente(tela, "24681357928", "CLIENTE NOVO", "");
		cadastro.findViewById(R.id.button1).performClick();
		assertEquals("Falta dados para Gravar!", ShadowToast.getTextOfLatestToast());
		// A rejected save keeps the form open so the user can finish the data.
		assertFalse(cadastro.isFinishing());
		// Nothing may be written while a field is still missing.
		assertEquals(0, cliente("1CPF24681357928").getCount());
		((EditText) cadastro.findViewById(R.id.editCliente_Cidade)).setText("SAO PAULO");
		cadastro.findViewById(R.id.button1).performClick();
		assertEquals("Cliente Incluido com sucesso!", ShadowToast.getTextOfLatestToast());
		assertEquals("CPF24681357928", cliente("1CPF24681357928").getString(6));
	}

	@Test
	public void cpfECnpjConferemOsDoisDigitos() {
		assertTrue(GeraCpfCnpj.isValid("24681357928"));
		assertTrue(GeraCpfCnpj.isValid("44556677000186"));
		// Each wrong value changes one check digit, is one digit short, or ends in a non-digit.
		for (String errado : new String[] {"24681357938", "24681357929", "44556677000196", "44556677000187",
				"2468135792", "4455667700018x"})
			assertFalse(errado, GeraCpfCnpj.isValid(errado));
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Abre a linha do menu principal e a tela que ela inicia. */
	private static Activity menu(int linha) throws Exception {
		// A fresh MainActivity2 is built on every call, so no menu state carries over from an
		// earlier call.
		Activity menu = Robolectric.buildActivity(MainActivity2.class).setup().get();
		((ListView) menu.findViewById(R.id.list)).performItemClick(null, linha, linha);
		return segue(menu);
	}

	/** Abre a tela que a anterior iniciou. */
	private static Activity segue(Activity de) throws Exception {
		// Takes one started Intent off the shadow's queue; if nothing was started it is null and
		// the next line throws.
		Intent in = shadowOf(de).getNextStartedActivity();
		// The class named in the Intent's component is loaded by reflection and built with that
		// same Intent, so its extras reach onCreate.
		Activity a = Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
		// Idling the main looper runs the tasks posted during setup before the caller reads the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static Activity importa(int botao) throws Exception {
		// Every import starts from row 8 of the main menu.
		Activity menu = menu(8);
		menu.findViewById(botao).performClick();
		return segue(menu);
	}

	/** Importa com o servidor fora do ar: a URL da tela aponta para uma porta fechada. */
	private static Activity importaSemServidor(Class<?> tela, String campo, int botao) throws Exception {
		// The field is static, so get and set take null as the instance.
		Field url = tela.getDeclaredField(campo);
		url.setAccessible(true);
		Object antes = url.get(null);
		// The old value is saved and put back in finally, so the tests that run later import from
		// the real address.
		url.set(null, "http://127.0.0.1:1/rensalia/importa.php");
		try {
			return importa(botao);
		} finally {
			url.set(null, antes);
		}
	}

	/** Clientes importados da empresa 1, na lista offline. */
	private static Activity clientesOffline() throws Exception {
		Ambiente.configura();
		importa(R.id.butt_importa_clientes);
		// Row 5 opens the list of imported customers.
		return menu(5);
	}

	private static Activity abreCliente(Activity lista, String codigo) throws Exception {
		ListView l = lista.findViewById(R.id.listuser);
		// The row index comes from the _id column; an unknown code gives -1 and makes getView
		// fail.
		int i = coluna(lista, "_id").indexOf(codigo);
		// The click passes a built row view and the adapter's id along with the position, as a
		// touch on the list would.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, l.getAdapter().getItemId(i));
		return segue(lista);
	}

	/** O cadastro fechou: a lista recebe o resultado dele. */
	private static void volta(Activity lista, Activity cadastro) {
		IntentForResult aberto = shadowOf(lista).getNextStartedActivityForResult();
		// A request code of zero or more shows that the form was started with
		// startActivityForResult.
		assertTrue("aberto para um resultado", aberto.requestCode >= 0);
		// Delivers the form's result code, with no data, to the list's onActivityResult.
		shadowOf(lista).receiveResult(aberto.intent, shadowOf(cadastro).getResultCode(), null);
	}

	private static Activity novoCliente(Activity lista, String documento, String nome, String cidade) {
		lista.findViewById(R.id.buttNovoCliente).performClick();
		// peek leaves the Intent in the queue so that volta can still take it after the save.
		Activity c = Robolectric.buildActivity(CadastroDeClientes.class, shadowOf(lista).peekNextStartedActivityForResult().intent).setup().get();
		((EditText) c.findViewById(R.id.editCliente_CNPJ_CPF)).setText(documento);
		((EditText) c.findViewById(R.id.editCliente_mome)).setText(nome);
		((EditText) c.findViewById(R.id.editCliente_Endereco)).setText("RUA UM");
		((EditText) c.findViewById(R.id.editCliente_numero)).setText("10");
		((EditText) c.findViewById(R.id.editCliente_Cidade)).setText(cidade);
		return c;
	}

	/** Digita no dialogo de consulta que o botao abre e confirma. */
	private static void pesquisa(Activity tela, int botao, String valor) {
		tela.findViewById(botao).performClick();
		// The query dialog opened by the button is the latest one shown.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etValor)).setText(valor);
		d.findViewById(R.id.btn_Confirmar_produto).performClick();
	}

	private static String texto(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** Os valores de uma coluna nas linhas da lista da tela. */
	private static List<String> coluna(Activity tela, String nome) {
		ListView lista = tela.findViewById(R.id.listuser);
		List<String> v = new ArrayList<>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			// Each adapter item is the Cursor moved to row i; a column name that does not exist
			// makes getColumnIndexOrThrow throw.
			Cursor c = (Cursor) lista.getAdapter().getItem(i);
			v.add(c.getString(c.getColumnIndexOrThrow(nome)));
		}
		return v;
	}

	private static Cursor cliente(String codigo) {
		// The query uses the campos list from Controlar_banco_tcadcli, so callers' getString
		// indexes follow that order.
		Cursor c = new DbHelper(app()).getReadableDatabase().query("tcadcli", new Controlar_banco_tcadcli(app()).campos,
				"_id = ?", new String[] {codigo}, null, null, null);
		// The cursor is moved to the first match so callers can read it; with no match getCount is
		// 0 and any read fails.
		c.moveToFirst();
		return c;
	}

	private static long linhas(String tabela) {
		return DatabaseUtils.queryNumEntries(new DbHelper(app()).getReadableDatabase(), tabela);
	}
}
