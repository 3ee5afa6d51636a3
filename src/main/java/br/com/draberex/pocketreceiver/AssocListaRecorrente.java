/*
 * Lists the recurring associates from a repository that this screen creates itself. Tapping a row
 * opens Assoc with the row's id and position. A result code of 1 coming back refreshes that single
 * row from the repository by id and shows any returned status text. Loading errors are reported to
 * the user instead of closing the screen.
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
import android.widget.Toast;

import java.util.List;

public class AssocListaRecorrente extends ListActivity {

	/**
	 * Public and static, so other classes can reach it. It is replaced with a new repository every
	 * time this activity is created.
	 */
	public static RepositorioAssociado reposit_assoc = null;
	private static final String TAG = "pocketreceiver";
	private List<Associado> associados;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Must be set before atualizarLista, which queries it.
	    reposit_assoc = new RepositorioAssociado(this);
	    
		atualizarLista();
		
	}
	
	protected void atualizarLista() {
		// Any exception from the query or the adapter is caught and shown as a long toast plus an
		// error log. In that case the list field may stay unset.
		try{
			// The toast is shown before the query runs so the user sees feedback while it loads.
			Toast.makeText(this, "Carregando lista de associados...", Toast.LENGTH_SHORT).show();
			associados = reposit_assoc.listarAssociadosRecorrente();
			setListAdapter(new AssociadoListAdapter(this, associados));
		}catch(Exception e){
			Toast.makeText(this, "ocorreu um erro durante o carregamento da lista: "+e.getMessage(), Toast.LENGTH_LONG).show();
			Log.e(TAG,"ocorreu um erro durante o carregamento da lista: "+e.getMessage());
		}
	}
    
    protected void exibirAssoc(int position) {
	    Associado associado = associados.get(position);
	        
	    Intent intent = new Intent(this, Assoc.class);
	    intent.putExtra("_id", associado.id);
	    // The position is returned by Assoc in "posicaolista" so the matching row can be replaced.
	    intent.putExtra("posicaolista", position);
	    startActivityForResult(intent,0);
	}
    
    @Override
    protected void onListItemClick(ListView lista, View view, int position, long id) {
        super.onListItemClick(lista, view, position, id);
        exibirAssoc(position);
    }
    
    @Override
    public void onBackPressed() {
    	finish();
    	super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int request_code, int result_code, Intent intent) {
    	super.onActivityResult(request_code, result_code, intent);
    	// Result code 1 is the only one handled; the returned bundle must carry "posicaolista" and
    	// "_id".
    	if (result_code==1){
	    	Bundle bundle = intent.getExtras();
	    	
	    	String status = bundle.getString("status");
	    	int posicao = bundle.getInt("posicaolista");
	    	long _id = bundle.getLong("_id");
	    	if (status != null)	((TextView) findViewById(R.id.lt_status)).setText(status);
	
	    	// An out-of-range position, such as 7 in a 4-row list, skips the refresh.
	    	if (posicao >= 0 && posicao < associados.size())
	    	{
	    		// atualiza associado
	    		Associado mAssoc = reposit_assoc.buscarAssociadoId(_id); // busca associado pelo id
	        	if (mAssoc != null)
	        	{
	        		// Replacing the item and notifying the adapter redraws that one row without
	        		// reloading the whole list.
	        		associados.set(posicao, mAssoc); // atualiza o item na lista
	        		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	        	}
	    	}
    	}
    }
}
