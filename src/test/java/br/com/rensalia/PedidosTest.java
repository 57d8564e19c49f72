/*
 * Runs the order flow from start to finish: vendor login, customer choice, items entered on the
 * on-screen keypad, installments, notes, vehicle data, last purchases, listing, deletion and
 * export. Each test calls importa, which imports vendors, customers and products from menu row 8
 * and returns the main menu, and most then log in through entra from row 9. Every click that opens
 * a screen has to be followed by abre, which idles the main looper and builds the activity named
 * by the next started Intent. le turns table rows into comma- and semicolon-separated text, so a
 * whole table can be compared as one string. The open order number, the logged-in vendor code and
 * the installment totals live in static EstoqueVariaveis fields that some tests read or set.
 */
package br.com.rensalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pedidos (linha 9 do menu), com vendedores, clientes e produtos importados do stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PedidosTest {

	/**
	 * TECLA[d] is the keypad button for digit d, and tecla indexes it with c - '0'.
	 */
	private static final int[] TECLA = {R.id.butt00, R.id.butt11, R.id.butt22, R.id.butt33, R.id.butt44,
			R.id.butt55, R.id.butt66, R.id.butt77, R.id.butt88, R.id.butt99};
	/**
	 * Shared installment query; some tests add a where clause to it.
	 */
	private static final String PARCELAS = "select num_parc, dt_parc, vlr_av, vlr_ap from tparcped";

	@Test
	public void vendedorBuscadoEntraComASenhaCertaENaoComAErrada() throws Exception {
		Activity usuarios = linha(importa(), 9);
		// Both imported vendors are listed before any search.
		assertEquals(2, conta(usuarios, R.id.listuser));
		busca(usuarios, R.id.buttConsultaDescricao, "lima");
		assertEquals("BRUNO LIMA", texto(usuarios, R.id.listuser, 0, R.id.usuario_nome));
		// The search by code 1 must leave exactly one vendor.
		busca(usuarios, R.id.buttConsultaCodigo, "1");
		assertEquals(1, conta(usuarios, R.id.listuser));
		// abc is the other vendor's password, so it is refused for the vendor listed here and no
		// screen opens.
		senha(usuarios, "abc");
		assertEquals("Senha Invalida!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(usuarios).getNextStartedActivity());
		senha(usuarios, "1234");
		assertTrue(abre(usuarios) instanceof Menu_Pedidos);
		// The vendor who logged in is kept in a static field for the screens that follow.
		assertEquals("1", EstoqueVariaveis.CodigoUsuarioDigitado);
	}

	@Test
	public void pedidoComClienteImportadoMasNaoComOBloqueado() throws Exception {
		Activity pedidos = entra(importa());
		pedidos.findViewById(R.id.button1).performClick();
		Activity clientes = abre(pedidos);
		// Row 2 is a blocked customer: a dialog appears and no order screen starts.
		toca(clientes, R.id.listuser, 2);
		assertEquals("Cliente Bloqueado!", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertNull(shadowOf(clientes).getNextStartedActivity());
		toca(clientes, R.id.listuser, 0);
		assertEquals("ALFA CONSTRUCOES LTDA", cliente(abre(clientes)));
		// The order is stored under company 1 and vendor 1, with the customer code missing the 001
		// prefix of the list key, zero totals and flag 0.
		assertEquals("1,1,11222333000181,ALFA CONSTRUCOES LTDA,0.0,0.0,0;",
				le("select cod_emp, cod_vend, cod_cli, nome_cli, valor, valor_prazo, flag from tpedido"));
	}

	@Test
	public void pedidoComClienteAvulsoEComClienteNovo() throws Exception {
		Activity pedido = avulso(entra(importa()), "JOAO DO BALCAO");
		assertEquals("JOAO DO BALCAO", cliente(pedido));
		// Waits so that the next order gets a key from a different second.
		espera();
		Activity pedidos = volta(pedido);
		pedidos.findViewById(R.id.button1).performClick();
		Activity clientes = abre(pedidos);
		clientes.findViewById(R.id.buttNovoCliente).performClick();
		Intent cadastro = shadowOf(clientes).getNextStartedActivity();
		Activity novo = Robolectric.buildActivity(CadastroDeClientes.class, cadastro).setup().get();
		int[] campos = {R.id.editCliente_mome, R.id.editCliente_CNPJ_CPF, R.id.editCliente_Endereco,
				R.id.editCliente_numero, R.id.editCliente_Cidade};
		String[] valores = {"PAULO NOVO", "52998224725", "RUA A", "10", "SANTOS"};
		for (int i = 0; i < campos.length; i++) ((EditText) novo.findViewById(campos[i])).setText(valores[i]);
		novo.findViewById(R.id.button1).performClick();
		// Result code 2 handed back to the list reloads it, and the new customer is expected at
		// row 6.
		shadowOf(clientes).receiveResult(cadastro, 2, null);
		toca(clientes, R.id.listuser, 6);
		assertEquals("PAULO NOVO", cliente(abre(clientes)));
		// The walk-in customer is stored with code 0, and the new one with CPF followed by the
		// document.
		assertEquals("0,JOAO DO BALCAO;CPF52998224725,PAULO NOVO;", le("select cod_cli, nome_cli from tpedido"));
	}

	@Test
	public void itemIncluidoAlteradoEExcluido() throws Exception {
		Activity pedido = pedido(entra(importa()), 0);
		pedido.findViewById(R.id.button1).performClick();
		Activity novo = abre(pedido);
		// A 9 is typed and erased with Voltar, so only 101 remains in the code field.
		tecla(novo, "9");
		novo.findViewById(R.id.buttTeclVoltar).performClick();
		tecla(novo, "101");
		assertEquals("101", campo(novo, R.id.incluirCodigo));
		// OK looks up product 101 and fills in the description, the cash and term prices, and a
		// quantity of 1.0.
		novo.findViewById(R.id.buttTeclOk).performClick();
		assertEquals("ARGAMASSA AC1 20KG 18.90 19.90 1.0", campos(novo));
		assertEquals(51.2, Double.parseDouble(campo(novo, R.id.incluirMargem)), 1e-9);
		EditText margem = novo.findViewById(R.id.incluirMargem);
		margem.setText("");
		// Calling the focus listener directly applies the margin as leaving the field would; an
		// empty margin leaves both prices as they were.
		margem.getOnFocusChangeListener().onFocusChange(margem, false);
		assertEquals("ARGAMASSA AC1 20KG 18.90 19.90 1.0", campos(novo));
		margem.setText("20");
		// A margin of 20 sets both prices to 15.0.
		margem.getOnFocusChangeListener().onFocusChange(margem, false);
		assertEquals("ARGAMASSA AC1 20KG 15.0 15.0 1.0", campos(novo));
		((EditText) novo.findViewById(R.id.incluirPreco)).setText("18.90");
		assertEquals("51.2", campo(novo, R.id.incluirMargem));
		((EditText) novo.findViewById(R.id.incluirPrecoPrazo)).setText("19.90");
		// Starting from 1, plus, plus and minus leave a quantity of 2.
		for (int b : new int[] {R.id.buttMaisProduto, R.id.buttMaisProduto, R.id.buttMenosProduto})
			novo.findViewById(b).performClick();
		novo.findViewById(R.id.btnincluirProduto).performClick();
		pedido = abre(novo);
		// Totals are 2 × 18.90 = 37.80 in cash and 2 × 19.90 = 39.80 on term.
		assertEquals("37.80 39.80", totais(pedido));
		assertEquals("101,SC,2.0,18.9,37.8,19.9,39.8,ARGAMASSA AC1 20KG;", le("select cod_pro, unid, qtd, valor,"
				+ " total, valor_prazo, total_prazo, nome_produto from titped"));

		pedido.findViewById(R.id.button1).performClick();
		novo = abre(pedido);
		novo.findViewById(R.id.btnincluirconsultaproduto).performClick();
		Activity produtos = abre(novo);
		// Row 4 of the product list is blocked, so touching it shows a dialog instead of
		// returning.
		toca(produtos, R.id.listuser, 4);
		assertEquals("Produto Bloqueado!", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		busca(produtos, R.id.buttConsultaDescricao, "cimento");
		toca(produtos, R.id.listuser, 0);
		novo = abre(produtos);
		assertEquals("CIMENTO CP II 50KG 36.90 38.50 1.0", campos(novo));
		novo.findViewById(R.id.btnincluirLimparProduto).performClick();
		// Limpar empties the text fields and leaves quantity 1.0, so the three empty fields show
		// as leading spaces.
		assertEquals("   1.0", campos(novo));
		((EditText) novo.findViewById(R.id.incluirPreco)).setText("10");
		novo.findViewById(R.id.btnincluirProduto).performClick();
		// A price with no product is not saved, and no screen opens.
		assertNull(shadowOf(novo).getNextStartedActivity());
		novo.findViewById(R.id.btnIncluirSairProduto).performClick();
		pedido = abre(novo);

		novo = editaItem(pedido);
		// The edit screen shows the stored values without padding, such as 18.9 instead of 18.90.
		assertEquals("ARGAMASSA AC1 20KG 18.9 19.9 2.0", campos(novo));
		novo.findViewById(R.id.buttMenosProduto).performClick();
		novo.findViewById(R.id.btnincluirProduto).performClick();
		pedido = abre(novo);
		// Dropping the quantity to 1 brings the totals back to one unit.
		assertEquals("18.90 19.90", totais(pedido));
		assertEquals(1, conta(pedido, R.id.list_pedido));
		novo = editaItem(pedido);
		// Deleting the only item leaves zero totals and an empty titped.
		novo.findViewById(R.id.btnincluirDeletaProduto).performClick();
		pedido = abre(novo);
		assertEquals("0.00 0.00", totais(pedido));
		assertEquals("", le("select * from titped"));
	}

	@Test
	public void cadaOpcaoDeParcelasDataAlteradaExclusaoEFim() throws Exception {
		Activity parcelas = parcelas(item(pedido(entra(importa()), 0), "101", 2));
		int[] opcoes = {R.id.radioAvista, R.id.radio7dias, R.id.radio14dias, R.id.radio21dias, R.id.radio28dias};
		for (int i = 0; i < opcoes.length; i++) {
			parcelas.findViewById(opcoes[i]).performClick();
			parcelas.findViewById(R.id.buttonGerarParcelas).performClick();
			// Option i creates a single installment 7 × i days from today (0, 7, 14, 21 or 28),
			// and each generation replaces the earlier rows.
			assertEquals("1," + dia(7 * i) + ",39.8,39.8;", le(PARCELAS));
		}
		parcelas.findViewById(R.id.radio21_28dias).performClick();
		parcelas.findViewById(R.id.buttonGerarParcelas).performClick();
		// The 21/28 option splits 39.8 into two installments of 19.9.
		String duas = "1," + dia(21) + ",19.9,19.9;2," + dia(28) + ",19.9,19.9;";
		assertEquals(duas, le(PARCELAS));
		toca(parcelas, R.id.list_parcelas, 1);
		assertEquals("19.90 " + dia(28), campo(parcelas, R.id.editText_ValorParcela) + " "
				+ campo(parcelas, R.id.editText_DataParcela));
		// Generating again with installment 2 loaded into the fields gives the same two rows.
		parcelas.findViewById(R.id.buttonGerarParcelas).performClick();
		assertEquals(duas, le(PARCELAS));
		toca(parcelas, R.id.list_parcelas, 1);
		parcelas.findViewById(R.id.buttonAlterarData).performClick();
		escolheData(2027, 2, 15);
		// Changing the date of the selected installment leaves one installment with the full
		// value; the picker's month index 2 is stored as month 3.
		assertEquals("1,15/3/2027,39.8,39.8;", le(PARCELAS));
		parcelas.findViewById(R.id.buttExclueparcelas).performClick();
		assertEquals("", le(PARCELAS));
		parcelas.findViewById(R.id.radioAvista).performClick();
		parcelas.findViewById(R.id.buttFinaliza_parcelas).performClick();
		// The positive button of the confirmation alert finishes the order and returns to the
		// order menu.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(abre(parcelas) instanceof Menu_Pedidos);
		assertEquals("1," + dia(0) + ",39.8,39.8;", le(PARCELAS));
		EstoqueVariaveis.TotaldaParcelaVista = 37.8;
		EstoqueVariaveis.TotaldaParcelaPrazo = 39.6;
		Controlar_banco_tparcped crud = new Controlar_banco_tparcped(parcelas);
		// UpdateTotal and UpdateTotal_prazo copy the static totals into the installment row.
		crud.UpdateTotal();
		crud.UpdateTotal_prazo();
		assertEquals("1," + dia(0) + ",37.8,39.6;", le(PARCELAS));
	}

	@Test
	public void parcelasDeUmPedidoNaoSobrescrevemAsDeOutro() throws Exception {
		Activity parcelas = parcelas(item(pedido(entra(importa()), 0), "101", 1));
		parcelas.findViewById(R.id.buttonAlterarData).performClick();
		escolheData(2027, 2, 15);
		toca(parcelas, R.id.list_parcelas, 0);
		// The first order's number is kept so its rows can be told apart from the second order's.
		String primeiro = EstoqueVariaveis.NumeroPedidoAberto;
		parcelas.findViewById(R.id.butt_voltar).performClick();
		// The back button returns to the order menu, and the second order is for customer row 1
		// with product 102.
		parcelas = parcelas(item(pedido(abre(parcelas), 1), "102", 1));
		parcelas.findViewById(R.id.radio21_28dias).performClick();
		parcelas.findViewById(R.id.buttonGerarParcelas).performClick();
		assertEquals("2;", le("select count(*) from tparcped where num_pedido <> ?", primeiro));
		// The 21/28 split of 7.9 gives 3.95 each, and only on the second order.
		assertEquals("1," + dia(21) + ",3.95,3.95;2," + dia(28) + ",3.95,3.95;",
				le(PARCELAS + " where num_pedido <> ?", primeiro));
		parcelas.findViewById(R.id.buttonAlterarData).performClick();
		escolheData(2027, 3, 1);
		assertEquals("1,1/4/2027,7.9,7.9;", le(PARCELAS + " where num_pedido <> ?", primeiro));
		// The date change on the second order leaves the first order's single row as it was.
		assertEquals("1,15/3/2027,19.9,19.9;", le(PARCELAS + " where num_pedido = ?", primeiro));
	}

	@Test
	public void observacaoGravadaECancelada() throws Exception {
		Activity pedido = pedido(entra(importa()), 0);
		pedido.findViewById(R.id.button3).performClick();
		// button1 in the note dialog saves the text.
		dialogo(R.id.editText1, "ENTREGAR A TARDE", R.id.button1);
		pedido.findViewById(R.id.button3).performClick();
		Dialog obs = ShadowDialog.getLatestDialog();
		assertEquals("ENTREGAR A TARDE", ((TextView) obs.findViewById(R.id.editText1)).getText().toString());
		// button2 cancels, so the second text is never stored.
		dialogo(R.id.editText1, "OUTRA", R.id.button2);
		assertEquals("ENTREGAR A TARDE;", le("select obs from tpedido"));
	}

	@Test
	public void veiculoGravado() throws Exception {
		Activity pedido = pedido(entra(importa()), 0);
		int[] campos = {R.id.edit_Marca, R.id.edit_Ano, R.id.edit_Placa, R.id.edit_Km};
		pedido.findViewById(R.id.button_veiculo).performClick();
		Dialog veiculo = ShadowDialog.getLatestDialog();
		String[] valores = {"FIAT", "2020", "ABC1D23", "45000"};
		for (int i = 0; i < campos.length; i++) ((EditText) veiculo.findViewById(campos[i])).setText(valores[i]);
		veiculo.findViewById(R.id.butt_Salvar).performClick();
		assertEquals("FIAT,2020,ABC1D23,45000;", le("select marca_veic, ano_veic, placa, km from tpedido"));
		pedido.findViewById(R.id.button_veiculo).performClick();
		// Reopening the dialog shows the saved plate.
		assertEquals("ABC1D23", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_Placa)).getText().toString());
	}

	@Test
	public void ultimasComprasSaoDoClienteDoPedidoAberto() throws Exception {
		Activity pedido = item(pedido(entra(importa()), 0), "101", 1);
		// The second order, for customer row 1, buys product 102, and its last purchases show only
		// that product.
		pedido = item(pedido(volta(pedido), 1), "102", 1);
		assertEquals("BROCA ACO RAPIDO 8MM;", compras(pedido));
		Activity pedidos = volta(pedido);
		toca(pedidos, R.id.list_menu_pedidos, 0);
		// Confirming the dialog for a listed order reopens it, and last purchases follow that
		// order's customer.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_EnviarCodigo_data).performClick();
		pedido = abre(pedidos);
		assertEquals("ALFA CONSTRUCOES LTDA", cliente(pedido));
		assertEquals("ARGAMASSA AC1 20KG;", compras(pedido));
	}

	@Test
	public void pedidoListadoEExcluido() throws Exception {
		Activity pedidos = volta(item(pedido(entra(importa()), 4), "103", 1));
		assertEquals("MARIA FERNANDA COSTA", texto(pedidos, R.id.list_menu_pedidos, 0, R.id.textView5));
		toca(pedidos, R.id.list_menu_pedidos, 0);
		// The Cancel button in this dialog deletes the order, and its items go with it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_Cancelar_EnviarCodigo_data).performClick();
		assertEquals(0, conta(pedidos, R.id.list_menu_pedidos));
		assertEquals("0;0;", le("select count(*) from tpedido") + le("select count(*) from titped"));
	}

	@Test
	public void pedidosExportadosPorDataECliente() throws Exception {
		Activity menu = importa();
		Activity parcelas = parcelas(item(pedido(entra(menu), 0), "101", 1));
		parcelas.findViewById(R.id.buttFinaliza_parcelas).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity pedidos = abre(parcelas);
		// Row 7 opens the export screen, whose button sets flag 1 on the finished order.
		linha(menu, 7).findViewById(R.id.button_exportar).performClick();
		assertEquals("1;", le("select flag from tpedido"));
		pedidos = volta(avulso(pedidos, "JOAO DO BALCAO"));
		pedidos.findViewById(R.id.buttPedidosExportados).performClick();
		Activity exportados = abre(pedidos);
		assertEquals(2, conta(exportados, R.id.list_menu_pedidos));
		assertEquals("ALFA CONSTRUCOES LTDA 1", texto(exportados, R.id.list_menu_pedidos, 0, R.id.textView5) + " "
				+ texto(exportados, R.id.list_menu_pedidos, 0, R.id.textView9));
		assertEquals("JOAO DO BALCAO", texto(exportados, R.id.list_menu_pedidos, 1, R.id.textView5));
		exportados.findViewById(R.id.buttonAlterarData).performClick();
		escolheData(2020, 0, 2);
		// A past date filters the list down to nothing, and the picker's month index 0 shows as 1.
		assertEquals("2/1/2020 0", campo(exportados, R.id.editText_DataPedido) + " " + conta(exportados, R.id.list_menu_pedidos));
		LocalDate hoje = LocalDate.now();
		exportados.findViewById(R.id.buttonAlterarData).performClick();
		// LocalDate months start at 1 while the picker's start at 0, hence the -1.
		escolheData(hoje.getYear(), hoje.getMonthValue() - 1, hoje.getDayOfMonth());
		toca(exportados, R.id.list_menu_pedidos, 1);
		// Cancel on row 1 deletes the walk-in order, leaving one listed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_Cancelar_EnviarCodigo_data).performClick();
		assertEquals(1, conta(exportados, R.id.list_menu_pedidos));
		// No progress dialog may be left showing after the deletion.
		for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
		toca(exportados, R.id.list_menu_pedidos, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_EnviarCodigo_data).performClick();
		assertEquals("ALFA CONSTRUCOES LTDA", cliente(abre(exportados)));
		// Reopening an exported order sets its flag back to 0.
		assertEquals("0;", le("select flag from tpedido"));
	}

	/** Linha 8 do menu: vendedores, clientes e produtos importados do stand-in; devolve o menu. */
	private static Activity importa() throws Exception {
		Ambiente.configura();
		Activity menu = Robolectric.buildActivity(MainActivity2.class).setup().get();
		Activity importa = linha(menu, 8);
		// Each import button starts a screen, and abre builds it so the import actually runs.
		for (int b : new int[] {R.id.butt_importa_vendedores, R.id.butt_importa_clientes, R.id.butt_importa_produtos}) {
			importa.findViewById(b).performClick();
			abre(importa);
		}
		return menu;
	}

	/** Linha 9 do menu: ANA SOUZA entra com a senha 1234; devolve Menu_Pedidos. */
	private static Activity entra(Activity menu) throws Exception {
		Activity usuarios = linha(menu, 9);
		senha(usuarios, "1234");
		// abre builds the order menu that the correct password starts.
		return abre(usuarios);
	}

	private static void senha(Activity usuarios, String senha) {
		// Always the first row, the vendor the search or import puts on top.
		toca(usuarios, R.id.listuser, 0);
		dialogo(R.id.etChaveregistro, senha, R.id.btn_EnviarCodigoRegistra);
	}

	/** Novo pedido para o cliente importado da linha dada; devolve Pedido. */
	private static Activity pedido(Activity pedidos, int cliente) throws Exception {
		// Waits before each new order so two orders never share a key.
		espera();
		pedidos.findViewById(R.id.button1).performClick();
		Activity clientes = abre(pedidos);
		toca(clientes, R.id.listuser, cliente);
		return abre(clientes);
	}

	private static Activity avulso(Activity pedidos, String nome) throws Exception {
		espera();
		pedidos.findViewById(R.id.button1).performClick();
		Activity clientes = abre(pedidos);
		busca(clientes, R.id.buttConsultaAvulso, nome);
		return abre(clientes);
	}

	/** A chave do pedido leva o segundo em que ele nasce. */
	private static void espera() throws InterruptedException {
		// Sleeps until just past the next whole second; for example, with 250 ms into the current
		// second it sleeps 751 ms.
		Thread.sleep(1001 - System.currentTimeMillis() % 1000);
	}

	/** Inclui o produto pelo codigo no teclado, na quantidade dada; devolve o Pedido reaberto. */
	private static Activity item(Activity pedido, String codigo, int quantidade) throws Exception {
		pedido.findViewById(R.id.button1).performClick();
		Activity novo = abre(pedido);
		tecla(novo, codigo);
		novo.findViewById(R.id.buttTeclOk).performClick();
		// Quantity starts at 1, so a quantity of n needs n - 1 presses.
		for (int i = 1; i < quantidade; i++) novo.findViewById(R.id.buttMaisProduto).performClick();
		novo.findViewById(R.id.btnincluirProduto).performClick();
		return abre(novo);
	}

	private static Activity editaItem(Activity pedido) throws Exception {
		toca(pedido, R.id.list_pedido, 0);
		// Confirming the dialog for the first item opens it for editing.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_EnviarCodigo_data).performClick();
		return abre(pedido);
	}

	private static Activity parcelas(Activity pedido) throws Exception {
		// button2 on the order screen opens installments.
		pedido.findViewById(R.id.button2).performClick();
		return abre(pedido);
	}

	private static String compras(Activity pedido) throws Exception {
		pedido.findViewById(R.id.button_ultimos_pedidos).performClick();
		Activity ultimas = abre(pedido);
		String s = "";
		// conta is evaluated again on every pass, and each line of the last-purchases list adds
		// one description.
		for (int i = 0; i < conta(ultimas, R.id.list_pedido); i++) s += texto(ultimas, R.id.list_pedido, i, R.id.textView4) + ";";
		return s;
	}

	private static void tecla(Activity novo, String digitos) {
		// A character that is not a digit gives an index outside TECLA and throws.
		for (char c : digitos.toCharArray()) novo.findViewById(TECLA[c - '0']).performClick();
	}

	private static String cliente(Activity pedido) {
		// The cast reaches the fields Pedido exposes directly.
		return ((Pedido) pedido).textView1.getText().toString();
	}

	private static String totais(Activity pedido) {
		return ((Pedido) pedido).textView3.getText() + " " + ((Pedido) pedido).textView6.getText();
	}

	private static String campos(Activity novo) {
		return campo(novo, R.id.incluirProduto) + " " + campo(novo, R.id.incluirPreco) + " "
				+ campo(novo, R.id.incluirPrecoPrazo) + " " + campo(novo, R.id.incluirQuantidade);
	}

	private static void escolheData(int ano, int mes, int dia) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(ano, mes, dia);
		// updateDate takes a month counted from 0, and onClick with BUTTON_POSITIVE fires the
		// date-set listener as the OK button would.
		d.onClick(d, DialogInterface.BUTTON_POSITIVE);
	}

	private static String dia(int dias) {
		// Dates generated here are zero-padded as dd/MM/yyyy, for example 7 days ahead.
		return LocalDate.now().plusDays(dias).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
	}

	/** Digita no campo do ultimo dialogo e aperta o botao dado. */
	private static void dialogo(int campo, String texto, int botao) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(campo)).setText(texto);
		d.findViewById(botao).performClick();
	}

	private static void busca(Activity tela, int botao, String texto) {
		tela.findViewById(botao).performClick();
		dialogo(R.id.etValor, texto, R.id.btn_Confirmar_produto);
	}

	private static Activity linha(Activity menu, int i) throws Exception {
		((ListView) menu.findViewById(R.id.list)).performItemClick(null, i, i);
		return abre(menu);
	}

	private static Activity volta(Activity tela) throws Exception {
		// Back is sent as a key-down event, and abre then builds whatever screen that starts.
		tela.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return abre(tela);
	}

	/** Abre a tela que a dada acabou de chamar. */
	@SuppressWarnings("unchecked")
	private static Activity abre(Activity de) throws Exception {
		// Idling first lets pending starts reach the queue before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent in = shadowOf(de).getNextStartedActivity();
		return Robolectric.buildActivity((Class<Activity>) Class.forName(in.getComponent().getClassName()), in).setup().get();
	}

	private static void toca(Activity tela, int lista, int pos) {
		ListView l = tela.findViewById(lista);
		// A built row view and the list's item id are passed with the position, as a real touch
		// would.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getItemIdAtPosition(pos));
	}

	private static int conta(Activity tela, int lista) {
		return ((ListView) tela.findViewById(lista)).getAdapter().getCount();
	}

	private static String texto(Activity tela, int lista, int pos, int id) {
		ListView l = tela.findViewById(lista);
		// A fresh row view is built from the adapter, so it shows what the list would display at
		// that position.
		return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(id)).getText().toString();
	}

	private static String campo(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	/** Linhas do banco do app, colunas separadas por virgula, cada linha terminada por ';'. */
	private static String le(String sql, String... args) {
		Cursor c = new DbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			// A null column is appended as the text null.
			for (int i = 0; i < c.getColumnCount(); i++) s.append(i > 0 ? "," : "").append(c.getString(i));
			s.append(';');
		}
		// The cursor is closed here, but each call opens a new DbHelper.
		c.close();
		return s.toString();
	}
}
