/*
 * Shows the associates whose name matches the "nome" extra. The list is read through the static
 * repository in AssocProcura, so AssocProcura must already have created it. Tapping a row opens
 * Assoc with that row's id and list position. When Assoc returns result code 1, the row at the
 * returned position is reloaded by id and replaced in place, and any returned status text is
 * shown.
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

public class AssocListaNome extends ListActivity {

	private static final String TAG = "pocketreceiver";
	private List<Associado> associados;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // When the extras or the "nome" value are missing, no adapter is set and the screen stays
	    // empty.
	    Bundle extras = getIntent().getExtras();
		if (extras != null){
			String nome = extras.getString("nome");
			if (nome!=null){
				Log.i(TAG,"Carregando lista...");				
				atualizarLista(nome);
			}
		}
		
	}	
	
    protected void atualizarLista(String nome) {		
		// The list is kept in a field so that later clicks and results can index into it by
		// position.
		associados = AssocProcura.reposit_assoc.listarAssociadosNome(nome);
		setListAdapter(new AssociadoListAdapter(this, associados));
	}
    
    protected void exibirAssoc(int position) {
	    // The click position equals the index in associados because the adapter was built from
	    // this same list.
	    Associado associado = associados.get(position);
	        
	    Intent intent = new Intent(this, Assoc.class);
	    intent.putExtra("_id", associado.id);
	    // The position travels to Assoc and back so the result can say which row to refresh.
	    intent.putExtra("posicaolista", position);
	    Log.i(TAG,"Carrega a tela de endereço do associado ...");
	    startActivityForResult(intent,0);
	}
    
    @Override
    protected void onListItemClick(ListView lista, View view, int position, long id) {
        super.onListItemClick(lista, view, position, id);
        exibirAssoc(position);
    }

    

    @Override
    protected void onActivityResult(int request_code, int result_code, Intent intent) {
    	super.onActivityResult(request_code, result_code, intent);
    	// Only result code 1 triggers a refresh; other codes, such as a cancel, leave the list
    	// untouched.
    	if (result_code==1){
	    	Bundle bundle = intent.getExtras();
	    	
	    	String status = bundle.getString("status");
	    	int posicao = bundle.getInt("posicaolista");
	    	long _id = bundle.getLong("_id");
	    	if (status != null)	((TextView) findViewById(R.id.lt_status)).setText(status);
	
	    	// Positions outside the list are ignored. For example, posicaolista 5 with 3 rows does
	    	// nothing.
	    	if (posicao >= 0 && posicao < associados.size())
	    	{
	    		Associado mAssoc = AssocProcura.reposit_assoc.buscarAssociadoId(_id); // busca associado pelo id
	        	if (mAssoc != null)
	        	{
	        		associados.set(posicao, mAssoc); // atualiza o item na lista
	        		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	        	}
	    	}
    	}
    }
}
