/*
 * Lets the user pick a standard observation from a spinner filled by
 * Main.reposit_cob.getObsPadrao() and returns it to the calling activity. Choosing any entry after
 * the first stores its text and finishes at once, with result code 1 and the text in the "selref"
 * extra.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

public class ObsPadraoLista extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * Doubles as the result code: 0 equals RESULT_CANCELED and 1 equals RESULT_FIRST_USER, which
     * is set only when an item was chosen.
     */
    private int obsSel = 0;
    private String item = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obspadraolista);
        Spinner spinner = (Spinner) findViewById(R.id.refspinner);
        spinner.setOnItemSelectedListener(this);

        List<String> obsPadrao = Main.reposit_cob.getObsPadrao();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, obsPadrao);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        // A spinner reports its initial position 0 once the adapter is set, so skipping position 0
        // keeps the screen from closing at once; the first list entry therefore cannot be
        // returned.
        if (pos > 0) {
            item = parent.getItemAtPosition(pos).toString();
            obsSel = 1;
            retornar();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // nothing...
    }

    private void retornar() {
        Intent mIntent = new Intent();
        if (obsSel == 1) {
            mIntent.putExtra("selref", item);
        }
        // The calling activity gets code 1 with "selref" set; leaving with the back button gives
        // the default RESULT_CANCELED and no extra.
        setResult(obsSel, mIntent);
        finish();
    }

}
