/*
 * Shows the about screen with the app's version name and code, both read through MyTools, and
 * closes it when the back button is pressed.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class About extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        MyTools mt = new MyTools(this);
        ((TextView) findViewById(R.id.txtAboutVersao)).setText(
                "Versão " + mt.getAppVersionName() + " (" + mt.getAppVersionCode() + ")");

        findViewById(R.id.btnAboutVoltar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAboutVoltar:
                // finish returns to the screen that opened this one; no result is set.
                finish();
                break;
        }
    }
}
