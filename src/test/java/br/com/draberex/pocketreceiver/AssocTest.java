/*
 * Tests the associate screen, Assoc, under Robolectric. Each test gets a Main for one company
 * array from App.carregar and opens an associate by inscription number. It then clicks a button
 * and checks one result: the fields shown, the last message, the activity started next, the text
 * printed, or what the static repositories (Main.reposit_cob, AssocProcura.reposit_assoc) now
 * hold. The CPF tests go through informarCpf, which runs the whole dialog flow.
 */
package br.com.draberex.pocketreceiver;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The associate's screen and its local sub-screens. */
@RunWith(RobolectricTestRunner.class)
public class AssocTest {

    /** Company with the CNPJ that prints carnês (stubs/data.sql). */
    private static final String[] DELTA = {"06181035000150", "9", "delta", "Delta Serviços Póstumos Ltda"};

    /**
     * Clicking btnAjustarCPF opens the CPF dialog, so getLatestAlertDialog must be read after that
     * click and not before.
     */
    private static void informarCpf(Assoc assoc, String cpf) {
        assoc.findViewById(R.id.btnAjustarCPF).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.txt_cpf)).setText(cpf);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the positive button finish, so the test
        // can then read the message and the repository.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void telaMostraOAssociado() {
        Assoc assoc = App.associado(App.carregar(App.BETA), "3001");
        assertEquals("Carla Mendes Oliveira", App.texto(assoc, R.id.edtNome));
        assertEquals("123.456.789-09", App.texto(assoc, R.id.edtCPF));
        // 3001 belongs to the BETA data set, so this also checks that a second company's data
        // loads.
        assertEquals("3", App.texto(assoc, R.id.edtParcelas));
    }

    @Test
    public void servicosUtilizadosListados() {
        Main main = App.carregar(App.ACME);
        Assoc assoc = App.associado(main, "1001");
        assoc.findViewById(R.id.btnServicosUtilizados).performClick();
        AssocListaServicoUtilizado lista = App.proxima(assoc, AssocListaServicoUtilizado.class);
        // Associate 1001 has two services; index 1 is the second row, built without a recycled
        // view.
        assertEquals(2, lista.getListAdapter().getCount());
        View linha = lista.getListAdapter().getView(1, null, lista.getListView());
        assertEquals("Bruno da Silva", App.texto(linha, R.id.lt_nome));
        assertEquals("Exame laboratorial", App.texto(linha, R.id.lt_servico));

        // 1002 has no services, so the screen shows a message and no list, which is read with
        // App.ultimoAviso.
        App.associado(main, "1002").findViewById(R.id.btnServicosUtilizados).performClick();
        assertEquals("Nenhum serviço registrado.", App.ultimoAviso());
    }

    @Test
    public void cpfValidoGravadoEMarcadoParaEnvio() {
        Main main = App.carregar(App.ACME);
        Assoc assoc = App.associado(main, "1002");
        informarCpf(assoc, "123.456.789-09");
        assertEquals("CPF atualizado!", App.ultimoAviso());
        // The CPF is typed with mask characters but appears in the baixas as 12345678909, so only
        // the digits are stored and sent.
        String baixas = Main.reposit_cob.geraBaixas("1.0", 1, "000");
        assertTrue(baixas, baixas.contains("|1002|1|12345678909|"));
    }

    @Test
    public void cpfInvalidoRecusado() {
        Main main = App.carregar(App.ACME);
        Assoc assoc = App.associado(main, "1002");
        // Ten digits fails the length check and gets its own message.
        informarCpf(assoc, "1234567890");
        assertEquals("CPF inválido! (Informe 11 digitos)", App.ultimoAviso());
        // Eleven digits with wrong check digits gets the plain message, and the stored CPF stays
        // empty.
        informarCpf(assoc, "123.456.789-00");
        assertEquals("CPF inválido!", App.ultimoAviso());
        assertEquals("", AssocProcura.reposit_assoc.buscarAssociadoInscricao(1002).cpf);

        // an associate with no CPF stored at all still gets an ad-hoc receipt, without a CPF
        Main.reposit_cob.db.execSQL("update associados set cpf = null where inscricao = 1002");
        // The screen is opened again after the SQL update so that it reads the null CPF.
        Assoc semCpf = App.associado(main, "1002");
        semCpf.findViewById(R.id.btnReciboAvulso).performClick();
        Intent recibo = shadowOf(semCpf).getNextStartedActivity();
        assertEquals(AvulsoPagina.class.getName(), recibo.getComponent().getClassName());
        assertFalse(recibo.hasExtra("CPF"));
    }

    @Test
    public void carneVaiParaAImpressora() throws Exception {
        Main main = App.carregar(DELTA);
        FutureTask<String> impressora = App.impressora();
        Assoc assoc = App.associado(main, "6001");
        assoc.findViewById(R.id.btnImprimirCarne).performClick();
        String carne = App.imprimir(assoc, impressora);
        Calendar hoje = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so a value of 2 gives "03" through %02d, and the year
        // follows the slash.
        String referencia = String.format("%02d/%d", hoje.get(Calendar.MONTH) + 1, hoje.get(Calendar.YEAR));
        assertTrue(carne, carne.contains("AVISO DE DEBITO"));
        assertTrue(carne, carne.contains("Inscricao: 6001"));
        // The reference is followed by three spaces in the printed carnê layout.
        assertTrue(carne, carne.contains(referencia + "   "));
    }
}
