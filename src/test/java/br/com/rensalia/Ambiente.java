package br.com.rensalia;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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

	/** As AsyncTasks rodam na hora, numa thread de fundo, como no aparelho; a tela espera cada uma acabar. */
	static void tarefasNaHora() {
		// Como no aparelho: pedido HTTP na thread principal lanca NetworkOnMainThreadException.
		CookieHandler.setDefault(new CookieHandler() {
			@Override
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> cabecalhos) {
				if (Looper.getMainLooper().isCurrentThread()) throw new NetworkOnMainThreadException();
				return Collections.emptyMap();
			}

			@Override
			public void put(URI uri, Map<String, List<String>> cabecalhos) {
			}
		});
		ShadowPausedAsyncTask.overrideExecutor(tarefa -> {
			Thread fundo = new Thread(tarefa);
			fundo.start();
			try {
				fundo.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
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
