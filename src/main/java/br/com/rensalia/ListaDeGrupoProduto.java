/*
 * Declares ListaDeGrupoProduto, a public class with no members.
 */
package br.com.rensalia;

public class ListaDeGrupoProduto {
}
