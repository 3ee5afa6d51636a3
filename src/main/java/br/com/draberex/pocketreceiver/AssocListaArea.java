/*
 * Lists the associates of one area, whose code arrives as the area extra, and opens the detail
 * screen for the tapped one. When that screen returns RESULT_FIRST_USER, the result carries the
 * row position and the record id. The record is then read again from the shared repository and put
 * back at that position, so the row shows the edited data without reloading the whole list.
 */
package br.com.draberex.pocketreceiver;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class AssocListaArea extends ListActivity {
	
	private static final String TAG = "pocketreceiver";
	
	private List<Associado> associados ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras or an area code nothing is loaded, associados stays null and the list is
		// empty.
		if (extras != null) {
			String area = extras.getString("area") ;
			if (area != null) {
				Log.i(TAG, "Carregando lista...") ;
				this.atualizarLista(area) ;
			}
		}
	}

	protected void atualizarLista(String area) {
		associados = AssocProcura.reposit_assoc.listarAssociadosArea(area) ;
    	//mostrar a lista dos associados por area
    	this.setListAdapter(new AssociadoEndListAdapter(this, associados)) ;
	}

	protected void exibirAssoc(int position) {
		Associado associado = associados.get(position) ;
		Intent intent = new Intent(this, Assoc.class) ;
		intent.putExtra("_id", associado.id) ;
		// The position goes out with the id so the returned result can tell which row to replace.
		intent.putExtra("posicaolista", position);
		Log.i(TAG,"Carrega a tela de dados do associado ...") ;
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
 	      //recebe da tela a mensagem a ser exibida
 	      String status = extras.getString("status");
 	      // getInt yields 0 when the key is absent, which targets the first row.
 	      int posicaolista = extras.getInt("posicaolista") ;
 	      long id = extras.getLong("_id") ;
 	      if (status != null) {
 	        TextView textStatus = (TextView) this.findViewById(R.id.lt_status);
 	        textStatus.setText(status);
 	      }
 	      //localiza associado na lista pela posicao
 	      if ((posicaolista < 0) || (posicaolista > this.associados.size())){
 	    	  //posicao invalida, sair
 	    	  return ;
 	      }
 	      
 	      //carregar o associado da lista
 	      Associado associado = AssocProcura.reposit_assoc.buscarAssociadoId(id) ;
 	      // A null lookup leaves the list as it was.
 	      if (associado != null) {
 	    	  //coloca no lugar certo na lista
 	    	  this.associados.set(posicaolista, associado) ;
 	    	  ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
 	      }
 	    }
 	  }
 	
}
