/*
 * Robolectric tests for the online product and customer lookups opened by rows 2 and 3 of
 * MainActivity2, their detail screens and the photo screen. Each test starts with menu, which
 * reruns Ambiente.configura, then busca fills and confirms the search dialog, linha and campos
 * read the first result row, and toca and abre follow each started Intent into the next activity.
 * Results are checked through text fields, the bitmap width in an ImageView, the product row read
 * through stubs.Empresa.tabela for the price change, and the JPEG file written under the external
 * files dir for the photo.
 */
package br.com.rensalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Consultas online de produtos e clientes (linhas 2 e 3 do menu), seus detalhes e a foto (Ativa_Camera). */
@RunWith(RobolectricTestRunner.class)
public class ConsultaOnlineTest {

	@Test
	public void produtoPorDescricaoMostraALinhaEAFotoDaURL() throws Exception {
		Activity lista = menu(2);
		Dialog d = busca(lista, R.id.buttConsultaProduto, "broca");
		assertEquals("PRODUTO:", texto(d, R.id.tvMens));
		// A description search hides the barcode button; the row shows id, code, name and two
		// prices joined by campos.
		assertEquals(View.GONE, d.findViewById(R.id.btn_barcode).getVisibility());
		assertEquals(1, lista(lista).getAdapter().getCount());
		View linha = linha(lista);
		assertEquals("2|0000000000102|BROCA ACO RAPIDO 8MM|7.50|7.90",
				campos(linha, R.id.id_assin, R.id.codigo_cli, R.id.nome_cliente, R.id.num_cupom, R.id.valor_compra));
		// The picture is fetched from a URL off the main thread, so the loop sleeps 100 ms and
		// idles up to 50 times, about five seconds, until the bitmap width reaches 96.
		for (int i = 0; i < 50 && largura(linha, R.id.list_image) != 96; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(96, largura(linha, R.id.list_image)); // a foto, nao o prodsfoto (48)
		assertEquals(96, largura(linha(lista), R.id.list_image)); // de novo, ja da MemoryCache
	}

	@Test
	public void produtoPorCodigoNoTecladoNumerico() {
		Activity lista = menu(2);
		Dialog d = busca(lista, R.id.buttConsultaProdutoCodigo, "103");
		assertEquals("CODIGO:", texto(d, R.id.tvMens));
		// The code search switches the field to numeric input, and code 103 finds the cement row.
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) d.findViewById(R.id.etValor)).getInputType());
		assertEquals("CIMENTO CP II 50KG", texto(linha(lista), R.id.nome_cliente));
	}

	@Test
	public void produtoPeloLeitorDeCodigoDeBarrasELeituraCancelada() {
		Activity lista = menu(2);
		// Registers an activity for the zxing SCAN action with the default category, so the
		// barcode button finds a scanner to start for a result.
		ResolveInfo leitor = new ResolveInfo();
		leitor.activityInfo = new ActivityInfo();
		leitor.activityInfo.packageName = "com.google.zxing.client.android";
		shadowOf(lista.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), leitor);
		Intent scan = escaneia(lista);
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// RESULT_OK carrying SCAN_RESULT runs the lookup with the scanned code.
		shadowOf(lista).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7891234567895"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("DISJUNTOR UNIPOLAR 20A", texto(linha(lista), R.id.nome_cliente));
		// A cancelled scan with no data leaves the earlier result in the list.
		shadowOf(lista).receiveResult(escaneia(lista), Activity.RESULT_CANCELED, null);
		assertEquals("DISJUNTOR UNIPOLAR 20A", texto(linha(lista), R.id.nome_cliente));
	}

	@Test
	public void detalheDoProdutoEAlteracaoDoPreco() {
		Activity lista = menu(2); // antes de ler o stand-in, que sobe com o Ambiente
		Map<String, String> tinta = null;
		// Keeps a reference to the mutable row for code 0000000000106, so the test sees the price
		// the screen writes and can put the earlier one back.
		for (Map<String, String> r : stubs.Empresa.tabela("produtos")) if (r.get("cod_pro").equals("0000000000106")) tinta = r;
		String preco = tinta.get("vlr_avista");
		// finally restores vlr_avista even when an assertion fails partway.
		try {
			busca(lista, R.id.buttConsultaProduto, "tinta");
			Activity det = toca(lista);
			assertEquals("0000000000106|TINTA ACRILICA BRANCA 18L|" + preco + "|LINHA PINTURA|FOSCO|18|", campos(det.getWindow().getDecorView(),
					R.id.editText8, R.id.editText9, R.id.editText4, R.id.editText5, R.id.editText6, R.id.editText1, R.id.editText2));
			assertEquals(96, largura(det.getWindow().getDecorView(), R.id.imageView1));
			((EditText) det.findViewById(R.id.editText4)).setText("");
			det.findViewById(R.id.button3).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Valor nao alterado!", ShadowToast.getTextOfLatestToast());
			assertFalse(det.isFinishing());
			((EditText) det.findViewById(R.id.editText4)).setText("199,50");
			det.findViewById(R.id.button3).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("199.50", tinta.get("vlr_avista"));
			assertEquals("199.50", texto(toca(abre(det)).getWindow().getDecorView(), R.id.editText4));
		} finally {
			tinta.put("vlr_avista", preco);
		}
	}

	@Test
	public void clientePorNomeEPorCodigoAbreODetalheEACamera() {
		Activity lista = menu(3);
		// The customer lookup reuses the same buttons; the code button finds customers by an
		// 11-digit and a 14-digit code.
		busca(lista, R.id.buttConsultaProduto, "beatriz");
		assertEquals("BEATRIZ MOURA", texto(linha(lista), R.id.nome_cliente));
		busca(lista, R.id.buttConsultaProdutoCodigo, "12345678909");
		assertEquals("BEATRIZ MOURA", texto(linha(lista), R.id.nome_cliente));
		busca(lista, R.id.buttConsultaProdutoCodigo, "60331685000180");
		assertEquals("3 IRMAOS MERCEARIA LTDA", texto(linha(lista), R.id.nome_cliente));
		Activity det = toca(lista);
		assertEquals("00160331685000180|3 IRMAOS MERCEARIA LTDA|LIBERADO|0.00|(31) 3555-5000", campos(det.getWindow().getDecorView(),
				R.id.editText8, R.id.editText9, R.id.editText4, R.id.editText5, R.id.editText6));
		assertEquals(96, largura(det.getWindow().getDecorView(), R.id.imageView1));
		// button1 sets Controla_detalhe to 2 and starts Ativa_Camera.
		det.findViewById(R.id.button1).performClick();
		assertEquals(2, EstoqueVariaveis.Controla_detalhe);
		assertTrue(abre(det) instanceof Ativa_Camera);
	}

	@Test
	public void fotoTiradaESalvaComOCodigoDoProduto() throws Exception {
		Activity lista = menu(2);
		busca(lista, R.id.buttConsultaProdutoCodigo, "101");
		Activity det = toca(lista);
		det.findViewById(R.id.button1).performClick();
		Activity camera = abre(det);
		// The capture button asks for ACTION_IMAGE_CAPTURE with a result expected.
		camera.findViewById(R.id.btnCapturePicture).performClick();
		Intent pedido = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.getAction());
		// A cancelled capture leaves no picture, so saving only shows a toast.
		shadowOf(camera).receiveResult(pedido, Activity.RESULT_CANCELED, null);
		camera.findViewById(R.id.btnSalvarCapturePicture).performClick();
		assertEquals("Tire a foto primeiro", ShadowToast.getTextOfLatestToast());
		Bitmap tirada = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// The bitmap from the data extra is shown as is, the same instance.
		shadowOf(camera).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("data", tirada));
		assertSame(tirada, ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.imgPreview)).getDrawable()).getBitmap());
		// Saving writes the picture as Fotos/<product code>.jpg in the external files dir; bytes 6
		// to 9 of a JFIF JPEG read JFIF, and decoding gives the 40-pixel width back.
		camera.findViewById(R.id.btnSalvarCapturePicture).performClick();
		byte[] jpeg = java.nio.file.Files.readAllBytes(new File(camera.getExternalFilesDir(null), "Fotos/0000000000101.jpg").toPath());
		assertEquals("JFIF 40", new String(jpeg, 6, 4) + " " + BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
		// Exit starts DetalhedoProduto again.
		camera.findViewById(R.id.btnSairCapturePicture).performClick();
		assertTrue(abre(camera) instanceof DetalhedoProduto);
	}

	@Test
	public void buscaQueNaoEncontraNadaDeixaAListaVazia() {
		Activity lista = menu(2);
		busca(lista, R.id.buttConsultaProduto, "XYZ");
		// A search with no match leaves the adapter with zero rows.
		assertEquals(0, lista(lista).getAdapter().getCount());
	}

	/** Abre a tela da linha do menu. */
	private static Activity menu(int linha) {
		// Ambiente.configura runs here instead of in a @Before, so each test sets up by calling
		// menu first.
		Ambiente.configura();
		Activity menu = Robolectric.buildActivity(MainActivity2.class).setup().get();
		((ListView) menu.findViewById(R.id.list)).performItemClick(null, linha, linha);
		return abre(menu);
	}

	/** Abre a tela que a anterior iniciou. */
	@SuppressWarnings("unchecked")
	private static Activity abre(Activity de) {
		Intent in = shadowOf(de).getNextStartedActivity();
		try {
			// Class.forName on the component name builds any target without naming its type; an
			// unknown class becomes an AssertionError, so the test fails without declaring a
			// checked exception.
			return Robolectric.buildActivity((Class<Activity>) Class.forName(in.getComponent().getClassName()), in).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Dialog busca(Activity lista, int botao, String texto) {
		// Opens the dialog from the given button, types the text, confirms and idles the looper so
		// the result list is filled before the dialog is returned for label checks.
		lista.findViewById(botao).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etValor)).setText(texto);
		d.findViewById(R.id.btn_Confirmar_produto).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	private static Intent escaneia(Activity lista) {
		// Opens the code dialog and its barcode button, returning the Intent started for a result
		// that receiveResult answers later.
		lista.findViewById(R.id.buttConsultaProdutoCodigo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_barcode).performClick();
		return shadowOf(lista).getNextStartedActivityForResult().intent;
	}

	/** Toca a primeira linha e abre a tela de detalhe. */
	private static Activity toca(Activity lista) {
		// Clicks position 0 with the view built by linha, then follows the Intent the click
		// started.
		lista(lista).performItemClick(linha(lista), 0, 0);
		return abre(lista);
	}

	private static ListView lista(Activity tela) {
		return tela.findViewById(R.id.list);
	}

	private static View linha(Activity tela) {
		// Builds a fresh view for position 0 on every call, so it reflects the adapter's current
		// data and any image already loaded.
		return lista(tela).getAdapter().getView(0, null, lista(tela));
	}

	private static int largura(View v, int id) {
		// Requires the ImageView to hold a BitmapDrawable; any other drawable throws
		// ClassCastException.
		return ((BitmapDrawable) ((ImageView) v.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	private static String campos(View v, int... ids) {
		// Joins the texts with a bar, so code, name and price ids give 0000000000106|TINTA
		// ACRILICA BRANCA 18L|price.
		String s = texto(v, ids[0]);
		for (int i = 1; i < ids.length; i++) s += "|" + texto(v, ids[i]);
		return s;
	}

	private static String texto(Object v, int id) {
		// Accepts a Dialog or a View, since both have findViewById but share no type that declares
		// it.
		return ((TextView) (v instanceof Dialog ? ((Dialog) v).findViewById(id) : ((View) v).findViewById(id))).getText().toString();
	}
}
