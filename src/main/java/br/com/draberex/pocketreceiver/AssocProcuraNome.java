/*
 * Searches local associates by a typed name and routes to the matching screen. The name is
 * upper-cased in the pt-BR locale and, when chkContendo is checked, prefixed with '%' before it is
 * passed to the repository. One match opens Assoc with its _id, several open AssocListaNome with
 * the pattern, and none shows a toast.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class AssocProcuraNome extends Activity implements View.OnClickListener {
    private static final String TAG = "pocketreceiver";
    /**
     * Public static and replaced on every onCreate.
     */
    public static RepositorioAssociado reposit_assoc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
		setContentView(R.layout.assoc_procurar_nome);
        
		Log.i(TAG, "cria repositório do associado");
        reposit_assoc = new RepositorioAssociado(this);
        findViewById(R.id.btnProcurar).setOnClickListener(this);
        findViewById(R.id.btnVoltar).setOnClickListener(this);
    }
	
	@Override
	public void onClick(View v) {
		String nomeassoc;
		switch (v.getId()) {
	        case R.id.btnProcurar:
	        	Associado ass = null;
		        TextView edtNome = (TextView) findViewById(R.id.edtNome);
		        CheckBox chkContendo = (CheckBox) findViewById(R.id.chkContendo);
		        long numassoc;
		        Locale meulocal = new Locale("pt", "BR");

                // An explicit pt-BR locale makes the upper-casing independent of the device's
                // default locale.
                nomeassoc = edtNome.getText().toString().toUpperCase(meulocal);
		        if (nomeassoc.trim().length() > 0) {
		        	if (chkContendo.isChecked()) {
		        		nomeassoc = "%"+nomeassoc;
		        	}
		        	
		        	// The count decides the route. The same pattern, including any leading '%', is
		        	// reused for the single lookup, the list screen extra and the not-found toast.
		        	numassoc = reposit_assoc.NumAssociadosPorNome(nomeassoc);
	        		
		        	if (numassoc == 1) {
		                // Even with a count of one the lookup can return null, and that case gets
		                // the same toast as no match.
		                ass = reposit_assoc.buscarAssociadoPorNome(nomeassoc);
			            if(ass != null) {
			                Intent i = new Intent(this, Assoc.class);
			                i.putExtra("_id", ass.id);
			                Log.i(TAG, "Carrega a tela do associado ...");
			                startActivity(i);
			            } else {
			                Toast.makeText(this, "Associado '"+nomeassoc+"' não encontrado!", Toast.LENGTH_SHORT).show();
			            }
		        	}
		        	else if (numassoc > 1) {
		        		Intent i = new Intent(this, AssocListaNome.class);
		        		i.putExtra("nome", nomeassoc);
		        		startActivity(i);
		        	}
		        	else {
		        		Toast.makeText(this, "Associado '"+nomeassoc+"' não encontrado!", Toast.LENGTH_SHORT).show();
		        	}
		        } else {
	                Toast.makeText(this, "Nome deve ser informadoo!", Toast.LENGTH_SHORT).show();
	            }
	        	break;
	        case R.id.btnVoltar:
	        	this.finish();
	        	break;
		}
	}
}
