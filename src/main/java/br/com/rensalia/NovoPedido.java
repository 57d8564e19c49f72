package br.com.rensalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NovoPedido extends Activity {
	// variáveis
	EditText incluirCodigo;
	EditText incluirProduto;
	EditText incluirQuantidade;
	EditText incluirPreco;
	EditText incluirMargem;
	EditText incluirPreco_prazo;
	Button btnincluirProduto;
	Button btnincluirDeletaProduto;
	Button btnincluirConsultaProduto;
	Button btnincluirLimparProduto;
	Button btnIncluirSairProduto;
	Button btnincluirconsultaproduto;
	Button buttMenosProduto;
	Button buttMaisProduto;
	Button buttTeclVoltar;
	Button buttTeclOk;
	
	Button butt00;
	Button butt11;
	Button butt22;
	Button butt33;
	Button butt44;
	Button butt55;
	Button butt66;
	Button butt77;
	Button butt88;
	Button butt99;
	
	GetSet_Itens_do_Pedido Iten_do_pedido;
	double grava_quantidade;
	double grava_quantidade_final;
	double margem = 0.0;
	double custo = 0.0;
	GetSet_Produtos Produtos;
	private Controlar_banco_tcadpro datasource;
	private Controlar_banco_titped datasource1;
	private int operador = 1; // 0=limpar numero
	private boolean vazio = false;
	private boolean valor = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.novo_pedido);
		
		// recebe componentes da tela
		incluirCodigo = (EditText)findViewById(R.id.incluirCodigo);
		 // No key listener, so the code can only change through the on-screen keypad.
		 incluirCodigo.setKeyListener(null);
		incluirProduto = (EditText)findViewById(R.id.incluirProduto);
		 incluirProduto.setKeyListener(null);
		incluirQuantidade = (EditText)findViewById(R.id.incluirQuantidade);
		incluirPreco = (EditText)findViewById(R.id.incluirPreco);
		incluirMargem = (EditText)findViewById(R.id.incluirMargem);
		incluirPreco_prazo = (EditText)findViewById(R.id.incluirPrecoPrazo);
		btnincluirProduto = (Button)findViewById(R.id.btnincluirProduto);
		btnincluirDeletaProduto = (Button)findViewById(R.id.btnincluirDeletaProduto);
		btnincluirConsultaProduto = (Button)findViewById(R.id.btnincluirConsultaProduto);
		btnincluirLimparProduto = (Button)findViewById(R.id.btnincluirLimparProduto);
		btnIncluirSairProduto = (Button)findViewById(R.id.btnIncluirSairProduto);
		btnincluirconsultaproduto = (Button)findViewById(R.id.btnincluirconsultaproduto);
		
		butt00 = (Button)findViewById(R.id.butt00);
		butt11 = (Button)findViewById(R.id.butt11);
		butt22 = (Button)findViewById(R.id.butt22);
		butt33 = (Button)findViewById(R.id.butt33);
		butt44 = (Button)findViewById(R.id.butt44);
		butt55 = (Button)findViewById(R.id.butt55);
		butt66 = (Button)findViewById(R.id.butt66);
		butt77 = (Button)findViewById(R.id.butt77);
		butt88 = (Button)findViewById(R.id.butt88);
		butt99 = (Button)findViewById(R.id.butt99);
		buttTeclVoltar = (Button)findViewById(R.id.buttTeclVoltar);
		buttTeclOk = (Button)findViewById(R.id.buttTeclOk);
		buttMenosProduto=(Button)findViewById(R.id.buttMenosProduto);
		buttMaisProduto=(Button)findViewById(R.id.buttMaisProduto);
		
		// --- fim
		
		// formata componentes 
		incluirQuantidade.setText("1.0");
		// The product lookup runs first so custo is loaded. An existing item then overwrites the
		// fields with its saved values but keeps that custo.
		incluirCodigo.setText(EstoqueVariaveis.CodigoProdutoDigitado);
		BuscaProdutoID();
		// "0" means a new item. Any other value is an existing item of the open order, loaded for
		// editing.
		if (!"0".equals(EstoqueVariaveis.CodigoItemPedidoDigitado)) {
			BuscaItenDoPedido();
		}
		
		// -- fim
		
		// calcula o preço de venda ao sair do campo da margem
		incluirMargem.setOnFocusChangeListener(new OnFocusChangeListener() {
	        public void onFocusChange(View v, boolean hasFocus){
	            // Leaving the margin field recomputes the sale price from cost and margin.
	            if(!hasFocus) {
	            	CalculaPrecoVenda();
	            } else {
	               //Is Selected
	            	incluirMargem.requestFocus();
	            	incluirMargem.selectAll();
	            }  
	        }
	    }); 
		// --- fim
		
		// calcula margem ao escrever o preço de venda
		incluirPreco.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit of the price recomputes the margin and overwrites the prazo price
				// with this price.
				CalculaMargem();
			}
			
		});
		// ---- fim
		
		
		
		// Botao de incluir ou alterar produto no pedido
		btnincluirProduto.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Saves only when every field has text. Otherwise the click does nothing.
				if (incluirCodigo.getText().length() != 0
						&& incluirProduto.getText().length() != 0
						&& incluirQuantidade.getText().length() != 0
						&& incluirPreco.getText().length() != 0
						&& incluirPreco_prazo.getText().length() != 0) {
					// Calcula Valor total do produto
					double Valor_produto = Double.parseDouble(incluirPreco
							.getText().toString());
					double Valor_produto_prazo = Double
							.parseDouble(incluirPreco_prazo.getText()
									.toString());
					double quantidade_produto = Double
							.parseDouble(incluirQuantidade.getText().toString());
					// Line total is unit price times quantity, e.g. 2.5 × 3 = 7.5, computed for
					// both price types.
					double total_produto = Valor_produto * quantidade_produto;
					double total_produto_prazo = Valor_produto_prazo
							* quantidade_produto;
					// ---------------

					Controlar_banco_titped crud = new Controlar_banco_titped(
							getBaseContext());
					
					Log.d("EstoqueVariaveis.NumeroPedidoAberto", EstoqueVariaveis.NumeroPedidoAberto);
					Log.d("incluirCodigo.getText().toString()", incluirCodigo.getText().toString());
					Log.d("EstoqueVariaveis.UnidadeDoProduto", EstoqueVariaveis.UnidadeDoProduto);
					Log.d("String.valueOf(quantidade_produto)", String.valueOf(quantidade_produto));
					Log.d("String.valueOf(Valor_produto)", String.valueOf(Valor_produto));
					Log.d("String.valueOf(total_produto)", String.valueOf(total_produto));
					Log.d("String.valueOf(Valor_produto_prazo)", String.valueOf(Valor_produto_prazo));
					Log.d("String.valueOf(total_produto_prazo)", String.valueOf(total_produto_prazo));
					Log.d("incluirProduto.getText().toString()", incluirProduto.getText().toString());
					
					// The same "0" rule as in onCreate chooses between insert and update.
					if ("0".equals(EstoqueVariaveis.CodigoItemPedidoDigitado)) {
						String resultado = crud.insereDado(EstoqueVariaveis.NumeroPedidoAberto,
								incluirCodigo.getText().toString(),
								EstoqueVariaveis.UnidadeDoProduto,
								quantidade_produto, Valor_produto,
								total_produto, Valor_produto_prazo,
								total_produto_prazo,
								incluirProduto.getText().toString());
						Log.d("Inserindo"+ EstoqueVariaveis.CodigoItemPedidoDigitado, resultado);
					} else {
						String resultado = crud.AlteraDado(
								EstoqueVariaveis.CodigoItemPedidoDigitado,
								EstoqueVariaveis.NumeroPedidoAberto,
								incluirCodigo.getText().toString(),
								EstoqueVariaveis.UnidadeDoProduto, 
								quantidade_produto, Valor_produto,
								total_produto, Valor_produto_prazo,
								total_produto_prazo,
								incluirProduto.getText().toString());
						Log.d("Alterando"+ EstoqueVariaveis.CodigoItemPedidoDigitado, resultado);
					}

					// After saving, goes back to the order screen and closes this one.
					Intent in = new Intent(getApplicationContext(),
							Pedido.class);
					startActivity(in);
					finish();
				}
			}
		});
		// --- fim
		
		// Botao de pesquisas de registros
		btnincluirconsultaproduto.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				// Resets the shared product code before opening the product list.
				EstoqueVariaveis.CodigoProdutoDigitado = "0";
				Intent in = new Intent(getApplicationContext(),
						ListaDeProdutosImportados.class);
				startActivityForResult(in, 100);
				finish();
			}
		});
		// --- fim
		
		// Botao de mais soma unidade mais 1
		buttMaisProduto.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				grava_quantidade = Double.parseDouble(incluirQuantidade.getText().toString());
				grava_quantidade_final = grava_quantidade + 1;
				incluirQuantidade.setText(String.valueOf(grava_quantidade_final));
			}
		});
		// --- fim
		
		// Botao de menos soma unidade menos 1
		buttMenosProduto.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				grava_quantidade = Double.parseDouble(incluirQuantidade.getText().toString());
				// Decrements only while above 1, so whole quantities stop at 1, while 1.5 still
				// drops to 0.5.
				if (grava_quantidade > 1) {
					grava_quantidade_final = grava_quantidade - 1;
					incluirQuantidade.setText(String.valueOf(grava_quantidade_final));
				}
				}
		});
		// --- fim
		
		// Botao de limpar produto
		btnincluirLimparProduto.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				incluirQuantidade.setText("1.0");
				incluirProduto.setText("");
				incluirPreco.setText("");
				incluirPreco_prazo.setText("");
				incluirMargem.setText("");
				margem = 0.0;
				custo = 0.0;
			}
		});
		// --- fim
		
		// Botao de sair sem alterar pedido
		btnIncluirSairProduto.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				Sair();
			}
		});
		// --- fim
		
		// Botao de consultar tabela de produto
		btnincluirConsultaProduto.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				EstoqueVariaveis.CodigoProdutoDigitado = "0";
				Intent in = new Intent(getApplicationContext(),
						ListaDeProdutosImportados.class);
				startActivityForResult(in, 100);
				finish();
			}
		});
		
		// --- fim
		
		// Botao de efetuar a busca correspondente ao numero pesquisado
		buttTeclOk.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				BuscaProdutoID();
			}
		});
		// --- fim
		
		// Botao de deletar o item do pedido
		btnincluirDeletaProduto.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
					// A new item has nothing stored, so the fields are only cleared before
					// leaving.
					if("0".equals(EstoqueVariaveis.CodigoItemPedidoDigitado)) {
						incluirQuantidade.setText("1.0");
						incluirProduto.setText("");
						incluirPreco.setText("");
						incluirPreco_prazo.setText("");
						incluirMargem.setText("");
						margem = 0.0;
						custo = 0.0;
						Sair();
					} else {
				Controlar_banco_titped crud = new Controlar_banco_titped(
						getBaseContext());
				String resultado = crud.DeletaItemPedido();
				Log.d("Resultado do Delete", resultado);
				Sair();
					}
			}
		});
		// --- fim
		
		// -------------- Inicio do teclado numérico --------------------
		// --------------------------------------------------------------
		// --------------------------------------------------------------
		// --------------------------------------------------------------
		// mandar o numero zero
		butt00.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				numero(0);
			}
		});
		// --- fim
		
		// mandar o numero 1
		butt11.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				numero(1);
			}
		});
		// --- fim
		
		// mandar o numero 2
		butt22.setOnClickListener(new OnClickListener() {

			public void onClick(View v){
				numero(2);
			}
		});
		// --- fim
		
		// mandar o numero 3
		butt33.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				numero(3);
			}
		});
		// --- fim
		
		// mandar o numero 4
		butt44.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				numero(4);
			}
		});
		// --- fim
		
		// mandar o numero 5
		butt55.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				numero(5);
			}
		});
		// --- fim
		
		// mandar o numero 6
		butt66.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				numero(6);
				
			}
		});
		// --- fim
		
		// mandar o numero 7
		butt77.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				numero(7);
			}
		});
		// --- fim
		
		// mandar o numero 8
		butt88.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				numero(8);
				
			}
		});
		// --- fim
		
		// mandar o numero 9
		butt99.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				numero(9);
			}
		});
		// --- fim
		
		// limpa o campo do codigo do produto
		buttTeclVoltar.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				limpar();
			}
		});
		// --- fim
	}
	// ---------------------------------- metodos -----------------------------------------------
	// metodo para buscar produto por numero
	private void BuscaProdutoID() {
		try {
			// Left-pads the typed code with zeros to 13 characters and keeps the last 13, e.g.
			// "123" becomes "0000000000123". The product lookup below reads this shared value, so
			// it must be set first.
			EstoqueVariaveis.CodigoProdutoDigitado = ("0000000000000" + incluirCodigo
					.getText().toString()).substring(incluirCodigo.getText()
					.toString().length());

			datasource = new Controlar_banco_tcadpro(NovoPedido.this);
			datasource.open();
			Produtos = datasource.BuscaProdutoID();
			datasource.close();
			// --- Formata valor encontrado no codigo ---
			incluirProduto.setText(Produtos.getDescr_pro());
			// custo is loaded first: setting the price fires the price TextWatcher, which runs
			// CalculaMargem with this product's custo and copies this price into the prazo field.
			// The next line then puts the real prazo price back, so the two lines must stay in this
			// order.
			custo = Double.parseDouble(Produtos.getVlr_custo());
			incluirPreco.setText(Produtos.getVlr_avista());
			incluirPreco_prazo.setText(Produtos.getVlr_apraso());
			// Recomputes margem with the new cost, unrounded, over the value the watcher wrote.
			// Example: price 15 and cost 10 give 50.0. A zero cost gives Infinity or NaN instead
			// of an exception.
			margem = ((Double.parseDouble(incluirPreco.getText().toString()) - custo) / custo) * 100;
			incluirMargem.setText(String.valueOf(margem));
			EstoqueVariaveis.UnidadeDoProduto = Produtos.getUnidade();
			// -------------- fim --------------
		} catch (Exception e) {
			incluirProduto.setText("");
			incluirPreco.setText("");
			incluirPreco_prazo.setText("");
			incluirQuantidade.setText("1.0");
			incluirMargem.setText("");
			custo = 0;
			margem = 0;
		}

	}
	//------------fim----------------------------------------------------
	
	// -------- inicio do metodo de dar o numero -------------------
	private void numero(int num) {
		// operador 0 resets the code to "0" before the digit is added.
		if (operador == 0) {
			limpar();
		}
		String recebeValor = incluirCodigo.getText().toString();
		// vazio starts a fresh code. A lone "0" is replaced, not prefixed, e.g. "0" then 5 gives
		// "5" and "12" then 3 gives "123".
		if (vazio) {
			recebeValor = "";
			vazio = false;
		} else if (recebeValor.equals("0")) {
			recebeValor = "";
		}
		recebeValor += Integer.toString(num);
		incluirCodigo.setText(recebeValor);
		// Keeps the cursor after the last digit.
		incluirCodigo.setSelection(recebeValor.length());
		valor = true;
	}
	// fim do metodo de dar o numero
	
	// inicio do metodo de limpar
	private void limpar() {
		// Resets to "0", so the next digit replaces it instead of being appended.
		incluirCodigo.setText("0");
	}// fim do metodo de limpar
	
	//inicio de tecla de sair do programa
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sair already opens the order screen and finishes this one before the default back
			// handling runs.
			Sair();
		}
		return super.onKeyDown(keyCode, event);
	}
	// fim de tecla de sair do programa
