package br.com.rensalia;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the signature entries for this device (pid = EstoqueVariaveis.idaparelho), reloads them
 * every 5 seconds, and opens CaptureSignature for the tapped row.
 */
public class CaptureSignatureActivity extends Activity { 


	
    
    JSONParser jParser = new JSONParser(); 
    
    ArrayList<HashMap<String, String>> AssList = new ArrayList<HashMap<String, String>>();
    Timer T=new Timer();
	int count=0;
    
    ListView list;
	LazyAdapter adapter;
	Button btnsair;

    // Json string
	 private static String url_all_list = "http://"+ EstoqueVariaveis.var_link_pc+"/rensalia/busca_assinaturas.php";
     // products JSONArray
     JSONArray products = null;

	 
	    static final String TAG_VALOR = "price";
	    static final String TAG_NAME = "name";
	    static final String TAG_FOTO= "foto";
	    static final String TAG_COD_CLI = "cod_cli";
	    static final String TAG_VALOR_TOTAL = "valortotal";
	    static final String TAG_PID = "pid";
	    static final String TAG_SUCCESS = "success";
	    static final String TAG_PRODUCTS = "products";
	 
	    private void busca_lista(){
	 		List<NameValuePair> params = new ArrayList<NameValuePair>();

 			// Preparar Parametros
 			params.add(new BasicNameValuePair("pid", EstoqueVariaveis.idaparelho));
 			
 			// Obter Json resultado
 			JSONObject json = jParser.makeHttpRequest(url_all_list, "GET", params);
 			// log Resultado
 			Log.d("All Products: ", json.toString());

 			// AssList feeds the list, so it is refilled on the UI thread together with the list;
 			// only the request runs on the caller's thread.
 			runOnUiThread(new Runnable() {
 				public void run() {
 			AssList.clear();
 			try {
 				// Verificar resultado json processar
 				int success = json.getInt(TAG_SUCCESS);

 				if (success == 1) {
 				    products = json.getJSONArray(TAG_PRODUCTS);
 				    
 				    //item produtos array
 				    for (int i = 0; i < products.length(); i++) {
 				    	JSONObject c = products.getJSONObject(i);
 				    	 
 				    	 
 				    	// Guarda cada item json em variables					
 				    	String id_ass = c.getString(TAG_PID);	
 				    	String cod_cli = c.getString(TAG_COD_CLI);	
 						String name = c.getString(TAG_NAME);	
 						String valor= c.getString(TAG_VALOR);
 						String valor_total = c.getString(TAG_VALOR_TOTAL);
 						String foto = c.getString(TAG_FOTO);
 						
 						// cria map hash
 						HashMap<String, String> map = new HashMap<String, String>();

 			            // cada child é node
 						map.put(TAG_PID, id_ass);
 			            map.put(TAG_COD_CLI, cod_cli);
 			            map.put(TAG_FOTO, foto);
 			            map.put(TAG_NAME, name);
 			            map.put(TAG_VALOR, valor);
 			            map.put(TAG_VALOR_TOTAL, valor_total);

 			            // adiciona HashList
 			            AssList.add(map);
 				    }
 					}
 			} catch (JSONException e) {
 				e.printStackTrace();
 			}

 			 // Each call builds a new adapter over AssList.
 			 list=(ListView)findViewById(R.id.list);
 		     adapter=new LazyAdapter(CaptureSignatureActivity.this, AssList);
 		     list.setAdapter(adapter);
 				}
 			});

 	}

    
    /** Runs busca_lista off the UI thread, for the first load and the reload after signing. */
    class CarregaLista extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            busca_lista();
            return null;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch(requestCode) {
    		case SIGNATURE_ACTIVITY:
    			if (resultCode == Activity.RESULT_OK) {
    				Bundle extras = data.getExtras();
    				// Reloads only on RESULT_OK with a "status" extra equal to "done", ignoring
    				// case.
    				if (extras.getString("status").equalsIgnoreCase("done")){
                        // busca_lista clears AssList before refilling it.
                        new CarregaLista().execute();
    				}
    				
    			}
    		break;
    	}

    } 
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        btnsair= (Button) findViewById( R.id.buttSairAssinatura);
        btnsair.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
					// The timer is cancelled before leaving so no reload fires after finish. A
					// cancelled Timer cannot be scheduled again.
					T.cancel();
					finish();

			}
		});
        // The first load runs in the background; busca_lista hands the rows to list later.
        list=(ListView)findViewById(R.id.list);
        new CarregaLista().execute();
        

        // The first run is 5000 ms after scheduling, then every 5000 ms. TimerTask runs on the
        // timer thread, which makes the request; busca_lista posts the view updates to the UI thread.
        T.scheduleAtFixedRate(
				new TimerTask() {
					public void run() {
								
    	                        busca_lista();
								
								count++;
					}
				}, 5000, 5000);// a cada 5 segundos
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long mylng) {
				
				// Values come from the tapped row's views, so they reflect the row as the adapter
				// rendered it.
				String Id = ((TextView) view.findViewById(R.id.id_assin)).getText().toString();
				String Codigo_cliente = ((TextView) view.findViewById(R.id.codigo_cli)).getText().toString();
				String Numero_cupom = ((TextView) view.findViewById(R.id.num_cupom)).getText().toString();
				//Da onclick no item da lista, passa os parametros para a variavel estatica e chama a tela de assinatura
				assinaturaadapter.id = Id;
				assinaturaadapter.id_cliente = Codigo_cliente;
				assinaturaadapter.num_cupom = Numero_cupom;
				Log.i(String.valueOf(assinaturaadapter.id), "ma oeeeeee  joka");
				Log.i(assinaturaadapter.id_cliente, "CLIENE");
				Log.i(assinaturaadapter.num_cupom, "CARLOS");
				Intent intent = new Intent(CaptureSignatureActivity.this, CaptureSignature.class);
				startActivityForResult(intent, SIGNATURE_ACTIVITY);
				
			}
		});

    }

    /**
     * Request code that onActivityResult matches to recognise the signature screen's result.
     */
    public static final int SIGNATURE_ACTIVITY = 1;

    // Rotation or the system can close the screen without exit or Back; the reloads stop with it.
    @Override
    protected void onDestroy() {
            T.cancel();
            super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Same teardown as the exit button. The key event still goes to super
                    // afterwards.
                    T.cancel();
                    finish();

            }
            return super.onKeyDown(keyCode, event);
    }
}
