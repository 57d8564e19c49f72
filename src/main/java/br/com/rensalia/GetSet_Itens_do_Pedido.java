/*
 * Holds one order line in memory: id_pedido, cod_pro, nome_produto, unid, qtd, and the valor and
 * total pairs with their _prazo variants. The constructor fills every field at once. Each getter
 * and setter reads or writes one public field, so callers may also touch the fields directly.
 */
package br.com.rensalia;

public class GetSet_Itens_do_Pedido {
	
	public long _id;
	public String id_pedido;
	public String cod_pro;
	public String unid;
	
	/**
	 * qtd is the only numeric value and is a boxed Double, so it can be null; valor, total and
	 * their _prazo variants are strings, and any arithmetic on them must parse them first.
	 */
	public Double qtd;
	
	public String valor;
	public String total;
	public String valor_prazo;
	public String total_prazo;
	public String nome_produto;
	
	/**
	 * Arguments are stored in the order they are listed, with no checks, so nulls and unparsable
	 * texts are kept as given.
	 */
	public GetSet_Itens_do_Pedido(long _id, String id_pedido, String cod_pro,
			String unid, Double qtd, String valor, String total, String valor_prazo, String total_prazo, String nome_produto) {
		 super();
		 
		this._id = _id;
		this.id_pedido = id_pedido;
		this.cod_pro = cod_pro;
		this.unid = unid;
		this.qtd = qtd;
		this.valor = valor;
		this.total = total;
		this.valor_prazo = valor_prazo;
		this.total_prazo = total_prazo;
		this.nome_produto = nome_produto;
		
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getId_pedido() {
		return id_pedido;
	}

	public void setId_pedido(String id_pedido) {
		this.id_pedido = id_pedido;
	}

	public String getCod_pro() {
		return cod_pro;
	}

	public void setCod_pro(String cod_pro) {
		this.cod_pro = cod_pro;
	}

	public String getUnid() {
		return unid;
	}

	public void setUnid(String unid) {
		this.unid = unid;
	}

	public Double getQtd() {
		return qtd;
	}

	public void setQtd(Double qtd) {
		this.qtd = qtd;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
	
	public String getValor_prazo() {
		return valor_prazo;
	}

	public void setValor_prazo(String valor_prazo) {
		this.valor_prazo = valor_prazo;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
	
	public String getTotal_prazo() {
		return total_prazo;
	}

	public void setTotal_prazo(String total_prazo) {
		this.total_prazo = total_prazo;
	}

	public String getNome_produto() {
		return nome_produto;
	}

	public void setNome_produto(String nome_produto) {
		this.nome_produto = nome_produto;
	}


}
