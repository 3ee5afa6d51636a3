/*
 * Robolectric tests of the associate lists reached from the search screen: all associates, by
 * area, by itinerary filter, visited, and by day. Rows are read in two ways. linha reads the
 * ListView's drawn child after frames run, which is what the list shows once a result comes back.
 * item asks the adapter for a fresh row view. Results of child screens are passed back by hand
 * with receiveResult, as Robolectric does not deliver them to the starting screen.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListasAssociadosTest {

    /** The text a row shows on screen once the next frames are drawn. */
    private static String linha(ListActivity lista, int pos, int id) {
        // Lets 100 ms of main looper time pass so a list refreshed by a result is laid out again.
        // getChildAt only counts laid-out rows, so pos must be a drawn row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) lista.getListView().getChildAt(pos).findViewById(id)).getText().toString();
    }

    /** The text of a row as the list's adapter draws it. */
    private static String item(ListActivity lista, int pos, int id) {
        // getView with no view to reuse builds the row anew, so any position the adapter holds can
        // be read, drawn or not.
        return App.texto(lista.getListAdapter().getView(pos, null, lista.getListView()), id);
    }

    /** Opens the associate of a row and records a visit through its Status screen. */
    private static void marcarAusente(ListActivity lista, int pos) {
        // Opens the row's associate, records status 3 with a note on its Status screen, and
        // expects that screen to close on saving.
        lista.getListView().performItemClick(null, pos, 0);
        Status status = App.status(App.proxima(lista, Assoc.class));
        App.gravar(status, R.id.rbStatus3, "nao estava em casa");
        assertTrue(status.isFinishing());
    }

    /** Chooses area 01 on the itinerary filter with the visit boxes given and searches. */
    private static AssocListaItinerario itinerario(AssocProcura procura, String endereco, boolean visitados, boolean naoVisitados) {
        procura.findViewById(R.id.btnItinerario).performClick();
        ItinerarioFiltro filtro = App.proxima(procura, ItinerarioFiltro.class);
        Spinner areas = (Spinner) filtro.findViewById(R.id.itinerarioAreaSpinner);
        // Position 0 of the area spinner is not an area; position 1 must be 01 - Centro. With both
        // visit boxes ticked, both visited and unvisited associates of the area come back.
        assertEquals("01 - Centro", areas.getItemAtPosition(1));
        areas.setSelection(1);
        ((TextView) filtro.findViewById(R.id.edtEndereco)).setText(endereco);
        ((CheckBox) filtro.findViewById(R.id.chkVisitados)).setChecked(visitados);
        ((CheckBox) filtro.findViewById(R.id.chkNaoVisitados)).setChecked(naoVisitados);
        filtro.findViewById(R.id.btnProcurar).performClick();
        return App.proxima(filtro, AssocListaItinerario.class);
    }

    @Test
    public void listaTodosEVoltaDoAssociadoMostraONovoStatusNaLinha() {
        AssocProcura procura = App.procura(App.carregar(App.ACME));
        procura.findViewById(R.id.btnLista).performClick();
        AssocLista lista = App.proxima(procura, AssocLista.class);
        // ACME has four associates. Row 1 is Luiza Costa Rocha, not yet visited.
        assertEquals(4, lista.getListAdapter().getCount());
        assertEquals("Luiza Costa Rocha", linha(lista, 1, R.id.lt_nome));
        assertEquals("Não procurado", linha(lista, 1, R.id.lt_status));

        lista.getListView().performItemClick(null, 1, 0);
        Intent aberta = shadowOf(lista).getNextStartedActivity();
        // The associate screen is built by hand from the started Intent so its lifecycle can be
        // driven. It is paused and stopped while Status records status 2, then restarted and
        // resumed. Its back press sets the result that is handed to the list.
        ActivityController<Assoc> tela = Robolectric.buildActivity(Assoc.class, aberta).setup();
        Status status = App.status(tela.get());
        tela.pause().stop();
        App.gravar(status, R.id.rbStatus2, "FOI PARA VARZEA GRANDE");
        tela.restart().resume(); // Status closed: the associate's screen is in front again
        tela.get().onBackPressed();
        shadowOf(lista).receiveResult(aberta, shadowOf(tela.get()).getResultCode(), shadowOf(tela.get()).getResultIntent());
        // Status 2 shows in the row as Mudou-se once the result has been delivered.
        assertEquals("Mudou-se", linha(lista, 1, R.id.lt_status));

        lista.getListView().performItemClick(null, 0, 0);
        // Peeking leaves the Intent queued for App.proxima, and aberta is kept so the associate's
        // result can be delivered later.
        aberta = shadowOf(lista).peekNextStartedActivity();
        Assoc assoc = App.proxima(lista, Assoc.class);
        assoc.findViewById(R.id.btnDebitos).performClick();
        // the installments screen reports a receipt
        shadowOf(assoc).receiveResult(shadowOf(assoc).getNextStartedActivity(), 1, new Intent());
        // After result code 1 from the installments screen, the associate's back press reports a
        // receipt. Row 0 then shows Recebido while row 1 keeps Mudou-se.
        assoc.onBackPressed();
        shadowOf(lista).receiveResult(aberta, shadowOf(assoc).getResultCode(), shadowOf(assoc).getResultIntent());

        assertEquals("Recebido", linha(lista, 0, R.id.lt_status));
        assertEquals("Mudou-se", linha(lista, 1, R.id.lt_status));
    }

    @Test
    public void areasListamAsAreasEAAreaSeusAssociados() {
        AssocProcura procura = App.procura(App.carregar(App.ACME));
        procura.findViewById(R.id.btnProcuraArea).performClick();
        AreaLista areas = App.proxima(procura, AreaLista.class);
        // Three areas, with Centro first. Its two associates, 1001 and 1002, may come in either
        // order, so the row's inscription is read first and the opened associate must match it.
        assertEquals(3, areas.getListAdapter().getCount());
        assertEquals("Centro", item(areas, 0, R.id.lt_area_desc));

        areas.getListView().performItemClick(null, 0, 0);
        AssocListaArea lista = App.proxima(areas, AssocListaArea.class);
        assertEquals(2, lista.getListAdapter().getCount());
        String insc = item(lista, 1, R.id.lt_inscricao);
        assertTrue(insc.equals("1001") || insc.equals("1002"));
        lista.getListView().performItemClick(null, 1, 0);
        assertEquals(insc, App.texto(App.proxima(lista, Assoc.class), R.id.edtInscricao));
    }

    @Test
    public void itinerarioFiltraPorAreaEnderecoEVisita() {
        AssocProcura procura = App.procura(App.carregar(App.ACME));
        // Address flores with both boxes gives Centro's two associates. Marking one absent splits
        // them into one visited and one not visited.
        AssocListaItinerario todos = itinerario(procura, "flores", true, true);
        assertEquals(2, todos.getListAdapter().getCount());
        String visitado = item(todos, 0, R.id.lt_inscricao);
        marcarAusente(todos, 0);

        AssocListaItinerario visitados = itinerario(procura, "", true, false);
        assertEquals(1, visitados.getListAdapter().getCount());
        assertEquals(visitado, item(visitados, 0, R.id.lt_inscricao));
        AssocListaItinerario naoVisitados = itinerario(procura, "", false, true);
        assertEquals(1, naoVisitados.getListAdapter().getCount());
        // The unvisited one is the other of 1001 and 1002, and no address in Centro matches
        // brasil.
        assertEquals(visitado.equals("1001") ? "1002" : "1001", item(naoVisitados, 0, R.id.lt_inscricao));
        assertEquals(0, itinerario(procura, "brasil", true, true).getListAdapter().getCount());
    }

    @Test
    public void visitadosListaOsAssociadosComVisitaRegistrada() {
        AssocProcura procura = App.procura(App.carregar(App.ACME));
        procura.findViewById(R.id.btnListaVisitados).performClick();
        // With no visit recorded, the visited button shows a notice instead of opening a list.
        assertEquals("Não existem visitas registradas.", App.ultimoAviso());

        procura.findViewById(R.id.btnLista).performClick();
        // Marking row 0 of the full list makes 1002, João Batista Souza, the only visited
        // associate. Status 3 shows as Ausente and the note comes back upper-cased.
        marcarAusente(App.proxima(procura, AssocLista.class), 0);
        procura.findViewById(R.id.btnListaVisitados).performClick();
        AssocVisitado lista = App.proxima(procura, AssocVisitado.class);
        assertEquals(1, lista.getListAdapter().getCount());
        assertEquals("1002", item(lista, 0, R.id.lt_inscricao));
        assertEquals("Ausente", item(lista, 0, R.id.lt_status));
        assertEquals("NAO ESTAVA EM CASA", item(lista, 0, R.id.lt_obscob));
        String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The status date is today's dd/MM/yyyy followed by hours and minutes.
        assertTrue(item(lista, 0, R.id.lt_datastatus).matches(hoje + " \\d\\d:\\d\\d"));
        lista.getListView().performItemClick(null, 0, 0);
        assertEquals("João Batista Souza", App.texto(App.proxima(lista, Assoc.class), R.id.edtNome));
    }

    @Test
    public void porDiaListaOsAssociadosDoDiaEscolhido() {
        AssocProcura procura = App.procura(App.carregar(App.ACME));
        procura.findViewById(R.id.btnPorDia).performClick();
        // The request Intent is peeked and kept, so the day screen's results can be delivered back
        // with it.
        Intent pedido = shadowOf(procura).peekNextStartedActivity();
        SelecionaDiaLista dias = App.proxima(procura, SelecionaDiaLista.class);
        ((Spinner) dias.findViewById(R.id.diaspinner)).setSelection(15);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(dias.isFinishing());
        shadowOf(procura).receiveResult(pedido, shadowOf(dias).getResultCode(), shadowOf(dias).getResultIntent());

        DiaLista lista = App.proxima(procura, DiaLista.class);
        assertEquals(1, lista.getListAdapter().getCount());
        assertEquals("Luiza Costa Rocha", item(lista, 0, R.id.lt_nome));
        lista.getListView().performItemClick(null, 0, 0);
        assertEquals("1005", App.texto(App.proxima(lista, Assoc.class), R.id.edtInscricao));

        // A hand-made result with code 1 and selday 3 has no associates for that day, so a notice
        // is shown and no list opens.
        shadowOf(procura).receiveResult(pedido, 1, new Intent().putExtra("selday", "3"));
        assertEquals("Nenhum associado registrado para o dia 3", App.ultimoAviso());
    }
}
