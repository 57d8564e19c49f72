/*
 * Downloads the seller list for the current company into the local SQLite table, shows it, and
 * checks a typed password against a chosen row. onCreate starts ImportaTcadvend, whose
 * doInBackground calls Importa_tcadvendedor. On a successful reply that method deletes all stored
 * sellers, inserts every received one and posts CarregaUsuarios to the UI thread; onPostExecute
 * then binds the list again and closes the progress dialog. Tapping a row stores the text of its
 * password view in EstoqueVariaveis.Senha_usuario, which ExibeDialogSenha compares with what the
 * user types. A failed import shows the error dialog, whose button closes the screen.
 */
package br.com.rensalia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    /**
     * Description: Classe para importar dados
     * <p>
     *
     */

    public class Importa_tcadvend extends Activity {


        Button Voltar, Codigo, Descricao;
        private ProgressDialog pDialog;
        private ListView lista;

        JSONParser jParser = new JSONParser();
        /**
         * Filled with one map per received seller; the list on screen comes from the database, not
         * from this field.
         */
        ArrayList<HashMap<String, String>> vendedoresList;

        JSONParser jsonParser = new JSONParser();

        //url .php das tabelas
        private static String url_all_tcadvend = "http://" + EstoqueVariaveis.var_link_pc + "/rensalia/importa_vendedores.php";

        // Tags
        private static final String TAG_SUCCESS = "success";
        /**
         * Sellers come back under the same "products" key as the product import, and each element
         * must carry all five fields below or getString throws.
         */
        private static final String TAG_PRODUCTS = "products";

        private static final String TAG_chave = "chave";
        private static final String TAG_cod_emp = "cod_emp";
        private static final String TAG_codigo = "codigo";
        private static final String TAG_nome = "nome";
        private static final String TAG_senha = "senha";

        // JSONArray
        JSONArray vendedores_desc = null;


        /**
         * Hides the two search buttons and starts the import, whose onPreExecute shows the
         * progress dialog at once, and only then attaches the listeners.
         */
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


            new ImportaTcadvend().execute();

            Voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {

                    //Pegar dados para exibir nos textboxs
                    //Valores dos textbox

                    TextView texto = (TextView) v.findViewById(R.id.usuario_senha); // id
                    // The password check reads this shared static field, so the dialog compares
                    // with the last row tapped; the text is whatever CarregaUsuarios bound to
                    // usuario_senha.
                    EstoqueVariaveis.Senha_usuario = texto.getText().toString(); // id

                    ExibeDialogSenha();

                }
            });


        }

        /**
         * Abaixo tem um metodo para importar os vendedores do controle na internet
         * **/
        private void Importa_tcadvendedor() {
            // Montando parĂ¢metros
            vendedoresList = new ArrayList<HashMap<String, String>>();


            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // Only the company code is sent, so a single request returns every seller of that
            // company, unlike the per-character product import.
            params.add(new BasicNameValuePair("cod_emp", String.valueOf(EstoqueVariaveis.nosso_cod)));

            // Pegando JSON pelo metodo GET
            JSONObject json = jParser.makeHttpRequest(url_all_tcadvend, "GET", params);

            // Verificar Mensagem de importaĂ§Ă£o (sem registrar as senhas)
            Log.d("All url_all_tcadvend: ", "success=" + json.optInt(TAG_SUCCESS));
            try {
                int success = json.getInt(TAG_SUCCESS);
                // Any other success value leaves the stored sellers untouched and raises nothing,
                // so the task ends with null and the old rows are shown without the error dialog.
                if (success == 1) {
                    //APAGAR AS VENDEDORESMESTRE DO BANCO PARA CARREGAR NOVAMENTE
                    //Conectar no banco
                    Controlar_banco_tcadvend crud2 = new Controlar_banco_tcadvend(getBaseContext());
                    // Clearing comes before the array is read, so a JSON error after this point
                    // leaves the table holding only the sellers inserted before it; on full
                    // success the table matches the reply.
                    crud2.DeletaVendedores();
                    // Importando vendedores
                    vendedores_desc = json.getJSONArray(TAG_PRODUCTS);
                    for (int i = 0; i < vendedores_desc.length(); i++) {
                        JSONObject c = vendedores_desc.getJSONObject(i);

                        // Salvar vĂ¢riavel
                        String chave = c.getString(TAG_chave);
                        String cod_emp = c.getString(TAG_cod_emp);
                        String codigo = c.getString(TAG_codigo);
                        String nome = c.getString(TAG_nome);
                        String senha = c.getString(TAG_senha);


                        // Criar novo HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        // adicionar cada elemento
                        map.put(TAG_chave, chave);
                        map.put(TAG_cod_emp, cod_emp);
                        map.put(TAG_codigo, codigo);
                        map.put(TAG_nome, nome);
                        map.put(TAG_senha, senha);


                        //Conectar no banco
                        Controlar_banco_tcadvend crud = new Controlar_banco_tcadvend(getBaseContext());
                        //Inserir dados
                        String resultado;

                        // A new Controlar_banco_tcadvend is opened per seller, and the text
                        // returned by insereDado is only logged.
                        resultado = crud.insereDado(chave, cod_emp, codigo, nome, senha);
                        Log.d("Resultado", resultado);
                        // adicionando HashList para ArrayList
                        vendedoresList.add(map);
                    }
                    // A lista so pode ser montada na thread da tela
                    runOnUiThread(new Runnable() {
                        // Views may only be touched on the UI thread, so the list is bound there
                        // while the task is still in doInBackground; onPostExecute binds it a
                        // second time afterwards.
                        public void run() {
                            CarregaUsuarios();
                        }
                    });
                }
            } catch (JSONException e) {
                // Wrapping the error in an unchecked exception carries it out of this void method
                // to the catch in doInBackground, which turns it into the "erro" result.
                e.printStackTrace();
                // Sem resposta valida: a tarefa mostra o erro
                throw new IllegalStateException(e);
            }

        }

        /**
    * Description: funĂ§Ă£o de carregar usuario verificado
    * <p>
    *
    */

        public void CarregaUsuarios() {
            //Conectar no banco
            Controlar_banco_tcadvend crud = new Controlar_banco_tcadvend(getBaseContext());
            //Carregar os dados
            Cursor cursor = crud.carregaDados();
            //Campos que serĂ£o carregados
            String[] nomeCampos = new String[]{"_id", "cod_emp", "codigo", "nome", "snhvb"};
            //Campos que serĂ£o exibidos
            int[] idViews = new int[]{
                    R.id.usuario_chave,
                    R.id.usuario_cod_emp,
                    R.id.usuario_codigo,
                    R.id.usuario_nome,
                    R.id.usuario_senha
            };
            // The five column names map by position onto the five view ids, so the value of the
            // "snhvb" column is what appears in usuario_senha and later becomes the password to
            // match; the cursor must also supply "_id" for SimpleCursorAdapter.
            SimpleCursorAdapter adaptador = new SimpleCursorAdapter(getBaseContext(), R.layout.listaadapterusuarios, cursor, nomeCampos, idViews);
            lista = (ListView) findViewById(R.id.listuser);
            lista.setAdapter(adaptador);
        }

        /**
         * Description: Pede a senha do vendedor selecionado e confere com a senha da lista
         * <p>
         *
         */


        public void ExibeDialogSenha() {


            final Dialog dialog = new Dialog(Importa_tcadvend.this);
            dialog.setContentView(R.layout.mensagemregistra);
            dialog.setTitle("SENHA DE ACESSO");
            Button confirmar = (Button) dialog.findViewById(R.id.btn_EnviarCodigoRegistra);
            Button cancelar = (Button) dialog.findViewById(R.id.btn_Cancelar_EnviarCodigo_registra);
            TextView Text_Mensagem = (TextView) dialog.findViewById(R.id.tvMensagemRegistro);


            final EditText SenhaDigitada = (EditText) dialog.findViewById(R.id.etChaveregistro);

            Text_Mensagem.setText("DIGITE A SENHA");


            confirmar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exact, case-sensitive string comparison; either outcome only shows a toast
                    // and closes the dialog, leaving the screen open for another try.
                    if (SenhaDigitada.getText().toString().equals(EstoqueVariaveis.Senha_usuario)) {
                        Toast.makeText(Importa_tcadvend.this, "Ok senha Correta!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(Importa_tcadvend.this, "Senha Invalida!", Toast.LENGTH_LONG).show();
                    }

                    dialog.dismiss();

                }
            });

            cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Cancel closes both the dialog and the whole screen.
                    finish();

                }
            });

            dialog.show();
        }


    /**
     * Back finishes the activity, and super.onKeyDown still receives the same key afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


        /**
         * The only button finishes the activity, so acknowledging a failed import closes this
         * screen.
         */
        private void ExibeDialogErro() {
            final Dialog dialog2 = new Dialog(this);
            dialog2.setContentView(R.layout.mensagemerro);
            dialog2.setTitle("ERRO :");
            Button confirmar = (Button) dialog2.findViewById(R.id.btn_Erro);
            confirmar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog2.show();
        }

    /**
    * Description: Essa tarefa assĂ­ncrona pega os vendedores via internet
    * <p>
    *
    */

        class ImportaTcadvend extends AsyncTask<String, String, String> {
            /**
             * Any exception from Importa_tcadvendedor, including the rethrown JSON error and
             * failures of the request itself, becomes the "erro" result; null means the import ran
             * without an exception.
             */
            @Override
            protected String doInBackground(String... args) {
                //Entrado no try e catch para garantir erros, pegando os erros pela internet
                try {
                    Importa_tcadvendedor();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "erro";
                }
                return null;
            }
            /**
             * ApĂ³s completar a tarefa em background
             * **/
            @Override
            protected void onPostExecute(String erro) {
                // atualizar UI na thread
                try {
                    // Carrega usuario do banco SQLITE
                    CarregaUsuarios();
                    // A importacao falhou: mostra o erro sobre a lista
                    if (erro != null) ExibeDialogErro();
                } catch (Exception e) {
                    // exibir mensagem de erro
                    ExibeDialogErro();
                }
                // Fecha a caixa de progresso
                pDialog.dismiss();
            }
            /**
             * Runs on the UI thread before the background work and creates pDialog, which
             * onPostExecute dismisses without a null check; cancelling the dialog does not stop
             * the task.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(Importa_tcadvend.this);
                pDialog.setMessage("IMPORTANDO DADOS AGUARDE...");
                pDialog.setProgress(R.drawable.update);
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
                pDialog.show();
            }
        }

    }//Final da aplicaĂ£o classes
