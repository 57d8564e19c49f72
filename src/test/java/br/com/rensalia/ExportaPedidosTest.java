/*
 * Robolectric tests for sending orders from Exporta_Pedidos to the tables read through
 * stubs.Empresa.tabela. Each test calls Ambiente.configura, writes orders into the local database
 * with pedido, opens the screen through menu row 7 with abre, then exports all orders or one
 * touched order. Results are checked on both sides: noServidor finds the exported row, local reads
 * flag or sts back from the database, and the list count shows which orders remain. The last test
 * repoints the screen's four static URLs at a closed port with troca to check that a failed export
 * changes nothing.
 */
package br.com.rensalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Empresa;

@RunWith(RobolectricTestRunner.class)
public class ExportaPedidosTest {

	/**
	 * Application context shared by every database helper the tests create.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Pedido como as telas o gravam: cabecalho, um item e, se pedida, a parcela. */
	private void pedido(String chave, String cliente, String nome, boolean parcela) {
		// Orders take the current id_empresa, so Ambiente.configura must run before pedido.
		String emp = String.valueOf(EstoqueVariaveis.id_empresa);
		// Header totals match the item: 2 units at 18.9 give 37.8 cash and at 20.0 give 40.0 on
		// credit; the header reads flag 0 until it is exported.
		new Controlar_banco_tpedido(ctx).insereDado(chave, emp, "1", cliente, "5/1/2026", "37.8", "40.0", "", "0", nome, "", "", "", "");
		new Controlar_banco_titped(ctx).insereDado(chave, "0000000000101", "SC", 2.0, 18.9, 37.8, 20.0, 40.0, "ARGAMASSA AC1 20KG");
		// The installment of 40.0 equals the credit total and carries the order key, which the
		// exported row holds in ch_tpedido.
		if (parcela) new Controlar_banco_tparcped(ctx).insereDado(emp, chave, "1", "05/02/2026", "40.0", "40.0", "0", chave, "0");
	}

