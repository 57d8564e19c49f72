/*
 * Lists the companies stored locally and records which one the user picks before opening
 * ListaDeUsuariosImportados. CarregaEmpresas binds the Controlar_banco_tcademp cursor to the list
 * and saves its row count. When that count is exactly one, onCreate calls carregaEmpresaUnica and
 * moves on without waiting for a tap.
 */
package br.com.rensalia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class ListaDeEmpresas extends Activity {
Button Voltar,Codigo,Descricao;
    private ListView lista;
    int count;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listadeusuarios);
        lista = (ListView) findViewById(R.id.listuser);
        Voltar = (Button) findViewById(R.id.buttVoltar_user);
        Codigo = (Button) findViewById(R.id.buttConsultaCodigo);
        Descricao = (Button) findViewById(R.id.buttConsultaDescricao);
        Codigo.setVisibility(View.GONE);
        Descricao.setVisibility(View.GONE);
        // count is set only inside CarregaEmpresas, so this call must come before the check below.
        CarregaEmpresas();
        // With a single company there is nothing to choose: go straight to the user list
        if(count == 1)
        {
            Controlar_banco_tcademp crud = new Controlar_banco_tcademp(getBaseContext());
            crud.carregaEmpresaUnica();
            Intent in = new Intent(getApplicationContext(),
                    ListaDeUsuariosImportados.class);
            startActivity(in);
            finish();

        }

        Voltar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }

        });

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                TextView texto = (TextView) v.findViewById(R.id.empresa_codigo);
                // The code cell must hold a plain decimal int, such as "3". Integer.parseInt
                // throws on anything else, including an empty cell.
                EstoqueVariaveis.id_empresa = Integer.parseInt(texto.getText().toString());
                Intent in = new Intent(getApplicationContext(),
						ListaDeUsuariosImportados.class);

                startActivity(in);
                finish();
            }
        });
    }

    public void CarregaEmpresas() {

        Controlar_banco_tcademp crud = new Controlar_banco_tcademp(getBaseContext());
        Cursor cursor = crud.carregaDados();
        // Columns pair with view ids by position; for example cod_emp fills R.id.empresa_codigo,
        // the cell a tap parses into id_empresa.
        String[] nomeCampos = new String[] { "cod_emp",
                "razao_social", "fantasia","nosso_cod" };
        int[] idViews = new int[] {R.id.empresa_codigo, R.id.empresa_nome, R.id.empresa_fantasia, R.id.empresa_nosso_cod };

        SimpleCursorAdapter adaptador = new SimpleCursorAdapter(
                getBaseContext(), R.layout.listadeempresas, cursor,
                nomeCampos, idViews);

        lista = (ListView) findViewById(R.id.listuser);
        lista.setAdapter(adaptador);
        // With 0 rows the screen stays on an empty list, and with 2 or more it waits for a tap.
        count = lista.getAdapter().getCount();

    }


}
