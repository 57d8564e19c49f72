package br.com.rensalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptureSignatureActivityDireto extends Activity  {

	public static final int SIGNATURE_ACTIVITY = 1;

	private static String url_all_list = "http://"+EstoqueVariaveis.var_link_pc+"/rensalia/busca_assinaturas.php";
	
	// JSON Node names
	static final String TAG_SUCCESS = "success";
	static final String TAG_PRODUCTS = "products";
	static final String TAG_PID = "pid";
	static final String TAG_NAME = "name";
	static final String TAG_VALOR = "price";
	static final String TAG_COD_CLI = "cod_cli";
	static final String TAG_VALOR_TOTAL = "valortotal";
	static final String TAG_FOTO = "foto";
	// products JSONArray
	JSONArray products = null;
	 LazyAdapter adapter;
	ListView list;
	Button btnsair;
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();
	
	int count = 0;
	Timer T = new Timer();

	// Busca no servidor uma assinatura pendente e abre a tela de assinatura quando encontrada
	private void busca_lista1() {
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("pid", EstoqueVariaveis.idaparelho));
		
		// getting JSON string from URL
		JSONObject json = jParser.makeHttpRequest(url_all_list, "GET", params);
		
		// Check your log cat for JSON reponse
		Log.d("All Products: ", json.toString());

		try {
			// Checking for SUCCESS TAG
			int success = json.getInt(TAG_SUCCESS);

			if (success == 1) {
				// products found
				// Getting Array of Products
				products = json.getJSONArray(TAG_PRODUCTS);
				
				// only the first product is used
				JSONObject product = products.getJSONObject(0);

				// Storing each json item in variable
				assinaturaadapter.id = product.getString(TAG_PID);
				assinaturaadapter.id_cliente = product.getString(TAG_COD_CLI);
				assinaturaadapter.num_cupom = product.getString(TAG_VALOR);
				
				Log.i(String.valueOf(assinaturaadapter.id), "user@mail.example");
				Log.i(assinaturaadapter.id_cliente, "user@mail.example");
				Log.i(assinaturaadapter.num_cupom, "user@mail.example");
				
				T.cancel();
				
				Intent in = new Intent(getApplicationContext(), CaptureSignatureDireto.class);	
				runOnUiThread(new Runnable() {
					public void run() {
						// Back or the exit button may have closed the screen while the request ran.
						if (isFinishing()) return;
						finish();
						startActivityForResult(in, 100);
					}
				});
				
			} else {
				// no products found
				
				Log.i(String.valueOf(assinaturaadapter.id), "user@mail.example");
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	@Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SIGNATURE_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    String status = extras.getString("status");
                    if (status.equalsIgnoreCase("done")){

                    }
                }
                break;
        }
    }
	
	
	
	@Override
    public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
            setContentView(R.layout.tela_ass_direto);
		
		btnsair = (Button) findViewById(R.id.buttSairAssinatura1);
		
		btnsair.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				T.cancel();
				finish();
				
			}
		});
		
		
		
		
		T.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // The request runs on the timer thread; busca_lista1 posts the screen change.
                busca_lista1();
                count++;
            }
     }, 5000, 5000); 

	}
	
	
	
	
	
	// Rotation or the system can close the screen without exit or Back; the polling stops with it.
	@Override
	protected void onDestroy() {
		T.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			T.cancel();
			finish();

		}

		return super.onKeyDown(keyCode, event);
	}
	
}
