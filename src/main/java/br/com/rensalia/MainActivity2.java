/*
 * Main menu of the app. onCreate loads the stored server links from the local database into static
 * EstoqueVariaveis fields, then fills a ListView with fourteen fixed entries whose positions the
 * click handler maps to screens. Most entries start another activity directly. The agenda entry
 * first runs VerificaCelAG, which posts EstoqueVariaveis.idaparelho to a server path built from
 * var_link_pc; it opens the calendar only if the server reports success, and otherwise shows a
 * short message and closes this menu. The Sair entry ends the whole process.
 */
package br.com.rensalia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends Activity implements AdapterView.OnItemClickListener {
    private ArrayList<ItemListView> itens;
    private AdapterListView adapterListView;
    private ListView listView;
	private DBAdapterAtiva datasource;
	/**
	 * Used both as the name of the preferences file and as the key inside it.
	 */
	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	/**
	 * Static, so once loaded the id is shared by every instance of this activity for the life of
	 * the process.
	 */
	private static String uniqueID = null;

	Estoque Estoque;

	/**
	 * Returns an id that lasts for the installation. The first call in a process reads it from
	 * private preferences; if none is stored, it generates a random UUID and commits it, so later
	 * runs get the same value. After that the static field answers without touching preferences.
	 * synchronized stops two threads from each generating a different UUID on first use.
	 */
	public synchronized static String id(Context context) {
		if (uniqueID == null) {
			SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
			uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
			if (uniqueID == null) {
				uniqueID = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(PREF_UNIQUE_ID, uniqueID);
				editor.commit();
			}
		}
		return uniqueID;
	}
	/**
	 * Reads the stored record through DBAdapterAtiva, closing the database right after, and copies
	 * its site and server links into the static EstoqueVariaveis fields that VerificaCelAG and
	 * other screens read. It must run after datasource is created and before any request is built
	 * from var_link_pc.
	 */
	private void busca_cnpj(){
		datasource.open();
		 Estoque =datasource.getCnpj();
		 datasource.close();	
		 EstoqueVariaveis.var_linksite=Estoque.getLink_site();
		 EstoqueVariaveis.var_link_pc=Estoque.getLink_pc();
				
	 }
    
	
	
	
	/**
	 * Asks for a product name in a dialog. Confirm stores the text in the static
	 * EstoqueVariaveis.NomeDoProdutoConsulta, starts ListaDeProdutos and closes the dialog; cancel
	 * only closes it.
	 */
	private void ConsultaProdutoDescricao(){
		  final Dialog dialog = new Dialog(MainActivity2.this);
		    dialog.setContentView(R.layout.customdialog_produto);
		    dialog.setTitle("CONSULTA PRODUTO:");
		    // set the custom dialog components - text, image and button
		    Button confirmar = (Button) dialog.findViewById(R.id.btn_Confirmar_produto);
		    Button cancelar = (Button) dialog.findViewById(R.id.btn_Cancelar_produto);
		    final EditText editText = (EditText) dialog.findViewById(R.id.etValor);
		    TextView tvMens = (TextView) dialog.findViewById(R.id.tvMens);
		    tvMens.setText("NOME");
			confirmar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
			        EstoqueVariaveis.NomeDoProdutoConsulta=editText.getText().toString();
			        Intent in = new Intent(getApplicationContext(), ListaDeProdutos.class);
		            startActivity(in);  
	   
					dialog.dismiss();
					
				}
			});
			// if button is clicked, close the custom dialog
			cancelar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			
		    dialog.show();
	}
	/**
	 * Builds the fourteen menu entries in a fixed order. An entry's index in itens, from 0 to 13,
	 * is the case number onItemClick handles, so inserting or reordering entries here shifts every
	 * case below. listView must already be found, as onCreate does before calling this.
	 */
	private void createListView() {
    	itens = new ArrayList<ItemListView>();

        ItemListView item0 = new ItemListView("Assinar", R.drawable.ass2);
        ItemListView item1 = new ItemListView("Lista de Assinaturas", R.drawable.assico); 
        ItemListView item2 = new ItemListView("Consulta Produtos Online", R.drawable.computador); 
        ItemListView item3 = new ItemListView("Consulta Clientes Online", R.drawable.cliente);
        ItemListView item4 = new ItemListView("Consulta Produtos Offline", R.drawable.computador);
        ItemListView item5 = new ItemListView("Consulta Clientes Offline", R.drawable.cliente);
        ItemListView item6 = new ItemListView("Agenda", R.drawable.appicon);
        ItemListView item7 = new ItemListView("Exportar", R.drawable.exportar80);
        ItemListView item8 = new ItemListView("Importar", R.drawable.limparcota); 
        ItemListView item9 = new ItemListView("Pedidos", R.drawable.estoque);
        ItemListView item10 = new ItemListView("Configura\u00e7\u00f5es", R.drawable.config);
        ItemListView item11 = new ItemListView("Suporte", R.drawable.atendimento);
        ItemListView item12 = new ItemListView("Sobre o Sistema", R.drawable.sobreosistema);
        ItemListView item13 = new ItemListView("Sair", R.drawable.nao_sair);
        
        itens.add(item0);
        itens.add(item1);
        itens.add(item2);
        itens.add(item3);
        itens.add(item4);
        itens.add(item5);
        itens.add(item6);
        itens.add(item7);
        itens.add(item8);
        itens.add(item9);
        itens.add(item10);
        itens.add(item11);
        itens.add(item12);
        itens.add(item13);
       
        // Now that we have the data, we need an adapter to do the bridge
        // work between our ListView and our data. We have special
        // requirements (our list is more complex than just rows of
        // strings) so we create our own specialized adapter
    	adapterListView = new AdapterListView(this, itens);
    	
        // Everything is ready, we just set the adapter to the ListView
        listView.setAdapter(adapterListView);
        // Optimization
        listView.setCacheColorHint(Color.TRANSPARENT);
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listmenu);
    	// The database adapter is created and the links are loaded before the list is built, so
    	// var_link_pc is already set by the time the agenda entry can be tapped.
    	datasource = new DBAdapterAtiva(this);
    	 busca_cnpj();

    	listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
    	
        createListView();
        
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The incoming id is replaced by the adapter's id for the tapped position, and the switch
    	// works on that value cast to int. Cases 0 to 13 follow the entry order in createListView.
    	id = adapterListView.getItemId(position);
    	
    	switch((int)id){
    	        case 0:{
    	        	Intent jmyIntenty = new Intent(this, CaptureSignatureActivityDireto.class);
    				this.startActivity(jmyIntenty);
    				break;
    				}
    	        case 1:{
    				Intent jmyInt = new Intent(this, CaptureSignatureActivity.class);
    				this.startActivity(jmyInt);
    				break;
    				} 
    	        
    	        case 2:{
	        	Intent in = new Intent(this, ListaDeProdutos.class);
	           startActivity(in);  
	           break;
	           }
    	       
    	        case 3:{
    		        Intent AmyIntentcli = new Intent(this,ListaDeClientes.class);
    				startActivity(AmyIntentcli);
    				break;
    				}
    	        case 4:{
    	        	Intent AmyIntentcli4 = new Intent(this,ConsultaProdutoOffLine.class);
    				startActivity(AmyIntentcli4);
    				break;
    				}
    	        case 5:{
    	        	Intent AmyIntentcli5 = new Intent(this,ListaDeClientesImportadosOffLine.class);
    				startActivity(AmyIntentcli5);
    				break;
    				}
    	        case 6:{
    		        // The agenda does not open here. VerificaCelAG asks the server first and opens
    		        // the calendar through chamatela only when the server reports success.
    		        new VerificaCelAG().execute();
    		       
    		        break;
    	        	}
    	        case 7:{
    	        	Intent jmyIntent = new Intent(this, Exporta_Pedidos.class);
		   			startActivity(jmyIntent);
    	        	break;
    	        	}
    	        case 8:{
    	        	Intent jmyIntent1 = new Intent(this, MenuImportaDados.class);
		   			startActivity(jmyIntent1);
		   			break;
    	        	}
    	        case 9:{
    	        	Intent jmyIntent_menu = new Intent(this, ListaDeUsuariosImportados.class);
					startActivity(jmyIntent_menu);
					break;
    	        	}
    	        case 10:{
	        	Intent myIntencao = new Intent(this, AlteraLink.class);
		   		startActivity(myIntencao);
			
			
		   		break;
    	        }
    	        case 11:{
     	        	Intent Intent1 = new Intent(this, suporte.class);
 	   				startActivity(Intent1);
 	   				break;
     	        	}
    	        case 12:{
	        	Intent AmyIntent = new Intent(this, SobreSistema.class);
				startActivity(AmyIntent);
				break;
	        }
    	        case 13:{
		        	// Ends the whole app process, not only this screen, so every other activity of
		        	// the app goes with it.
		        	android.os.Process.killProcess(android.os.Process.myPid());                
		        	finish();
		        	break;
		        	}
    	   
    	      // Any id outside 0 to 13 simply closes this menu.
    	      default:{
    	    	  finish();
    	        break;
    	        }
    	}
    }
    
   
    /**
     * Opens CalendarView. VerificaCelAG calls it through runOnUiThread, because starting an
     * activity belongs on the main thread.
     */
    public void chamatela(){

		Intent IntentAGENDA = new Intent(MainActivity2.this,
				CalendarView.class);
		MainActivity2.this.startActivity(IntentAGENDA);
	
    }
    
    
    
    
    /**
     * Path only: each request puts it after the EstoqueVariaveis.var_link_pc that onCreate has
     * just read from the database.
     */
    private static String url_fone_registrado_tcadage = "/rensalia/tarefas/consulta_id_fone_age.php";

    /**
     * Key of the response array whose first element carries the agenda id under TAG_id_agenda.
     */
    private static final String TAG_FONE = "id_age_fone";
    private static final String TAG_id_agenda = "id_age";

    // JSON Node names
    private static final String TAG_SUCCESS = "successoag";

    
    
	JSONParser jParser = new JSONParser();
    
    JSONParser jsonParser = new JSONParser();
    
    /**
     * Background check that the device is registered in the server agenda. doInBackground runs off
     * the main thread, so its UI work (opening the calendar, the toast, finishing the menu) is
     * posted with runOnUiThread. The result string is always null, and no onPostExecute is used.
     */
    class VerificaCelAG extends AsyncTask<String, String, String> {
    	@Override
    	protected String doInBackground(String... args) {
								  try {  
						 	           
	        				                int success;
	        				            	// Building Parameters
	        				            	List<NameValuePair> params = new ArrayList<NameValuePair>();
	        				            	
	        				            	params.add(new BasicNameValuePair("id_fone", EstoqueVariaveis.idaparelho));
	        				            	Log.d("chave_ativa", "wwwwwwwwwwChavewwwwwwwwwwwwwwww");
	        				            	JSONObject json = jsonParser.makeHttpRequest("http://"+EstoqueVariaveis.var_link_pc+url_fone_registrado_tcadage, "POST", params);
	        				            	// check log cat for response
	        				            	Log.d("RESULTADO DO JSON", json.toString());
	        				            	// getInt throws JSONException when successoag is
	        				            	// missing or not a number, which skips both branches
	        				            	// and ends in the catch below.
	        				            	success = json.getInt(TAG_SUCCESS);
	        				            	Log.i(String.valueOf(success), "meu sucesso !!!");
				            	           // Only a value of exactly 1 counts as registered; 0 or
				            	           // any other number takes the else branch.
				            	           if(success==1){
				            				    JSONArray fones = json.getJSONArray(TAG_FONE);
				            				    // Only the first element is read. An empty array
				            				    // makes getJSONObject throw JSONException, so the
				            				    // calendar is not opened.
				            				    JSONObject c = fones.getJSONObject(0);
				            				    // The id is stored before the UI runnable is posted,
				            				    // so it is already in place when chamatela runs.
				            				    EstoqueVariaveis.id_agenda = c.getString(TAG_id_agenda);
				            						runOnUiThread(new Runnable() {
				            							public void run() {
				            								chamatela();
				            							}
				            						});
				            						Log.d(EstoqueVariaveis.id_agenda, "wertfgdfgftrtrtrtrtrtrtrtrtrtrtrt-----------rtrtrtrt-rtrt");
				            				   
				            				}else{
				            					Log.d(TAG_SUCCESS, "Perguntar para gravar");
				            					// MENSAGEM DE FECHAMENTO
				            					runOnUiThread(new Runnable() {
				            						public void run() {
		  		    							Context contexto = getApplicationContext();
		  		                                String texto = "Celular nao registrado na agenda";
		  		                                int duracao = Toast.LENGTH_SHORT;
		  		  
		  		                                Toast toast = Toast.makeText(contexto, texto, duracao);
		  		                                toast.show();
		  		                                // An unregistered device sees the message and also
		  		                                // loses this menu, because the activity is finished.
		  		                                MainActivity2.this.finish();
				            						}
				            					});
		  		                              
				            				}
					            		    }catch (JSONException e) {
					            		    	// A malformed response is only logged; the user sees
					            		    	// nothing and the menu stays open.
					            		    	e.printStackTrace();
					            		 
					            		    	Log.i(TAG_SUCCESS, "olha inde vim parar1 ");

					            		 }
					            		 
					            		 Log.i(TAG_SUCCESS, "olha inde vim parar 2 ");
						
    		
    

    return null;
    }
    }
  
    
}
