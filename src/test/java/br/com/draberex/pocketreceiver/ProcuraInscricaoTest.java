/*
 * Tests the registration search. procurar loads App.ACME, opens AssocProcuraInscricao from
 * AssocProcura, types the digits and presses Procurar. A registration in the batch opens Assoc
 * directly; one not in the batch brings an offer to search online. A registration the server knows
 * is then stored with its single installment and opened. An unknown one leaves the screen usable,
 * shows the server's message and starts nothing.
 */
package br.com.draberex.pocketreceiver;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProcuraInscricaoTest {

    /**
     * Position equals digit value, so a character c maps to TECLAS[c - '0']; only digit strings
     * are valid input.
     */
    private static final int[] TECLAS = {R.id.btnN0, R.id.btnN1, R.id.btnN2, R.id.btnN3, R.id.btnN4,
            R.id.btnN5, R.id.btnN6, R.id.btnN7, R.id.btnN8, R.id.btnN9};

    /** Types the registration on the keypad of a company's search screen and presses Procurar. */
    private static AssocProcuraInscricao procurar(String inscricao) {
        // Loads App.ACME on every call, so each test searches the same batch.
        AssocProcura procura = App.procura(App.carregar(App.ACME));
        procura.findViewById(R.id.btnProcuraInsc).performClick();
        AssocProcuraInscricao tela = App.proxima(procura, AssocProcuraInscricao.class);
        for (char c : inscricao.toCharArray()) tela.findViewById(TECLAS[c - '0']).performClick();
        tela.findViewById(R.id.btnProcurar).performClick();
        return tela;
    }

    /** Answers "Sim" to the offer to search online. */
    private static void procurarOnline() {
        // Asserting the offer first makes sure the dialog about to be confirmed is the
        // online-search one.
        assertEquals("Inscrição não encontrada nesta remessa.\nDeseja procurar online?", App.ultimoAviso());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void inscricaoDaRemessaAbreOAssociado() {
        AssocProcuraInscricao tela = procurar("1005");
        Assoc assoc = App.proxima(tela, Assoc.class);
        assertEquals("1005", App.texto(assoc, R.id.edtInscricao));
        assertEquals("Luiza Costa Rocha", App.texto(assoc, R.id.edtNome));
    }

    @Test
    public void inscricaoSoDoServidorEhBaixadaSalvaComSuaParcelaEAberta() {
        AssocProcuraInscricao tela = procurar("2001");
        procurarOnline();
        App.esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        Assoc assoc = App.proxima(tela, Assoc.class);
        assertEquals("Roberto Alves Pereira", App.texto(assoc, R.id.edtNome));
        assertEquals("1", App.texto(assoc, R.id.edtParcelas));
        // The installment count for 2001 read through the static reposit_deb matches the "1" shown
        // in edtParcelas.
        assertEquals(1, AssocProcuraInscricao.reposit_deb.NumDebitosInscricaoFilial(2001, 1));
    }

    @Test
    public void inscricaoQueNinguemConheceMostraARespostaDoServidor() {
        AssocProcuraInscricao tela = procurar("9999");
        procurarOnline();
        // Waits until the button is enabled again and the not-found notice is showing, so the
        // final check runs after the online search has ended.
        App.esperar(() -> tela.findViewById(R.id.btnProcurar).isEnabled()
                && "Inscrição não localizada no cadastro de associados.".equals(App.ultimoAviso()));
        assertNull(shadowOf(tela).getNextStartedActivity());
    }
}
