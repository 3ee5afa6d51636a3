/*
 * Tests Main's recurring and letters lists through abrirUnico, which opens a list, checks its only
 * row and opens that associate. On the letter it tests printing after a confirmation dialog,
 * showing the HTML version, and recording the delivery, which must reach the baixas. Another test
 * checks how MyStringUtils.quebraTexto wraps text at 32 columns with {br} markers.
 */
package br.com.draberex.pocketreceiver;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main's lists of recurring associates and of letters (company acme), and what is done with a letter. */
@RunWith(RobolectricTestRunner.class)
public class CartasRecorrentesTest {

    /**
     * Passing null as the convertView makes the adapter build a new row.
     */
    private static View linha(ListActivity lista, int pos) {
        return lista.getListAdapter().getView(pos, null, lista.getListView());
    }

    /** Opens the list of the main screen's button, checks its only row and opens that associate. */
    private static Assoc abrirUnico(Main main, int botao, Class<? extends ListActivity> tipo, String inscricao) {
        main.findViewById(botao).performClick();
        ListActivity lista = App.proxima(main, tipo);
        assertEquals(1, lista.getListAdapter().getCount());
        assertEquals(inscricao, App.texto(linha(lista, 0), R.id.lt_inscricao));
        // Clicking position 0 opens Assoc for that row.
        lista.getListView().performItemClick(null, 0, 0);
        return App.proxima(lista, Assoc.class);
    }

    @Test
    public void recorrentesListaOAssociadoRecorrente() {
        Main main = App.carregar(App.ACME);
        Assoc assoc = abrirUnico(main, R.id.btnAssoRecorrente, AssocListaRecorrente.class, "1003");
        assertEquals("Ana Paula Ferreira", App.texto(assoc.getWindow().getDecorView(), R.id.edtNome));
        assertEquals("(Recorrente)", App.texto(assoc.getWindow().getDecorView(), R.id.edtExtra));
    }

    @Test
    public void cartaDaListaEhImpressaEExibida() throws Exception {
        Main main = App.carregar(App.ACME);
        FutureTask<String> impresso = App.impressora();
        Assoc assoc = abrirUnico(main, R.id.btnAssoCartas, AssocListaCartas.class, "1004");

        assoc.findViewById(R.id.btnImprimirCarta).performClick();
        // Printing first shows the letter data for confirmation, and only the positive button
        // sends it to the printer.
        assertTrue(App.ultimoAviso().startsWith("Inscrição: 1004\nNome: Pedro Henrique Lima"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String carta = App.imprimir(assoc, impresso);
        assertTrue(carta.contains("NOTIFICACAO DE COBRANCA"));
        assertTrue(carta.contains("Pedro Henrique Lima"));

        assoc.findViewById(R.id.btnExibirCarta).performClick();
        ExibeCartaTela tela = App.proxima(assoc, ExibeCartaTela.class);
        // The displayed letter is the last HTML loaded into the WebView.
        String html = shadowOf((WebView) tela.findViewById(R.id.webViewRecibo)).getLastLoadDataWithBaseURL().data;
        // The HTML keeps accented characters, while the printed text does not.
        assertTrue(html.contains("NOTIFICA\u00c7\u00c3O DE COBRAN\u00c7A"));
        assertTrue(html.contains("contrato n. 1004"));
    }

    @Test
    public void textoDaCartaQuebraEm32Colunas() {
        String site = "enderecoeletronico.exemplo.com.br/cobranca";
        // "Recibo de 12/05 pago em dinheiro" is exactly 32 characters; the 42-character site is
        // then cut after 32 characters, leaving "r/cobranca" to start the next line.
        assertEquals("Recibo de 12/05 pago em dinheiro{br}enderecoeletronico.exemplo.com.b{br}r/cobranca ok",
                MyStringUtils.quebraTexto("Recibo de 12/05 pago em dinheiro " + site + " ok"));
        // "Ver " plus the site would pass 32, so the site starts a new line; "r/cobranca para
        // valores e datas" is 31 and adding " das" would be 35, so it breaks there.
        assertEquals("Ver{br}enderecoeletronico.exemplo.com.b{br}r/cobranca para valores e datas{br}das parcelas em aberto",
                MyStringUtils.quebraTexto("Ver " + site + " para valores e datas das parcelas em aberto"));
    }

    @Test
    public void entregaDaCartaRegistradaVaiNaDescarga() {
        Main main = App.carregar(App.ACME);
        Assoc assoc = abrirUnico(main, R.id.btnAssoCartas, AssocListaCartas.class, "1004");
        assoc.findViewById(R.id.btnRegistrarEntregaCarta).performClick();
        EntregaCarta entrega = App.proxima(assoc, EntregaCarta.class);
        entrega.findViewById(R.id.rbCartaEntregue).performClick();
        ((EditText) entrega.findViewById(R.id.edtCartaObs)).setText("entregue ao filho");
        entrega.findViewById(R.id.btnCartaGravar).performClick();
        // Saving the delivery closes the screen.
        assertTrue(entrega.isFinishing());

        String baixas = Main.reposit_cob.geraBaixas("1.0", 1, "000");
        // The observation appears in upper case on the CARTA line of the baixas.
        assertTrue(baixas, baixas.contains("CARTA|1004|1|ENTREGUE AO FILHO|"));
    }
}
