/*
 * Robolectric tests of an associate's installments screen. They cover paging through installments
 * and receiving one with its confirmation dialogs and payment method screen. They also cover the
 * refusals after a download, with a device date before the remittance, and with an earlier
 * installment still open. Each test opens the screen with parcelas, drives its buttons and
 * dialogs, then reads the stored installment back through parcela to check what was written.
 * Stored money is compared in integer cents, for example 5990 for $59.90.
 */
package br.com.draberex.pocketreceiver;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebitoPaginaTest {

    /** The company whose collector may change an installment's value (stubs/data.sql). */
    private static final String[] GAMA = {"07214675000182", "5", "gama", "Gama Assistência Ltda"};

    /** The installments screen of an associate, opened from the associate's screen. */
    static DebitoPagina parcelas(Main main, String inscricao) {
        // Goes through the associate's own screen and its installments button, then takes the
        // DebitoPagina that click started.
        Assoc assoc = App.associado(main, inscricao);
        assoc.findViewById(R.id.btnDebitos).performClick();
        return App.proxima(assoc, DebitoPagina.class);
    }

    /** The installment as stored: the i-th of the associate's list (branch 1). */
    static Debito parcela(long inscricao, int i) {
        // Reads the stored list for branch 1 from RepositorioDebito rather than the screen, so the
        // assertions see what was written; i is a position in that list.
        return new RepositorioDebito(App.ctx()).listarDebitos(inscricao, 1).get(i);
    }

    /** Reference (MM/yyyy) of the month m months from the current one. */
    static String ref(int m) {
        // Calendar.add carries over into the year: in a January, m = -2 lands in November of the
        // previous year and gives 11/yyyy.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, m);
        // Locale.ROOT keeps ASCII digits, and %02d pads the month to two digits to match the
        // screen's MM/yyyy.
        return String.format(Locale.ROOT, "%02d/%d", c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    private static String hoje() {
        // Today's date in yyyy-MM-dd, the form that the stored datapgto is compared with.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    /** The payment method screen the installments screen opened: picks the method (and brand) and saves. */
    private static void formaPgto(DebitoPagina tela, int forma, int bandeira, String autenticacao) {
        // Robolectric does not run the payment method screen on its own. Its Intent is taken from
        // the installments screen's queue of started activities, and an activity is built from it
        // here.
        Intent it = shadowOf(tela).getNextStartedActivity();
        // forma and bandeira are spinner positions, not stored codes: in the PIX case, position 4
        // ends up stored as formapg 15.
        FormaPgtoLista lista = Robolectric.buildActivity(FormaPgtoLista.class, it).setup().get();
        ((Spinner) lista.findViewById(R.id.fpgtoFormaSpinner)).setSelection(forma);
        ((Spinner) lista.findViewById(R.id.fpgtoBandeiraSpinner)).setSelection(bandeira);
        ((EditText) lista.findViewById(R.id.edtAutenticacao)).setText(autenticacao);
        lista.findViewById(R.id.btnGravar).performClick();
        // Saving sets that activity's result, which is handed back to the installments screen with
        // the same Intent, as a return from it would do.
        shadowOf(tela).receiveResult(it, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
    }

    @Test
    public void navegaPelasParcelasDoAssociadoComTotais() {
        DebitoPagina tela = parcelas(App.carregar(App.ACME), "1001");
        // Associate 1001 of ACME has four installments, the first dated two months back and due on
        // the 10th. Nothing has been received yet, so the first and previous buttons start
        // disabled.
        assertEquals("Parcela: 1 / 4", App.texto(tela, R.id.lbl_numparcelas));
        assertEquals(ref(-2), App.texto(tela, R.id.edtReferDebito));
        assertEquals("10/" + ref(-2), App.texto(tela, R.id.edtVencimento));
        assertEquals("$59.90", App.texto(tela, R.id.edtValorParcela));
        assertEquals("", App.texto(tela, R.id.edtValorPago));
        assertEquals("$0.00", App.texto(tela, R.id.edtTotalRec));
        assertFalse(tela.findViewById(R.id.btnFist).isEnabled());
        assertFalse(tela.findViewById(R.id.btnPrev).isEnabled());

        // Next moves one installment, to 2 of 4 one month later. Last jumps to 4 of 4 at ref(1)
        // and disables next and last. Previous then shows installment 3 at ref(0).
        tela.findViewById(R.id.btnNext).performClick();
        assertEquals("Parcela: 2 / 4", App.texto(tela, R.id.lbl_numparcelas));
        assertEquals(ref(-1), App.texto(tela, R.id.edtReferDebito));
        tela.findViewById(R.id.btnLast).performClick();
        assertEquals("Parcela: 4 / 4", App.texto(tela, R.id.lbl_numparcelas));
        assertEquals(ref(1), App.texto(tela, R.id.edtReferDebito));
        assertFalse(tela.findViewById(R.id.btnNext).isEnabled());
        assertFalse(tela.findViewById(R.id.btnLast).isEnabled());
        tela.findViewById(R.id.btnPrev).performClick();
        assertEquals(ref(0), App.texto(tela, R.id.edtReferDebito));
        tela.findViewById(R.id.btnFist).performClick();
        assertEquals("Parcela: 1 / 4", App.texto(tela, R.id.lbl_numparcelas));
        assertEquals(ref(-2), App.texto(tela, R.id.edtReferDebito));
    }

    @Test
    public void recebeEmDinheiroComAcrescimoPorAtrasoConfirmado() {
        Main main = App.carregar(App.ACME);
        DebitoPagina tela = parcelas(main, "1001");
        tela.findViewById(R.id.btnBaixar).performClick();
        // The confirmation gives the reference, the due date and the value in Brazilian currency
        // format. The non-breaking space that format may put after R$ is turned into a space
        // before comparing.
        assertEquals("Você deseja baixar a parcela: " + ref(-2) + "\nVencimento: 10/" + ref(-2)
                + "\nNo valor de R$ 59,90?", App.ultimoAviso().replace('\u00a0', ' '));
        // The neutral button, which changes the value, is not shown for ACME;
        // alteraOValorAntesDeReceber uses it with company GAMA.
        assertNotEquals(View.VISIBLE,
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        App.responder(AlertDialog.BUTTON_POSITIVE);
        // Spinner position 1, with no brand and no authentication, is stored as formapg 1 and
        // shown as Dinheiro.
        formaPgto(tela, 1, 0, "");
        // Accepting the late charge turns 5990 cents into valor 6190 (5990 + 200), while marcado
        // keeps the original 5990.
        assertEquals("Acrescentar $2.00 por atraso ?", App.ultimoAviso());
        App.responder(AlertDialog.BUTTON_POSITIVE);

        Debito d = parcela(1001, 0);
        assertEquals(1, d.recebido);
        assertEquals(6190, d.valor);
        assertEquals(5990, d.marcado);
        assertEquals(1, d.formapg);
        assertEquals(hoje(), d.datapgto);
        assertTrue(d.horapgto.matches("\\d\\d:\\d\\d"));
        // The receipt also updates collector 1, whose cobradorBaixado count becomes 1.
        assertEquals(1, Main.reposit_cob.cobradorBaixado(1));
        assertEquals("Dinheiro", App.texto(tela, R.id.lbl_recebido));
        assertEquals("$61.90", App.texto(tela, R.id.edtValorPago));
        assertEquals("$59.90", App.texto(tela, R.id.edtValorParcela));
        assertEquals("$61.90", App.texto(tela, R.id.edtTotalRec));
        // Once received, the installment's receive button is disabled, and the screen's total
        // received shows the paid $61.90.
        assertFalse(tela.findViewById(R.id.btnBaixar).isEnabled());
    }

    @Test
    public void recebimentoRecusadoDepoisDaDescarga() {
        Main main = App.carregar(App.ACME);
        // The download screen is started on its own. App.esperar then waits for its success notice
        // instead of asserting right after the click.
        DescarregarDados descarga = Robolectric.buildActivity(DescarregarDados.class).setup().get();
        descarga.findViewById(R.id.btnDescEnviar).performClick();
        App.esperar(() -> "Dados descarregados com sucesso!".equals(App.ultimoAviso()));

        DebitoPagina tela = parcelas(main, "1001");
        // After the download, the first installment's button is disabled. The second installment's
        // click is still taken but only shows the consult-only notice, and recebido stays 0.
        assertFalse(tela.findViewById(R.id.btnBaixar).isEnabled());
        tela.findViewById(R.id.btnNext).performClick();
        tela.findViewById(R.id.btnBaixar).performClick();
        assertEquals("Remessa já foi descarregada. Apenas a consulta esta disponível.", App.ultimoAviso());
        assertEquals(0, parcela(1001, 1).recebido);
    }

    @Test
    public void recebimentoRecusadoComDataDoAparelhoAnteriorARemessa() {
        Main main = App.carregar(App.ACME);
        Calendar amanha = Calendar.getInstance();
        amanha.add(Calendar.DAY_OF_MONTH, 1);
        // Writes straight into the app's SQLite file to set every collector's dataremessa to
        // tomorrow in dd/MM/yyyy, and closes the handle before the screen is opened.
        SQLiteDatabase db = App.ctx().openOrCreateDatabase("pocketreceiverdb.db", 0, null);
        db.execSQL("update cobrador set dataremessa = ?",
                new Object[]{new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(amanha.getTime())});
        db.close();

        DebitoPagina tela = parcelas(main, "1001");
        // With today before the remittance date, receiving the first installment is refused and
        // nothing is stored.
        tela.findViewById(R.id.btnBaixar).performClick();
        assertEquals("Data do aparelho é inferior a data da remessa.\nPor favor verifique e ajuste.", App.ultimoAviso());
        assertEquals(0, parcela(1001, 0).recebido);
    }

    @Test
    public void recebimentoRecusadoComParcelaAnteriorEmAberto() {
        DebitoPagina tela = parcelas(App.carregar(App.ACME), "1001");
        // The second installment is chosen while the first is still open, so its receipt is
        // refused.
        tela.findViewById(R.id.btnNext).performClick();
        tela.findViewById(R.id.btnBaixar).performClick();
        assertEquals("Débito anterior não baixado.", App.ultimoAviso());
        assertEquals(0, parcela(1001, 1).recebido);
    }

    @Test
    public void alteraOValorAntesDeReceber() {
        // For GAMA's associate 5001, the confirmation's neutral button asks for a new value in a
        // text field. There, 52 becomes $52.00 on screen.
        DebitoPagina tela = parcelas(App.carregar(GAMA), "5001");
        tela.findViewById(R.id.btnBaixar).performClick();
        App.responder(AlertDialog.BUTTON_NEUTRAL);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("52");
        App.responder(AlertDialog.BUTTON_POSITIVE);
        assertEquals("$52.00", App.texto(tela, R.id.edtValorParcela));

        // The second confirmation quotes the new value, and receiving stores it as 5200 cents in
        // valor.
        tela.findViewById(R.id.btnBaixar).performClick();
        assertTrue(App.ultimoAviso().replace('\u00a0', ' ').endsWith("No valor de R$ 52,00?"));
        App.responder(AlertDialog.BUTTON_POSITIVE);
        Debito d = parcela(5001, 0);
        assertEquals(1, d.recebido);
        assertEquals(5200, d.valor);
        assertEquals("$52.00", App.texto(tela, R.id.edtValorPago));
    }

    @Test
    public void formaDePagamentoCartaoEPixFicaGravadaNaParcela() {
        DebitoPagina tela = parcelas(App.carregar(App.ACME), "1001");
        tela.findViewById(R.id.btnBaixar).performClick();
        App.responder(AlertDialog.BUTTON_POSITIVE);
        // Method position 3 with brand position 1 and authentication ab12cd. The code is stored
        // and shown upper-cased as AB12CD. The question that follows is answered no, and valor
        // stays 5990, without the 200 added in the cash test.
        formaPgto(tela, 3, 1, "ab12cd");
        App.responder(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Cartão de Crédito-Visa (Aut: AB12CD)", App.texto(tela, R.id.lbl_recebido));
        Debito d = parcela(1001, 0);
        assertEquals(3, d.formapg);
        assertEquals(1, d.bandeira);
        assertEquals("AB12CD", d.autenticacao);
        assertEquals(5990, d.valor);

        // The method of an installment already received can still be changed: position 4 is stored
        // as formapg 15 and shown as PIX, bandeira goes back to 0, and recebido stays 1.
        tela.findViewById(R.id.btnFormaPgto).performClick();
        formaPgto(tela, 4, 0, "");
        assertEquals("PIX", App.texto(tela, R.id.lbl_recebido));
        d = parcela(1001, 0);
        assertEquals(15, d.formapg);
        assertEquals(0, d.bandeira);
        assertEquals(1, d.recebido);
    }
}
