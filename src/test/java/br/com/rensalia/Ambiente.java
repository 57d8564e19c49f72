package br.com.rensalia;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Comum aos testes: os stand-ins de stubs/ no ar, o app apontado para eles antes que uma tela
 * monte suas URLs, e a linha de configuracao que a tela ALTERA LINK grava na primeira execucao.
 * Os testes comecam depois da checagem da licenca, abrindo as telas que vem depois dela.
 */
class Ambiente {

	static final String LINK = "127.0.0.1:" + stubs.Servidor.inicia(0);

	static {
		EstoqueVariaveis.var_link_pc = LINK;
		EstoqueVariaveis.var_linksite = LINK;
	}

	/** As AsyncTasks rodam na hora, na thread da tela. */
	static void tarefasNaHora() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Grava a configuracao (links e empresa 1) e roda as AsyncTasks na hora. */
	static void configura() {
		tarefasNaHora();
		DBAdapterAtiva banco = new DBAdapterAtiva(RuntimeEnvironment.getApplication());
		banco.open();
		banco.createRegistro("2026-12-17", "0", "contato@servidor.example", "0", "0000-00-00", LINK, LINK, 1);
		banco.close();
	}
}
