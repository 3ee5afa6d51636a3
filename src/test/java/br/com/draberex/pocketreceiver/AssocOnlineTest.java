/*
 * Tests of the associate-screen buttons that query the company server: fetching new installments,
 * advancing installments into an ad-hoc receipt, and listing dependents. Answers arrive off the
 * main thread, so each step waits with App.esperar for a visible change or a started screen before
 * reading results. Results from the offer screen are handed back to Assoc by hand, and Assoc then
 * decides whether it starts AvulsoPagina. The refusals checked are earlier open installments and a
 * repeated advance of the same quantity.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The associate's screen asking the company server (stand-in): installments, advancing, dependents. */
@RunWith(RobolectricTestRunner.class)
public class AssocOnlineTest {

    /**
     * Strips every non-digit, so only the digits of a value are compared; for example "249,50"
     * gives "24950".
     */
    private static String digitos(Activity a, int id) {
        return App.texto(a, id).replaceAll("\\D", "");
    }

    @Test
    public void buscarParcelasAcrescentaAsNovasAosTotais() {
        Main main = App.carregar(App.ACME);
        Assoc assoc = App.associado(main, "1002");
        assertEquals("2", App.texto(assoc, R.id.edtParcelas));
        assoc.findViewById(R.id.btnBuscarParcelas).performClick();
        // Waits for the count to change from its remittance value, then expects 5 installments:
        // the 2 already loaded plus those the server returned.
        App.esperar(() -> !App.texto(assoc, R.id.edtParcelas).equals("2"));
        assertEquals("5", App.texto(assoc, R.id.edtParcelas));
        assertEquals("24950", digitos(assoc, R.id.edtValor));
    }

    @Test
    public void buscarParcelasDeAssociadoSemNenhuma() {
        Main main = App.carregar(App.ACME);
        Assoc assoc = App.associado(main, "1004");
        assertEquals("0", App.texto(assoc, R.id.edtParcelas));
        assoc.findViewById(R.id.btnBuscarParcelas).performClick();
        // An associate with no installments goes from 0 to 3, and the total is updated as well.
        App.esperar(() -> !App.texto(assoc, R.id.edtParcelas).equals("0"));
        assertEquals("3", App.texto(assoc, R.id.edtParcelas));
        assertEquals("17970", digitos(assoc, R.id.edtValor));
    }

    /** Advancing: asks the server and picks the offer at the given position; returns the receipt screen opened. */
    private static Activity antecipar(Assoc assoc, int opcao) {
        assoc.findViewById(R.id.btnAnteciparParcelas).performClick();
        // The server's offer comes back asynchronously, so the wait ends only once Assoc has
        // started the offer screen; peeking keeps that intent queued for proxima.
        App.esperar(() -> shadowOf(assoc).peekNextStartedActivity() != null);
        Intent oferta = shadowOf(assoc).peekNextStartedActivity();
        selecionaGeracaoParcela tela = App.proxima(assoc, selecionaGeracaoParcela.class);
        // The offer spinner is expected to list 12 choices.
        assertEquals(12, ((Spinner) tela.findViewById(R.id.spnParcelas)).getCount());
        ((Spinner) tela.findViewById(R.id.spnParcelas)).setSelection(opcao);
        tela.findViewById(R.id.btnParcelasConfirmar).performClick();
        // Handing the offer screen's result back makes Assoc start the receipt screen; when it
        // refuses, no screen is started and the helper returns null.
        shadowOf(assoc).receiveResult(oferta, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
        Intent recibo = shadowOf(assoc).getNextStartedActivity();
        return recibo == null ? null : Robolectric.buildActivity(AvulsoPagina.class, recibo).setup().get();
    }

    @Test
    public void anteciparParcelasGeraReciboAvulsoComOValorEscolhido() {
        Main main = App.carregar(App.ACME);
        Activity recibo = antecipar(App.associado(main, "1002"), 1);
        // Choosing position 1 yields a reference starting "AP:02-" followed by two month/year
        // dates, with the value that option carries.
        assertTrue(App.texto(recibo, R.id.edtAvReferencia).matches("AP:02-\\d\\d/\\d{4} a \\d\\d/\\d{4}"));
        assertEquals("9980", digitos(recibo, R.id.edtAvValor));
        assertEquals("1002", App.texto(recibo, R.id.edtAvInscricao));
    }

    @Test
    public void anteciparRecusadoComParcelasAnterioresOuJaLancado() {
        Main main = App.carregar(App.ACME);
        Assoc assoc = App.associado(main, "1001");
        assoc.findViewById(R.id.btnAnteciparParcelas).performClick();
        // Associate 1001 has earlier open installments, so the request ends in a dialog instead of
        // the offer screen.
        App.esperar(() -> App.ultimoAviso() != null && App.ultimoAviso().startsWith("Existem parcelas anteriores em aberto"));

        Assoc outro = App.associado(main, "1002");
        antecipar(outro, 0);
        // A second advance for the same quantity starts no receipt and shows the already-inserted
        // message.
        assertNull(antecipar(outro, 0));
        assertEquals("Já foi inserido um recibo de antecipação para esta quantidade de parcelas.", App.ultimoAviso());
    }

    @Test
    public void dependentesDaRemessaOuTodosOsDoServidorListados() {
        Main main = App.carregar(App.ACME);
        Assoc assoc = App.associado(main, "1001");
        assoc.findViewById(R.id.btnDependentes).performClick();
        DependenteLista lista = App.proxima(assoc, DependenteLista.class);
        // Dependents in the remittance are listed locally, formatted as "number - name
        // (relationship)".
        assertEquals(2, lista.getListAdapter().getCount());
        assertEquals("1 - José da Silva (CONJUGE)", lista.getListAdapter().getItem(0));

        Assoc semDependentes = App.associado(main, "1002");
        semDependentes.findViewById(R.id.btnDependentes).performClick();
        // With none in the remittance, a dialog offers to fetch them from the server; confirming
        // starts the request, and the list opens only when the answer arrives.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        App.esperar(() -> shadowOf(semDependentes).peekNextStartedActivity() != null);
        DependenteLista online = App.proxima(semDependentes, DependenteLista.class);
        assertEquals(3, online.getListAdapter().getCount());
        assertEquals("3 - Lia Souza (FILHA)", online.getListAdapter().getItem(2));
    }
}
