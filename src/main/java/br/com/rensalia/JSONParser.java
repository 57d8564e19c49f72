package br.com.rensalia;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Envia os parametros ao servidor (GET na URL, POST no corpo do formulario) e devolve a resposta
 * como JSONObject. Nunca devolve null: sem resposta valida devolve um objeto vazio, cujo getInt
 * lanca JSONException, que os chamadores ja tratam.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair p : params) {
				if (query.length() > 0) query.append('&');
				query.append(URLEncoder.encode(p.getName(), "UTF-8"));
				if (p.getValue() != null) query.append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			if (method.equals("GET") && query.length() > 0) {
				url += "?" + query;
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
			if (method.equals("POST")) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = con.getOutputStream();
				os.write(query.toString().getBytes("UTF-8"));
				os.close();
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = is.read(b)) > 0;) buf.write(b, 0, n);
			is.close();
			return new JSONObject(buf.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JSON Parser", "Sem resposta valida de " + url + ": " + e);
		}
		return new JSONObject();
	}
}
