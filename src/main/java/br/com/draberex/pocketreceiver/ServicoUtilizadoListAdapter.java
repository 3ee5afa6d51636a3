/*
 * Builds one list row per ServicoUtilizado, putting its nome, servico and data into the three text
 * views of servicoutilizado_linha.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter for the services used by a registration (or its adult dependents): name, service
 * and date.
 */
public class ServicoUtilizadoListAdapter extends ArrayAdapter<ServicoUtilizado> {

	public ServicoUtilizadoListAdapter(Context c, List<ServicoUtilizado> l) {
		super(c, R.layout.servicoutilizado_linha, l);
	}

	@Override
	public View getView(int posicao, View convertView, ViewGroup parent) {
		TextView textview;
		ServicoUtilizado serv = getItem(posicao);

		// Each call inflates a new row; with a null parent, the layout parameters of the row's
		// root are not applied.
		View lt = LayoutInflater.from(getContext()).inflate(R.layout.servicoutilizado_linha, null);

		textview = (TextView) lt.findViewById(R.id.lt_nome);
		textview.setText(serv.nome);
		textview = (TextView) lt.findViewById(R.id.lt_servico);
		textview.setText(serv.servico);
		textview = (TextView) lt.findViewById(R.id.lt_data);
		// For rows from listarFilhosMaiores this is empty, and servico holds the parentesco.
		textview.setText(serv.data);

		return lt;
	}

}
