/*
 * Shows a support menu of contacts with photos and starts a phone call when one is tapped.
 * onCreate inflates the menu layout and registers the activity itself as the list's click
 * listener. createListView then builds four ItemListView entries and binds them through
 * AdapterListView. onItemClick switches on the adapter's item id for the tapped position: ids 0 to
 * 2 each start a call, and id 3 or any other id finishes the activity.
 */
package br.com.rensalia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;

public class suporte extends Activity implements OnItemClickListener{
	
     private ListView listView;
     private ArrayList<ItemListView> itens;
     private AdapterListView adapterListView;

	 
	 private void createListView()
		{
	      itens = new ArrayList<ItemListView>();
	      
	       // Adding, removing or reordering entries needs matching changes to the cases in
	       // onItemClick, which picks its action from the adapter's item id.
	       ItemListView item0 = new ItemListView("CARLOS DE LIMA SANTOS", R.drawable.foto_josias);
	       ItemListView item1 = new ItemListView("PEDRO MOREIRA", R.drawable.foto_valter);
	       ItemListView item2 = new ItemListView("RAFAEL MOREIRA", R.drawable.foto_henrique);
	       ItemListView item3 = new ItemListView("SAIR", R.drawable.sair);
		  
			      
	      itens.add(item0);
	      itens.add(item1);
	      itens.add(item2);
	      itens.add(item3);
	            
	      //Cria o adapter
	      adapterListView = new AdapterListView(this, itens);
	            
	      //Define o Adapter
	      listView.setAdapter(adapterListView);
	      //Cor quando a lista é selecionada para rolagem.
	      listView.setCacheColorHint(Color.TRANSPARENT);
	   }
	 
	
	 private void ligaAdriano() 
		{ 
		 Uri usa = Uri.parse("tel: 019990000000"); 
		 // ACTION_CALL dials at once without the dialer screen, and Android allows it only when
		 // the app holds the CALL_PHONE permission. Without it, startActivity throws
		 // SecurityException.
		 Intent isd = new Intent(Intent.ACTION_CALL, usa);
		 startActivity(isd);
		 }

	 private void ligaJosias() 
	 { 
		Uri josias = Uri.parse("tel: 019990000001"); 
		 Intent celularjosias = new Intent(Intent.ACTION_CALL, josias);
		 startActivity(celularjosias);
	}
	 
	 private void ligavalter() 
		{ 
		 Uri usf = Uri.parse("tel: 019990000002"); 
		 Intent iss = new Intent(Intent.ACTION_CALL, usf);
		 startActivity(iss);
	 }
 
	 private void ligaRick() 
		{ 
		 Uri usf = Uri.parse("tel: 019990000003"); 
		 Intent iss = new Intent(Intent.ACTION_CALL, usf);
		 startActivity(iss);
	 }

	 
	 
	 
	 
	 @Override
	  public void onCreate(Bundle savedInstanceState) 
	  {
		 
		 
	    super.onCreate(savedInstanceState); 
	    setContentView(R.layout.listmenu);
	    listView = ( ListView) findViewById(R.id.list);
	    // The listener is set before createListView creates the adapter, but no click can arrive
	    // before onCreate returns, so adapterListView is ready when onItemClick reads it.
	    listView.setOnItemClickListener(this);
	     
	    createListView();

	  }

	
	  @Override
	  public void onItemClick(AdapterView<?> list, View view, int position, long id)
	       {
         switch (((int) adapterListView.getItemId(position))){
         
         case 0:
        	 ligaJosias();
        	 break;
         case 1:
        	 ligavalter();
        	 break;
         case 2: 
        	 ligaRick();
        	 break;
         case 3:
        	 finish();
        	 break;
         default:
        	 finish();
        	 break;
         }
	   }

		
}
