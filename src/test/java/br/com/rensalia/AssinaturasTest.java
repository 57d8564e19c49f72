/*
 * Covers the signature flow: the list screen CaptureSignatureActivity, the direct screen
 * CaptureSignatureActivityDireto and the drawing screens they open. The list screen shows the
 * unsigned rows of the assinaturas table and refreshes them on a 5 s Timer kept in its field T. A
 * tap on a row fills assinaturaadapter and starts CaptureSignature for a result. The direct screen
 * waits for its Timer, opens CaptureSignatureDireto for the first unsigned row and finishes. Tests
 * change the assinaturas table and EstoqueVariaveis.idaparelho and undo both in finally blocks,
 * because other tests read them.
 */
package br.com.rensalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Linhas 0 (Assinar) e 1 (Lista de Assinaturas) do menu. Graficos nativos, para que o PNG gravado
 * tenha o traco de verdade (a classe roda num sandbox proprio, com o seu stand-in do Ambiente).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssinaturasTest {

	/** Abre a linha do menu (0 = Assinar, 1 = Lista de Assinaturas) como o app abre. */
	private static <T extends Activity> T abre(int linha, Class<T> tela) {
		Ambiente.configura();
		Activity menu = Robolectric.buildActivity(MainActivity2.class).setup().get();
		ListView lista = menu.findViewById(R.id.list);
		lista.performItemClick(null, linha, linha);
		return Robolectric.buildActivity(tela, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	/** Espera o Timer de 5 s disparar e roda na tela o que ele postou. */
	private static void esperaTimer() throws InterruptedException {
		// Waits 600 ms past the 5 s period, so the first run has fired; idle then runs what that
		// run posted to the UI thread.
		Thread.sleep(5600);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean timerParado(Timer t) {
		try {
			// schedule throws IllegalStateException on a cancelled Timer. A live Timer accepts the
			// task and is then cancelled here, so this check stops the Timer in both cases.
			t.schedule(new TimerTask() { public void run() {} }, 60000);
			t.cancel();
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	private static View linha(ListView lista, String pid) {
		// Fixed 480 by 2000 px layout, so only rows that fit in that height are searched; a row
		// further down gives null.
		lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lista.layout(0, 0, 480, 2000);
		for (int i = 0; i < lista.getChildCount(); i++) {
			View v = lista.getChildAt(i);
			if (pid.equals(((TextView) v.findViewById(R.id.id_assin)).getText().toString())) return v;
		}
		return null;
	}

	private static void risca(View area, float y) {
		long t = SystemClock.uptimeMillis();
		// Down starts the stroke at x 10, move draws it to 10 px from the right edge, and up ends
		// it.
		area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, area.getWidth() - 10, y, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, area.getWidth() - 10, y, 0));
	}

	@Test
	public void listaMostraRecarregaEAssinaturaGravaArquivo() throws Exception {
		CaptureSignatureActivity tela = abre(1, CaptureSignatureActivity.class);
		ListView lista = tela.findViewById(R.id.list);
		assertNotNull(linha(lista, "1"));
		assertNotNull(linha(lista, "2"));
		// Added after the screen opened, so only the Timer refresh can bring row 71 into the list.
		Map<String, String> nova = new HashMap<>(Map.of("id", "71", "id_fone", "123",
				"cod_cli", "001CPF98765432100", "cupom", "000771", "valor", "9.90"));
		stubs.Empresa.tabela("assinaturas").add(nova);
		try {
			esperaTimer();
			lista = tela.findViewById(R.id.list);
			View v = linha(lista, "71");
			// The click fills the assinaturaadapter fields that CaptureSignature reads for the
			// file name and the request.
			lista.performItemClick(v, lista.indexOfChild(v), 0);
			assertEquals("71", assinaturaadapter.id);
			assertEquals("001CPF98765432100", assinaturaadapter.id_cliente);
			assertEquals("000771", assinaturaadapter.num_cupom);
			ShadowActivity.IntentForResult aberta = shadowOf(tela).getNextStartedActivityForResult();
			assertEquals(CaptureSignature.class.getName(), aberta.intent.getComponent().getClassName());
			assertEquals(CaptureSignatureActivity.SIGNATURE_ACTIVITY, aberta.requestCode);

			// assina, limpa, assina de novo mais abaixo e grava
			CaptureSignature assina = Robolectric.buildActivity(CaptureSignature.class, aberta.intent).setup().get();
			View area = ((ViewGroup) assina.findViewById(R.id.linearLayout_link)).getChildAt(0);
			risca(area, 20);
			// Clear between strokes: the stroke at y 20 must vanish from the saved PNG, and the
			// stroke at y 60 must stay.
			assina.findViewById(R.id.clear).performClick();
			risca(area, 60);
			assina.findViewById(R.id.getsign).performClick();
			// The upload ran at click time on the background thread of Ambiente's executor; idling
			// delivers onPostExecute, which sets the result and finishes.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(assina.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(assina).getResultCode());
			Intent resultado = shadowOf(assina).getResultIntent();
			assertEquals("done", resultado.getStringExtra("status"));
			byte[] png = Files.readAllBytes(new File(assina.getExternalFilesDir(null),
					"Fotos/71_001CPF98765432100_000771.png").toPath());
			Bitmap img = BitmapFactory.decodeByteArray(png, 0, png.length);
			assertEquals(area.getWidth(), img.getWidth());
			assertEquals(Color.WHITE, img.getPixel(area.getWidth() / 2, 20));
			assertEquals(Color.BLACK, img.getPixel(area.getWidth() / 2, 60));
			// The server stored the Base64 text in row nova, and that text must decode to exactly
			// the file's bytes.
			assertArrayEquals(png, Base64.decode(nova.get("assinatura"), Base64.DEFAULT));

			// "done" recarrega a lista: a pedida assinada, que o servidor guardou, some
			shadowOf(tela).receiveResult(aberta.intent, Activity.RESULT_OK, resultado);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(linha((ListView) tela.findViewById(R.id.list), "71"));
		} finally {
			// Removes row 71 even when an assert failed, so other tests see the original table.
			stubs.Empresa.tabela("assinaturas").remove(nova);
		}
		tela.findViewById(R.id.buttSairAssinatura).performClick();
		assertTrue(tela.isFinishing());
		// Sair must also cancel the refresh Timer.
		assertTrue(timerParado(tela.T));
	}

	@Test
	public void assinarAbreAPrimeiraPedidaEDepoisDeAssinadaASeguinte() throws Exception {
		CaptureSignatureActivityDireto tela = abre(0, CaptureSignatureActivityDireto.class);
		// Nothing opens before the Timer's first run.
		assertNull(shadowOf(tela).getNextStartedActivity());
		esperaTimer();
		assertEquals("1", assinaturaadapter.id);
		assertEquals("00111222333000181", assinaturaadapter.id_cliente);
		assertEquals("000123", assinaturaadapter.num_cupom);
		Intent aberta = shadowOf(tela).getNextStartedActivity();
		assertEquals(CaptureSignatureDireto.class.getName(), aberta.getComponent().getClassName());
		// Once the signature screen is open, the direct screen closes and stops its Timer.
		assertTrue(tela.isFinishing());
		assertTrue(timerParado(tela.T));

		CaptureSignatureDireto assina = Robolectric.buildActivity(CaptureSignatureDireto.class, aberta).setup().get();
		risca(((ViewGroup) assina.findViewById(R.id.linearLayout_link)).getChildAt(0), 20);
		// Cancel after a stroke must leave no file, as the next assert checks.
		assina.findViewById(R.id.cancel).performClick();
		assertTrue(assina.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(assina).getResultCode());
		assertFalse(new File(assina.getExternalFilesDir(null), "Fotos/1_00111222333000181_000123.png").exists());

		try {
			// Reuses the same intent; assinaturaadapter still holds row 1.
			assina = Robolectric.buildActivity(CaptureSignatureDireto.class, aberta).setup().get();
			risca(((ViewGroup) assina.findViewById(R.id.linearLayout_link)).getChildAt(0), 20);
			assina.findViewById(R.id.getsign).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("done", shadowOf(assina).getResultIntent().getStringExtra("status"));
			// A fresh direct screen, whose Timer must now pick row 2 because row 1 has a stored
			// signature.
			Robolectric.buildActivity(CaptureSignatureActivityDireto.class).setup();
			esperaTimer();
			assertEquals("2", assinaturaadapter.id);
		} finally {
			// Removes the signatures that the uploads added, so rows 1 and 2 count as unsigned
			// again for later tests.
			stubs.Empresa.tabela("assinaturas").forEach(a -> a.remove("assinatura"));
		}
	}

	@Test
	public void voltarParaOsTimers() throws Exception {
		CaptureSignatureActivity lista = abre(1, CaptureSignatureActivity.class);
		lista.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(lista.isFinishing());
		assertTrue(timerParado(lista.T));

		// aparelho sem pedidas: a tela segue esperando, e Voltar a fecha e para a busca
		String aparelho = EstoqueVariaveis.idaparelho;
		// A device id with no rows, so the direct screen finds nothing to open.
		EstoqueVariaveis.idaparelho = "assinaturas-teste";
		try {
			CaptureSignatureActivityDireto tela = abre(0, CaptureSignatureActivityDireto.class);
			esperaTimer();
			assertNull(shadowOf(tela).getNextStartedActivity());
			assertFalse(tela.isFinishing());
			tela.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(tela.isFinishing());
			assertTrue(timerParado(tela.T));
		} finally {
			EstoqueVariaveis.idaparelho = aparelho;
		}

		// fechadas sem Voltar (o aparelho girou, o sistema fechou), as telas tambem param a busca
		assertTrue(timerParado(Robolectric.buildActivity(CaptureSignatureActivity.class).setup().destroy().get().T));
		assertTrue(timerParado(Robolectric.buildActivity(CaptureSignatureActivityDireto.class).setup().destroy().get().T));
	}
}
