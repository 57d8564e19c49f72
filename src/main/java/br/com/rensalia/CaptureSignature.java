/*
 * Collects a handwritten signature and delivers it both as a local PNG and to the server. The
 * Assinatura view keeps every touch stroke in one Path. Clear resets that Path, and Cancel
 * finishes with RESULT_CANCELED without writing anything. Save first writes the file; only if that
 * succeeds does it build the request from the assinaturaadapter fields and the device id, and send
 * the same PNG bytes Base64-encoded on an AsyncTask. The result is set and the screen finishes
 * only in onPostExecute, after the request has returned.
 */
package br.com.rensalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Tela de assinatura (layout signature). O cliente assina com o dedo dentro de linearLayout_link;
 * "Gravar" salva o desenho como <external_dir>/<id>_<id_cliente>_<num_cupom>.png nos arquivos
 * externos do app (valores de assinaturaadapter), envia-o ao servidor (grava_assinatura.php) e
 * devolve RESULT_OK com "status" = "done".
 */
public class CaptureSignature extends Activity {

	private Assinatura mSignature;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);

		LinearLayout mContent = (LinearLayout) findViewById(R.id.linearLayout_link);
		mSignature = new Assinatura(this);
		// Fills the container, so the saved bitmap takes the container's size.
		mContent.addView(mSignature, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		Button mCancel = (Button) findViewById(R.id.cancel);
		Button mClear = (Button) findViewById(R.id.clear);
		Button mGetSign = (Button) findViewById(R.id.getsign);

		mCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		mClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSignature.limpa();
			}
		});

		mGetSign.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				File pasta = new File(getExternalFilesDir(null), getString(R.string.external_dir));
				pasta.mkdirs();
				// With id 71, id_cliente 001CPF98765432100 and num_cupom 000771 the file is
				// 71_001CPF98765432100_000771.png; saving again overwrites it.
				File arquivo = new File(pasta, assinaturaadapter.id + "_"
						+ assinaturaadapter.id_cliente + "_" + assinaturaadapter.num_cupom + ".png");
				byte[] png;
				try {
					png = mSignature.salva(arquivo);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(CaptureSignature.this, "Erro ao gravar a assinatura",
							Toast.LENGTH_SHORT).show();
					// Stops before any upload; the screen stays open for another try.
					return;
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", assinaturaadapter.id));
				params.add(new BasicNameValuePair("pid", EstoqueVariaveis.idaparelho));
				params.add(new BasicNameValuePair("id_cliente", assinaturaadapter.id_cliente));
				params.add(new BasicNameValuePair("num_cupom", assinaturaadapter.num_cupom));
				// These are the same bytes that were written to the file, so the server copy and
				// the local file match.
				params.add(new BasicNameValuePair("assinatura", Base64.encodeToString(png, Base64.DEFAULT)));
				// o envio roda em segundo plano; a tela so fecha depois que o servidor respondeu
				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... args) {
						// The reply is not read; onPostExecute runs once this call returns,
						// whatever JSONParser produced.
						new JSONParser().makeHttpRequest("http://" + EstoqueVariaveis.var_link_pc
								+ "/rensalia/grava_assinatura.php", "POST", params);
						return null;
					}

					@Override
					protected void onPostExecute(String file_url) {
						Intent intent = new Intent();
						intent.putExtra("status", "done");
						setResult(RESULT_OK, intent);
						finish();
					}
				}.execute();
			}
		});
	}

	/**
	 * Area de desenho: traco preto sobre fundo branco, seguindo o dedo.
	 */
	static class Assinatura extends View {
		private Paint paint = new Paint();
		/**
		 * Holds every stroke since the last limpa; each touch-down starts a new subpath.
		 */
		private Path path = new Path();

		public Assinatura(Context context) {
			super(context);
			// draw paints this white background into the bitmap, so the PNG shows black strokes on
			// white.
			setBackgroundColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(5f);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(event.getX(), event.getY());
				break;
			// Up, cancel and other actions change nothing. Returning true for every event keeps
			// the rest of the gesture coming to this view.
			default:
				return true;
			}
			invalidate();
			return true;
		}

		void limpa() {
			path.reset();
			invalidate();
		}

		/** Grava o PNG no arquivo e devolve os seus bytes. */
		byte[] salva(File arquivo) throws IOException {
			// Uses the view's current size, so the view must already be laid out: createBitmap
			// rejects a zero width or height.
			Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
			draw(new Canvas(bitmap));
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			FileOutputStream out = new FileOutputStream(arquivo);
			try {
				png.writeTo(out);
			} finally {
				out.close();
			}
			// Returns the buffered bytes, identical to what went into the file.
			return png.toByteArray();
		}
	}
}
