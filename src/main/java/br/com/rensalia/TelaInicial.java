package br.com.rensalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class TelaInicial extends Activity {

	Button btinicial;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telainicial);
		btinicial = (Button)findViewById(R.id.btinicial);
		
		btinicial.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			Intent in = new Intent(getApplicationContext(),
					MainActivity2.class);
			// Uses request code 100.
			TelaInicial.this.startActivityForResult(in, 100);
			// Closing this screen removes it from the back stack, so Back from MainActivity2 does
			// not return here.
			finish();
				
			}
		});
	}

}
