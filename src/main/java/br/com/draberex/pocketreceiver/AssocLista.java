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
 * Lists all associates. Each one opens Assoc for a result, and the returned record is written back
 * into the list at its position.
 */
public class AssocLista extends ListActivity {
	
	private static final String TAG = "pocketreceiver";
	
	private List<Associado> associados ;
	
	/** Chamado ao iniciar a tela de listagem de associados.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//chama metodo para criar lista
		this.atualizarLista() ;
	}

	/** Carregar novamente a listagem de associados
	 */
	protected void atualizarLista() {
		try {
			Toast.makeText(this, "Carregando lista de associados...", Toast.LENGTH_SHORT).show() ;
	    	associados = AssocProcura.reposit_assoc.listarAssociados();
	    	this.setListAdapter(new AssociadoListAdapter(this, associados)) ;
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
		// Assoc gets both the id and the list position, and sends them back so this screen can
		// replace the right row.
		intent.putExtra("_id", associado.id) ;
		intent.putExtra("posicaolista", position);
		Log.i(TAG,"Carrega a tela de endereço do associado ...") ;
		this.startActivityForResult(intent, 0) ;
	}

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
         super.onListItemClick(l, v, position, id);
         this.exibirAssoc(position);
    }
    
	@Override
	public void onBackPressed() {
    finish() ;
		super.onBackPressed() ;
	}

   /** Tratar o retorno da tela de associados.
	 */
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    // Only RESULT_FIRST_USER is handled. A null intent here would throw when the extras are
	    // read.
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
	      Associado associado = AssocProcura.reposit_assoc.buscarAssociadoId(id) ;
	      if (associado != null) {
	    	  //coloca no lugar certo na lista
	    	  this.associados.set(posicaolista, associado) ;
	    	  ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	      }
	    }
	  }

}
