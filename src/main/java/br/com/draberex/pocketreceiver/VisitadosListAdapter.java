package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter for visited associates: name, registration, status line, when the status was set
 * and the collector's note.
 */
public class VisitadosListAdapter extends ArrayAdapter<Associado> {

	public VisitadosListAdapter(Context c, List<Associado> l) {
		super(c, R.layout.visitados_linha, l);
	}

	@Override
	public View getView(int posicao, View convertView, ViewGroup parent) {
		TextView textview;
		Associado assoc = getItem(posicao);

		View lt = LayoutInflater.from(getContext()).inflate(R.layout.visitados_linha, null);

		textview = (TextView) lt.findViewById(R.id.lt_nome);
		textview.setText(assoc.nome);
		textview = (TextView) lt.findViewById(R.id.lt_inscricao);
		textview.setText(String.valueOf(assoc.inscricao));
		textview = (TextView) lt.findViewById(R.id.lt_status);
		// Uses AssociadoEndListAdapter.textoStatus so both lists word statuses the same way.
		textview.setText(AssociadoEndListAdapter.textoStatus(getContext(), assoc));
		textview = (TextView) lt.findViewById(R.id.lt_datastatus);
		// datastatus is yyyy-MM-dd and is shown as dd/MM/yyyy, followed by horastatus (HH:mm).
		textview.setText(CartaListAdapter.converterData(assoc.datastatus) + " " + assoc.horastatus);
		textview = (TextView) lt.findViewById(R.id.lt_obscob);
		textview.setText(assoc.obscob);

		return lt;
	}

}
