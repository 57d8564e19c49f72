/*
 * Holds one product record in memory: cod_emp, cod_pro, descr_pro, unidade, three vlr_ price texts
 * and flag_bloq. A single constructor sets every field. The getter and setter pairs read or write
 * the public fields one to one and do no validation.
 */
package br.com.rensalia;

public class GetSet_Produtos {
	
	public long _id;
	public String cod_emp;
	public String cod_pro;
	public String descr_pro;
	public String unidade;
	/**
	 * The three vlr_ fields are strings, so any comparison or sum needs parsing first; a null
	 * passed to the constructor stays null.
	 */
	public String vlr_custo;
	public String vlr_avista;
	public String vlr_apraso;
	/**
	 * Stored as text exactly as given; nothing here checks its value, so the value that marks a
	 * block is decided by whoever reads it.
	 */
	public String flag_bloq;// serve para identificar se o produto esta Bloqueado !
	
	
	public long get_id() {
		return _id;
	}
	public void set_id(long _id) {
		this._id = _id;
	}
	public String getCod_emp() {
		return cod_emp;
	}
	public void setCod_emp(String cod_emp) {
		this.cod_emp = cod_emp;
	}
	public String getCod_pro() {
		return cod_pro;
	}
	public void setCod_pro(String cod_pro) {
		this.cod_pro = cod_pro;
	}
	public String getDescr_pro() {
		return descr_pro;
	}
	public void setDescr_pro(String descr_pro) {
		this.descr_pro = descr_pro;
	}
	public String getUnidade() {
		return unidade;
	}
	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}
	public String getVlr_custo() {
		return vlr_custo;
	}
	public void setVlr_custo(String vlr_custo) {
		this.vlr_custo = vlr_custo;
	}
	public String getVlr_avista() {
		return vlr_avista;
	}
	public void setVlr_avista(String vlr_avista) {
		this.vlr_avista = vlr_avista;
	}
	public String getVlr_apraso() {
		return vlr_apraso;
	}
	public void setVlr_apraso(String vlr_apraso) {
		this.vlr_apraso = vlr_apraso;
	}
	
	public String getFlag_bloq() {
		return flag_bloq;
	}
	public void setFlag_bloq(String flag_bloq) {
		this.flag_bloq = flag_bloq;
	}
	
	
	public GetSet_Produtos(long _id, String cod_emp, String cod_pro,
			String descr_pro, String unidade, String vlr_custo, String vlr_avista,
			String vlr_apraso, String flag_bloq) {
		  super();
		
		this._id = _id;
		this.cod_emp = cod_emp;
		this.cod_pro = cod_pro;
		this.descr_pro = descr_pro;
		this.unidade = unidade;
		this.vlr_custo = vlr_custo;
		this.vlr_avista = vlr_avista;
		this.vlr_apraso = vlr_apraso;
		this.flag_bloq = flag_bloq;
		
	}

}
