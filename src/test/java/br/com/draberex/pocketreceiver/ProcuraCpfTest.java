/*
 * Tests the CPF search reached from AssocProcura by tapping digit keys on AssocProcuraCPF. A CPF
 * held by one registration in the batch opens Assoc. After that CPF is also set on 1002 through
 * Assoc's adjust dialog, it matches two registrations and opens AssocListaCPF. A CPF outside the
 * batch offers an online search: the downloaded associate opens directly, or, if it has no open
 * installment, from the OK of a notice. Fewer than eleven digits are refused.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProcuraCpfTest {

    /**
     * Indexed by digit value, so TECLAS[c - '0'] maps the character '7' to R.id.btnN7; the digit
     * strings passed in must hold only 0 to 9.
     */
    private static final int[] TECLAS = {R.id.btnN0, R.id.btnN1, R.id.btnN2, R.id.btnN3, R.id.btnN4,
            R.id.btnN5, R.id.btnN6, R.id.btnN7, R.id.btnN8, R.id.btnN9};

    /** Opens a keypad screen of the search screen, types the digits and presses Procurar. */
    private static <T extends Activity> T teclar(AssocProcura procura, int botao, Class<T> tipo, String digitos) {
        procura.findViewById(botao).performClick();
        T tela = App.proxima(procura, tipo);
        // For "1002" this presses btnN1, btnN0, btnN0 and btnN2 in that order.
        for (char c : digitos.toCharArray()) tela.findViewById(TECLAS[c - '0']).performClick();
        tela.findViewById(R.id.btnProcurar).performClick();
        return tela;
    }

    private static void sim() {
        // Presses the positive button of the latest dialog; each caller expects a yes/no dialog to
        // be showing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cpfDeUmAssociadoDaRemessaAbreOAssociado() {
        AssocProcura procura = App.procura(App.carregar(App.ACME));
        AssocProcuraCPF tela = teclar(procura, R.id.btnProcuraCPF, AssocProcuraCPF.class, "52998224725");
        Assoc assoc = App.proxima(tela, Assoc.class);
        assertEquals("Maria Aparecida da Silva", App.texto(assoc, R.id.edtNome));
    }

    @Test
    public void cpfDeDuasInscricoesAbreALista() {
        AssocProcura procura = App.procura(App.carregar(App.ACME));
        // the holder of 1001 also holds 1002, which had no CPF: the collector registers it there
        AssocProcuraInscricao insc = teclar(procura, R.id.btnProcuraInsc, AssocProcuraInscricao.class, "1002");
        Assoc assoc = App.proxima(insc, Assoc.class);
        // Opens the CPF dialog on the associate of 1002; the text typed into its txt_cpf field is
        // saved when sim confirms it.
        assoc.findViewById(R.id.btnAjustarCPF).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_cpf)).setText("529.982.247-25");
        sim();
        // Waits for the "CPF atualizado!" notice, because the second search depends on the saved
        // CPF.
        App.esperar(() -> "CPF atualizado!".equals(App.ultimoAviso()));

        // The same search screen is reused to open a fresh keypad screen for the second search.
        AssocProcuraCPF tela = teclar(procura, R.id.btnProcuraCPF, AssocProcuraCPF.class, "52998224725");
        AssocListaCPF lista = App.proxima(tela, AssocListaCPF.class);
        // Registrations 1001 and 1002 now share this CPF, and row 0 is 1002.
        assertEquals(2, lista.getListAdapter().getCount());
        assertEquals("1002", App.texto(lista.getListAdapter().getView(0, null, lista.getListView()), R.id.lt_inscricao));
        // A null view at position 1 selects the second row, the holder of 1001, whose Assoc then
        // opens.
        lista.getListView().performItemClick(null, 1, 0);
        assertEquals("Maria Aparecida da Silva", App.texto(App.proxima(lista, Assoc.class), R.id.edtNome));
    }

    @Test
    public void cpfForaDaRemessaEhBaixadoDoServidorEAberto() {
        AssocProcura procura = App.procura(App.carregar(App.ACME));
        AssocProcuraCPF tela = teclar(procura, R.id.btnProcuraCPF, AssocProcuraCPF.class, "22233366638");
        assertEquals("CPF não encontrado nesta remessa.\nDeseja procurar online?", App.ultimoAviso());
        sim();
        // peekNextStartedActivity leaves the intent queued, so it is still there when App.proxima
        // opens the screen.
        App.esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        Assoc assoc = App.proxima(tela, Assoc.class);
        assertEquals("2001", App.texto(assoc, R.id.edtInscricao));
        assertEquals("Roberto Alves Pereira", App.texto(assoc, R.id.edtNome));
        assertEquals("222.333.666-38", App.texto(assoc, R.id.edtCPF));

        // a holder with no open installment: the notice's OK opens the associate just stored
        AssocProcuraCPF outra = teclar(procura, R.id.btnProcuraCPF, AssocProcuraCPF.class, "71460238001");
        sim();
        App.esperar(() -> "Não existem mensalidades em aberto.".equals(App.ultimoAviso()));
        App.responder(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Marcos Vinícius Dias", App.texto(App.proxima(outra, Assoc.class), R.id.edtNome));
    }

    @Test
    public void cpfSemOnzeDigitosEhRecusado() {
        AssocProcura procura = App.procura(App.carregar(App.ACME));
        AssocProcuraCPF tela = teclar(procura, R.id.btnProcuraCPF, AssocProcuraCPF.class, "5299822472");
        assertEquals("Informe O CPF com 11 dígitos.", App.ultimoAviso());
        // The short CPF starts no activity at all, neither a list nor an associate.
        assertNull(shadowOf(tela).getNextStartedActivity());
    }
}
