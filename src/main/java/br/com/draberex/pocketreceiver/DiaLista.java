/*
 * Lists one day's associates from AssocProcura's shared repository and opens Assoc for the tapped
 * row, passing its _id and list position. When Assoc returns RESULT_FIRST_USER, only that row is
 * reloaded from the repository and the list is redrawn.
 */
package br.com.draberex.pocketreceiver;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Lists the associates of the day passed in the "dia" extra.
 */
public class DiaLista extends ListActivity {

	private List<Associado> associados;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		associados = AssocProcura.reposit_assoc.listarAssociadosDia(getIntent().getLongExtra("dia", 0L));
		this.setListAdapter(new AssociadoEndListAdapter(this, associados));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(this, Assoc.class);
		intent.putExtra("_id", associados.get(position).id);
		// The position goes out and comes back in the result, so the row can be replaced without
		// searching the list.
		intent.putExtra("posicaolista", position);
		this.startActivityForResult(intent, 0);
	}

	/** Tratar o retorno da tela de associados: recarrega a linha alterada.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_FIRST_USER) {
			int posicaolista = intent.getIntExtra("posicaolista", -1);
			Associado associado = AssocProcura.reposit_assoc.buscarAssociadoId(intent.getLongExtra("_id", 0L));
			// The row is replaced only when the associate is still found and the returned position
			// lies inside the list. A missing position arrives as -1 and fails this check, leaving
			// the list unchanged.
			if (associado != null && posicaolista >= 0 && posicaolista < associados.size()) {
				associados.set(posicaolista, associado);
				((BaseAdapter) getListAdapter()).notifyDataSetChanged();
			}
		}
	}

}
