package br.com.rensalia;

/**
 * Confere os digitos verificadores de um CPF (11 digitos) ou de um CNPJ (14 digitos).
 */
public class GeraCpfCnpj {

	private static final int[] PESO_CPF = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
	private static final int[] PESO_CNPJ = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

	// Digito de modulo 11 sobre os digitos que antecedem a posicao tam, com os pesos finais do vetor.
	private static int digito(String num, int tam, int[] peso) {
		int soma = 0;
		for (int i = 0; i < tam; i++) {
			soma += (num.charAt(i) - '0') * peso[peso.length - tam + i];
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}

	public static boolean isValid(String num) {
		int[] peso;
		if (num.length() == 11) {
			peso = PESO_CPF;
		} else if (num.length() == 14) {
			peso = PESO_CNPJ;
		} else {
			return false;
		}
		if (!num.matches("\\d+")) {
			return false;
		}
		int n = num.length();
		return digito(num, n - 2, peso) == num.charAt(n - 2) - '0'
				&& digito(num, n - 1, peso) == num.charAt(n - 1) - '0';
	}
}
