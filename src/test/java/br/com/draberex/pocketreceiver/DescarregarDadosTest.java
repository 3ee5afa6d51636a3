/*
 * Robolectric test of the download. It receives associate 3001's installment and sends the data
 * from the settings screen. It then checks that the server stored the text geraBaixas builds for
 * this remittance, and that a restarted Main allows only consulting.
 */
package br.com.draberex.pocketreceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DescarregarDadosTest {

    @Test
    public void descargaGuardaAsBaixasNoServidorETravaARemessa() {
        Main main = App.carregar(App.BETA);
        App.receber(main, "3001");
        Configuracoes config = App.configuracoes(main);
        config.findViewById(R.id.btnConfDescarregar).performClick();
        DescarregarDados descarga = App.proxima(config, DescarregarDados.class);
        descarga.findViewById(R.id.btnDescEnviar).performClick();
        App.esperar(() -> "Dados descarregados com sucesso!".equals(App.ultimoAviso()));

        // the server keeps the text geraBaixas gives for this remittance (its time stamp aside)
        MyTools mt = new MyTools(main);
        // Rebuilds the download text locally with the same version and device arguments, so it can
        // be matched against the server's stored body.
        String baixas = Main.reposit_cob.geraBaixas(mt.getAppVersionName(), mt.getAppVersionCode(), mt.getDeviceIMEI());
        // The dd/MM/yyyy HH:mm:ss stamp is 19 characters long. Its position is found so both sides
        // can be compared with the stamp cut out, since the two builds may differ in it.
        Matcher hora = Pattern.compile("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d").matcher(baixas);
        assertTrue(hora.find());
        assertTrue(baixas.contains("|3001|1|"));
        // SQL substr is 1-based, so substr(corpo, 1, start) keeps the text before the stamp and
        // substr(corpo, start + 1 + 19) resumes just after it. For a stamp at index 10, characters
        // 1 to 10 are kept and reading resumes at position 30, matching hora.end() of 29 in Java.
        assertEquals("1", App.servidor("select count(*) > 0 from descargas where empresa = 'beta' and cobrador = 3"
                        + " and substr(corpo, 1, ?) || substr(corpo, ? + 19) = ?", String.valueOf(hora.start()),
                String.valueOf(hora.start() + 1), baixas.substring(0, hora.start()) + baixas.substring(hora.end())));

        // A new Main warns at start that the remittance was downloaded, and associate 3002's
        // receive button is disabled.
        main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("Remessa já foi descarregada. Apenas a consulta esta disponível.", App.ultimoAviso());
        Assoc assoc = App.associado(main, "3002");
        assoc.findViewById(R.id.btnDebitos).performClick();
        DebitoPagina parcelas = App.proxima(assoc, DebitoPagina.class);
        assertFalse(parcelas.findViewById(R.id.btnBaixar).isEnabled());
    }
}
