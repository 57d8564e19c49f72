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

public class DetalhedoProduto extends Activity {
	
	EditText codigo; // EDITTEXT DO CODIGO
	EditText estoque;// EDITTEXT DE ESTOQUE
	EditText produto;// EDITTEXT DO PRODUTO
	EditText marca; // EDITTEXT DA MARCA
	EditText modelo; // EDITTEXT DO MODELO
	EditText valor_vista; // EDITTEXT DO VALOR A VISTA
	EditText obs;   // EDITTEXT DA OBSERVAÇÃO DO PRODUTO
	
	ImageView ImagemdoProduto; // IMAGEM DO PRODUTO
	
	Button btn_alterar_imagem; // BOTAO DE ALTERAR IMAGEM
	Button btn_alterar_valor; // BOTÃO DE ALTERAR VALOR
	Button btn_sair_imagem;   // BOTÃO DE RETORNO
	
	private static final String url_busca_produto =
			
	    	"http://"+EstoqueVariaveis.var_link_pc + "/rensalia/consulta_produto_foto.php";
	
    private static final String url_altera_valor_produto =
    		
	    	"http://"+EstoqueVariaveis.var_link_pc + "/rensalia/altera_valor_produto.php";
    
    
    
    
    // JSON NODE NAMES
    private static final String TAG_SUCCESSO = "successo";
    private static final String TAG_CONSULTA_PRODUTO = "consulta_produto";
    private static final String TAG_PRODUTO = "produto";
    private static final String TAG_CODIGO = "codigo";
    private static final String TAG_VALOR_VISTA = "vlr_vista";
    private static final String TAG_OBS = "obs";
    private static final String TAG_ESTOQUE = "estoque";
    private static final String TAG_MARCA = "marca";
    private static final String TAG_MODELO = "modelo";  
    private static final String TAG_FOTO = "foto";
          	
