package br.com.draberex.pocketreceiver;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void sobreMostraAVersaoEALinhaDaVersaoMostraOAparelho() {
        Main main = App.carregar(App.ACME);
        assertEquals("Versão: 1.0", ((TextView) main.findViewById(R.id.lbl_version)).getText().toString());

        main.findViewById(R.id.txtCopyRight).performClick();
        About sobre = App.proxima(main, About.class);
        assertEquals("Versão 1.0 (1)", ((TextView) sobre.findViewById(R.id.txtAboutVersao)).getText().toString());

        main.findViewById(R.id.lbl_version).performClick();
        String info = App.ultimoAviso();
        assertTrue(info.startsWith("Informações do dispositivo:"));
        // Both sides are lower-cased, so the check does not depend on how the notice capitalises
        // the model name.
        assertTrue(info.toLowerCase().contains(Build.MODEL.toLowerCase()));
        assertTrue(info.contains("Android SDK: " + Build.VERSION.SDK_INT));
    }

    @Test
    public void sairEVoltarPerguntamAntesDeFechar() {
        Main main = App.carregar(App.ACME);
        main.findViewById(R.id.btnSair).performClick();
        assertEquals("Você deseja sair?", App.ultimoAviso());
        App.responder(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());

        // The back key must raise the same question as Sair; the negative answer above left main
        // open so this can be checked on it.
        main.onBackPressed();
        assertEquals("Você deseja sair?", App.ultimoAviso());
        App.responder(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

}
