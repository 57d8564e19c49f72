/*
 * Stand-in for the company server (the app's var_link_pc, paths /rensalia/...): answers the app's calls
 * from the tables of stubs/dados.tsv (system property stub.dados overrides the path), loaded once at
 * start; what the app changes or exports stays in memory.
 * It also serves the placeholder photos kept beside that file, at /rensalia/fotos/<file>.jpg.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Empresa {
    private interface Rota { Map<String, Object> responde(Map<String, String> p); }

    private static final Map<String, List<Map<String, String>>> TABELAS = new ConcurrentHashMap<>();
    private static final Map<String, Rota> ROTAS = new HashMap<>();
    private static Path pasta;

    /**
     * The live rows (column name to value) of a table: those of dados.tsv (empresas, vendedores, clientes,
     * produtos, agendas, tarefas, assinaturas) and those the app exported (pedidos, itens, parcelas).
     */
    public static List<Map<String, String>> tabela(String nome) {
        return TABELAS.computeIfAbsent(nome, k -> new CopyOnWriteArrayList<>());
    }

    /** Reads the data file: "[table]", then a line of tab-separated column names, then one row per line. */
    static void carrega(Path arquivo) throws IOException {
        pasta = arquivo.toAbsolutePath().getParent();
        List<Map<String, String>> atual = null;
        String[] colunas = null;
        for (String linha : Files.readAllLines(arquivo, UTF_8)) {
            if (linha.isBlank() || linha.startsWith("#")) continue;
            if (linha.startsWith("[")) {
                atual = tabela(linha.replaceAll("[\\[\\]\\s]", ""));
                colunas = null;
            } else if (colunas == null) {
                colunas = linha.split("\t");
            } else {
                String[] c = linha.split("\t", -1);
                Map<String, String> r = new LinkedHashMap<>();
                for (int i = 0; i < colunas.length; i++) r.put(colunas[i].trim(), i < c.length ? c[i].trim() : "");
                atual.add(r);
            }
        }
    }

    static synchronized void atende(HttpExchange t) throws IOException {
        String caminho = t.getRequestURI().getPath().substring("/rensalia/".length());
        try {
            byte[] foto = caminho.startsWith("fotos/") ? foto(caminho.substring(6)) : new byte[0];
            Rota rota = ROTAS.get(caminho);
            if (foto.length > 0) Servidor.responde(t, 200, "image/jpeg", foto);
            else if (rota == null) Servidor.json(t, 404, Map.of("success", "0"));
            else if ("HEAD".equals(t.getRequestMethod())) Servidor.json(t, 200, Map.of()); // probe: nothing done
            else Servidor.json(t, 200, rota.responde(Servidor.parametros(t)));
        } catch (RuntimeException e) {
            Servidor.json(t, 500, Map.of("success", "0"));
        }
    }

    static {
        // Agenda (CalendarView): one note per agenda and day.
        ROTAS.put("tarefas/consulta_id_fone_age.php", p -> resposta("successoag", "id_age_fone",
                onde("agendas", a -> !v(p, "id_fone").isEmpty() && v(a, "id_fone").equals(v(p, "id_fone")))
                        .stream().map(a -> copia(a, "id_age")).toList()));
        ROTAS.put("tarefas/tarefas.php", p -> resposta("success", "consulta_agenda",
                tarefas(v(p, "id_age"), null).stream().map(t -> copia(t, "dt_agenda")).toList()));
        ROTAS.put("tarefas/consulta_obs.php", p -> resposta("successop", "consulta_produto_op",
                tarefas(v(p, "id_age"), v(p, "data")).stream().map(t -> linha("OBS", v(t, "obs"))).toList()));
        ROTAS.put("tarefas/grava_tarefa.php", p -> {
            LocalDate inicio = data(v(p, "dt_agenda"));
            List<Map<String, String>> agenda = onde("agendas", a -> mesmoCodigo(v(a, "id_age"), v(p, "id_age")));
            if (inicio == null || agenda.isEmpty()) return feito("success", false);
            for (int i = 0; i < dias(v(p, "dias")); i++) {
                String dia = inicio.plusDays(i).toString();
                apaga(v(p, "id_age"), dia);
                tabela("tarefas").add(linha("id_age", v(agenda.get(0), "id_age"), "dt_agenda", dia, "obs", v(p, "obs")));
            }
            return feito("success", true);
        });
        ROTAS.put("tarefas/alterar_tarefa.php", p -> {
            List<Map<String, String>> achadas = tarefas(v(p, "id_age"), v(p, "dt_agenda"));
            achadas.forEach(t -> t.put("obs", v(p, "obs")));
            return feito("success", !achadas.isEmpty());
        });
        ROTAS.put("tarefas/excluir_tarefa.php", p -> feito("success", apaga(v(p, "id_age"), v(p, "dt_agenda"))));

        // Signature requests pending for a device (pid = device id); a signed one keeps its picture (Base64 PNG).
        ROTAS.put("busca_assinaturas.php", p -> resposta("success", "products",
                pendentes(v(p, "pid")).stream().map(a -> {
                    Map<String, String> c = onde("clientes", r -> v(r, "cod_cli").equals(v(a, "cod_cli"))).stream().findFirst().orElse(Map.of());
                    return linha("pid", v(a, "id"), "cod_cli", v(a, "cod_cli"), "name", v(c, "nome_cli"),
                            "price", v(a, "cupom"), "valortotal", v(a, "valor"), "foto", url(v(c, "foto")));
                }).toList()));
        ROTAS.put("grava_assinatura.php", p -> {
            List<Map<String, String>> achadas = pendentes(v(p, "pid")).stream().filter(a -> v(a, "id").equals(v(p, "id"))).toList();
            if (v(p, "assinatura").isEmpty() || achadas.isEmpty()) return feito("success", false);
            achadas.get(0).put("assinatura", v(p, "assinatura"));
            return feito("success", true);
        });

        // Products: searches, one product with its photo, price change.
        ROTAS.put("busca_produtos.php", p -> produtos(r -> contem(v(r, "descr_pro"), v(p, "pid"))));
        ROTAS.put("busca_produtos_codigo.php", p -> produtos(r -> mesmoCodigo(v(r, "cod_pro"), v(p, "pid"))));
        ROTAS.put("consulta_produto_foto.php", p -> resposta("successo", "consulta_produto",
                onde("produtos", r -> mesmoCodigo(v(r, "cod_pro"), v(p, "id"))).stream().limit(1).map(r -> linha(
                        "codigo", v(r, "cod_pro"), "produto", v(r, "descr_pro"), "vlr_vista", v(r, "vlr_avista"),
                        "marca", v(r, "marca"), "modelo", v(r, "modelo"), "estoque", v(r, "estoque"), "obs", v(r, "obs"),
                        "foto", base64(v(r, "foto")))).toList()));
        ROTAS.put("altera_valor_produto.php", p -> {
            String valor = decimal(v(p, "valor"));
            List<Map<String, String>> achados = onde("produtos", r -> mesmoCodigo(v(r, "cod_pro"), v(p, "id")));
            if (valor == null || achados.isEmpty()) return feito("successo", false);
            achados.get(0).put("vlr_avista", valor);
            if (!v(p, "descr_pro").isBlank()) achados.get(0).put("descr_pro", v(p, "descr_pro").trim());
            return feito("successo", true);
        });

        // Clients of company nosso_cod: searches, one client (any company) with its photo.
        ROTAS.put("busca_clientes.php", p -> clientes(p, r -> contem(v(r, "nome_cli"), v(p, "pid")) || contem(v(r, "fantasia"), v(p, "pid"))));
        ROTAS.put("busca_clientes_codigo.php", p -> clientes(p, r -> mesmoCodigo(v(r, "cod_cli"), v(p, "pid")) || mesmoCodigo(v(r, "cnpj_cpf").replaceFirst("^CPF", ""), v(p, "pid"))));
        ROTAS.put("consulta_cliente_foto.php", p -> resposta("successo", "consulta_cliente",
                onde("clientes", r -> mesmoCodigo(v(r, "cod_cli"), v(p, "id"))).stream().limit(1).map(r -> linha(
                        "codigo", v(r, "cod_cli"), "cliente", v(r, "nome_cli"), "status", v(r, "sts").equals("7") ? "BLOQUEADO" : "LIBERADO",
                        "saldo", v(r, "saldo"), "fone", v(r, "telefone"), "foto", base64(v(r, "foto")))).toList()));

        // Imports to the phone: filtered by company (and by the initial letter of the name).
        ROTAS.put("importa_clientes.php", p -> resposta("success", "clientes",
                onde("clientes", r -> mesmoCodigo(v(r, "nosso_cod"), v(p, "nosso_cod")) && comeca(v(r, "nome_cli"), v(p, "letra_inicial")))
                        .stream().map(r -> copia(r, "cod_cli", "nome_cli", "fantasia", "sts", "telefone", "nosso_cod", "cnpj_cpf", "email",
                                "endereco", "numero", "bairro", "cep", "cidade", "uf", "obs", "ie")).toList()));
        ROTAS.put("importa_Empresas.php", p -> resposta("success", "products",
                onde("empresas", r -> mesmoCodigo(v(r, "nosso_cod"), v(p, "nosso_cod")))
                        .stream().map(r -> copia(r, "_id", "cod_emp", "nosso_cod", "razao_social", "fantasia", "flag")).toList()));
        ROTAS.put("importa_produtos.php", p -> resposta("success", "products",
                onde("produtos", r -> mesmoCodigo(v(r, "cod_emp"), v(p, "cod_emp")) && comeca(v(r, "descr_pro"), v(p, "letra_inicial")))
                        .stream().map(r -> copia(r, "chave", "cod_emp", "cod_pro", "descr_pro", "unidade", "vlr_custo", "vlr_avista",
                                "vlr_venda", "flag_bloq")).toList()));
        ROTAS.put("importa_vendedores.php", p -> resposta("success", "products",
                onde("vendedores", r -> mesmoCodigo(v(r, "cod_emp"), v(p, "cod_emp")))
                        .stream().map(r -> copia(r, "chave", "cod_emp", "codigo", "nome", "senha")).toList()));

        // Exports from the phone.
        ROTAS.put("ExportaClienteNovo.php", p -> {
            String chave = v(p, "chave");
            if (chave.isBlank()) return feito("sucesso2", false);
            Map<String, String> r = onde("clientes", c -> v(c, "cod_cli").equals(chave)).stream().findFirst().orElse(null);
            boolean novo = r == null;
            if (novo) r = linha("id", String.valueOf(tabela("clientes").stream().mapToInt(c -> inteiro(v(c, "id"))).max().orElse(0) + 1),
                    "cod_cli", chave, "sts", "0", "saldo", "0.00", "foto", "");
            for (String c : List.of("nome_cli", "fantasia", "nosso_cod", "cnpj_cpf", "email", "endereco", "numero", "bairro", "cep", "cidade", "uf", "obs", "ie"))
                r.put(c, v(p, c));
            r.put("telefone", v(p, "fone"));
            if (novo) tabela("clientes").add(r);
            return feito("sucesso2", true);
        });
        ROTAS.put("ExportaPedidos.php", p -> {
            String chave = v(p, "chave");
            if (chave.isBlank()) return feito("sucesso", false);
            tabela("pedidos").removeIf(r -> v(r, "chave").equals(chave));
            tabela("itens").removeIf(r -> v(r, "id_pedido").equals(chave));
            tabela("parcelas").removeIf(r -> v(r, "ch_tpedido").equals(chave));
            tabela("pedidos").add(p);
            return feito("sucesso", true);
        });
        ROTAS.put("ExportaItensPedido.php", p -> {
            boolean ok = existePedido(v(p, "id_pedido"));
            if (ok) tabela("itens").add(p);
            return feito("sucesso1", ok);
        });
        ROTAS.put("ExportaParcelasPedido.php", p -> {
            boolean ok = existePedido(v(p, "ch_tpedido"));
            if (ok) {
                tabela("parcelas").removeIf(r -> v(r, "ch_tpedido").equals(v(p, "ch_tpedido")) && v(r, "num_parc").equals(v(p, "num_parc")));
                tabela("parcelas").add(p);
            }
            return feito("sucesso3", ok);
        });

        // Every company on the server (answered 200 to the HEAD probe by atende).
        ROTAS.put("consulta_empresas.php", p -> resposta("success", "consulta_empresas", tabela("empresas").stream().map(r -> linha(
                "id", v(r, "cod_emp"), "empresa", v(r, "razao_social"), "fantasia", v(r, "fantasia"), "chave", v(r, "nosso_cod"))).toList()));
    }

    private static Map<String, Object> produtos(Predicate<Map<String, String>> filtro) {
        return resposta("success", "products", onde("produtos", filtro).stream().map(r -> linha("pid", v(r, "chave"), "cod_cli", v(r, "cod_pro"),
                "name", v(r, "descr_pro"), "price", v(r, "vlr_avista"), "valortotal", v(r, "vlr_venda"), "foto", url(v(r, "foto")))).toList());
    }

    private static Map<String, Object> clientes(Map<String, String> p, Predicate<Map<String, String>> filtro) {
        return resposta("success", "products", onde("clientes", r -> mesmoCodigo(v(r, "nosso_cod"), v(p, "nosso_cod")) && filtro.test(r))
                .stream().map(r -> linha("pid", v(r, "id"), "cod_cli", v(r, "cod_cli"), "name", v(r, "nome_cli"),
                        "price", v(r, "telefone"), "valortotal", v(r, "saldo"), "foto", url(v(r, "foto")))).toList());
    }

    /** Signature requests of a device that are not signed yet. */
    private static List<Map<String, String>> pendentes(String aparelho) {
        return onde("assinaturas", a -> !aparelho.isEmpty() && v(a, "id_fone").equals(aparelho) && v(a, "assinatura").isEmpty());
    }

    /** Tasks of an agenda, by date; only those of one day when dia is not null. */
    private static List<Map<String, String>> tarefas(String idAge, String dia) {
        return onde("tarefas", t -> mesmoCodigo(v(t, "id_age"), idAge) && (dia == null || v(t, "dt_agenda").equals(dia.trim())))
                .stream().sorted(Comparator.comparing(t -> v(t, "dt_agenda"))).toList();
    }

    private static boolean apaga(String idAge, String dia) {
        return tabela("tarefas").removeIf(t -> mesmoCodigo(v(t, "id_age"), idAge) && v(t, "dt_agenda").equals(dia.trim()));
    }

    private static boolean existePedido(String chave) {
        return !chave.isBlank() && tabela("pedidos").stream().anyMatch(r -> v(r, "chave").equals(chave));
    }

    /** The status key ("1" when something was found), and the rows under the list key. */
    private static Map<String, Object> resposta(String status, String lista, List<Map<String, String>> linhas) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(status, linhas.isEmpty() ? "0" : "1");
        m.put(lista, linhas);
        return m;
    }

    private static Map<String, Object> feito(String status, boolean ok) {
        return Map.of(status, ok ? "1" : "0");
    }

    private static List<Map<String, String>> onde(String tabela, Predicate<Map<String, String>> filtro) {
        return tabela(tabela).stream().filter(filtro).toList();
    }

    private static String v(Map<String, String> r, String coluna) {
        String s = r.get(coluna);
        return s == null ? "" : s;
    }

    private static Map<String, String> linha(String... pares) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < pares.length; i += 2) m.put(pares[i], pares[i + 1]);
        return m;
    }

    private static Map<String, String> copia(Map<String, String> r, String... colunas) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String c : colunas) m.put(c, v(r, c));
        return m;
    }

    /** Codes are equal when they match apart from leading zeros and surrounding blanks. */
    private static boolean mesmoCodigo(String a, String b) {
        a = a.trim().replaceFirst("^0+(?=.)", "");
        return !a.isEmpty() && a.equalsIgnoreCase(b.trim().replaceFirst("^0+(?=.)", ""));
    }

    private static boolean contem(String texto, String busca) {
        return texto.toUpperCase(Locale.ROOT).contains(busca.trim().toUpperCase(Locale.ROOT));
    }

    private static boolean comeca(String texto, String letra) {
        return !letra.isBlank() && texto.toUpperCase(Locale.ROOT).startsWith(letra.trim().toUpperCase(Locale.ROOT));
    }

    private static LocalDate data(String s) {
        try {
            return LocalDate.parse(s.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Number of days of a new task: the number sent, 1 when it is not a number, at most a year. */
    private static int dias(String s) {
        return Math.max(1, Math.min(366, inteiro(s)));
    }

    private static int inteiro(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A non-negative price as dot-decimal text; a decimal comma ("1.234,50") is accepted. */
    private static String decimal(String s) {
        s = s.trim();
        if (s.contains(",")) s = s.replace(".", "").replace(',', '.');
        try {
            BigDecimal d = new BigDecimal(s);
            return d.signum() < 0 ? null : d.toPlainString();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String url(String foto) {
        return foto.isEmpty() ? "" : Servidor.base() + "/rensalia/fotos/" + foto;
    }

    private static String base64(String foto) {
        return Base64.getEncoder().encodeToString(foto(foto));
    }

    /** Bytes of a photo file beside the data file (empty when there is none). */
    private static byte[] foto(String nome) {
        Path f = nome.matches("[\\w-]+\\.jpg") ? pasta.resolve(nome) : null;
        try {
            return f != null && Files.isRegularFile(f) ? Files.readAllBytes(f) : new byte[0];
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
