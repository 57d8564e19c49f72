/*
 * Lets the user take a photo with the device camera app, preview it, and save it as a JPEG named
 * after assinaturaadapter.id_cliente. The captured bitmap is kept in foto between onActivityResult
 * and salvaFoto, so Save works only after a capture has come back. Leaving, by the Exit button or
 * the back key, goes through volta. volta reopens the detail screen chosen by
 * EstoqueVariaveis.Controla_detalhe and then finishes.
 */
package br.com.rensalia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Foto do produto (EstoqueVariaveis.Controla_detalhe = 1) ou do cliente (= 2) cujo codigo esta em
 * assinaturaadapter.id_cliente. A foto vem do aplicativo da camera e e gravada como
 * <external_dir>/<codigo>.jpg nos arquivos externos do app.
 */
public class Ativa_Camera extends Activity {

	/**
	 * Checked again in onActivityResult, so results from any other request are ignored.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

	private ImageView imgPreview;
	/**
	 * Null until a capture comes back; a new capture replaces the previous bitmap.
	 */
	private Bitmap foto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ativa_camera);

		imgPreview = (ImageView) findViewById(R.id.imgPreview);
		Button btnCapturePicture = (Button) findViewById(R.id.btnCapturePicture);
		Button btnSalvar = (Button) findViewById(R.id.btnSalvarCapturePicture);
		Button btnSair = (Button) findViewById(R.id.btnSairCapturePicture);

		btnCapturePicture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No output location is passed, so the only result is the small bitmap in the
				// extras.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
			}
		});

		btnSalvar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				salvaFoto();
			}
		});

		btnSair.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				volta();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// a camera devolve uma miniatura no extra "data"
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK
				&& data != null && data.getExtras() != null) {
			foto = (Bitmap) data.getExtras().get("data");
			imgPreview.setImageBitmap(foto);
		}
	}

	private void salvaFoto() {
		if (foto == null) {
			Toast.makeText(this, "Tire a foto primeiro", Toast.LENGTH_SHORT).show();
			return;
		}
		File pasta = new File(getExternalFilesDir(null), getString(R.string.external_dir));
		// Creates the folder on the first save; a later save with the same client code overwrites
		// the existing file.
		pasta.mkdirs();
		File arquivo = new File(pasta, assinaturaadapter.id_cliente + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(arquivo);
			try {
				// Quality 90 on the 0 to 100 scale.
				foto.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// Closed in finally, so a failed compress does not leave the file open.
				out.close();
			}
			Toast.makeText(this, "Foto salva", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Erro ao salvar a foto", Toast.LENGTH_SHORT).show();
		}
	}

	// As telas de detalhe se fecham ao abrir a camera; a volta reabre a tela certa.
	private void volta() {
		// Any value other than 1 or 2 opens nothing, and the screen just closes.
		if (EstoqueVariaveis.Controla_detalhe == 1) {
			startActivity(new Intent(getApplicationContext(), DetalhedoProduto.class));
		} else if (EstoqueVariaveis.Controla_detalhe == 2) {
			startActivity(new Intent(getApplicationContext(), DetalhedoCliente.class));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			volta();
			// Returning true stops the default back handling, so the screen finishes only inside
			// volta.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
