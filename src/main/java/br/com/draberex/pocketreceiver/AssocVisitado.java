/*
 * Lists the associates that the repository reports as visited and opens the tapped one's Assoc
 * screen. atualizarLista fills the list through AssocProcura's static repository and a
 * VisitadosListAdapter. onListItemClick uses the row position to pick the record and passes its
 * _id.
 */
package br.com.draberex.pocketreceiver;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

public class AssocVisitado
        extends ListActivity
{
	private List<Associado> associados;
	private final static String TAG = "pocketreceiver";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "Carregando lista...");
		atualizarLista();
	}

	protected void atualizarLista()
	{
		try
		{
			Log.i(TAG, "Carregando lista de associados visitados...");
			// Any exception during loading is shown in a long toast and logged, and the list is
			// left without an adapter.
			associados = AssocProcura.reposit_assoc.listarAssociadosVisitados();
			setListAdapter(new VisitadosListAdapter(this, associados));
		}
		catch(Exception e)
		{
			Toast.makeText(this, "ocorreu um erro durante o carregamento da lista: "+e.getMessage(), Toast.LENGTH_LONG).show();
			Log.e(TAG, "ocorreu um erro durante o carregamento da lista: "+e.getMessage());
		}
	}

	protected void exibirAssoc(int idx)
	{
		// The position indexes associados directly, so the adapter must show the records in list
		// order.
		Associado associado = associados.get(idx);
		Intent i = new Intent(this, Assoc.class);
		i.putExtra("_id", associado.id);
		Log.i(TAG, "Carrega a tela de endereço do associado ...");
		startActivity(i);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		exibirAssoc(position);
	}

	@Override
	public void onBackPressed() {
   		finish();
        super.onBackPressed();
	}
	
}
