package br.com.rensalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ParcelaPedido extends Activity {

	
	/**
	 * Uses the default locale, so the decimal separator may be a comma. This text is for display,
	 * not for reading back with parseDouble.
	 */
	DecimalFormat precision = new DecimalFormat("0.00");
	private ListView list_parcelas;

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;
	private RadioButton radioPrazoEscolhido;
	RadioGroup radioPrazo;
	RadioButton radioAvista;
	RadioButton radio7dias;
	RadioButton radio14dias;
	RadioButton radio21dias;
	RadioButton radio28dias;
	RadioButton radio21_28dias;
	Button buttonGerarParcelas;
	Button buttonAlterarData; 
	EditText editText_DataParcela;
	EditText editText_ValorParcela;
	private ProgressDialog pDialog;
	Button buttExclueparcelas;
	Button buttFinaliza_parcelas;
	double quantidadenova;
	Integer quantidade;
	Integer valorfinal;
	Integer quantidadeMargem;
	Integer valorfinalMargem;
	Integer quantidadenovaMargem;
	TextView textVtotalParcelas;
	Button butt_voltar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parcelar_pedido);
		
		
        radioPrazo = (RadioGroup) findViewById(R.id.radioSex);
		
		butt_voltar = (Button) findViewById(R.id.butt_voltar);
		radioAvista = (RadioButton) findViewById(R.id.radioAvista);
		radio7dias = (RadioButton)findViewById(R.id.radio7dias);
		radio14dias = (RadioButton)findViewById(R.id.radio14dias);
		radio21dias = (RadioButton)findViewById(R.id.radio21dias);
		radio28dias = (RadioButton)findViewById(R.id.radio28dias);
		radio21_28dias = (RadioButton)findViewById(R.id.radio21_28dias);
		
		buttonGerarParcelas = (Button)findViewById(R.id.buttonGerarParcelas);
		buttonAlterarData = (Button)findViewById(R.id.buttonAlterarData);
		editText_DataParcela = (EditText)findViewById(R.id.editText_DataParcela);
		editText_ValorParcela = (EditText)findViewById(R.id.editText_ValorParcela);
		list_parcelas = (ListView)findViewById(R.id.list_parcelas);
		textVtotalParcelas = (TextView)findViewById(R.id.textVtotalParcelas);
		buttExclueparcelas = (Button)findViewById(R.id.buttExclueparcelas);
		buttFinaliza_parcelas = (Button)findViewById(R.id.buttFinaliza_parcelas);

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// With no key listener, the date can only change through the picker or a tapped row.
		editText_DataParcela.setKeyListener(null);
		// Calendar months are zero-based, hence month + 1. Day and month are not zero-padded here,
		// unlike the dd/MM/yyyy text GerParc stores.
		editText_DataParcela
				.setText(new StringBuilder().append(Integer.toString(day))
						.append("/").append(Integer.toString(month + 1))
						.append("/").append(Integer.toString(year)));
		// coloca a data atual na global
		EstoqueVariaveis.DataParcelaPedidoDigitada = editText_DataParcela.getText().toString();
		// No row of this order is tapped yet.
		EstoqueVariaveis.ID_ParcelaPedido = "0";
		
		editText_ValorParcela.setText(precision.format(EstoqueVariaveis.TotaldoPedido_prazo));
		textVtotalParcelas.setText(precision.format(EstoqueVariaveis.TotaldoPedido_prazo));
		
		// mostra as parcelas do pedido
		MostraDialogo();
		MostraParcelasDoPedido();
		
		
		list_parcelas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				 

				//recupera os tvs da lista
				TextView cod_Parc=(TextView)v.findViewById(R.id.textView3);
				TextView num_Parc=(TextView)v.findViewById(R.id.textView5);
				TextView data_Parc=(TextView)v.findViewById(R.id.textView6);
				TextView totVista=(TextView)v.findViewById(R.id.textView7);
				TextView totPrazo=(TextView)v.findViewById(R.id.textView8);
				
				// Stores the tapped row's _id. A value other than "0" makes onDateSet write that
				// row's _id.
				EstoqueVariaveis.ID_ParcelaPedido = cod_Parc.getText().toString();
				EstoqueVariaveis.NumParcelaPedidoDigitada = num_Parc.getText().toString();
				EstoqueVariaveis.DataParcelaPedidoDigitada = data_Parc.getText().toString();
				// parseDouble throws NumberFormatException unless these views hold plain numbers,
				// as loaded from vlr_av and vlr_ap.
				EstoqueVariaveis.TotaldaParcelaVista = Double.parseDouble(totVista.getText().toString());
				EstoqueVariaveis.TotaldaParcelaPrazo = Double.parseDouble(totPrazo.getText().toString());
				
				//aparecer campos que eu ja respondi
				Log.d("cod_Parc", EstoqueVariaveis.ID_ParcelaPedido);
				Log.d("num_Parc", EstoqueVariaveis.NumParcelaPedidoDigitada);
				Log.d("data_Parc", EstoqueVariaveis.DataParcelaPedidoDigitada);
				Log.d("totVista", String.valueOf(EstoqueVariaveis.TotaldaParcelaVista));
				Log.d("totPrazo", String.valueOf(EstoqueVariaveis.TotaldaParcelaPrazo));
				
				// define os campos
				editText_ValorParcela.setText(precision.format(EstoqueVariaveis.TotaldaParcelaPrazo));
				editText_DataParcela.setText(EstoqueVariaveis.DataParcelaPedidoDigitada);

			}
			
		});
		
		
		buttonAlterarData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//deleta
				Controlar_banco_tparcped crud = new Controlar_banco_tparcped(getBaseContext());
				// All parcels are deleted before the picker opens; the picked date is then written
				// through AlteraDado in onDateSet.
				String resultado = crud.DeletaItemTparcped();
				Log.d("Resultado do Delete Tparcped", resultado);
				// atualiza parcelas do pedido
				MostraDialogo();
				MostraParcelasDoPedido();
				// onCreateDialog runs only on the first showDialog; later calls reuse that dialog.
				showDialog(DATE_DIALOG_ID);			}
			
		});

		buttExclueparcelas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//deleta
				Controlar_banco_tparcped crud = new Controlar_banco_tparcped(getBaseContext());
				String resultado = crud.DeletaItemTparcped();
				Log.d("Resultado do Delete Tparcped", resultado);
				// atualiza parcelas do pedido
				MostraDialogo();
				MostraParcelasDoPedido();
				
			}
			
		});
		
		
		butt_voltar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent in = new Intent(getApplicationContext(),Menu_Pedidos.class);
			    startActivity(in);
			    finish();				
			}
		});
		
		
		
		buttonGerarParcelas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// gera parcelas do pedido
				GerParc();
				
				MostraDialogo();
				MostraParcelasDoPedido();

				
			}
		});


		buttFinaliza_parcelas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder dialogo = new AlertDialog.Builder(ParcelaPedido.this);
						dialogo.setTitle("AVISO");
						dialogo.setMessage("DESEJA FINALIZAR O PEDIDO?");
						dialogo.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								
							}
						});
						dialogo.setPositiveButton("FINALIZAR", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {

								//verifica se existe parcelas para finalizar 
								Controlar_banco_tparcped crud = new Controlar_banco_tparcped(getBaseContext());
								Log.d("Encoontrei este total ", crud.carregaDadosParcelas());

								// Compares with the text "null" returned by carregaDadosParcelas,
								// not with a null reference. Both outcomes regenerate parcels from
								// the current option before leaving.
								if (crud.carregaDadosParcelas().equals("null")) {
									// gera parcelas do pedido
									GerParc();
									// atualiza parcelas do pedido
									MostraDialogo();
									MostraParcelasDoPedido();
									
									
									//finaliza pedido
									Intent in = new Intent(getApplicationContext(),Menu_Pedidos.class);
								    startActivity(in);
								    finish();
									
								}	else {
									
									// gera parcelas do pedido
									GerParc();
									// atualiza parcelas do pedido
									MostraDialogo();
									MostraParcelasDoPedido();
									
									
									//finaliza pedido
									Intent in = new Intent(getApplicationContext(),Menu_Pedidos.class);
								    startActivity(in);
								    finish();
									
								}
								
							}
						});
						
							dialogo.show();
				
				
			}
		});
		
		
		
		
	
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back opens Menu_Pedidos and closes this screen; the event is still passed on to super.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(getApplicationContext(), Menu_Pedidos.class);
			startActivity(in);
			finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}

	
	// ============================================================
	// =================INICIO_SELECIONA DATA======================
	// ============================================================

	private int year;
	/**
	 * Zero-based, as Calendar and DatePicker use it.
	 */
	private int month;
	private int day;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// set selected date into textview
			editText_DataParcela.setText(new StringBuilder()
					.append(Integer.toString(day)).append("/")
					.append(Integer.toString(month + 1)).append("/")
					.append(Integer.toString(year)));

			// coloca a data atual na global
			EstoqueVariaveis.DataParcelaPedidoDigitada
			 = editText_DataParcela.getText().toString();

			
			// vai alterar o banco
			Controlar_banco_tparcped crud = new Controlar_banco_tparcped(getBaseContext());
			// The edited row is written as parcel "1" with the full TotaldoPedido_prazo in both
			// value fields and the date in the d/M/yyyy form shown on screen. With no row tapped
			// ("0") the table gives it a new _id.
			String resultado = crud.AlteraDado(
					"0".equals(EstoqueVariaveis.ID_ParcelaPedido) ? null : EstoqueVariaveis.ID_ParcelaPedido, 
					String.valueOf(EstoqueVariaveis.id_empresa),
					String.valueOf(EstoqueVariaveis.NumeroPedidoAberto),
					"1",
					String.valueOf(editText_DataParcela.getText()),
					String.valueOf(EstoqueVariaveis.TotaldoPedido_prazo),
					String.valueOf(EstoqueVariaveis.TotaldoPedido_prazo),
					"0",
					String.valueOf(EstoqueVariaveis.NumeroPedidoAberto),
					"0");
			Log.d("Alterando"+EstoqueVariaveis.NumeroPedidoAberto, resultado);
			// atualiza parcelas do pedido
			MostraDialogo();
			MostraParcelasDoPedido();
			

		}
	};

	/**
	 * Turns day/month/year text into yyyy-MM-dd. Unpadded day and month, as this screen writes
	 * them, also parse. Throws ParseException on text that does not match.
	 */
	public static String converteStringEmData(String stringData)
			throws ParseException {
		SimpleDateFormat simpleDateForma2 = new SimpleDateFormat("dd/MM/yyyy",
				Locale.getDefault());
		Date receivedDate = simpleDateForma2.parse(stringData);
		String formatedDate = DateFormat.format("yyyy-MM-dd", receivedDate)
				.toString();
		return formatedDate;
	}

	/**
	 * Reloads the list from tparcped and dismisses pDialog on success or failure alike, so
	 * MostraDialogo must run before it. Any exception is only logged, and the list keeps its
	 * previous adapter.
	 */
	public void MostraParcelasDoPedido() {

		try {
			Log.i("oi estou aqui no select",
					"oi estou aqui no select parcelas por codigo="
							+ EstoqueVariaveis.NumeroPedidoAberto);
			// Usa banco no android
			Controlar_banco_tparcped crud = new Controlar_banco_tparcped(
					getBaseContext());
			// Cursor para carregar as parcelas
			Cursor cursor2 = crud.carregaDadosCodigoParc();
			Log.i("joka oi estou aqui no select",
					"oi estou aqui no select parcelas por codigo passei="
							+ EstoqueVariaveis.NumeroPedidoAberto + cursor2);

			// Array para controlar os nomes das colunas
			String[] nomeCampos = new String[] { "_id", "num_parc", "dt_parc",
					"vlr_av", "vlr_ap" };
			// Order must match nomeCampos one to one. The click handler reads these same views,
			// and SimpleCursorAdapter needs the "_id" column.
			int[] idViews = new int[] { R.id.textView3, R.id.textView5,
					R.id.textView6, R.id.textView7, R.id.textView8 };

			// Cria adaptador para preencher o ListView
			SimpleCursorAdapter adaptador = new SimpleCursorAdapter(
					getBaseContext(), R.layout.listadapterparcelas, cursor2,
					nomeCampos, idViews);

			// Pega o list view
			list_parcelas = (ListView) findViewById(R.id.list_parcelas);
			// The cursor of the previous refresh is no longer shown.
			DbHelper.fechaCursorDaLista(list_parcelas);
		
			// Seta o adaptador para a lista
			list_parcelas.setAdapter(adaptador);
			pDialog.dismiss();

			

		} catch (Exception e) {
			Log.d("Resultado","EROOOOOOOOOOOOOO");
			pDialog.dismiss();
		}

	}

	public void MostraDialogo() {

		// mostra dialogo
		pDialog = new ProgressDialog(ParcelaPedido.this);
		pDialog.setMessage("Buscando parcelas do Pedido...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		pDialog.show();

	}

	/**
	 * Wipes the order's parcels, then writes new ones from the checked option and
	 * TotaldoPedido_prazo: two rows for 21/28, otherwise one. A tapped row is wiped with the rest,
	 * so ID_ParcelaPedido goes back to "0" and the new parcels are inserted. A button in radioPrazo
	 * must be checked, since the view found by the checked id is used directly.
	 */
	private void GerParc() {

		
		//deleta
		Controlar_banco_tparcped crud_del = new Controlar_banco_tparcped(getBaseContext());
		// Deleting first keeps repeated generation from piling up rows.
		String resultado1 = crud_del.DeletaItemTparcped();
		Log.d("Resultado do Delete Tparcped", resultado1);
		// A tapped row went with the delete.
		EstoqueVariaveis.ID_ParcelaPedido = "0";
		
		
		
		//gerar parcelas
		// pega id do click
		int selectedId = radioPrazo.getCheckedRadioButtonId();
		// encontra radiobutton clicado
		radioPrazoEscolhido = (RadioButton) findViewById(selectedId);
		// mostra mensagem
		Toast.makeText(ParcelaPedido.this,
				"|" + radioPrazoEscolhido.getText() + "|", Toast.LENGTH_SHORT)
				.show();

		Date curDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String DateToStr = format.format(curDate);
		System.out.println(DateToStr);

		// Formatting today as text and reparsing it with slashes yields today at local midnight,
		// so the time of day never reaches the parcel dates.
		Date dataPrimeiraParcela = new Date(DateToStr.replace("-", "/"));
		// apenas usa esta para guardar a segunda parcela, caso opcao seja 21 e 28
		Date dataSegundaParcela = new Date(DateToStr.replace("-", "/"));

		// formatar de data
		String formato = "dd/MM/yyyy";
		SimpleDateFormat dataFormatada = new SimpleDateFormat(formato);

		// vai verificar qual botao esta clicado
		// ==================================================


		if (radioPrazoEscolhido.getText().equals(" A  Vista ")) {

			// Options are told apart by the exact button text, spaces included. Text that matches
			// none of them falls to the last branch and is treated like A Vista (today).
			dataPrimeiraParcela.setDate(dataPrimeiraParcela.getDate());
			System.out.println("A vista: "
					+ dataFormatada.format(dataPrimeiraParcela));

		} else if (radioPrazoEscolhido.getText().equals(" 7   Dias  ")) {

			// setDate past the month's last day rolls into the next month. Day 28 plus 7 becomes
			// the 4th of the following month when the month has 31 days.
			dataPrimeiraParcela.setDate(dataPrimeiraParcela.getDate() + 7);
			System.out.println("Daqui há 7 dias: "
					+ dataFormatada.format(dataPrimeiraParcela));
		} else if (radioPrazoEscolhido.getText().equals(" 14  Dias ")) {

			dataPrimeiraParcela.setDate(dataPrimeiraParcela.getDate() + 14);
			System.out.println("Daqui há 14 dias: "
					+ dataFormatada.format(dataPrimeiraParcela));
		} else if (radioPrazoEscolhido.getText().equals(" 21 Dias ")) {

			dataPrimeiraParcela.setDate(dataPrimeiraParcela.getDate() + 21);
			System.out.println("Daqui há 21 dias: "
					+ dataFormatada.format(dataPrimeiraParcela));
		} else if (radioPrazoEscolhido.getText().equals(" 28  Dias ")) {

			dataPrimeiraParcela.setDate(dataPrimeiraParcela.getDate() + 28);
			System.out.println("Daqui há 28 dias: "
					+ dataFormatada.format(dataPrimeiraParcela));
		} else if (radioPrazoEscolhido.getText().equals("21/28 Dias")) {

			dataPrimeiraParcela.setDate(dataPrimeiraParcela.getDate() + 21);
			dataSegundaParcela.setDate(dataSegundaParcela.getDate() + 28);
			System.out.println("Daqui há 21 dias: "
					+ dataFormatada.format(dataPrimeiraParcela));
			System.out.println("Daqui há 28 dias: "
					+ dataFormatada.format(dataSegundaParcela));
		} else {

			dataPrimeiraParcela.setDate(dataPrimeiraParcela.getDate());
			System.out.println("A vista: "
					+ dataFormatada.format(dataPrimeiraParcela));

		}

		



		// bota no banco
		Controlar_banco_tparcped crud = new Controlar_banco_tparcped(getBaseContext());
		
		// insere dados no banco

		if ("0".equals(EstoqueVariaveis.ID_ParcelaPedido)) {
		// nova
			
			if (radioPrazoEscolhido.getText().equals("21/28 Dias")) {
				
				// pegar valor total e dividir por dois
				double total_conta = EstoqueVariaveis.TotaldoPedido_prazo;

				double Valor_TotalParcela1 = 0;
				double Valor_TotalParcela2 = 0;
				String val = precision.format(total_conta);
				// The parity test reads the last character of the total written with two decimals,
				// i.e. its cent digit. Whole values and values with one decimal digit end in 0 and
				// take the even branch.
				val=val.substring(val.length() - 1);

				if (val.equals("1") | val.equals("3") |  val.equals("5") | val.equals("7") | val.equals("9")){
				
					// With an odd last digit, the cent is taken out before halving and given back
					// to the second parcel, so the two still add up to the total. Example: 10.05
					// gives about 5.02 and 5.03, while 10.04 gives 5.02 twice.
					Valor_TotalParcela1 = (total_conta-0.01)/2;
					Valor_TotalParcela2 = Valor_TotalParcela1 + 0.01;					
				}
				else {
					Valor_TotalParcela1 = total_conta / 2;	
					Valor_TotalParcela2 = Valor_TotalParcela1;
				}
				
				

				// primeira
				crud.insereDado(String.valueOf(EstoqueVariaveis.id_empresa),
						String.valueOf(EstoqueVariaveis.NumeroPedidoAberto), "1",
						dataFormatada.format(dataPrimeiraParcela),
						String.valueOf(Valor_TotalParcela1),
						String.valueOf(Valor_TotalParcela1), "0",
						String.valueOf(EstoqueVariaveis.NumeroPedidoAberto),"0");
				
				crud.insereDado(String.valueOf(EstoqueVariaveis.id_empresa),
						String.valueOf(EstoqueVariaveis.NumeroPedidoAberto), "2",
						dataFormatada.format(dataSegundaParcela),
						String.valueOf(Valor_TotalParcela2),
						String.valueOf(Valor_TotalParcela2), "0",
						String.valueOf(EstoqueVariaveis.NumeroPedidoAberto),"0");
				
				
				
			} else {

				String resultado = crud.insereDado(String.valueOf(EstoqueVariaveis.id_empresa),
						String.valueOf(EstoqueVariaveis.NumeroPedidoAberto), "1",
						dataFormatada.format(dataPrimeiraParcela),
						String.valueOf(EstoqueVariaveis.TotaldoPedido_prazo),
						String.valueOf(EstoqueVariaveis.TotaldoPedido_prazo), "0",
						String.valueOf(EstoqueVariaveis.NumeroPedidoAberto),"0");
				Log.d("Inserindo"+EstoqueVariaveis.NumeroPedidoAberto, resultado);						
				
			} //fim do else
			
			
		} else {

				String resultado = crud.AlteraDado(EstoqueVariaveis.ID_ParcelaPedido, String.valueOf(EstoqueVariaveis.id_empresa),
						String.valueOf(EstoqueVariaveis.NumeroPedidoAberto), "1",
						dataFormatada.format(dataPrimeiraParcela),
						String.valueOf(EstoqueVariaveis.TotaldoPedido_prazo),
						String.valueOf(EstoqueVariaveis.TotaldoPedido_prazo), "0",
						String.valueOf(EstoqueVariaveis.NumeroPedidoAberto),"0");
				Log.d("Alterando"+EstoqueVariaveis.ID_ParcelaPedido, resultado);	
		}

		// Dismiss the dialog held in pDialog before MostraDialogo replaces it, because only the
		// dialog in that field is ever dismissed.
		pDialog.dismiss();

		// mostra dialogo
		MostraDialogo();
		MostraParcelasDoPedido();

	}

	

}
