/*
 * Checks PIX charge queries for an installment received by PIX under App.ACME, with the default
 * time zone forced to America/Cuiaba and put back after each test. It first leaves PixConsultar
 * without querying and hands its result back to DebitoPagina, which stays open with nothing
 * recorded. It then queries an active charge and finds no settlement. Finally it marks the charge
 * paid and expects the settlement time to be stored, shown in Cuiabá time and copied by the
 * receipt button onto the installment.
 */
package br.com.draberex.pocketreceiver;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PixConsultarTest {

    private final TimeZone fuso = TimeZone.getDefault();

    @Before
    public void aparelhoEmCuiaba() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Cuiaba"));
    }

    @After
    public void restauraFuso() {
        TimeZone.setDefault(fuso);
    }

    @Test
    public void consultaMostraOStatusEDepoisDoPagamentoRegistraALiquidacao() throws Exception {
        App.carregar(App.ACME);
        DebitoPagina dp = App.debitos(1003);
        App.receber(dp, "PIX");
        App.criarPix(dp);
        PixRegistro reg = new RepositorioRegistroPix(App.ctx()).listarRegistrosPix().get(0);

        // Back before checking: nothing is recorded, and DebitoPagina takes the result
        dp.findViewById(R.id.btnConsultarPIX).performClick();
        // The same intent is used twice: to build PixConsultar with the extras DebitoPagina gave
        // it, and to deliver its result back to DebitoPagina.
        Intent it = shadowOf(dp).getNextStartedActivity();
        PixConsultar pc = Robolectric.buildActivity(PixConsultar.class, it).setup().get();
        pc.onBackPressed();
        assertTrue(pc.isFinishing());
        shadowOf(dp).receiveResult(it, shadowOf(pc).getResultCode(), shadowOf(pc).getResultIntent());
        assertFalse(dp.isFinishing());
        assertEquals("N", new RepositorioRegistroPix(App.ctx()).listarRegistrosPix().get(0).consultado);

        assertTrue(App.consultarPix(dp).contains("Status: ATIVA"));
        assertEquals("Status do PIX: ATIVA", App.ultimoAviso());
        // "N" means no settlement has been recorded, as expected while the charge is still ATIVA.
        assertEquals("N", Main.reposit_cob.pegaLiquidacaoPix("1003", reg.referencia, "R"));

        // the installment was received yesterday; the payer settles the charge today
        RepositorioDebito rd = new RepositorioDebito(App.ctx());
        Debito d = rd.buscarDebitoReferencia(1003, 1, reg.referencia);
        // 86400000 ms is one day, so datapgto becomes yesterday's date in yyyy-MM-dd; the final
        // assertion then shows the receipt overwrote it with the settlement date.
        d.datapgto = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        rd.atualizar(d);
        App.pagarPix(reg.txid);
        String mostrado = App.consultarPix(dp);
        assertTrue(mostrado, mostrado.startsWith("Pagamento realizado!\n\nStatus: LIQUIDADO"));
        assertEquals("Pagamento realizado!", App.ultimoAviso());
        String liquidacao = Main.reposit_cob.pegaLiquidacaoPix("1003", reg.referencia, "R");
        assertTrue(mostrado, mostrado.contains("Horário (Cuiabá): " + liquidacao));

        dp.findViewById(R.id.btnRecibo).performClick();
        d = rd.buscarDebitoId(d.id);
        // Only the first 16 characters of the settlement are compared, the date, a space and the
        // hour and minute, which matches datapgto plus " " plus horapgto.
        assertEquals(liquidacao.substring(0, 16), d.datapgto + " " + d.horapgto);
    }
}
