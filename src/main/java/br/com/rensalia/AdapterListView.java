package br.com.rensalia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Mostra os ItemListView de um menu no layout item_list. O id de cada linha e a sua posicao,
 * que os menus usam no switch de onItemClick.
 */
public class AdapterListView extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ItemListView> itens;

	public AdapterListView(Context context, ArrayList<ItemListView> itens) {
		this.itens = itens;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itens.size();
	}

	public ItemListView getItem(int position) {
		return itens.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.item_list, parent, false);
		}
		ItemListView item = itens.get(position);
		((TextView) view.findViewById(R.id.text)).setText(item.getTexto());
		((ImageView) view.findViewById(R.id.imagemview)).setImageResource(item.getIconeRid());
		return view;
	}
}
