/*
 * Downloads the product catalogue from the server into the local SQLite table and then lists it on
 * screen. onCreate starts the ImportaTcadpro task. Its onPreExecute shows a progress dialog, its
 * doInBackground requests products once per initial character and inserts each row through
 * Controlar_banco_tcadpro, and its onPostExecute binds the stored rows to the list with
 * CarregaProdutos and closes the dialog. Tapping a row copies its blocked flag into the shared
 * EstoqueVariaveis.Situacao_Produto, and a value of "1" opens the blocked-product dialog. Any
 * failed request or parse sets an error marker that shows the error dialog over the list, and that
 * dialog's button closes the screen.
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
     * Description: funcao de carregar produtos
     * <p>
     *
     */

    public class Importa_tcadpro extends Activity {
        /**
         * Codigo and Descricao belong to the shared list layout and are hidden in onCreate, so
         * only Voltar is active on this screen.
         */
        Button Voltar, Codigo, Descricao;
        private ProgressDialog pDialog;
        private ListView lista;

        JSONParser jParser = new JSONParser();
        /**
         * Recreated at the start of each character's request, so after the loop it holds only the
         * rows of the last character processed; the screen itself is filled from the database, not
         * from this list.
         */
        ArrayList<HashMap<String, String>> produtosList;

        JSONParser jsonParser = new JSONParser();

        //url .php das tabelas
        private static String url_all_tcadpro = "http://"+EstoqueVariaveis.var_link_pc + "/rensalia/importa_produtos.php";

        // Tags
        private static final String TAG_SUCCESS = "success";
        /**
         * Key of the JSON array holding the returned rows; each element must carry every field
         * below or getString throws, which marks that character as failed while its rows already
         * inserted stay stored.
         */
        private static final String TAG_PRODUCTS = "products";

        private static final String TAG_chave="chave";
        private static final String TAG_cod_emp="cod_emp";
        private static final String TAG_cod_pro="cod_pro";
        private static final String TAG_descr_pro="descr_pro";
        private static final String TAG_unidade="unidade";
        private static final String TAG_vlr_custo="vlr_custo";
        private static final String TAG_vlr_avista="vlr_avista";
        private static final String TAG_vlr_venda="vlr_venda";
        private static final String TAG_flag_bloq="flag_bloq";

        // JSONArray
        JSONArray produtos_desc = null;


        /**
         * execute runs onPreExecute right away on this thread, so the progress dialog is up before
         * the listeners below are attached, while the list stays empty until onPostExecute binds
         * the adapter.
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
            new ImportaTcadpro().execute();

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

                    TextView texto = (TextView) v.findViewById(R.id.produto_flag_bloq); // id
                    // The value lands in a static shared field, so the blocked dialog's toast
                    // reads the flag of the last row tapped rather than a value passed to it.
                    EstoqueVariaveis.Situacao_Produto = texto.getText().toString(); // id

                    // Only the exact text "1" counts as blocked; any other text just stays stored
                    // in the shared field.
                    if (texto.getText().toString().equals("1")) {
                        ExibeDialogProdutoBloqueado();
                    }

                }
            });


        }



        /**
         * Reads every stored product through carregaDados and maps columns to views by position:
         * the n-th name in nomeCampos fills the n-th id in idViews, so both arrays must keep the
         * same length and order. SimpleCursorAdapter needs an "_id" column in the cursor, which is
         * why it is listed first. Called from onPostExecute on the UI thread after the import
         * loop.
         */
        public void CarregaProdutos() {
            //Conectar no banco
            Controlar_banco_tcadpro crud = new Controlar_banco_tcadpro(getBaseContext());
            //Carregar os dados
            Cursor cursor = crud.carregaDados();
            //Campos que serĂ£o carregados
            String[] nomeCampos = new String[] {"_id", "cod_emp", "cod_pro", "descr_pro", "unidade", "vlr_avista", "vlr_apraso", "flag_bloq"};
            //Campos que serĂ£o exibidos
            int[] idViews = new int[] {
                    R.id.produto_id,
                    R.id.produto_cod_emp,
                    R.id.produto_cod_pro,
                    R.id.produto_descr_pro,
                    R.id.produto_unidade,
                    R.id.produto_vlr_avista,
                    R.id.produto_vlr_apraso,
                    R.id.produto_flag_bloq
            };
            SimpleCursorAdapter adaptador = new SimpleCursorAdapter(getBaseContext(), R.layout.listaadapterprodutos , cursor, nomeCampos, idViews);
            lista = (ListView) findViewById(R.id.listuser);
            lista.setAdapter(adaptador);
        }

        /**
         * Reuses the error layout as a notice; its relabelled button shows the stored flag in a
         * toast and closes only the dialog, leaving the list open.
         */
        public void ExibeDialogProdutoBloqueado() {
            final Dialog dialog3 = new Dialog(this);
            dialog3.setContentView(R.layout.mensagemerro);
            dialog3.setTitle("Produto Bloqueado!");
            Button confirmar = (Button) dialog3.findViewById(R.id.btn_Erro);
            confirmar.setText("Produto Bloqueado");
            confirmar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(Importa_tcadpro.this, EstoqueVariaveis.Situacao_Produto, Toast.LENGTH_LONG).show();

                    dialog3.dismiss();
                }
            });
            dialog3.show();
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
         * Its only button calls finish, so acknowledging an import error also closes this screen.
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
    * Description: Essa tarefa assĂ­ncrona pega os produtos via internet
    * <p>
    *
    */

        class ImportaTcadpro extends AsyncTask<String, String, String> {
            /**
             * Walks the 36 characters of letras and sends one GET per character with cod_emp and
             * letra_inicial, so the catalogue arrives in slices. A failure in one slice sets erro
             * and the loop goes on, so rows from the other slices are still stored. Returns null
             * when every slice passed, or "erro" when at least one failed.
             */
            @Override
            protected String doInBackground(String... args) {
                    String letras = "ABCDEFGHIJKLMNOPQRSTUVWYXZ1234567890";
                    int j = 1;
                    // Fica "erro" se uma letra nao importar
                    String erro = null;

                    // Importa os produtos por letra/digito inicial
                    for (int t = 0; t < letras.length(); t++) {
                        // j always equals t + 1, so substring(t, j) yields exactly one character:
                        // t = 0, j = 1 gives "A"; t = 26, j = 27 gives "1". The character is kept
                        // in the shared field and sent as letra_inicial.
                        EstoqueVariaveis.VariavelParaImportarProdutos = letras.substring(t,j);
                        //Entrado no try e catch para garantir erros, pegando os erros pela internet
                        try {
                            // Montando parĂ£metros
                            produtosList = new ArrayList<HashMap<String, String>>();

                            List<NameValuePair> params = new ArrayList<NameValuePair>();


                            params.add(new BasicNameValuePair("cod_emp", String.valueOf(EstoqueVariaveis.nosso_cod)));
                            params.add(new BasicNameValuePair("letra_inicial", EstoqueVariaveis.VariavelParaImportarProdutos));




                            // Pegando JSON pelo metodo GET
                            JSONObject json = jParser.makeHttpRequest(url_all_tcadpro, "GET", params);

                            // Verificar Mensagem de importaĂ§Ă£o
                            Log.d("All url_all_tcadpro: ", json.toString());
                            // The inner catch handles JSON format errors and the outer one
                            // anything else thrown by the request, so no exception leaves
                            // doInBackground.
                            try {
                                int success = json.getInt(TAG_SUCCESS);
                                // Any other success value skips the character without setting
                                // erro, so an empty slice does not bring up the error dialog.
                                if (success == 1) {
                                    // Importando produtos
                                    produtos_desc = json.getJSONArray(TAG_PRODUCTS);
                                    for (int i = 0; i < produtos_desc.length(); i++) {
                                        JSONObject c = produtos_desc.getJSONObject(i);

                                        // Salvar vĂ¡riavel
                                        String chave = c.getString(TAG_chave);
                                        String cod_emp = c.getString(TAG_cod_emp);
                                        String cod_pro = c.getString(TAG_cod_pro);
                                        String descr_pro = c.getString(TAG_descr_pro);
                                        String unidade = c.getString(TAG_unidade);
                                        String vlr_custo = c.getString(TAG_vlr_custo);
                                        String vlr_avista = c.getString(TAG_vlr_avista);
                                        String vlr_venda = c.getString(TAG_vlr_venda);
                                        String flag_bloq = c.getString(TAG_flag_bloq);

                                        // Criar novo HashMap
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        // adicionar cada elemento
                                        map.put(TAG_chave, chave);
                                        map.put(TAG_cod_emp, cod_emp);
                                        map.put(TAG_cod_pro, cod_pro);
                                        map.put(TAG_descr_pro, descr_pro);
                                        map.put(TAG_unidade, unidade);
                                        map.put(TAG_vlr_custo, vlr_custo);
                                        map.put(TAG_vlr_avista, vlr_avista);
                                        map.put(TAG_vlr_venda, vlr_venda);
                                        map.put(TAG_flag_bloq, flag_bloq);



                                        //Conectar no banco
                                        Controlar_banco_tcadpro crud = new Controlar_banco_tcadpro(getBaseContext());
                                        //Inserir dados
                                        String resultado;

                                        // Each row opens its own Controlar_banco_tcadpro and is
                                        // inserted as soon as it is parsed; no delete runs before
                                        // the loop, so what happens to rows already stored depends
                                        // on insereDado.
                                        resultado = crud.insereDado(chave,cod_emp,cod_pro,descr_pro,unidade,vlr_custo,vlr_avista,vlr_venda,flag_bloq);
                                        Log.d("Resultado", resultado);
                                        // adicionando HashList para ArrayList
                                        produtosList.add(map);
                                    }
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                                erro = "erro";
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            erro = "erro";
                        }

                        // Advanced together with t at the end of each pass, including after a
                        // caught exception, which keeps the one-character window in step.
                        j = j + 1;


                    }
                return erro;
            }
            /**
             * ApĂ³s completar a tarefa em background
             * **/
            @Override
            protected void onPostExecute(String erro) {
                // atualizar UI na thread
                try {
                    // Carrega produtos do banco SQLITE
                    CarregaProdutos();
                    // Alguma letra falhou: a lista esta incompleta
                    if (erro != null) ExibeDialogErro();
                } catch (Exception e) {
                    // exibir mensagem de erro
                    ExibeDialogErro();
                }
                // Fecha a caixa de progresso
                pDialog.dismiss();
            }
            /**
             * Runs on the UI thread before doInBackground; pDialog must be set here because
             * onPostExecute dismisses it unconditionally. Being cancelable lets the user close the
             * dialog, but that does not stop the task.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(Importa_tcadpro.this);
                pDialog.setMessage("IMPORTANDO DADOS AGUARDE...");
                pDialog.setProgress(R.drawable.update);
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
                pDialog.show();
            }
        }

    }
