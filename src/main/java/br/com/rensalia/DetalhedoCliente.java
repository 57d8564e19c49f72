/*
 * Shows one client's details read-only. On creation it starts a background task that posts the
 * client id from assinaturaadapter.id_cliente to a PHP endpoint, then fills five text fields and a
 * photo from the JSON reply on the UI thread. The fields are made non-focusable so they display
 * values but take no typing. Both buttons and the back key leave by starting another activity and
 * finishing this one; the change-image button first sets EstoqueVariaveis.Controla_detalhe to 2.
 */
package br.com.rensalia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetalhedoCliente extends Activity {
	
	EditText codigo,cliente,status,saldo,fone;
	
	private static final String TAG_SUCCESSO = "successo";
	private static final String TAG_CONSULTA_CLIENTE = "consulta_cliente";
	private static final String TAG_CODIGO = "codigo";
	private static final String TAG_CLIENTE = "cliente";
	private static final String TAG_STATUS = "status";
	private static final String TAG_SALDO = "saldo";
	private static final String TAG_FONE = "fone";
	private static final String TAG_FOTO ="foto";
	
	/**
	 * Built once when the class is initialized, so it uses the value var_link_pc holds at that
	 * moment; a later change to that field does not reach this URL.
	 */
	private static final String url_busca_cliente = "http://"+ EstoqueVariaveis.var_link_pc+"/rensalia/consulta_cliente_foto.php";
	
	ImageView ImagemdoCliente;
	Button btn_alterar_imagem;
	Button btn_sair_imagem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detalhe_cliente);
		
		codigo = (EditText)findViewById(R.id.editText8);
		codigo.setFocusable(false);
		
		cliente = (EditText)findViewById(R.id.editText9);
		cliente.setFocusable(false);
		
		status = (EditText)findViewById(R.id.editText4);
		status.setFocusable(false);
		
		saldo = (EditText)findViewById(R.id.editText5);
		saldo.setFocusable(false);
		
		fone = (EditText)findViewById(R.id.editText6);
		fone.setFocusable(false);
		
		ImagemdoCliente = (ImageView)findViewById(R.id.imageView1);
		
		btn_alterar_imagem = (Button)findViewById(R.id.button1);
		btn_sair_imagem    = (Button)findViewById(R.id.button2);
		
		btn_alterar_imagem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// Set before leaving, so the shared value is already 2 when the camera screen
				// starts.
				EstoqueVariaveis.Controla_detalhe = 2 ;
				
				Intent in = new Intent(getApplicationContext(), Ativa_Camera.class);
				
				startActivity(in);
				
				finish();
				
			}
		});
		
		btn_sair_imagem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent in = new Intent(getApplicationContext(), ListaDeClientes.class);
				
				startActivity(in);
				
				finish();
				
			}
		});
		
		new ConsultaProdutos().execute();
	}
	

	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	        // Back opens the client list explicitly, then still passes the key on to the
	        // superclass's default handling.
	        if (keyCode == KeyEvent.KEYCODE_BACK)
	        {
	        	Intent in = new Intent(getApplicationContext(), ListaDeClientes.class);
				
				startActivity(in);
				
				finish();
	        	               
	        }
	       return super.onKeyDown(keyCode, event);

	 }
	    
	    
	    JSONParser jParser = new JSONParser();
	    JSONParser jsonParser = new JSONParser();
	    
	    /**
	     * Runs the request off the UI thread; it returns null and has no onPostExecute, so every
	     * view update goes through runOnUiThread below.
	     */
	    class ConsultaProdutos extends AsyncTask<String, String, String>{

			@Override
			protected String doInBackground(String... args) {
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The id is read from a static field when the task runs, so it must hold the
				// chosen client before this activity is created.
				params.add(new BasicNameValuePair("id", String.valueOf(assinaturaadapter.id_cliente)));
				final JSONObject json = jsonParser.makeHttpRequest(url_busca_cliente, "POST", params);
				Log.d("RESULTADO DO JSON", json.toString());
				
				// Views may only be touched on the UI thread, so parsing and display are posted
				// there, and the background method returns without waiting for them.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						try {
							
			        		if (json.getInt(TAG_SUCCESSO) == 1)
			                {
			                	JSONArray consulta = json.getJSONArray(TAG_CONSULTA_CLIENTE);
			                	// Only the first element of consulta_cliente is shown; an empty
			                	// array makes getJSONObject throw JSONException, which lands in
			                	// the catch and its error toast.
			                	JSONObject product = consulta.getJSONObject(0);
			                	
			                	codigo =(EditText)findViewById(R.id.editText8);
			                	cliente = (EditText)findViewById(R.id.editText9);
			                	status = (EditText)findViewById(R.id.editText4);
			                	saldo = (EditText)findViewById(R.id.editText5);
			                	fone = (EditText)findViewById(R.id.editText6);
			                	ImagemdoCliente = (ImageView)findViewById(R.id.imageView1);
			                	
			                	codigo.setText(product.getString(TAG_CODIGO));
			                	cliente.setText(product.getString(TAG_CLIENTE));
			                	status.setText(product.getString(TAG_STATUS));
			                	saldo.setText(product.getString(TAG_SALDO));
			                	fone.setText(product.getString(TAG_FONE));
			                	
			                	
			                	// Foto do cliente recebida em Base64
			                	String foto = product.getString(TAG_FOTO);
				            	
				            	if (foto != null) 
				            	{

				            		// The photo arrives as Base64 text; decoding gives the image
				            		// bytes, and decodeByteArray returns null when those bytes are
				            		// not a readable image.
				            		byte[] data2 = Base64.decode(product.getString(TAG_FOTO), Base64.DEFAULT);

				            		Bitmap bmp = BitmapFactory.decodeByteArray(data2, 0, data2.length);

				            		ImagemdoCliente.setImageBitmap(bmp);


				            	}
			                	
			                	
			              

			        		}
			                else
			                {
			                	// A success value other than 1 only logs, and the fields stay
			                	// empty.
			                	Log.i(TAG_SUCCESSO, "me perdi aqui");
			                }
							
						} 
						catch (JSONException e)
						{
							e.printStackTrace();
							Log.i(TAG_SUCCESSO, "olha inde vim parar1 ");
							// A missing key or a wrong type anywhere in the reply ends here, and
							// fields filled before the failing read keep their values.
							Toast.makeText(DetalhedoCliente.this, "Erro ao carregar o cliente", Toast.LENGTH_LONG).show();
						}
						
						
						Log.i(TAG_SUCCESSO, "olha inde vim parar 2 ");
						
					}
	    			
	    		});
				return null;
			}
	    	
	    }


}
