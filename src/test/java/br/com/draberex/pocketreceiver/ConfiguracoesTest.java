/*
 * Tests how Configuracoes is reached and its printer test. With no registration, Main opens
 * Configuracoes directly. With a company loaded, it opens only after App.senha gives the right
 * password, and a wrong one shows a message. The printer tests check the printed test text and,
 * with the DPP-250 printer chosen and none paired, the warning and a canceled result.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {

    /**
     * Takes the next started intent out of the queue, so each call sees only what was started
     * since the last one; returns null if nothing was started.
     */
    private static String aberta(Main main) {
        Intent it = shadowOf(main).getNextStartedActivity();
        return it == null ? null : it.getComponent().getClassName();
    }

    @Test
    public void configuracoesAbremDiretoSemRegistroEComASenhaDepoisDele() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.btnConfig).performClick();
        assertEquals(Configuracoes.class.getName(), aberta(main));

        main = App.carregar(App.ACME);
        main.findViewById(R.id.btnConfig).performClick();
        // With a company loaded the click first asks for the password and starts nothing.
        assertNull(aberta(main));
        App.senha("123");
        assertEquals(Configuracoes.class.getName(), aberta(main));
    }

    @Test
    public void senhaErradaMostraSenhaInvalida() {
        Main main = App.carregar(App.ACME);
        main.findViewById(R.id.btnConfig).performClick();
        // "1234" is refused and Configuracoes is not opened.
        App.senha("1234");
        assertEquals("Senha inválida", App.ultimoAviso());
        assertNull(aberta(main));
    }

    @Test
    public void testarImpressoraImprimeOTextoDeTeste() throws Exception {
        Configuracoes config = Robolectric.buildActivity(Configuracoes.class).setup().get();
        config.findViewById(R.id.btnTestarImpressora).performClick();
        String impresso = App.imprimir(config, App.impressora());
        assertTrue(impresso.contains("PocketReceiver\n"));
        assertTrue(impresso.contains("Teste da Impressora\n"));
        assertTrue(impresso.contains("Impressao realizada com sucesso!"));
    }

    @Test
    public void semImpressoraPareadaAvisaENaoDevolveImpressao() {
        // commit writes the preference before the activity is built, so the printer test goes to
        // MirivoPrinterActivity.
        App.ctx().getSharedPreferences(App.ctx().getString(R.string.PREF_IDENTIFICACAO), 0).edit()
                .putString(App.ctx().getString(R.string.PREF_BLUETOOTH_PRINTER), "dpp250").commit();
        Configuracoes config = Robolectric.buildActivity(Configuracoes.class).setup().get();
        config.findViewById(R.id.btnTestarImpressora).performClick();
        MirivoPrinterActivity prn = App.proxima(config, MirivoPrinterActivity.class);
        prn.findViewById(R.id.btnPrnImprimir).performClick();
        // The warning appears only after a wait, so the test polls for it.
        App.esperar(() -> App.ultimoAviso() != null);

        assertEquals("Nenhuma impressora DPP-250 pareada.\nFaça o pareamento nas configurações de Bluetooth.",
                App.ultimoAviso());
        assertFalse(prn.isFinishing());
        // With no paired printer the screen stays open and its result remains RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prn).getResultCode());
    }
}
