/*
 * Robolectric tests of the information screen. They check its counts and totals before and after
 * receiving and issuing a standalone receipt, the received-data page after a sync, and the printed
 * summary and statement. The fields are read in a fixed order into one string, so a change in any
 * count shows up in a single comparison.
 */
package br.com.draberex.pocketreceiver;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformacoesTest {

    private static Informacoes informacoes(Main main) {
        main.findViewById(R.id.btnInfo).performClick();
        return App.proxima(main, Informacoes.class);
    }

    /** The fields of the screen, in its order, joined by "|" (the currency's non-breaking space as a space). */
    private static String campos(Informacoes info) {
        // The order of these ids sets each field's place in the joined string, which the expected
        // literals depend on.
        int[] ids = {R.id.txt_info_numcob, R.id.txt_info_numparc, R.id.txt_info_valtot, R.id.txt_info_visitas,
                R.id.txt_info_reagenda, R.id.txt_info_numreceb, R.id.txt_info_parcreceb, R.id.txt_info_valreceb,
                R.id.txt_info_numavulso, R.id.txt_info_valavulso, R.id.txt_info_totreceb};
        StringBuilder sb = new StringBuilder();
        for (int id : ids)
            sb.append(((TextView) info.findViewById(id)).getText()).append('|');
        // Brazilian currency format may put a non-breaking space after R$. It becomes a plain
        // space so literals like R$ 39,90 match.
        return sb.toString().replace('\u00a0', ' ');
    }

    @Test
    public void informacoesMostramContagensETotaisAntesEDepoisDeReceber() {
        Main main = App.carregar(App.BETA);
        Informacoes info = informacoes(main);
        // The remittance line is number 48, followed by the dataremessa stored on collector 1.
        assertEquals("Remessa: 48 de " + Main.reposit_cob.buscarCobrador(1).dataremessa,
                ((TextView) info.findViewById(R.id.txtInfoRemessa)).getText().toString());
        // Before any receipt, only the first three fields are filled: 2, 5 and R$ 199,50. Every
        // count and amount after them is zero.
        assertEquals("2|5|R$ 199,50|0|0|0|0|R$ 0,00|0|R$ 0,00|R$ 0,00|", campos(info));

        App.receber(main, "3001");
        App.reciboAvulso(main, "3001", "SEGUNDA VIA", "12.50");
        // One installment of 39,90 plus one standalone receipt of 12,50 give the last total, R$
        // 52,40. informacoes is called again so a new screen shows the new figures.
        assertEquals("2|5|R$ 199,50|1|0|1|1|R$ 39,90|1|R$ 12,50|R$ 52,40|", campos(informacoes(main)));

        // After the sync, the received page shows today's date, a count of 1 and the amount, run
        // together with no separator, under both Remessa and Recibos Avulsos.
        App.sincronizar(main);
        info.findViewById(R.id.btnInfoReceb).performClick();
        InfoReceb receb = App.proxima(info, InfoReceb.class);
        String html = shadowOf((WebView) receb.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        String hoje = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date());
        assertTrue(html.contains("Último envio: " + hoje));
        assertTrue(html.contains("<h1>Remessa</h1>" + hoje + "1$39.90"));
        assertTrue(html.contains("<h1>Recibos Avulsos</h1>" + hoje + "1$12.50"));
    }

    @Test
    public void imprimeResumoEExtratoComALegendaDasFormasDePagamento() throws Exception {
        Main main = App.carregar(App.ACME);
        App.reciboAvulso(main, "1001", "DOACAO", "25.00");
        App.receber(App.debitos(1002), "Dinheiro");
        App.receber(App.debitos(1003), "Dinheiro");
        Informacoes info = informacoes(main);

        info.findViewById(R.id.btnInfoImpResumo).performClick();
        // With one standalone receipt and two cash installments recorded, the printed summary
        // reports Avulsos: 1 and a cash total of $154.80, and ends with the payment method legend.
        String resumo = App.imprimir(info, App.impressora());
        assertTrue(resumo.contains("RESUMO"));
        assertTrue(resumo.contains("Avulsos: 1\n"));
        assertTrue(resumo.contains("Tot.Geral dinheiro: $154.80"));
        assertTrue(resumo.contains("LEGENDA FORMAS DE PAGAMENTO:"));
        assertTrue(resumo.contains("  1 - Dinheiro"));

        // Clears the shadow Bluetooth state left by the summary print before the statement goes to
        // the printer.
        ShadowBluetoothDevice.reset();
        info.findViewById(R.id.btnInfoImpExtrato).performClick();
        String extrato = App.imprimir(info, App.impressora());
        assertTrue(extrato.contains("EXTRATO DE"));
        // Each statement line has inscription/branch, a text, the value, and the method code after
        // a bar. 1002/1 follows the RECEBIDOS heading and 1003/1 comes next. The standalone
        // receipt appears under the associate's name with branch 0.
        assertTrue(extrato.matches("(?s).*RECEBIDOS\n1002/1 \\S+ \\$[\\d.]+ \\| 1\n1003/1 .*"));
        assertTrue(extrato.contains("MARIA APARECIDA DA SILVA\n1001/0 DOACAO $25.00 | 1"));
        assertTrue(extrato.contains("LEGENDA FORMAS DE PAGAMENTO:"));
        assertTrue(extrato.contains("  1 - Dinheiro"));
    }
}
