/*
 * Robolectric tests that drive the settings screens through the main menu: link change, about,
 * support, the start screen, the three-row menu, and the company and installment lists. Each test
 * builds MainActivity2 or another activity, clicks views or list rows through daLinha and toca,
 * then checks the next started Intent, toasts, dialogs, isFinishing and the static fields of
 * EstoqueVariaveis. Those fields are static and shared between tests, so guarda saves three of
 * them before each test and devolve writes them back afterwards along with both links.
 */
package br.com.rensalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Configuracoes, sobre, suporte, os menus de entrada e as listas de empresas e parcelas. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {

	/**
	 * Values of EstoqueVariaveis saved by guarda and restored by devolve, because tests such as
	 * the company and installment lists overwrite id_empresa and NumeroPedidoAberto.
	 */
	private int idEmpresa, nossoCod;
	private String pedido;

	@Before
	public void guarda() {
		// Ambiente.configura runs before the reads, so the saved values are the ones in place
		// after setup, not whatever an earlier test left.
		Ambiente.configura();
		idEmpresa = EstoqueVariaveis.id_empresa;
		nossoCod = EstoqueVariaveis.nosso_cod;
		pedido = EstoqueVariaveis.NumeroPedidoAberto;
	}

	@After
	public void devolve() {
		EstoqueVariaveis.var_linksite = EstoqueVariaveis.var_link_pc = Ambiente.LINK;
		EstoqueVariaveis.id_empresa = idEmpresa;
		EstoqueVariaveis.nosso_cod = nossoCod;
		EstoqueVariaveis.NumeroPedidoAberto = pedido;
	}

	/** Toca a linha i do menu (MainActivity2) e abre a tela que ela inicia. */
	private static <T extends Activity> T daLinha(int i, Class<T> classe) {
		// Clicks the row through toca, which also runs work posted to the main looper, then
		// requires the next started Intent to target classe before building that activity from the
		// same Intent, so the new screen sees it through getIntent.
		Activity menu = Robolectric.buildActivity(MainActivity2.class).setup().get();
		toca(menu.findViewById(R.id.list), i);
		Intent in = shadowOf(menu).getNextStartedActivity();
		assertEquals(classe.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(classe, in).setup().get();
	}

	private static void toca(ListView lista, int i) {
		// getView builds a fresh row view for position i, and performItemClick passes i as both
		// position and id; idling the main looper afterwards runs what the click posted before the
		// caller asserts.
		lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String aberta(Activity a) {
		// getNextStartedActivity consumes the Intent from the shadow's queue, so two calls return
		// two successive launches.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static Estoque registro(Activity a) {
		// Opens DBAdapterAtiva on the activity, reads the Estoque from getCnpj and closes it
		// again, so each call sees what the screen had written at that moment.
		DBAdapterAtiva banco = new DBAdapterAtiva(a);
		banco.open();
		Estoque e = banco.getCnpj();
		banco.close();
		return e;
	}

	@Test
	public void alteraLinkGravaReleOsLinksEEncerraOProcesso() {
		AlteraLink tela = daLinha(10, AlteraLink.class);
		EditText site = tela.findViewById(R.id.txtdescricaonpj), id = tela.findViewById(R.id.txtid_empresa);
		assertEquals(Ambiente.LINK, site.getText().toString());
		assertEquals(Ambiente.LINK, ((EditText) tela.findViewById(R.id.txtcnpj)).getText().toString());
		assertEquals("1", id.getText().toString());
		site.setText("site.example/mobile");
		// An empty company id is refused with a toast while the stored link stays Ambiente.LINK,
		// showing the check runs before any database write.
		id.setText("");
		tela.findViewById(R.id.btgravarcnpj).performClick();
		assertEquals("ID da empresa invalido", ShadowToast.getTextOfLatestToast());
		assertEquals(Ambiente.LINK, registro(tela).getLink_site());
		// With id 7 both the typed link and the id reach the database before the confirmation
		// dialog is dismissed.
		id.setText("7");
		tela.findViewById(R.id.btgravarcnpj).performClick();
		AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("LINK ALTERADO!", shadowOf(aviso).getMessage());
		assertEquals("site.example/mobile", registro(tela).getLink_site());
		assertEquals(7, (int) registro(tela).getId_empresa());
		// Only after the neutral button and an idle are var_linksite and nosso_cod reloaded, here
		// to the typed link and 7, and the process is marked killed.
		aviso.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("site.example/mobile", EstoqueVariaveis.var_linksite);
		assertEquals(7, EstoqueVariaveis.nosso_cod);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(tela.isFinishing());
	}

	@Test
	public void sobreMostraOsValoresESuporteLigaParaOContatoTocado() {
		// Row 12 opens SobreSistema, whose textView3 joins dataAtual and idDataExpira with a
		// colon.
		SobreSistema sobre = daLinha(12, SobreSistema.class);
		assertEquals(EstoqueVariaveis.idaparelho, ((TextView) sobre.findViewById(R.id.textView4)).getText().toString());
		assertEquals(EstoqueVariaveis.dataAtual + ":" + EstoqueVariaveis.idDataExpira,
				((TextView) sobre.findViewById(R.id.textView3)).getText().toString());
		sobre.findViewById(R.id.butt_sair_sobreosist).performClick();
		assertTrue(sobre.isFinishing());

		// Row 11 opens the support list of four rows: each of the first three starts ACTION_CALL
		// to its number and keeps the screen open, while the fourth finishes it.
		suporte tela = daLinha(11, suporte.class);
		ListView lista = tela.findViewById(R.id.list);
		assertEquals(4, lista.getAdapter().getCount());
		String[] fones = {"tel: 019990000001", "tel: 019990000002", "tel: 019990000003"};
		for (int i = 0; i < 3; i++) {
			toca(lista, i);
			Intent ligacao = shadowOf(tela).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, ligacao.getAction());
			assertEquals(fones[i], ligacao.getDataString());
		}
		assertFalse(tela.isFinishing());
		toca(lista, 3);
		assertTrue(tela.isFinishing());
	}

	@Test
	public void telaInicialAbreOMenuEOMenuDeTresLinhasFunciona() {
		TelaInicial inicial = Robolectric.buildActivity(TelaInicial.class).setup().get();
		// The start button opens MainActivity2 and finishes the start screen.
		inicial.findViewById(R.id.btinicial).performClick();
		assertEquals(MainActivity2.class.getName(), aberta(inicial));
		assertTrue(inicial.isFinishing());

		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lista = menu.findViewById(R.id.list);
		// Rows 0 and 1 open ListaDeProdutos and AlteraLink; row 2 kills the process and finishes
		// the menu.
		toca(lista, 0);
		assertEquals(ListaDeProdutos.class.getName(), aberta(menu));
		toca(lista, 1);
		assertEquals(AlteraLink.class.getName(), aberta(menu));
		toca(lista, 2);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void listaDeEmpresasEscolheAEmpresaOuPulaAEscolha() {
		Controlar_banco_tcademp empresas = new Controlar_banco_tcademp(RuntimeEnvironment.getApplication());
		// With a single company row the choice is skipped during setup: id_empresa becomes 4, the
		// value of the second argument, and ListaDeUsuariosImportados opens while the screen
		// finishes.
		empresas.insereDado("1", "4", "1", "LOJA QUATRO", "QUATRO", "0");
		ListaDeEmpresas unica = Robolectric.buildActivity(ListaDeEmpresas.class).setup().get();
		assertEquals(4, EstoqueVariaveis.id_empresa);
		assertEquals(ListaDeUsuariosImportados.class.getName(), aberta(unica));
		assertTrue(unica.isFinishing());

		// A second row makes two, so the list is shown; touching position 1 selects the company
		// inserted second, id 5.
		empresas.insereDado("2", "5", "1", "LOJA CINCO", "CINCO", "0");
		ListaDeEmpresas tela = Robolectric.buildActivity(ListaDeEmpresas.class).setup().get();
		ListView lista = tela.findViewById(R.id.listuser);
		assertEquals(2, lista.getAdapter().getCount());
		toca(lista, 1);
		assertEquals(5, EstoqueVariaveis.id_empresa);
		assertEquals(ListaDeUsuariosImportados.class.getName(), aberta(tela));
		assertTrue(tela.isFinishing());
	}

	@Test
	public void listaDeParcelasMostraAsDoPedidoEOToqueAbreOsVendedores() {
		// The open order number filters the installments, so of the two rows only the one keyed
		// PED-CFG-1 is listed.
		EstoqueVariaveis.NumeroPedidoAberto = "PED-CFG-1";
		Controlar_banco_tparcped parcelas = new Controlar_banco_tparcped(RuntimeEnvironment.getApplication());
		parcelas.insereDado("1", "OUTRO", "1", "2026-12-20", "5.0", "5.0", "0", "OUTRO", "0");
		parcelas.insereDado("1", "PED-CFG-1", "1", "2026-12-21", "10.0", "10.5", "0", "PED-CFG-1", "0");
		listadeParcelas tela = Robolectric.buildActivity(listadeParcelas.class).setup().get();
		ListView lista = tela.findViewById(R.id.listuser);
		assertEquals(1, lista.getAdapter().getCount());
		// Touching that row sets id_empresa to 2 and opens ListaDeUsuariosImportados.
		toca(lista, 0);
		assertEquals(2, EstoqueVariaveis.id_empresa);
		assertEquals(ListaDeUsuariosImportados.class.getName(), aberta(tela));
	}

	@Test
	public void listaDeEmpresasOnlineCarregaDoServidorEOToqueEscolheAEmpresa() {
		ListaDeEmpresasOnline tela = Robolectric.buildActivity(ListaDeEmpresasOnline.class).setup().get();
		// The idle lets the load post its result before the adapter count is compared with the
		// empresas table read through stubs.Empresa.tabela.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lista = tela.getListView();
		assertEquals(stubs.Empresa.tabela("empresas").size(), lista.getAdapter().getCount());
		// Position 2 is the company with id 3, whose name also goes into NomeDaEmpresa before
		// MainActivity2 is started.
		toca(lista, 2);
		assertEquals(3, EstoqueVariaveis.id_empresa);
		assertEquals("COMERCIAL AURORA LTDA FILIAL CENTRO", EstoqueVariaveis.NomeDaEmpresa);
		assertEquals(MainActivity2.class.getName(), aberta(tela));
	}

	@Test
	public void listaDeEmpresasOnlineSemServidorOfereceOLink() throws Exception {
		EstoqueVariaveis.var_link_pc = "127.0.0.1:1";
		ListaDeEmpresasOnline tela = Robolectric.buildActivity(ListaDeEmpresasOnline.class).setup().get();
		Dialog link = ShadowDialog.getLatestDialog();
		assertEquals("ALTERA LINK", shadowOf(link).getTitle());
		assertEquals("127.0.0.1:1", ((EditText) link.findViewById(R.id.et_link_pc2)).getText().toString());
		((EditText) link.findViewById(R.id.et_id_empresa2)).setText("");
		// An empty id gives the same toast as AlteraLink and keeps the dialog showing.
		link.findViewById(R.id.btn_link1).performClick();
		assertEquals("ID da empresa invalido", ShadowToast.getTextOfLatestToast());
		assertTrue(link.isShowing());
		((EditText) link.findViewById(R.id.et_link_pc2)).setText(Ambiente.LINK);
		((EditText) link.findViewById(R.id.et_id_empresa2)).setText("3");
		// A valid link with id 3 is stored in the database, and dismissing the notice that follows
		// finishes the screen.
		link.findViewById(R.id.btn_link1).performClick();
		assertEquals(3, (int) registro(tela).getId_empresa());
		AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
		aviso.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tela.isFinishing());
		// Aberta de novo, usa o link digitado.
		tela = Robolectric.buildActivity(ListaDeEmpresasOnline.class).setup().get();
		assertEquals(stubs.Empresa.tabela("empresas").size(), tela.getListView().getAdapter().getCount());
	}
}
