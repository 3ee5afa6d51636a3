/*
 * Adapts a list of Area records to a ListView, one areas_linha row each, showing the description,
 * the code and the quantity, the last two prefixed by labels from string resources.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AreaListAdapter extends BaseAdapter {
	private Context context ;
	private List<Area> lista ;
	public AreaListAdapter(Context context, List<Area> lista) {
		super() ;
		this.context = context ;
		this.lista = lista ;
	}
	
	@Override
	public int getCount() {
		return lista.size() ;
	}

	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it names the same record only while the list is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Area area = lista.get(position) ;
		
		//devolve o layout como uma view
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		// A new row is inflated on every call, with no parent, and filled from scratch.
		View view = inflater.inflate(R.layout.areas_linha, null) ;
		
		((TextView) view.findViewById(R.id.lt_area_desc)).setText(area.descricao) ;
		((TextView) view.findViewById(R.id.lt_area_cod)).setText(this.context.getString(R.string.lbl_area_codigo)+": "+area.codigo) ;
		((TextView) view.findViewById(R.id.lt_area_qtd)).setText(this.context.getString(R.string.lbl_area_qtde)+": "+String.valueOf(area.qtde)) ;
		
		return view;
	}

}
