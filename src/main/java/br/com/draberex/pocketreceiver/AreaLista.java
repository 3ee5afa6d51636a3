package br.com.draberex.pocketreceiver;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

/**
 * Lists all areas. Tapping an area opens its associates only when the area has at least one.
 */
public class AreaLista extends ListActivity {

	private static final String TAG = "pocketreceiver";

	private List<Area> areas ;
	
	/** Chamado ao iniciar a tela de listagem de areas.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "Carregando lista...") ;
		this.atualizarLista() ;
	}

	/** Carregar novamente as areas listagem
	 */
	protected void atualizarLista() {
		try {
			Log.i(TAG,"Carregando lista de areas...") ;
			// The toast and the load run on the UI thread, so the toast only shows once onCreate
			// returns.
			Toast.makeText(this, "Carregando lista de areas...", Toast.LENGTH_SHORT).show() ;			
			
			areas = AssocProcura.reposit_area.listarAreas() ;
			this.setListAdapter(new AreaListAdapter(this, areas)) ;
			
	    } catch(Exception e) {
	    	Toast.makeText(this, "ocorreu um erro durante o carregamento da lista: "+e.getMessage(),Toast.LENGTH_LONG).show() ;
	    	Log.e(TAG, "ocorreu um erro durante o carregamento da lista: "+e.getMessage()) ;
	    }		
	}

	/**
	 * mostra a lista de associados da area selecionada
	 * @param position - posicao da area na lista
	 */
	protected void exibirListaAssocArea(int position) {
		Area area = this.areas.get(position) ;
		//verifica se existem associados nesta area, caso nao exista, nao carregar a lista
		if (AssocProcura.reposit_assoc.NumAssociadosPorArea(area.codigo) > 0) {
			Intent intent = new Intent(this, AssocListaArea.class) ;
			intent.putExtra("area", area.codigo) ;
			Log.i(TAG, "Carrega os associados da área...") ;
			this.startActivity(intent) ;
		} else {
			Toast.makeText(this, "Nenhum associado localizado nesta área.", Toast.LENGTH_LONG).show();			
		}
	}

	/**
	 * Se o usuario teclar em algum item, exibir o item
	 */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
         super.onListItemClick(l, v, position, id);
         this.exibirListaAssocArea(position);
    }

	@Override
	public void onBackPressed() {
    // finish() comes before super, so the activity closes even if super does not handle back.
    finish() ;
		super.onBackPressed() ;
	}	
}
