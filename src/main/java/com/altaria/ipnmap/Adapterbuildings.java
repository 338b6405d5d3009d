package com.altaria.ipnmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class Adapterbuildings extends BaseAdapter {
	Context context = null;
	ArrayList<ItemBuildingList> lista = null;
	private ArrayList<ItemBuildingList> listOrigin;

	/**
	 * lista is the caller's own list, and filter clears and refills it in place. listOrigin is
	 * a snapshot taken here, so later changes to lista never alter what filter searches.
	 */
	public Adapterbuildings(Context context, ArrayList<ItemBuildingList> lista) {
		this.context = context;
		this.lista = lista;
		this.listOrigin = new ArrayList<ItemBuildingList>();
		this.listOrigin.addAll(lista);
	}

	public int getCount() {
		return this.lista.size();
	}

	public Object getItem(int position) {
		return this.lista.get(position);
	}

	// Obtener id
	public long getItemId(int position) {
		// Ids are positions in the current filtered list, so an item's id changes after filter.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View fila = convertView;

		ViewHolder holder = null;
		if (fila == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			fila = inflater.inflate(R.layout.item_list_search, parent, false);

			holder = new ViewHolder();
			holder.name = (TextView) fila.findViewById(R.id.itemtxtview);

			fila.setTag(holder);
		} else {
			holder = (ViewHolder) fila.getTag();
		}

		holder.name.setText(this.lista.get(position).getName());

		return (fila);
	}

	// Filtrador de datos sobre un buffer no el original
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		lista.clear();
		if (charText == null || charText.equals("") || charText.length() == 0) {
			lista.addAll(listOrigin);
		} else {
			// The match is a case-insensitive substring test. An empty query restores every item
			// in snapshot order.
			for (ItemBuildingList item : listOrigin) {
				if (item.getName().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					lista.add(item);
				}
			}
		}
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView name;

	}
}
