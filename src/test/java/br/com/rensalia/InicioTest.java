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

	@Test
	public void primeiraExecucaoGravaOsLinksEALicencaERecusada() {
		String link = Ambiente.LINK;
		Ambiente.tarefasNaHora();
		RegistraApk tela = Robolectric.buildActivity(RegistraApk.class).setup().get();
		Dialog alteraLink = ShadowDialog.getLatestDialog();
		assertEquals("ALTERA LINK", shadowOf(alteraLink).getTitle());
		((EditText) alteraLink.findViewById(R.id.et_link_site2)).setText(link);
		((EditText) alteraLink.findViewById(R.id.et_link_pc2)).setText(link);
		alteraLink.findViewById(R.id.btn_link1).performClick();

		DBAdapterAtiva banco = new DBAdapterAtiva(tela);
		banco.open();
		Estoque registro = banco.getCnpj();
		banco.close();
		assertEquals(link, registro.getLink_pc());
		assertEquals(link, registro.getLink_site());

		Dialog pedido = ShadowDialog.getLatestDialog();
		assertEquals("SOLICITAR CHAVE DE ACESSO", shadowOf(pedido).getTitle());
		((EditText) pedido.findViewById(R.id.etEmailregistro)).setText("vendas@loja.example");
		EstoqueVariaveis.conexaoid = 0;
		pedido.findViewById(R.id.btn_EnviarCodigo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 1 = o servidor de licencas nao aceitou (77 seria aceito); o menu nao abre.
		assertEquals(1, EstoqueVariaveis.conexaoid);
		assertNull(shadowOf(tela).getNextStartedActivity());
	}

	@Test
	public void cadaLinhaDoMenuAbreSuaTela() {
		Ambiente.configura();
		Class<?>[] telas = {CaptureSignatureActivityDireto.class, CaptureSignatureActivity.class,
				ListaDeProdutos.class, ListaDeClientes.class, ConsultaProdutoOffLine.class,
				ListaDeClientesImportadosOffLine.class, CalendarView.class, Exporta_Pedidos.class,
				MenuImportaDados.class, ListaDeUsuariosImportados.class, AlteraLink.class,
				suporte.class, SobreSistema.class};
		Activity menu = Robolectric.buildActivity(MainActivity2.class).setup().get();
		ListView lista = menu.findViewById(R.id.list);
		assertEquals(14, lista.getAdapter().getCount());
		for (int i = 0; i < telas.length; i++) {
			lista.performItemClick(null, i, i);
			shadowOf(Looper.getMainLooper()).idle();
			Intent aberta = shadowOf(menu).getNextStartedActivity();
			assertEquals("linha " + i, telas[i].getName(), aberta.getComponent().getClassName());
		}
		lista.performItemClick(null, 13, 13);
		assertTrue(menu.isFinishing());
	}
}