	/** A tela de exportacao aberta pela linha "Exportar" do menu. */
	private Exporta_Pedidos abre() {
		MainActivity2 menu = Robolectric.buildActivity(MainActivity2.class).setup().get();
		((ListView) menu.findViewById(R.id.list)).performItemClick(null, 7, 7);
		// Row 7 of the menu starts Exporta_Pedidos, and the screen is built from that Intent.
		return Robolectric.buildActivity(Exporta_Pedidos.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	private static ListView lista(Exporta_Pedidos tela) {
		return tela.findViewById(R.id.list_menu_pedidos);
	}

	private String local(String sql, String chave) {
		Cursor c = new DbHelper(ctx).getReadableDatabase().rawQuery(sql, new String[] {chave});
		// Returns column 0 of the first matching row, or null when nothing matches.
		return c.moveToFirst() ? c.getString(0) : null;
	}

	private static Map<String, String> noServidor(String tabela, String coluna, String valor) {
		// Returns the first row whose column equals valor, or null; calling valor.equals keeps
		// rows without that column from throwing.
		return Empresa.tabela(tabela).stream().filter(r -> valor.equals(r.get(coluna))).findFirst().orElse(null);
	}

	private static String campos(Map<String, String> linha, String... colunas) {
		StringBuilder b = new StringBuilder();
		// Space-joined values; a missing column shows as null.
		for (String c : colunas) b.append(b.length() > 0 ? " " : "").append(linha.get(c));
		return b.toString();
	}

	@Test
	public void exportarEnviaTodosOsPedidosComItensEParcelas() {
		Ambiente.configura();
		pedido("0112320260105090001", "11222333000181", "ALFA CONSTRUCOES LTDA", false);
		pedido("0112320260105090002", "CPF12345678909", "BEATRIZ MOURA", true);
		Exporta_Pedidos tela = abre();
		assertEquals(2, lista(tela).getAdapter().getCount());

		tela.findViewById(R.id.button_exportar).performClick();
		// The export button sends both orders, and the idle runs what it posts back.
		shadowOf(Looper.getMainLooper()).idle();

		// Checks that DbHelper opens netpdvbd.db, the database that local reads.
		assertEquals(ctx.getDatabasePath("netpdvbd.db").getPath(), new DbHelper(ctx).getReadableDatabase().getPath());
		assertEquals("ALFA CONSTRUCOES LTDA 11222333000181 5/1/2026 37.8 40.0 0 1", campos(noServidor("pedidos", "chave",
				"0112320260105090001"), "nome_cli", "cnpj_cpf", "data", "valor", "valor_prazo", "cod_cli", "nosso_cod"));
		assertEquals("0000000000101 ARGAMASSA AC1 20KG 2.0 37.8", campos(noServidor("itens", "id_pedido", "0112320260105090002"),
				"cod_pro", "Nome_Produto", "qtd", "total"));
		assertEquals("05/02/2026 40.0", campos(noServidor("parcelas", "ch_tpedido", "0112320260105090002"), "dt_parc", "vlr_ap"));
		assertNotNull(noServidor("itens", "id_pedido", "0112320260105090001"));
		// Exported orders get flag 1 and drop out of the list, which ends empty.
		assertEquals("1", local("select flag from tpedido where _id=?", "0112320260105090001"));
		assertEquals("1", local("select flag from tpedido where _id=?", "0112320260105090002"));
		assertEquals(0, lista(tela).getAdapter().getCount());
	}

	@Test
	public void pedidoDaListaExportaSomenteEleESairVoltaAoMenu() {
		Ambiente.configura();
		pedido("0112320260106100001", "11222333000181", "ALFA CONSTRUCOES LTDA", true);
		pedido("0112320260106100002", "0", "BALCAO", true);
		Exporta_Pedidos tela = abre();
		ListView lista = lista(tela);
		// Touching the first order opens a dialog whose button with the cancel id exports that
		// order alone.
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		Dialog dialogo = ShadowDialog.getLatestDialog();
		dialogo.findViewById(R.id.btn_Cancelar_EnviarCodigo_data).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(noServidor("itens", "id_pedido", "0112320260106100001"));
		assertNotNull(noServidor("parcelas", "ch_tpedido", "0112320260106100001"));
		// The second order is not sent and stays as the one row left in the list.
		assertNull(noServidor("pedidos", "chave", "0112320260106100002"));
		assertEquals("1", local("select flag from tpedido where _id=?", "0112320260106100001"));
		assertEquals(1, lista.getAdapter().getCount());
		assertFalse(dialogo.isShowing());

		// Back starts MainActivity2 and finishes the screen.
		tela.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity2.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tela.isFinishing());
	}

	@Test
	public void clienteNovoVaiAntesDosPedidosEPerdeAMarca() {
		Ambiente.configura();
		// This customer is stored with sts 999; a successful export sends it before the order and
		// clears sts to an empty string.
		new Controlar_banco_tcadcli(ctx).insereDado("1CPF52998224725", "ZULEICA EXPORTA", "ZU", "999", "11 5555-0101", "1", "CPF52998224725",
				"zu@loja.example", "RUA A", "10", "CENTRO", "01001000", "SAO PAULO", "SP", "", "");
		pedido("0112320260107110001", "0", "ZULEICA EXPORTA", true);
		Exporta_Pedidos tela = abre();
		tela.findViewById(R.id.button_exportar).performClick();

		Map<String, String> c = noServidor("clientes", "cod_cli", "1CPF52998224725");
		// Removes the exported customer from the list returned by Empresa.tabela so the row is not
		// left there.
		Empresa.tabela("clientes").remove(c);
		assertEquals("ZULEICA EXPORTA 11 5555-0101 CPF52998224725 1", campos(c, "nome_cli", "telefone", "cnpj_cpf", "nosso_cod"));
		assertEquals("", local("select sts from tcadcli where _id=?", "1CPF52998224725"));
		assertNotNull(noServidor("itens", "id_pedido", "0112320260107110001"));
	}

	@Test
	public void semRespostaDoServidorNadaMudaEOPedidoFicaNaLista() throws Exception {
		Ambiente.configura();
		new Controlar_banco_tcadcli(ctx).insereDado("1CPF39053344705", "MARIA SEM REDE", "", "999", "", "1", "CPF39053344705",
				"", "RUA B", "2", "", "", "SANTOS", "SP", "", "");
		pedido("0112320260108120001", "0", "SEM REDE", true);
		Exporta_Pedidos tela = abre();
		String fechada;
		// Port 0 picks a free port, and closing the socket at once leaves an address with nothing
		// listening.
		try (ServerSocket s = new ServerSocket(0)) {
			fechada = "127.0.0.1:" + s.getLocalPort();
		}
		// abre has already loaded Exporta_Pedidos, so its URLs hold Ambiente.LINK and can be
		// rewritten; finally puts them back even if the click throws.
		troca(Ambiente.LINK, fechada);
		try {
			tela.findViewById(R.id.button_exportar).performClick();
		} finally {
			troca(fechada, Ambiente.LINK);
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(noServidor("pedidos", "chave", "0112320260108120001"));
		assertNull(noServidor("clientes", "cod_cli", "1CPF39053344705"));
		assertEquals("0", local("select flag from tpedido where _id=?", "0112320260108120001"));
		assertEquals("999", local("select sts from tcadcli where _id=?", "1CPF39053344705"));
		assertEquals(1, lista(tela).getAdapter().getCount());
		// The customer export fails first and its toast names it; the order is not sent, flag
		// stays 0 and sts stays 999.
		assertEquals("Erro ao exportar cliente novo!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Os enderecos de Exporta_Pedidos sao static final, montados quando a classe carrega; aqui
	 * passam de um host:porta a outro.
	 */
	private static void troca(String de, String para) throws Exception {
		// Gets the Unsafe singleton by reflection, since Field.set cannot change a static final
		// field.
		Field u = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		u.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) u.get(null);
		// All four export URLs are changed together so no request reaches the old address.
		for (String campo : new String[] {"url_exporta_pedido", "url_exporta_item_pedido", "url_exporta_cliente_novo", "url_exporta_parcelas_pedido"}) {
			Field f = Exporta_Pedidos.class.getDeclaredField(campo);
			Object base = unsafe.staticFieldBase(f);
			long pos = unsafe.staticFieldOffset(f);
			// String.replace swaps every occurrence of the host and port in the current value and
			// keeps the rest of the URL.
			unsafe.putObject(base, pos, ((String) unsafe.getObject(base, pos)).replace(de, para));
		}
	}
}
