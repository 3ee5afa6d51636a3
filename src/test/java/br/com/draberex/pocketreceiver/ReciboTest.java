package br.com.draberex.pocketreceiver;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import static br.com.draberex.pocketreceiver.DebitoPaginaTest.parcela;
import static br.com.draberex.pocketreceiver.DebitoPaginaTest.parcelas;
import static br.com.draberex.pocketreceiver.DebitoPaginaTest.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Installment receipts printed on the Bluetooth printer (company beta: no payment method, 2 prints allowed). */
@RunWith(RobolectricTestRunner.class)
public class ReciboTest {

    /** Receives the installment shown (beta charges no late fee) and moves to the next one. */
    private static void receber(DebitoPagina tela) {
        tela.findViewById(R.id.btnBaixar).performClick();
        App.responder(AlertDialog.BUTTON_POSITIVE);
    }

    private static String imprimir(DebitoPagina tela) throws Exception {
        ShadowBluetoothDevice.reset();  // each print opens a new connection
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        java.util.concurrent.FutureTask<String> impressora = App.impressora();
        tela.findViewById(R.id.btnRecibo).performClick();
        return App.imprimir(tela, impressora);
    }

    @Test
    public void imprimeOReciboDaParcelaRecebidaEContaAImpressao() throws Exception {
        DebitoPagina tela = parcelas(App.carregar(App.BETA), "3001");
        receber(tela);
        String recibo = imprimir(tela);

        assertTrue(recibo.contains("RECIBO"));
        assertTrue(recibo.contains("Beta Planos Funerarios Ltda"));
        assertTrue(recibo.contains("Carla Mendes Oliveira"));
        assertTrue(recibo.contains("Inscricao: \u001bE\u00013001/1"));
        assertTrue(recibo.contains("a quantia de \u001bE\u0001$39.90"));
        assertTrue(recibo.contains("ao pagamento da parcela: \u001bE\u0001" + ref(-1)));
        assertEquals("Total de impressões: 1", App.ultimoAviso());
        assertEquals(1, parcela(3001, 0).impresso);
    }

    @Test
    public void limiteDeRecibosRecusaNovaImpressao() throws Exception {
        DebitoPagina tela = parcelas(App.carregar(App.BETA), "3001");
        receber(tela);
        imprimir(tela);
        imprimir(tela);
        assertEquals(2, parcela(3001, 0).impresso);

        tela.findViewById(R.id.btnRecibo).performClick();
        assertEquals("Número de recibos permitidos já foi atingido!", App.ultimoAviso());
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void reciboUnificadoImprimeTodasAsReferenciasRecebidasComASoma() throws Exception {
        DebitoPagina tela = parcelas(App.carregar(App.BETA), "3001");
        Preferencias prefs = Robolectric.buildActivity(Preferencias.class).setup().get();
        ((CheckBox) prefs.findViewById(R.id.chkPrefUnifiedReceipt)).setChecked(true);
        prefs.findViewById(R.id.btnPrefGravar).performClick();
        receber(tela);
        tela.findViewById(R.id.btnNext).performClick();
        receber(tela);
        String recibo = imprimir(tela);

        assertTrue(recibo.contains("a quantia de \u001bE\u0001$79.80"));
        assertTrue(recibo.contains("ao pagamento da(s) parcela(s):\n\u001bE\u0001" + ref(-1) + "," + ref(0) + "\u001bE\u0000"));
    }
}
