/*
 * Holds one client record as sixteen strings set by the constructor. Thirteen fields have getters;
 * _id, sts and nosso_cod have none and are read directly through the public fields.
 */
package br.com.rensalia;

public class GetSet_Cliente {

	public String _id;
	public String nome_cli;
	public String fantasia;
	public String sts;// "7" bloqueado, "999" novo ou alterado no aparelho
	public String fone;
	public String nosso_cod;
	public String cnpj_cpf;
	public String email;
	public String endereco;
	public String numero;
	public String bairro;
	public String cep;
	public String cidade;
	public String uf;
	public String obs;
	public String ie;


	public String getNome_cli() {
		return nome_cli;
	}
	public String getFantasia() {
		return fantasia;
	}
	public String getFone() {
		return fone;
	}
	public String getCnpj_cpf() {
		return cnpj_cpf;
	}
	public String getEmail() {
		return email;
	}
	public String getEndereco() {
		return endereco;
	}
	public String getNumero() {
		return numero;
	}
	public String getBairro() {
		return bairro;
	}
	public String getCep() {
		return cep;
	}
	public String getCidade() {
		return cidade;
	}
	public String getUf() {
		return uf;
	}
	public String getObs() {
		return obs;
	}
	public String getie() {
		return ie;
	}


	/**
	 * Every parameter is a String, so the compiler cannot catch two swapped arguments. Callers
	 * must pass them in exactly this order, which is also the field order.
	 */
	public GetSet_Cliente(String _id, String nome_cli, String fantasia,
			String sts, String fone, String nosso_cod, String cnpj_cpf,
			String email, String endereco, String numero, String bairro,
			String cep, String cidade, String uf, String obs, String ie) {
		super();

		this._id = _id;
		this.nome_cli = nome_cli;
		this.fantasia = fantasia;
		this.sts = sts;
		this.fone = fone;
		this.nosso_cod = nosso_cod;
		this.cnpj_cpf = cnpj_cpf;
		this.email = email;
		this.endereco = endereco;
		this.numero = numero;
		this.bairro = bairro;
		this.cep = cep;
		this.cidade = cidade;
		this.uf = uf;
		this.obs = obs;
		this.ie = ie;
	}

}
