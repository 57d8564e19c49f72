package br.com.rensalia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Grade do calendario (layout calendar_item): uma celula por dia, em semanas inteiras. As
 * primeiras celulas trazem os ultimos dias do mes anterior e as ultimas os primeiros dias do
 * proximo (no maximo 6 de cada). Assim, na CalendarView, um dia acima de 10 antes da posicao 8 e
 * sempre do mes anterior e um dia abaixo de 7 depois da posicao 28 e sempre do proximo mes.
 */
public class CalendarAdapter extends BaseAdapter {

	// "yyyy-MM-dd" de cada celula, na ordem da grade.
	public static List<String> dayString;

	private Context mContext;
	private GregorianCalendar month; // a mesma instancia que a CalendarView altera
	private ArrayList<String> items = new ArrayList<String>(); // datas com tarefa (dt_agenda)
	private String selecionada; // data da celula escolhida
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	public CalendarAdapter(Context c, GregorianCalendar monthCalendar) {
		mContext = c;
		month = monthCalendar;
		dayString = new ArrayList<String>();
		selecionada = df.format(Calendar.getInstance().getTime());
		refreshDays();
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public int getCount() {
		return dayString.size();
	}

	public Object getItem(int position) {
		return dayString.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.calendar_item, parent, false);
		}
		String data = dayString.get(position);
		v.setTag(data);

		TextView dia = (TextView) v.findViewById(R.id.date);
		dia.setText(data.split("-")[2].replaceFirst("^0", ""));
		// dias de fora do mes mostrado ficam em cinza
		if (data.startsWith(df.format(month.getTime()).substring(0, 8))) {
			dia.setTextColor(mContext.getResources().getColor(R.color.preto));
		} else {
			dia.setTextColor(mContext.getResources().getColor(R.color.cinza));
		}

		v.setBackgroundResource(data.equals(selecionada) ? R.drawable.calendar_cel_selectl
				: R.drawable.calendar_cell);

		ImageView marca = (ImageView) v.findViewById(R.id.date_icon);
		marca.setVisibility(items.contains(data) ? View.VISIBLE : View.INVISIBLE);
		return v;
	}

	/**
	 * Marca a celula tocada como escolhida e desmarca a anterior.
	 */
	public View setSelected(View view) {
		selecionada = (String) view.getTag();
		view.setBackgroundResource(R.drawable.calendar_cel_selectl);
		notifyDataSetChanged();
		return view;
	}

	/**
	 * Refaz as celulas para o mes que o calendario guarda agora.
	 */
	public void refreshDays() {
		dayString.clear();
		GregorianCalendar dia = (GregorianCalendar) month.clone();
		dia.set(Calendar.DAY_OF_MONTH, 1);
		int antes = (dia.get(Calendar.DAY_OF_WEEK) - dia.getFirstDayOfWeek() + 7) % 7;
		int celulas = antes + dia.getActualMaximum(Calendar.DAY_OF_MONTH);
		celulas = ((celulas + 6) / 7) * 7; // completa a ultima semana
		dia.add(Calendar.DAY_OF_MONTH, -antes);
		for (int i = 0; i < celulas; i++) {
			dayString.add(df.format(dia.getTime()));
			dia.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
}
