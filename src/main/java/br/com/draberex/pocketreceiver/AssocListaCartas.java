package br.com.draberex.pocketreceiver;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Lists associates for letters. It builds its own RepositorioAssociado instead of using
 * AssocProcura's.
 */
public class AssocListaCartas extends ListActivity {
	
	private static final String TAG = "pocketreceiver";
	
	/**
	 * This is static, so each onCreate replaces the instance used by every caller of this field.
	 */
	public static RepositorioAssociado reposit_assoc = null ;
	
	private List<Associado> associados ;
	
	/** Chamado ao iniciar a tela de listagem de associados.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It must be assigned before atualizarLista, which reads it.
		reposit_assoc = new RepositorioAssociado(this) ;
		//chama metodo para criar lista
		this.atualizarLista() ;
	}

	/** Carregar novamente a listagem de associados
	 */
	protected void atualizarLista() {
		try {
			Toast.makeText(this, "Carregando lista de associados...", Toast.LENGTH_SHORT).show() ;
	    	associados = reposit_assoc.listarAssociadosCarta();
	    	this.setListAdapter(new CartaListAdapter(this, associados)) ;
	    } catch(Exception e) {
	    	Toast.makeText(this, "ocorreu um erro durante o carregamento da lista: "+e.getMessage(),Toast.LENGTH_LONG).show() ;
	    	Log.e(TAG, "ocorreu um erro durante o carregamento da lista: "+e.getMessage()) ;
	    }
	}

	/**
	 * mostra assoc selecionado 
	 * @param position - posicao do associado na lista
	 */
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
    
	@Override
	public void onBackPressed() {
    // finish() comes before super, so the activity closes even if super does not handle back.
    finish() ;
		super.onBackPressed() ;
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
		      Associado associado = reposit_assoc.buscarAssociadoId(id) ;
		      if (associado != null) {
		    	  //coloca no lugar certo na lista
		    	  this.associados.set(posicaolista, associado) ;
		    	  ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
		      }
		    }
		  }	
}