// metodo Busca itens do pedido
	private void BuscaItenDoPedido() {
		try {
			datasource1 = new Controlar_banco_titped(NovoPedido.this);
			datasource1.open();
			Iten_do_pedido = datasource1.BuscaIten_do_pedido();
			datasource1.close();
			// --- Formata valor encontrado no codigo ---
			incluirCodigo.setText(Iten_do_pedido.getCod_pro());
			incluirProduto.setText(Iten_do_pedido.getNome_produto());
			incluirQuantidade.setText(String.valueOf(Iten_do_pedido.getQtd()));
			incluirPreco.setText(Iten_do_pedido.getValor());
			// Uses the custo loaded by BuscaProdutoID in onCreate, which runs before this method.
			// CalculaMargem copies the price into the prazo field, so the saved prazo price must
			// be written after it.
			CalculaMargem();
			incluirPreco_prazo.setText(Iten_do_pedido.getValor_prazo());
			EstoqueVariaveis.UnidadeDoProduto = Iten_do_pedido.getUnid();
			// -------------- fim --------------
		} catch (Exception e) {
		}
	}//fim metodo Busca itens do pedido

//metodo de sair
	private void Sair() {
		// Clears the shared product code so the next new item does not start with this product.
		EstoqueVariaveis.CodigoProdutoDigitado = "0";
		Intent in = new Intent(getApplicationContext(), Pedido.class);
		startActivity(in);
		finish();
	}//fim metodo de sair
	
	//calcula a margem automaticamente
	private void CalculaMargem() {
		// With a zero custo (no product loaded) there is no margin, and new BigDecimal would reject
		// the infinite or NaN margem, so nothing is computed.
		if(incluirPreco.getText().toString().length() > 0 && custo != 0) {
			// Margin is the percentage over cost, rounded to 2 places half-even. Example: price
			// 12.345 and cost 10 show 23.45.
			margem = ((Double.parseDouble(incluirPreco.getText().toString()) - custo) / custo) * 100;
			BigDecimal bd = new BigDecimal(margem).setScale(2, RoundingMode.HALF_EVEN);
			incluirMargem.setText(String.valueOf(bd.doubleValue()));
			incluirPreco_prazo.setText(incluirPreco.getText().toString());
		}
	}
	//fim do metodo calcula a margem automaticamente
	
	//calcula o preço de venda automaticamente
	private void CalculaPrecoVenda() {
		// An empty margin field leaves the prices as they are.
		if(incluirMargem.getText().toString().length() > 0) {
			margem = Double.parseDouble(incluirMargem.getText().toString());
			// Example: cost 10 and margin 25 give 12.5, rounded to 3 places. Writing the price fires
			// the watcher, which recomputes margem from this rounded price.
			BigDecimal bd = new BigDecimal(custo + (custo * (margem / 100))).setScale(3, RoundingMode.HALF_EVEN);
			incluirPreco.setText(String.valueOf(bd.doubleValue()));
			incluirPreco_prazo.setText(incluirPreco.getText().toString());
		}
	}//fim do metodo calcula o preço de venda automaticamente
	
	
}
