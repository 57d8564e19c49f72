/*
 * Shows an About screen that fills three text views from static fields of EstoqueVariaveis and
 * closes itself when its button is pressed.
 */
package br.com.rensalia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SobreSistema extends Activity {

Button butt_sair_sobreosist;
TextView validade;
TextView empresa;
TextView chave;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.sobreosistema);
	
	validade = (TextView)findViewById(R.id.textView3);
	empresa = (TextView)findViewById(R.id.textView2);
	chave=  (TextView)findViewById(R.id.textView4);
	
	butt_sair_sobreosist = (Button)findViewById(R.id.butt_sair_sobreosist);
	
	empresa.setText(EstoqueVariaveis.idMAC1);
	chave.setText(EstoqueVariaveis.idaparelho);
	// The validity line joins the current date and the expiry value with a colon, so values "A"
	// and "B" show as "A:B".
	validade.setText(EstoqueVariaveis.dataAtual+":"+EstoqueVariaveis.idDataExpira);
	
	butt_sair_sobreosist.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			finish();
		}
	});
	
}
}
