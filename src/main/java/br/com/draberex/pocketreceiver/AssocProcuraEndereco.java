/*
 * Searches members by address text. The input is uppercased with the pt-BR locale, optionally
 * prefixed with "%" when the "contendo" box is checked, and the matches are counted in
 * RepositorioAssociado. One match opens Assoc by row id, several open AssocListaEndereco with the
 * same pattern, and none or blank input shows a toast.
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

public class AssocProcuraEndereco extends Activity implements View.OnClickListener {

  private static final String TAG = "pocketreceiver";
  public static RepositorioAssociado reposit_assoc;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.assoc_procurar_end);

    Log.i(TAG, "cria repositório do associado");
    reposit_assoc = new RepositorioAssociado(this);

    findViewById(R.id.btnProcurarEnd).setOnClickListener(this);
    findViewById(R.id.btnVoltarEnd).setOnClickListener(this);

    ((CheckBox) findViewById(R.id.chkEndContendo)).setChecked(true);
  }

  @Override
  public void onClick(View v) {
    TextView edtEndereco;
    String sEndereco;
    CheckBox chkContendo;

    switch (v.getId()) {
      case R.id.btnProcurarEnd:
        edtEndereco = (TextView) findViewById(R.id.edtEnderecoProc);
        chkContendo = (CheckBox) findViewById(R.id.chkEndContendo);


        Locale ptBr = new Locale("pt", "BR");
        sEndereco = edtEndereco.getText().toString().toUpperCase(ptBr);

        // Trimming is used only for this emptiness test; the untrimmed uppercase text is what goes
        // into the pattern.
        if (sEndereco.trim().length() > 0) {
          long NumAsso;

          if (chkContendo.isChecked()) {
            // For example "RUA A" becomes "%RUA A", and that exact string is used for the count,
            // the single lookup and the list screen.
            sEndereco = "%" + sEndereco;
          }

          NumAsso = reposit_assoc.NumAssociadosPorEndereco(sEndereco);

          if (NumAsso == 1) {
            // carrega o único usuário
            Associado asso = AssocProcuraEndereco.reposit_assoc
                .buscarAssociadoPorEndereco(sEndereco);
            if (asso != null) {
              Intent it;
              it = new Intent(this, Assoc.class);
              it.putExtra("_id", asso.id);
              Log.i(TAG, "Carrega a tela do associado ...");
              startActivity(it);
            } else {
              Toast.makeText(this,
                  "Endereço '" + sEndereco + "' não encontrado!",
                  Toast.LENGTH_SHORT).show();
            }
          } else if (NumAsso > 1) {
            // carrega a tela da lista
            Intent it;
            it = new Intent(this, AssocListaEndereco.class);
            it.putExtra("endereco", sEndereco);
            startActivity(it);
          } else {
            // associado nao encontrado
            Toast.makeText(this, "Endereço '" + sEndereco + "' não encontrado!",
                Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(this, "Nome deve ser informadoo!", Toast.LENGTH_SHORT)
              .show();
        }
        break;
      case R.id.btnVoltarEnd:
        finish();
        break;
    }
  }
}
