/*
 * Tests that Preferencias writes its checkboxes into MyPrefs when saved and shows them again when
 * reopened. The first test starts from the defaults, Bluetooth checked and manual send unchecked.
 * It toggles four boxes and saves, which closes the screen. The second test checks two printer
 * types at once and expects a notice, the screen left open and nothing written.
 */
package br.com.draberex.pocketreceiver;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferenciasTest {

    /**
     * findViewById's generic return type lets the CheckBox come back without an explicit cast.
     */
    private static CheckBox chk(Preferencias tela, int id) {
        return tela.findViewById(id);
    }

    @Test
    public void gravaAsOpcoesMarcadasEAsMostraAoReabrir() {
        Preferencias tela = Robolectric.buildActivity(Preferencias.class).setup().get();
        assertTrue(chk(tela, R.id.chkPrefBluetooth).isChecked());
        assertFalse(chk(tela, R.id.chkPrefManualSend).isChecked());
        // Bluetooth starts checked, so this click unchecks it; the reopened screen then shows
        // Wi-Fi checked and Wi-Fi-only unchecked.
        chk(tela, R.id.chkPrefBluetooth).performClick();
        chk(tela, R.id.chkPrefManualSend).performClick();
        chk(tela, R.id.chkPrefUnifiedReceipt).performClick();
        chk(tela, R.id.chkPrefDPP250).performClick();
        tela.findViewById(R.id.btnPrefGravar).performClick();
        assertTrue(tela.isFinishing());

        MyPrefs mp = new MyPrefs(App.ctx());
        // Checking DPP250 is saved as the printer value "dpp250", and homologation stays off since
        // its box was never clicked.
        assertEquals("dpp250", mp.getBtPrinter());
        assertTrue(mp.getEnvioOnlineManual());
        assertTrue(mp.getReciboUnificado());
        assertFalse(mp.HomologacaoAtiva());

        Preferencias reaberta = Robolectric.buildActivity(Preferencias.class).setup().get();
        assertFalse(chk(reaberta, R.id.chkPrefBluetooth).isChecked());
        assertTrue(chk(reaberta, R.id.chkPrefWiFi).isChecked());
        assertFalse(chk(reaberta, R.id.chkPrefWiFiOnly).isChecked());
        assertTrue(chk(reaberta, R.id.chkPrefManualSend).isChecked());
        assertFalse(chk(reaberta, R.id.chkPrefHomologation).isChecked());
        assertTrue(chk(reaberta, R.id.chkPrefUnifiedReceipt).isChecked());
        assertTrue(chk(reaberta, R.id.chkPrefDPP250).isChecked());
        assertFalse(chk(reaberta, R.id.chkPrefDPP250Sel).isChecked());
    }

    @Test
    public void duasImpressorasMarcadasAvisaENaoGrava() {
        Preferencias tela = Robolectric.buildActivity(Preferencias.class).setup().get();
        chk(tela, R.id.chkPrefManualSend).performClick();
        chk(tela, R.id.chkPrefDPP250).performClick();
        chk(tela, R.id.chkPrefDPP250Sel).performClick();
        tela.findViewById(R.id.btnPrefGravar).performClick();
        // Having both DPP250 and DPP250Sel checked is refused with this notice.
        assertEquals("Selecione apenas um tipo de impressora.", App.ultimoAviso());
        assertFalse(tela.isFinishing());
        MyPrefs mp = new MyPrefs(App.ctx());
        // "none" and false are what MyPrefs reads in a fresh test, so they show that the refused
        // save wrote nothing.
        assertEquals("none", mp.getBtPrinter());
        assertFalse(mp.getEnvioOnlineManual());
    }
}
