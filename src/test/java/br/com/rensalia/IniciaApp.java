/*
 * Starts the app as a phone launcher would and records what the first screen shows. It looks up
 * the activity that answers MAIN with the LAUNCHER category in the app's own package, builds it
 * with the launch Intent and lets the main looper settle. If a dialog is showing, the dialog's
 * window becomes the root; otherwise the activity's is used. mostra prints the visible texts of
 * that root, and the root is then drawn into an ARGB bitmap and written out as PNG.
 */
package br.com.rensalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * O papel do aparelho, e nada mais: abre a tela MAIN/LAUNCHER do manifesto como um celular faria,
 * escreve o que ela mostra (o titulo do dialogo aberto e os textos visiveis) e grava a imagem da
 * tela em target/tela.png. E o comando de partida do README, fora da suite de testes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciaApp {

	@Test
	public void inicia() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// get(0) takes the first match; if the manifest declares no launcher activity, the list is
		// empty and the call throws.
		ResolveInfo tela = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(tela.activityInfo.name);
		Activity activity = Robolectric.buildActivity(classe, main).setup().get();
		// Lets the work posted during startup, such as showing a dialog, run before anything is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Tela: " + classe.getSimpleName());
		View raiz = activity.getWindow().getDecorView();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		// A dialog open at startup covers the activity, so its window is the one that gets printed
		// and drawn.
		if (dialogo != null && dialogo.isShowing()) {
			System.out.println("Dialogo: " + shadowOf(dialogo).getTitle());
			raiz = dialogo.getWindow().getDecorView();
		}
		mostra(raiz);
		// The bitmap takes the size the root was laid out at; a width or height of zero makes
		// createBitmap throw.
		Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagem));
		// The path is relative to the working directory, and the target folder must already exist
		// or the stream cannot be opened.
		FileOutputStream png = new FileOutputStream("target/tela.png");
		// PNG is lossless, so the quality value of 100 has no effect.
		imagem.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Imagem: target/tela.png");
	}

	private void mostra(View v) {
		// Hidden views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) return;
		// EditText is tested before TextView because it is a subclass of TextView; the text goes
		// in brackets and the hint in parentheses.
		if (v instanceof EditText) {
			System.out.println("  [" + ((EditText) v).getText() + "] (" + ((EditText) v).getHint() + ")");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			// Groups print nothing of their own and recurse into their children in order.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) mostra(((ViewGroup) v).getChildAt(i));
		}
	}
}
