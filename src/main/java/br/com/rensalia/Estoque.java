/*
 * Holds one registration record as nine public fields that the constructor sets together, with a
 * getter and a setter for each field; nothing is checked, parsed or converted, so dates stay
 * exactly as the strings given.
 */
package br.com.rensalia;

public class Estoque {
	public long id_reg;
	public String data_registra;
	public String codigo_aparelho;
	public String email_registra;
	public String chave_ativa;
	public String data_expira;
	public String link_site;
	public String link_pc;
	/**
	 * Boxed Integer, so it may hold null; assigning getId_empresa() to an int then throws
	 * NullPointerException on unboxing.
	 */
	public Integer id_empresa;
/**
 * Takes every field in declaration order; seven of the arguments are Strings in a row, so swapping
 * two of them still compiles.
 */
public Estoque(long id_reg, String data_registra, String codigo_aparelho,
			String email_registra, String chave_ativa, String data_expira,
			String link_site, String link_pc, Integer id_empresa) {
		super();
		this.id_reg = id_reg;
		this.data_registra = data_registra;
		this.codigo_aparelho = codigo_aparelho;
		this.email_registra = email_registra;
		this.chave_ativa = chave_ativa;
		this.data_expira = data_expira;
		this.link_site = link_site;
		this.link_pc = link_pc;
		this.id_empresa = id_empresa;
	}
	public String getChave_ativa() {
		return chave_ativa;
	}
	public String getCodigo_aparelho() {
		return codigo_aparelho;
	}
	public String getData_expira() {
		return data_expira;
	}
	public String getData_registra() {
		return data_registra;
	}
	public String getEmail_registra() {
		return email_registra;
	}
	public long getId_reg() {
		return id_reg;
	}
	public String getLink_pc() {
		return link_pc;
	}
	public String getLink_site() {
		return link_site;
	}
	/**
	 * Setters only assign; since the fields are public, code can also write them directly without
	 * going through these methods.
	 */
	public void setChave_ativa(String chave_ativa) {
		this.chave_ativa = chave_ativa;
	}
	public void setCodigo_aparelho(String codigo_aparelho) {
		this.codigo_aparelho = codigo_aparelho;
	}
	public void setData_expira(String data_expira) {
		this.data_expira = data_expira;
	}
	public void setData_registra(String data_registra) {
		this.data_registra = data_registra;
	}
	public void setEmail_registra(String email_registra) {
		this.email_registra = email_registra;
	}
	public void setId_reg(long id_reg) {
		this.id_reg = id_reg;
	}
	public void setLink_pc(String link_pc) {
		this.link_pc = link_pc;
	}
	public void setLink_site(String link_site) {
		this.link_site = link_site;
	}
	public Integer getId_empresa() {
		return id_empresa;
	}
	public void setId_empresa(Integer id_empresa) {
		this.id_empresa = id_empresa;
	}
}
