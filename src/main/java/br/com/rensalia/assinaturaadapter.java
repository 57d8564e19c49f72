/*
 * Holds three process-wide static strings with plain getters and setters, so any class can share
 * them without an instance; id starts null, while id_cliente and num_cupom start empty.
 */
package br.com.rensalia;

import android.app.Application;

public class assinaturaadapter extends Application{
	public static String id = null;
	public static String id_cliente = "";
	public static String num_cupom = "";
	
	public static String getId() {
		return id;
	}

	public static String getId_cliente() {
		
		return id_cliente;
	}

	public static String getNum_cupom() {
		return num_cupom;
	}
    public static void setId(String id_assin) {
    	
		assinaturaadapter.id = id_assin;
		
	}
    
	public static void setId_cliente(String id_cliente) {
		assinaturaadapter.id_cliente = id_cliente;
		
	}
	
	public static void setNum_cupom(String num) {
		assinaturaadapter.num_cupom = num;
		
	}
	
	

}
