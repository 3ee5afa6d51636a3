package br.com.draberex.pocketreceiver;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Collection route: associates of one area and address, filtered by whether they were visited or
 * not.
 */
public class AssocListaItinerario extends ListActivity {
	
	private List<Associado> associados ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//recebe os parametros de area e endereco para exibir a lista de associados da cobranca
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String area = extras.getString("area") ;
			// The address typed on ItinerarioFiltro; empty means any address in the area.
			String endereco = extras.getString("endereco") ;
			// Missing flags read as false.
			boolean vstd = extras.getBoolean("Visitados") ;
			boolean nvstd = extras.getBoolean("NaoVisitados") ;
			if (area != null) {
				this.atualizarLista(area, endereco, vstd, nvstd) ;
			}
		}
	}

	protected void atualizarLista(String area, String endereco, boolean vstd, boolean nvstd) {
		associados = AssocProcura.reposit_assoc.listarAssociadosAreaDia(area, endereco, vstd, nvstd) ;
    	//mostrar a lista dos associados por area
    	this.setListAdapter(new AssociadoItinerarioListAdapter(this, associados)) ;
	}

	protected void exibirAssoc(int position) {
		Associado associado = associados.get(position) ;
		Intent intent = new Intent(this, Assoc.class) ;
		intent.putExtra("_id", associado.id) ;
		intent.putExtra("posicaolista", position);
		this.startActivityForResult(intent, 0) ;
	}

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
         super.onListItemClick(l, v, position, id);
         this.exibirAssoc(position);
    }
    
    /** Tratar o retorno da tela de associados.
 	 */
 	  @Override
 	  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
 	    super.onActivityResult(requestCode, resultCode, intent);
 	    if (resultCode == RESULT_FIRST_USER) {
 	      Bundle extras = intent.getExtras();
 	      //recebe da tela o codigo do associado e a posicao na lista
 	      int posicaolista = extras.getInt("posicaolista") ;
 	      // The id is read with getLong, which matches a long _id extra.
 	      long id = extras.getLong("_id") ;
 	      //localiza associado na lista pela posicao
 	      if ((posicaolista < 0) || (posicaolista > this.associados.size())){
 	    	  //posicao invalida, sair
 	    	  return ;
 	      }
 	      
 	      //carregar o associado da lista
 	      Associado associado = AssocProcura.reposit_assoc.buscarAssociadoId(id) ;
 	      if (associado != null) {
 	    	  //coloca no lugar certo na lista
 	    	  this.associados.set(posicaolista, associado) ;
 	    	  ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
 	      }
 	    }
 	  }
 	
}
