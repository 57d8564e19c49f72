/*
 * Covers first launch in RegistraApk and the rows of the main menu. primeiraExecucao fills the
 * ALTERA LINK dialog and saves it, which leads to the key request and activation dialogs the tests
 * go on to use. dialogo looks for a showing dialog by title across every dialog shown so far,
 * since getLatestDialog only returns the last one and several can be open at once. The key tests
 * expect a refused request to end in an "ERRO :" dialog and to start no next screen, and the menu
 * test maps each row to the activity it starts.
 */
package br.com.rensalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	/** Primeira execucao, banco vazio: ALTERA LINK aponta o app para os stand-ins e grava. */
	private static RegistraApk primeiraExecucao() {
		// The same link is typed into both the site field and the PC field.
		String link = Ambiente.LINK;
		Ambiente.tarefasNaHora();
		RegistraApk tela = Robolectric.buildActivity(RegistraApk.class).setup().get();
		// On an empty database, setup opens the ALTERA LINK dialog first.
		Dialog alteraLink = ShadowDialog.getLatestDialog();
		assertEquals("ALTERA LINK", shadowOf(alteraLink).getTitle());
		((EditText) alteraLink.findViewById(R.id.et_link_site2)).setText(link);
		((EditText) alteraLink.findViewById(R.id.et_link_pc2)).setText(link);
		// btn_link1 saves both links.
		alteraLink.findViewById(R.id.btn_link1).performClick();
		return tela;
	}

	private static Dialog dialogo(String titulo) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && titulo.equals(shadowOf(d).getTitle())) return d;
		return null;
	}

	@Test
	public void primeiraExecucaoGravaOsLinksEALicencaERecusada() {
		RegistraApk tela = primeiraExecucao();
		DBAdapterAtiva banco = new DBAdapterAtiva(tela);
		// The stored record is read between open and close of DBAdapterAtiva.
		banco.open();
		Estoque registro = banco.getCnpj();
		banco.close();
		assertEquals(Ambiente.LINK, registro.getLink_pc());
		assertEquals(Ambiente.LINK, registro.getLink_site());

		// Once the links are saved, the latest dialog is the access-key request.
		Dialog pedido = ShadowDialog.getLatestDialog();
		assertEquals("SOLICITAR CHAVE DE ACESSO", shadowOf(pedido).getTitle());
		((EditText) pedido.findViewById(R.id.etEmailregistro)).setText("vendas@loja.example");
		pedido.findViewById(R.id.btn_EnviarCodigo).performClick();
		// Idling lets the posted response run before the dialogs are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ERRO :", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertNull(dialogo("SUCESSO :"));
		assertNull(shadowOf(tela).getNextStartedActivity());
	}

	@Test
	public void renovacaoRecusadaMostraOErro() {
		RegistraApk tela = primeiraExecucao();
		// The activation dialog sits behind the request dialog, so it is found by title.
		Dialog chave = dialogo("CHAVE DE ATIVA\u00c7\u00c3O");
		((EditText) chave.findViewById(R.id.etChaveregistro)).setText(EstoqueVariaveis.idaparelho);
		chave.findViewById(R.id.btn_EnviarCodigoRegistra).performClick();
		Dialog renovar = ShadowDialog.getLatestDialog();
		assertEquals("RENOVAR LICEN\u00c7A", shadowOf(renovar).getTitle());
		// btn_EnviarCodigo_data sends the renewal request.
		renovar.findViewById(R.id.btn_EnviarCodigo_data).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ERRO :", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		// A refused renewal finishes the screen.
		assertTrue(tela.isFinishing());
		assertNull(shadowOf(tela).getNextStartedActivity());
	}

	@Test
	public void chaveErradaGravadaNaoAbreOMenu() {
		RegistraApk tela = primeiraExecucao();
		Dialog chave = dialogo("CHAVE DE ATIVA\u00c7\u00c3O");
		((EditText) chave.findViewById(R.id.etChaveregistro)).setText("4455667");
		chave.findViewById(R.id.btn_EnviarCodigoRegistra).performClick();
		// The activation dialog is still open after the key, and Cancel closes the screen.
		dialogo("CHAVE DE ATIVA\u00c7\u00c3O").findViewById(R.id.btn_Cancelar_EnviarCodigo_registra).performClick();
		assertTrue(tela.isFinishing());

		// reset forgets the first screen's dialogs, so getLatestDialog sees only those of the new
		// launch.
		ShadowDialog.reset();
		RegistraApk novaTela = Robolectric.buildActivity(RegistraApk.class).setup().get();
		// With that key already stored, a second launch must not open the menu and shows renewal
		// instead.
		assertNull(shadowOf(novaTela).getNextStartedActivity());
		assertEquals("RENOVAR LICEN\u00c7A", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void cadaLinhaDoMenuAbreSuaTela() {
		Ambiente.configura();
		// telas[i] is the screen that row i must start; the array covers rows 0 to 12.
		Class<?>[] telas = {CaptureSignatureActivityDireto.class, CaptureSignatureActivity.class,
				ListaDeProdutos.class, ListaDeClientes.class, ConsultaProdutoOffLine.class,
				ListaDeClientesImportadosOffLine.class, CalendarView.class, Exporta_Pedidos.class,
				MenuImportaDados.class, ListaDeUsuariosImportados.class, AlteraLink.class,
				suporte.class, SobreSistema.class};
		Activity menu = Robolectric.buildActivity(MainActivity2.class).setup().get();
		ListView lista = menu.findViewById(R.id.list);
		// Fourteen rows: the thirteen screens plus a last row that leaves the app.
		assertEquals(14, lista.getAdapter().getCount());
		for (int i = 0; i < telas.length; i++) {
			lista.performItemClick(null, i, i);
			shadowOf(Looper.getMainLooper()).idle();
			// Each click's Intent is taken off the queue before the next click, so every row is
			// checked on its own Intent.
			Intent aberta = shadowOf(menu).getNextStartedActivity();
			assertEquals("linha " + i, telas[i].getName(), aberta.getComponent().getClassName());
		}
		// Row 13 finishes the menu instead of starting a screen.
		lista.performItemClick(null, 13, 13);
		assertTrue(menu.isFinishing());
	}
}
