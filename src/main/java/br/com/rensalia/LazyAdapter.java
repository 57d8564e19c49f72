/*
 * Binds rows of string maps to the list_item layout and loads each row's picture in the
 * background. getView fills the text fields and calls carregaImagem. carregaImagem shows a cached
 * bitmap at once; otherwise it shows a placeholder while a new thread downloads the URL, stores
 * the bitmap in memoryCache and posts it back to the UI thread. The ImageView tag holds the URL
 * last requested for that row, and a finished download is shown only while the tag still matches.
 */
package br.com.rensalia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Linhas da lista (layout list_item) com os dados do servidor: pid, cod_cli, name, price,
 * valortotal e a foto (URL absoluta), carregada fora da thread da tela e guardada na MemoryCache.
 */
public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;
	/**
	 * One cache per adapter instance, keyed by URL, so a new adapter starts empty.
	 */
	private MemoryCache memoryCache = new MemoryCache();

	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Inflates only when no recycled row is given; attachToRoot is false because the ListView
		// attaches rows itself.
		if (vi == null) {
			vi = inflater.inflate(R.layout.list_item, parent, false);
		}
		HashMap<String, String> item = data.get(position);

		((TextView) vi.findViewById(R.id.id_assin)).setText(item.get("pid"));
		((TextView) vi.findViewById(R.id.codigo_cli)).setText(item.get("cod_cli"));
		((TextView) vi.findViewById(R.id.num_cupom)).setText(item.get("price"));
		((TextView) vi.findViewById(R.id.nome_cliente)).setText(item.get("name"));
		((TextView) vi.findViewById(R.id.valor_compra)).setText(item.get("valortotal"));

		carregaImagem(item.get("foto"), (ImageView) vi.findViewById(R.id.list_image));
		return vi;
	}

	// A imagem guarda no tag a URL pedida; a linha reciclada para outra URL nao recebe a foto antiga.
	private void carregaImagem(final String url, final ImageView imagem) {
		// Set before anything else, even for a null URL. An older download for a recycled row then
		// finds a different tag and is dropped.
		imagem.setTag(url);
		Bitmap foto = (url == null) ? null : memoryCache.get(url);
		if (foto != null) {
			imagem.setImageBitmap(foto);
			return;
		}
		// Clears the recycled row's old picture; the placeholder stays when the URL is empty or
		// the download fails.
		imagem.setImageResource(R.drawable.prodsfoto);
		if (url == null || url.length() == 0) {
			return;
		}
		// Each bind of an uncached URL starts its own thread, so two rows with the same URL both
		// download it until one result lands in the cache.
		new Thread(new Runnable() {
			public void run() {
				final Bitmap baixada = baixa(url);
				if (baixada == null) {
					return;
				}
				memoryCache.put(url, baixada);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (url.equals(imagem.getTag())) {
							imagem.setImageBitmap(baixada);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Any exception gives null, and decodeStream also returns null for data it cannot decode; in
	 * either case the placeholder stays.
	 */
	private Bitmap baixa(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream is = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
