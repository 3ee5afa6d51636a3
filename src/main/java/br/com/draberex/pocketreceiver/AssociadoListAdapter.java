package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List adapter for associates: branch, registration, name, debt count, total and status line,
 * filled as AssociadoEndListAdapter does, without the address.
 */
public class AssociadoListAdapter extends ArrayAdapter<Associado> {

	public AssociadoListAdapter(Context c, List<Associado> l) {
		super(c, R.layout.associado_linha_tabela, l);
	}

	@Override
	public View getView(int posicao, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used. The filling is shared
		// with AssociadoEndListAdapter.preencherLinha, so both lists show the same fields.
		View lt = LayoutInflater.from(getContext()).inflate(R.layout.associado_linha_tabela, null);
		AssociadoEndListAdapter.preencherLinha(getContext(), lt, getItem(posicao));

		return lt;
	}

}