	// INICIA OS PARSER EM JSON
	JSONParser jParser = new JSONParser();
	JSONParser jsonParser = new JSONParser();
	
	
	 public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.detalhe_produto);
	 
	 codigo = (EditText) findViewById(R.id.editText8);
	 codigo.setFocusable(false); // bloqueia o edittext	
	 produto = (EditText) findViewById(R.id.editText9);
	 valor_vista = (EditText) findViewById(R.id.editText4);
	 marca = (EditText) findViewById(R.id.editText5);
	 marca.setFocusable(false);  // bloqueia o edittext
	 modelo = (EditText) findViewById(R.id.editText6);
	 modelo.setFocusable(false); // bloqueia o edittext
	 estoque = (EditText) findViewById(R.id.editText1);
	 estoque.setFocusable(false);  // bloqueia o edittext
	 obs = (EditText) findViewById(R.id.editText2);
	 obs.setFocusable(false); // bloqueia o edittext
	 
	 ImagemdoProduto = (ImageView) findViewById(R.id.imageView1); // INCLUI A IMAGEM
	
	 btn_alterar_imagem = (Button) findViewById(R.id.button1); // INCLUI BOTAO ALTERAR IMAGEM
	 btn_alterar_valor = (Button) findViewById(R.id.button3); // INCLUI BOTÃO ALTERAR VALOR
	 btn_sair_imagem = (Button) findViewById(R.id.button2); // INCLUI BOTÃO DE RETORNO	
	
		
	// abre a camera para alterar a imagem
	btn_alterar_imagem.setOnClickListener(new View.OnClickListener()
			
	   {
		 public void onClick(View arg0)
		 {
		  EstoqueVariaveis.Controla_detalhe = 1;	 
		  Intent in = new Intent(getApplicationContext(), Ativa_Camera.class);
		  startActivity(in);
		  finish();
		}
	  });
	  	
			// altera o valor e volta para a lista de produtos
	btn_alterar_valor.setOnClickListener(new View.OnClickListener()
				
	{
	public void onClick(View arg0)
	   {
		  EstoqueVariaveis.Controla_detalhe = 1;
	      new AlteraValorProduto().execute(); // ALTERAR VALOR DO PRODUTO; volta para a lista se foi aceito
		 	   }
			  });
		
		
		// volta para a lista de produtos
	btn_sair_imagem.setOnClickListener(new View.OnClickListener()
					
	    	{
		public void onClick(View arg0)
		 {
			 Intent in = new Intent(getApplicationContext(), ListaDeProdutos.class);
			 startActivity(in);
			 finish();
		 }
	   });
		
	new ConsultaProdutos().execute(); // PREENCHE OS EDITTEXT	
					
	} 
	
	// FUNÇÃO USADA PARA RETORNAR À TELA ANTERIOR
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
		if  (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent in = new Intent(getApplicationContext(), ListaDeProdutos.class);
		   	startActivity(in);
		   	finish();
		}
     return super.onKeyDown(keyCode, event);
	 }
	
	
	/**
	ALTERA O VALOR DO PRODUTO NO SERVIDOR
	 **/
	
	class AlteraValorProduto extends AsyncTask<String, String, String> 
	{
	
		/**
		 * Envia o novo valor ao servidor
	   * Recebendo dados em JSON
	   **/
	protected String doInBackground(String... args)
	 {
       // Altera os dados deste produto
        // No registro do servidor.

	  // Valores para enviar
	   List<NameValuePair> params = new ArrayList<NameValuePair>();		  
	   params.add(new BasicNameValuePair("id", String.valueOf(assinaturaadapter.id_cliente)));
	   params.add(new BasicNameValuePair("valor", valor_vista.getText().toString()));
	   params.add(new BasicNameValuePair("descr_pro", produto.getText().toString()));
 		   
	   // Captura o resultado dos dados:
	   // Passando os URL, metodo e parametros.
	    final JSONObject json = jsonParser.makeHttpRequest(
	    		url_altera_valor_produto, "GET", params);
           
	   // Apresenta o resultado:
		Log.d("RESULTADO DO JSON", json.toString());

	    runOnUiThread(new Runnable() 
		{
	     public void run() 
		 {			  		    
		try
		 {
		   // Verifica se a alteracao foi aceita
				int success = json.getInt(TAG_SUCCESSO);	 				 		    
		  
		   if (success == 1) 
		   {   			  			   
		   // volta para a lista de produtos e fecha a tela
		    Intent in = new Intent(getApplicationContext(), ListaDeProdutos.class);
		    startActivity(in);
		    finish();			  
		   }
		   else
		   {
		    Log.i(TAG_SUCCESSO, "me perdi aqui");
		    Toast.makeText(DetalhedoProduto.this, "Valor nao alterado!", Toast.LENGTH_LONG).show();
		   }
	    }
		
		catch (JSONException e)
		 {
		  e.printStackTrace();
          Log.i(TAG_SUCCESSO, "olha inde vim parar1 ");
		  Toast.makeText(DetalhedoProduto.this, "Valor nao alterado!", Toast.LENGTH_LONG).show();
		 }				
		 Log.i(TAG_SUCCESSO, "olha inde vim parar 2 ");
		}				  
		});
		return null;
	 }
							
	}  
	
	    /**
	    Background Async Task para carregar os detalhes dos produtos
	    Por meio de uma solicitação HTTP
	     **/
	class ConsultaProdutos extends AsyncTask<String, String, String>
	 {		
		 /**
		Recebendo os detalhes do produto
		atualiza a IU na thread principal
		 **/
		
protected String doInBackground(String... args)
	   {
	    // Construir parametros
	    List<NameValuePair> params = new ArrayList<NameValuePair>();
	     params.add(new BasicNameValuePair("id", String.valueOf(assinaturaadapter.id_cliente)));
	    // Chamar a URL:
	    final JSONObject json = jsonParser.makeHttpRequest(
	    		url_busca_produto, "GET", params);
	    
                  
	    // Verifica o log por resultado correto
		Log.d("RESULTADO DO JSON", json.toString());

		runOnUiThread(new Runnable() 
		   {
   		
		public void run()
		 {		 		    
		  int success;		    
		 try 
		   {
		    // JSON Array
			JSONArray produtoObj = null;				      
			success = json.getInt(TAG_SUCCESSO);	
			if (success == 1) 
			{
			 // resultado dos produtos encontrados.
			 produtoObj = json.getJSONArray(TAG_CONSULTA_PRODUTO);                           
			                            
			 // Valores encontrados no Array
			 // PEGAR O PRIMEIRO PRODUTO (0)				            
			 JSONObject pro = produtoObj.getJSONObject(0); 
			   			            
			 // Mostra o edittext:
			 codigo = (EditText) findViewById(R.id.editText8);
			 produto = (EditText) findViewById(R.id.editText9);
			 valor_vista = (EditText) findViewById(R.id.editText4);
			 marca = (EditText) findViewById(R.id.editText5);
			 modelo = (EditText) findViewById(R.id.editText6);
			 estoque = (EditText) findViewById(R.id.editText1);
			 obs = (EditText) findViewById(R.id.editText2);
			 ImagemdoProduto = (ImageView) findViewById(R.id.imageView1); // INCLUI A IMAGEM
			          			            
			 // TOPICOS
			codigo.setText(pro.getString(TAG_CODIGO));
			produto.setText(pro.getString(TAG_PRODUTO));
			valor_vista.setText(pro.getString(TAG_VALOR_VISTA));
			marca.setText(pro.getString(TAG_MARCA));
			modelo.setText(pro.getString(TAG_MODELO));
			estoque.setText(pro.getString(TAG_ESTOQUE));
			obs.setText(pro.getString(TAG_OBS));
			
		  // Decodifica a foto em Base64 e mostra na imagem.
		  if(pro.getString(TAG_FOTO)!=null){
              byte[] rImage= Base64.decode(pro.getString(TAG_FOTO), Base64.DEFAULT);
              Bitmap bmp = BitmapFactory.decodeByteArray(rImage, 0, rImage.length);
              ImagemdoProduto.setImageBitmap(bmp);
        }		            
	   }
			else
			{
			 Log.i(TAG_SUCCESSO, "me perdi aqui");
			}
	    }
		catch (JSONException e)
		 {
          e.printStackTrace();
          Log.i(TAG_SUCCESSO, "olha inde vim parar1 ");
          Toast.makeText(DetalhedoProduto.this, "Erro ao carregar o produto", Toast.LENGTH_LONG).show();
		 }				
		 Log.i(TAG_SUCCESSO, "olha inde vim parar 2 ");
		 }				  
		 });
	     return null;
	   }
					    
	}
	
}
