/*
 * Robolectric tests of the scheduling flows behind an associate's Agenda button. Each test loads a
 * remittance with App.carregar and opens an associate by inscrição. It then drives one of two
 * screens: Agendar, picked from a dialog for BETA, or AgendaIncluir, opened straight away for
 * ACME. It checks the stored fields through AssocProcura.reposit_assoc and the status lines the
 * list adapters draw. Each screen is built from the intent its launcher recorded, so every step
 * must come after the click that started it. The last test covers IncluirAgenda's own validations
 * and how it locks once the collector is synchronised.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    /** Status line of a row of a list screen (AssocLista, AssocVisitado) as its adapter draws it. */
    private static String statusNaLista(Main main, Class<? extends ListActivity> tela, int botao, int linha) {
        // Going through the search screen opens the repositories the list screens read, so the row
        // reflects what earlier steps stored.
        AssocProcura procura = App.procura(main);
        procura.findViewById(botao).performClick();
        // proxima builds the list from the intent the button click just recorded, so the click
        // must come first.
        ListView l = App.proxima(procura, tela).getListView();
        // A null convertView makes the adapter inflate a fresh row for position linha, and only
        // its lt_status text is read.
        return ((TextView) l.getAdapter().getView(linha, null, l).findViewById(R.id.lt_status)).getText().toString();
    }

    private static void botaoDoAviso(int botao) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
        // Idling the main looper runs what the dialog click queued, so the screen it opens is
        // recorded before proxima looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reagendarGravaDataEObsMostraNasListasEDesmarcarLimpa() {
        Main main = App.carregar(App.BETA);
        Assoc assoc = App.associado(main, "3002");
        assoc.findViewById(R.id.btnAgenda).performClick();
        // For BETA the dialog's positive button leads to Agendar (Reagendar), and the negative one
        // leads to AgendaIncluir.
        botaoDoAviso(AlertDialog.BUTTON_POSITIVE); // Reagendar
        Agendar ag = App.proxima(assoc, Agendar.class);
        ((DatePicker) ag.findViewById(R.id.datePicker)).updateDate(2030, 2, 5);
        ((EditText) ag.findViewById(R.id.edtAgendaObs)).setText("voltar na sexta");
        // The DatePicker month is zero-based, so updateDate(2030, 2, 5) is expected to be shown as
        // 05/03/2030.
        ag.findViewById(R.id.btAgendaGravar).performClick();
        assertTrue(ag.isFinishing());
        // The same associate is expected at row 1 of the full list and at row 0 of the visited
        // list.
        assertEquals("Reagendado - para: 05/03/2030", statusNaLista(main, AssocLista.class, R.id.btnLista, 1));
        assertEquals("Reagendado - para: 05/03/2030", statusNaLista(main, AssocVisitado.class, R.id.btnListaVisitados, 0));

        assoc.findViewById(R.id.btnAgenda).performClick();
        botaoDoAviso(AlertDialog.BUTTON_POSITIVE);
        ag = App.proxima(assoc, Agendar.class);
        DatePicker dp = ag.findViewById(R.id.datePicker);
        // Reopening loads what was saved: the picker month is still 2, and the note comes back
        // upper-cased ("voltar na sexta" becomes "VOLTAR NA SEXTA").
        assertEquals("2030-2-5", dp.getYear() + "-" + dp.getMonth() + "-" + dp.getDayOfMonth());
        assertEquals("VOLTAR NA SEXTA", App.texto(ag, R.id.edtAgendaObs));
        ((CheckBox) ag.findViewById(R.id.chkAgendar)).setChecked(false);
        // Saving with chkAgendar unchecked undoes the schedule: the status returns to "Não
        // procurado", usaragenda to "N", and reagendado and obscob become empty.
        ag.findViewById(R.id.btAgendaGravar).performClick();
        assertEquals("Não procurado", statusNaLista(main, AssocLista.class, R.id.btnLista, 1));
        Associado a = AssocProcura.reposit_assoc.buscarAssociadoInscricao(3002);
        assertEquals("N||", a.usaragenda + "|" + a.reagendado + "|" + a.obscob);
    }

    @Test
    public void reagendarRecusaObsCurtaEDataDoAparelhoAnteriorARemessa() {
        Main main = App.carregar(App.BETA);
        Assoc assoc = App.associado(main, "3001");
        assoc.findViewById(R.id.btnAgenda).performClick();
        botaoDoAviso(AlertDialog.BUTTON_POSITIVE);
        Agendar ag = App.proxima(assoc, Agendar.class);
        EditText obs = ag.findViewById(R.id.edtAgendaObs);
        obs.setText("abc");
        ag.findViewById(R.id.btAgendaGravar).performClick();
        // A three-letter note is refused before any date check.
        assertEquals("Obs muito curta, por favor digite algo mais significativo.", App.ultimoAviso());

        // SQLite strftime puts dataremessa two days after today in dd/mm/yyyy form, so the device
        // date falls before the remittance date even once the note is long enough.
        Main.reposit_cob.db.execSQL("update cobrador set dataremessa = strftime('%d/%m/%Y', 'now', '+2 day')");
        obs.setText("ausente hoje");
        ag.findViewById(R.id.btAgendaGravar).performClick();
        assertEquals("Data do aparelho é inferior a data da remessa.\nPor favor verifique e ajuste.", App.ultimoAviso());
        // The screen stays open and usaragenda stays "N", so neither refusal stored anything.
        assertFalse(ag.isFinishing());
        assertEquals("N", AssocProcura.reposit_assoc.buscarAssociadoInscricao(3001).usaragenda);
    }

    @Test
    public void incluirNaAgendaGravaDiaEObsDiretoParaAcme() {
        Main main = App.carregar(App.ACME);
        Assoc assoc = App.associado(main, "1001");
        assoc.findViewById(R.id.btnAgenda).performClick();
        // For ACME the Agenda button opens AgendaIncluir directly, without the choice dialog.
        AgendaIncluir inc = App.proxima(assoc, AgendaIncluir.class);
        ((EditText) inc.findViewById(R.id.edtDiaAgendamento)).setText("15");
        ((EditText) inc.findViewById(R.id.edtIncAgendaObs)).setText("receber dia 15");
        inc.findViewById(R.id.btAgendaGravar).performClick();
        assertTrue(inc.isFinishing());
        assertEquals("Reagendado - incluir/alterar para dia: 15", statusNaLista(main, AssocLista.class, R.id.btnLista, 2));
        // The note is stored upper-cased in obscob, and the list shows the chosen day in the
        // status.
        assertEquals("RECEBER DIA 15", AssocProcura.reposit_assoc.buscarAssociadoInscricao(1001).obscob);
    }

    @Test
    public void incluirNaAgendaRecusaDiaForaDe1a31() {
        Main main = App.carregar(App.ACME);
        Assoc assoc = App.associado(main, "1001");
        assoc.findViewById(R.id.btnAgenda).performClick();
        AgendaIncluir inc = App.proxima(assoc, AgendaIncluir.class);
        ((EditText) inc.findViewById(R.id.edtIncAgendaObs)).setText("receber depois");
        // "0" and "32" fall outside 1 to 31, and "quinze" is not a number; all three get the same
        // message on the same open screen.
        for (String dia : new String[] {"0", "32", "quinze"}) {
            ((EditText) inc.findViewById(R.id.edtDiaAgendamento)).setText(dia);
            inc.findViewById(R.id.btAgendaGravar).performClick();
            assertEquals("Dia deve ser definido entre 1 e 31", App.ultimoAviso());
        }
        assertFalse(inc.isFinishing());
        // inseriragendacob stays 0, so no refused day was recorded.
        assertEquals(0, AssocProcura.reposit_assoc.buscarAssociadoInscricao(1001).inseriragendacob);
    }

    /** Picks the second standard note on the list the screen opened and hands it back. */
    private static void escolherObsPadrao(Activity tela) {
        // Peeking leaves the intent queued for proxima; it is kept so that the result goes back as
        // the answer to this same request.
        Intent pedido = shadowOf(tela).peekNextStartedActivityForResult().intent;
        ObsPadraoLista lista = App.proxima(tela, ObsPadraoLista.class);
        ((Spinner) lista.findViewById(R.id.refspinner)).setSelection(2);
        // Selecting an entry makes ObsPadraoLista finish on its own; esperar runs the looper until
        // it has.
        App.esperar(lista::isFinishing);
        // Passing the list's result code and intent back to the screen fills its note field with
        // the chosen text.
        shadowOf(tela).receiveResult(pedido, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
    }

    @Test
    public void obsPadraoEscolhidaPreencheAObsNasDuasTelas() {
        Main main = App.carregar(App.BETA);
        Assoc assoc = App.associado(main, "3001");
        assoc.findViewById(R.id.btnAgenda).performClick();
        botaoDoAviso(AlertDialog.BUTTON_POSITIVE); // Reagendar
        Agendar ag = App.proxima(assoc, Agendar.class);
        ag.findViewById(R.id.btnAgendaSelObs).performClick();
        escolherObsPadrao(ag);
        assertEquals("Endereço não localizado", App.texto(ag, R.id.edtAgendaObs));

        assoc.findViewById(R.id.btnAgenda).performClick();
        // The negative button of the same dialog opens AgendaIncluir, which has its own button for
        // standard notes.
        botaoDoAviso(AlertDialog.BUTTON_NEGATIVE); // Incluir
        AgendaIncluir inc = App.proxima(assoc, AgendaIncluir.class);
        inc.findViewById(R.id.btnIncAgendaSelObs).performClick();
        escolherObsPadrao(inc);
        assertEquals("Endereço não localizado", App.texto(inc, R.id.edtIncAgendaObs));
    }

    @Test
    public void incluirAgendaAvisaNumeroInvalidoGravaInscricaoComEspacoETravaSincronizado() {
        App.carregar(App.ACME);
        // IncluirAgenda is built without an intent, the way it is opened on its own rather than
        // from an associate.
        IncluirAgenda ia = Robolectric.buildActivity(IncluirAgenda.class).setup().get();
        assertTrue(ia.findViewById(R.id.btnIAIncluir).isEnabled());
        // Incluir is pressed before typing, to start a new entry.
        ia.findViewById(R.id.btnIAIncluir).performClick();
        ((EditText) ia.findViewById(R.id.edtIAInscricao)).setText("10a");
        ((EditText) ia.findViewById(R.id.edtIADia)).setText("10");
        ((EditText) ia.findViewById(R.id.edtIAObs)).setText("receber dia 10");
        ia.findViewById(R.id.btnIAGravar).performClick();
        // "10a" is refused as an inscrição.
        assertEquals("Informe a inscrição ou zero caso não saiba.", App.ultimoAviso());
        ((EditText) ia.findViewById(R.id.edtIAInscricao)).setText(" 1001");
        ((EditText) ia.findViewById(R.id.edtIADia)).setText("dez");
        // " 1001" passes the inscrição check, so the day "dez" is the next thing refused.
        ia.findViewById(R.id.btnIAGravar).performClick();
        assertEquals("Dia deve ser definido entre 1 e 31", App.ultimoAviso());
        ((EditText) ia.findViewById(R.id.edtIADia)).setText("10");
        ia.findViewById(R.id.btnIAGravar).performClick();
        // After saving, the field shows "1001" without the space, and the first pending entry
        // stored holds inscrição 1001 and day 10.
        assertEquals("1001", App.texto(ia, R.id.edtIAInscricao));
        InsereAgenda gravada = IncluirAgenda.reposit_agenda.listarInserirAgenda().get(0);
        assertEquals("1001|10", gravada.inscricao + "|" + gravada.dia);

        Main.reposit_cob.db.execSQL("update cobrador set sincronizado = 1");
        ia = Robolectric.buildActivity(IncluirAgenda.class).setup().get();
        // Once cobrador.sincronizado is 1, a newly opened screen starts with Incluir disabled.
        assertFalse(ia.findViewById(R.id.btnIAIncluir).isEnabled());
    }
}
