/*
 * Drives the agenda under Robolectric, from menu row 6 of MainActivity2 into CalendarView, and
 * checks the calendar against the tarefas table read through stubs.Empresa. abreAgenda opens the
 * menu after Ambiente.configura and builds CalendarView from the intent the menu started. toca
 * taps a grid cell and returns the dialog that the server reply opened. confereMarcas lays the
 * grid out and requires a mark on exactly the dates that have an agenda 1 task. Each click is
 * followed by idling the main looper, so posted work runs before the asserts. The tests share
 * static state: EstoqueVariaveis fields, CalendarAdapter.dayString and the server tables.
 */
package br.com.rensalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

	/**
	 * Prefix of the current month, so mes + "14" is the 14th of the month the agenda opens on.
	 */
	private final String mes = new SimpleDateFormat("yyyy-MM-", Locale.US).format(Calendar.getInstance().getTime());

	@Test
	public void aparelhoRegistradoAbreAgendaEOutroFechaOMenu() {
		// Cleared first, so the assert below shows that opening the agenda sets it.
		EstoqueVariaveis.id_agenda = null;
		confereMarcas(abreAgenda());
		assertEquals("1", EstoqueVariaveis.id_agenda);

		String aparelho = EstoqueVariaveis.idaparelho;
		// An unregistered device id makes the menu refuse the agenda; it is restored in finally
		// because later tests read the same static.
		EstoqueVariaveis.idaparelho = "999";
		try {
			Activity menu = menuNaAgenda();
			assertEquals("Celular nao registrado na agenda", ShadowToast.getTextOfLatestToast());
			assertTrue(menu.isFinishing());
			assertNull(shadowOf(menu).getNextStartedActivity());
		} finally {
			EstoqueVariaveis.idaparelho = aparelho;
		}
	}

	@Test
	public void setasEDiasVizinhosTrocamOMes() throws Exception {
		CalendarView tela = abreAgenda();
		Calendar c = Calendar.getInstance();
		assertEquals(titulo(c.getTime()), texto(tela, R.id.title));
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Next, previous, previous, next: visits both neighbouring months and ends on the current
		// one.
		for (int passo : new int[] {1, -1, -1, 1}) {
			tela.findViewById(passo > 0 ? R.id.next : R.id.previous).performClick();
			c.add(Calendar.MONTH, passo);
			assertEquals(titulo(c.getTime()), texto(tela, R.id.title));
			confereMarcas(tela);
		}
		// cada recarga refaz as listas, sem somar as datas das anteriores
		assertEquals(tela.items.size(), tela.agendaList.size());
		// o primeiro e o ultimo dia da grade (dos meses vizinhos) levam ao mes deles
		for (int ultima : new int[] {0, 1}) {
			// ultima 0 takes the first cell and ultima 1 the last, for example index 34 in a
			// 35-cell grid.
			String data = CalendarAdapter.dayString.get(ultima * (CalendarAdapter.dayString.size() - 1));
			// After a tap on a neighbouring month's day and the dialog is closed, the title must
			// show that day's month.
			toca(tela, data).findViewById(R.id.btn_Sair_alt_Agenda).performClick();
			assertEquals(titulo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(data)), texto(tela, R.id.title));
			assertTrue(CalendarAdapter.dayString.contains(data));
		}
	}

	@Test
	public void gravaTarefaPorDoisDias() {
		CalendarView tela = abreAgenda();
		Dialog d = toca(tela, mes + "14");
		assertEquals("Data : " + mes + "14", shadowOf(d).getTitle());
		TextView dias = d.findViewById(R.id.editText2Dias);
		// Minus at 1 keeps 1, so the day count cannot drop below one.
		d.findViewById(R.id.btnMenosDias).performClick();
		assertEquals("1", dias.getText().toString());
		d.findViewById(R.id.btnMaisDias).performClick();
		assertEquals("2", dias.getText().toString());
		((TextView) d.findViewById(R.id.editTextMensagem)).setText("VISITA DE DOIS DIAS");
		d.findViewById(R.id.btn_Grava_alt_agenda).performClick();
		assertEquals("VISITA DE DOIS DIAS", obs(mes + "14"));
		assertEquals("VISITA DE DOIS DIAS", obs(mes + "15"));
		confereMarcas(tela);
		// so a celula tocada fica escolhida
		GridView grade = tela.findViewById(R.id.gridview);
		for (String dia : new String[] {"14", "15"}) {
			// The child index equals the dayString index because confereMarcas has just laid out
			// every cell.
			View celula = grade.getChildAt(CalendarAdapter.dayString.indexOf(mes + dia));
			assertEquals(dia.equals("14") ? R.drawable.calendar_cel_selectl : R.drawable.calendar_cell,
					shadowOf(celula.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void alteraANotaDoDia() {
		// Seeded before opening, so the first load already marks the 8th and the dialog shows the
		// existing note.
		tarefa(mes + "08", "NOTA ANTIGA");
		CalendarView tela = abreAgenda();
		Dialog d = toca(tela, mes + "08");
		// A day with a task gets this title; an empty day gets "Data : " instead.
		assertEquals("Tarefa do dia : " + mes + "08", shadowOf(d).getTitle());
		TextView nota = d.findViewById(R.id.editText1);
		assertEquals("NOTA ANTIGA", nota.getText().toString());
		nota.setText("NOTA NOVA");
		d.findViewById(R.id.btn_Grava_alt_agenda).performClick();
		assertEquals("NOTA NOVA", obs(mes + "08"));
		confereMarcas(tela);
	}

	@Test
	public void excluiATarefaEAMarcaSome() {
		tarefa(mes + "09", "PARA EXCLUIR");
		CalendarView tela = abreAgenda();
		toca(tela, mes + "09").findViewById(R.id.btn_Excluir_alt_Agenda).performClick();
		assertNull(obs(mes + "09"));
		confereMarcas(tela);
	}

	private Activity menuNaAgenda() {
		Ambiente.configura();
		Activity menu = Robolectric.buildActivity(MainActivity2.class).setup().get();
		((ListView) menu.findViewById(R.id.list)).performItemClick(null, 6, 6);
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	private CalendarView abreAgenda() {
		Activity menu = menuNaAgenda();
		CalendarView tela = Robolectric.buildActivity(CalendarView.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return tela;
	}

	/** Toca a celula da data e devolve o dialogo que a resposta de consulta_obs.php abriu. */
	private Dialog toca(CalendarView tela, String data) {
		int pos = CalendarAdapter.dayString.indexOf(data);
		GridView grade = tela.findViewById(R.id.gridview);
		grade.performItemClick(grade.getChildAt(pos), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
		// Read after idling, so it is the dialog that the server reply to this tap opened.
		return ShadowDialog.getLatestDialog();
	}

	/** Cada celula tem a marca so se o servidor guarda uma tarefa da agenda 1 naquela data. */
	private void confereMarcas(CalendarView tela) {
		shadowOf(Looper.getMainLooper()).idle();
		GridView grade = tela.findViewById(R.id.gridview);
		// Exact width and up to 2000 px of height, so the grid creates a child for every cell,
		// which the next assert checks.
		grade.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		grade.layout(0, 0, 480, grade.getMeasuredHeight());
		assertEquals(CalendarAdapter.dayString.size(), grade.getChildCount());
		for (int i = 0; i < grade.getChildCount(); i++) {
			String data = CalendarAdapter.dayString.get(i);
			assertEquals(data, obs(data) != null, grade.getChildAt(i).findViewById(R.id.date_icon).getVisibility() == View.VISIBLE);
		}
	}

	private static String obs(String data) {
		for (Map<String, String> t : stubs.Empresa.tabela("tarefas")) {
			// Only tasks of agenda 1 count.
			if (t.get("id_age").equals("1") && t.get("dt_agenda").equals(data)) return t.get("obs");
		}
		return null;
	}

	private static void tarefa(String data, String obs) {
		// Map.of is immutable, so it is copied into a HashMap to give the table a row that can be
		// changed.
		stubs.Empresa.tabela("tarefas").add(new HashMap<>(Map.of("id_age", "1", "dt_agenda", data, "obs", obs)));
	}

	private static String titulo(Date d) {
		return new SimpleDateFormat("MMMM yyyy", Locale.US).format(d);
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}
}
