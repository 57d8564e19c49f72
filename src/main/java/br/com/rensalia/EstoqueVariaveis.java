package br.com.rensalia;

import android.app.Application;

import java.util.Date;

public class EstoqueVariaveis extends Application {

	public static String codigoexp;
	public static String dataexpo;
	public static String quantidadeexpo;
	
	// DADOS DA EMPRESA POSSUIDORA DO ESTOQUE
	public static String NomeDaEmpresa;
	
	public static String dataAtual;
    
	public static double TotaldaParcelaVista =0;
	
	public static double TotaldaParcelaPrazo =0;
	
	public static double TotaldoPedido=0;
	
	public static double TotaldoPedido_prazo=0;
	
	public static int pega_assinatura=0;
	
	public static int IDalterarCnpj=0;
	
	// CONTROLE DO ORDENA CLIENTES
	public static int Controla_consulta=0;
	
 public static String CodigoClientePedido;
 
 public static String ID_ParcelaPedido="0";
 
 public static String NomeClientePedido;
 
 public static String CodigoClientePedidoDigitado;
 
 public static int Controla_detalhe=0;
 
 public static String CodigoItemPedidoDigitado;
 
 public static String DataPedidoDigitada;
 
 public static String DataParcelaPedidoDigitada;
 
 public static String NumParcelaPedidoDigitada;
 
 public static String NumeroPedidoAberto; 
 public static String NumeroPedidoExportado; 
 
 public static String CodigoClientesDigitado; // CODIGO DO CLIENTE DIGITADO NO EDITTEXT
 public static String DescricaoClientesDigitado; // DESCRICAO DO CLIENTE DIGITADO NO EDITTEXT
 public static String CodigoProdutoDigitado; // CODIGO DO PRODUTO DIGITADO NO EDITTEXT
 public static String DescricaoProdutoDigitado; // DESCRICAO DO PRODUTO DIGITADO NO EDITTEXT
 public static String Barcode; // barcode
 public static String VariavelParaImportarClientes;
 public static String VariavelParaImportarProdutos;
  public static String UnidadeDoProduto;
 
 // NOME DO PRODUTO CONSULTA
 public static String NomeDoProdutoConsulta;
 
 // EMPRESA DA CONSULTA
 public static String DescricaoEmpresasDigitado; // DESCRICAO DA EMPRESA DIGITADA NO EDITTEXT
 public static String CodigoEmpresasDigitado; // CODIGO DA EMPRESA DIGITADA NO EDITTEXT
 
 // USUARIO DA CONSULTA
 public static String DescricaoUsuariosDigitado; // DESCRICAO DO USUARIO DIGITADO NO EDITTEXT
 public static String CodigoUsuariosDigitado; // CODIGO DO USUARIO DIGITADO NO EDITTEXT
 public static String CodigoUsuarioDigitado; // CODIGO DO VENDEDOR ESCOLHIDO NA LISTA

 public static String Senha_usuario; // USADA PARA SABER QUE NAO TEM PERMISSÃO
 
 public static int id_empresa =1;
 
 
 
 public static int nosso_cod=1;
 
 public static int Id_EmpresaSelecionada=0;
 
 public static String Situacao_Cliente; // SITUACAO DO CLIENTE

 public static String Situacao_Produto; // SITUACAO DO PRODUTO

 
// CNPJ MASK PARA REGISTRO
 public static String cnpjregistro;
 public static String descri_cnpj; // IDENTIFICADOR DO CNPJ
	
 public static String cnpjAtivo; // DEFINE O CNPJ ATIVO PARA CONSULTA
 
 public static String idaparelho="123"; // USA SOMENTE SE REQUERIR
		
 public static String idSerialRegistra; // CAPTURA O SERIAL PARA OUTRA VERIFICACAO, SE NECESSARIO
	
 public static String idMacRegistra; // CAPTURA O MAC PARA OUTRA VERIFICACAO, SE NECESSARIO
  
 public static String idMAC1;
 public static String idMAC2;
	
 public static String var_linksite ="loja.example/mobile";
 
 public static String var_link_pc ="192.168.0.200"; // link_pc
 

 public static int var_edita_pedido=0;

 
 public static int Exportado=0; // CASO > 1 ERA PARA ESSE PEDIDO, MAS FOI EXPORTADO


 public static int ProdutosExportados=0; // SE MAIOR QUE 1, ENTÃO NÂO PERMITE CADASTRAR NEM ALTERAR NADA 
 
 
 // LIBERANDO ALGUNS CAMPOS CASO EXPORTADO=1
 public static int ExportadoID=0; // id do registro de alteração da exportação

	
 // CONTROLA SE TODOS DADOS ALTERADOS FORAM ENVIADOS DE NOVO AO SERVIDOR
 public static int IDalterarCnpj_1=0;
	
	// PEGA O ID_cnpj SELECIONADO
	public static int idCnpj; // IDENTIFICA O CNPJ SELECIONADO

	public static int cnpjinicio=0;
			
	// IDENTIFICA A AGENDA
	public static String id_agenda; // identificador da agenda
			
	// IDENTIFICA SE DEVE SE ENVIAR D REGISTRO FOTO;
	public static int conexao =0;
	
	// IDENTIFICA ID DE EMPRESA NO SERVIDOR
	public static int conexaoid=0;

	// IDENTIFICA LICENÇA SESTA ATIVA PARA ESTE APARELHO
	public static int conexao_ativa_data=0;
	
	public static String idDataExpira; // GUARDA A DATA DE EXPIRACAO
	
	// usado para gravar o telefone da loja
	public static String idfone;
	
	
	public static String novadataregistra; // captura a data preenchida na tela
	public static String novadataexpira; // calculado a data de expiracao
   
	public static String idliberaaparelho;
	
	
	// usado para registrar um novo aparelho
		public static String emailpararegistro;
		
		// usado para registrar um novo aparelho
		public static String senharegistro;
		
		// usado para registrar um novo aparelho
		public static String cnpj;
		
	// PARA VER SE ATIVOU NO PELO SERVIDOR
	public static int IDalterar=0;
	
	public static Date dataregistro;
	
	 public static Date hoje;
	
	public static String var_marca_veic;
	
	public static String var_ano_veic;
	
	public static String var_km;
	
	public static String var_placa;
	
	public static String ChaveDigitada;
	
}
