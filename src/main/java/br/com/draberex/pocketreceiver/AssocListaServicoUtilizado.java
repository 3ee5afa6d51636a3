/*
 * For the inscription number in the extras, lists either the services used or the "filhos
 * maiores", depending on the MODO extra. Both lists come from the static repository
 * Assoc.reposit_serv.
 */
package br.com.draberex.pocketreceiver;

import android.app.ListActivity;
import android.os.Bundle;

import java.util.List;

public class AssocListaServicoUtilizado extends ListActivity {
	
	private List<ServicoUtilizado> servicos;
	/**
	 * A MODO of 1 selects listarServicos. Any other value, including 0 when MODO is absent,
	 * selects listarFilhosMaiores.
	 */
	private static final long EXIBIR_SERVICOS = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	    
	    
	    Bundle extras = getIntent().getExtras();
		if (extras != null){
			// getLong returns 0 when "inscricao" is missing, and the check below then skips
			// loading.
			long inscricao = extras.getLong("inscricao");
			long acao = extras.getLong("MODO"); // 1 - lista os servicos utilizados
			// senao lista filhos maiores
			if (inscricao>0)
				atualizarLista(inscricao, acao);
		}
	}
	
	
	
	protected void atualizarLista(long codigo, long acao) {
		if (acao == EXIBIR_SERVICOS)
			servicos = Assoc.reposit_serv.listarServicos(codigo);
		else servicos = Assoc.reposit_serv.listarFilhosMaiores(codigo);
		setListAdapter(new ServicoUtilizadoListAdapter(this, servicos));
	}

}
