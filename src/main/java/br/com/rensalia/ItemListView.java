package br.com.rensalia;

/**
 * Uma linha de menu: o texto e o icone (id de drawable) que AdapterListView mostra.
 */
public class ItemListView {

	private String texto;
	private int iconeRid;

	public ItemListView(String texto, int iconeRid) {
		this.texto = texto;
		this.iconeRid = iconeRid;
	}

	public String getTexto() {
		return texto;
	}

	public int getIconeRid() {
		return iconeRid;
	}
}
