/*
 * Robolectric tests, each driving one screen through a single job. A BETA standalone receipt is
 * printed until the print limit refuses a third print. ACME returning from the standalone-receipt
 * screen with unsent records leads to an offer to sync. The dependents list shows every dependent
 * returned by the online lookup.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The slips of gaps.md §6, each through the job where it shows. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

    @Test
    public void imprimirReciboAvulsoContaAsImpressoesDesseReciboAteOLimite() throws Exception {
        Main main = App.carregar(App.BETA); // two prints allowed
        App.reciboAvulso(main, "3001", "SEGUNDA VIA", "12.50");
        main.findViewById(R.id.btnAvulso).performClick();
        AvulsoPagina tela = App.proxima(main, AvulsoPagina.class);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Two passes use up the limit. Each pass resets the Bluetooth device shadow and prepares a
        // new printer task before clicking, because each print opens its own connection.
        for (int i = 0; i < 2; i++) {
            ShadowBluetoothDevice.reset();
            java.util.concurrent.FutureTask<String> impressora = App.impressora();
            tela.findViewById(R.id.btnAvRecibo).performClick();
            App.imprimir(tela, impressora);
            assertEquals("Total de impressões: 1", App.ultimoAviso());
        }
        // The third click is refused with the limit notice.
        tela.findViewById(R.id.btnAvRecibo).performClick();
        assertEquals("Número de recibos permitidos já foi atingido!", App.ultimoAviso());
    }

    @Test
    public void reciboAvulsoDaAcmeComRegistrosNaoEnviadosOfereceSincronizar() {
        Main main = App.carregar(App.ACME);
        App.reciboAvulso(main, "1001", "DOACAO", "25.00");
        // Delivering RESULT_CANCELED for the standalone-receipt screen acts like pressing Back on
        // it. Main then asks whether to send the unsent records.
        shadowOf(main).receiveResult(new Intent(main, AvulsoPagina.class), Activity.RESULT_CANCELED, null); // Back
        assertEquals("Existem informações não enviadas para o servidor. Enviar agora?", App.ultimoAviso());
    }

    @Test
    public void todosOsDependentesQueOServidorEnviaSaoListados() {
        Main main = App.carregar(App.ACME);
        Assoc assoc = App.associado(main, "1002"); // three dependents, all online only
        assoc.findViewById(R.id.btnDependentes).performClick();
        App.responder(AlertDialog.BUTTON_POSITIVE); // procurar online
        // The online lookup starts the list screen later, so the test waits until a started
        // activity can be seen before taking it.
        App.esperar(() -> shadowOf(assoc).peekNextStartedActivity() != null);
        DependenteLista lista = App.proxima(assoc, DependenteLista.class);
        // All three dependents must appear in the adapter.
        assertEquals(3, lista.getListAdapter().getCount());
    }
}
