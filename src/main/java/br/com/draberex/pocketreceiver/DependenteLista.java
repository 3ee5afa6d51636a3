/*
 * Shows a plain text list of one registration's dependents. The list is read once from
 * RepositorioDependente in onCreate, and the repository is closed when the activity is destroyed.
 */
package br.com.draberex.pocketreceiver;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the dependents of the registration passed in the "inscricao" extra.
 */
public class DependenteLista extends ListActivity {

	private RepositorioDependente reposit_dependente;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reposit_dependente = new RepositorioDependente(this);
		// Without the extra, the registration is 0.
		long inscricao = getIntent().getLongExtra("inscricao", 0L);

		List<String> linhas = new ArrayList<String>();
		for (Dependente d : reposit_dependente.listarDependentes(inscricao))
			linhas.add(d.seq + " - " + d.nome + " (" + d.parentesco + ")");
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, linhas));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		reposit_dependente.fechar();
	}

}
