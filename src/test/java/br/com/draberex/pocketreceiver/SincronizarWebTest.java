/*
 * Tests web sync for the BETA company. Two received installments go up as one server batch of type
 * R with both inscriptions as items, and the standalone receipt goes up as a batch of type A. Each
 * local record stores its batch id in its sync field. A second sync sends nothing and leaves those
 * ids unchanged. Sync is refused, with no screen started, when nothing was received or no network
 * is active.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SincronizarWebTest {

    @Test
    public void sincronizaAsParcelasEOReciboAvulsoUmaVezSo() {
        Main main = App.carregar(App.BETA);
        App.receber(main, "3001");
        App.receber(main, "3002");
        App.reciboAvulso(main, "3001", "SEGUNDA VIA", "12.50");

        assertEquals("Parcelas enviadas: 2\nRecibos avulsos enviados: 1\nSincronização concluída.", App.sincronizar(main));

        // The listing can return installments that were not received, so it is filtered down to
        // the received ones before counting.
        List<Debito> recebidas = new RepositorioDebito(main).listarDebitos(3001, 1);
        recebidas.addAll(new RepositorioDebito(main).listarDebitos(3002, 1));
        recebidas.removeIf(d -> d.recebido == 0);
        assertEquals(2, recebidas.size());
        // The batch id is read from the first installment. The next assertion requires the second
        // one to carry the same id, so both belong to one batch.
        long lote = recebidas.get(0).sync;
        assertEquals(lote, recebidas.get(1).sync);
        // Amounts are kept on the server in cents, so the two installments total 7980 for 79.80.
        // Likewise 12.50 becomes 1250 below.
        assertEquals("beta|3|R|2|7980", App.servidor("select empresa||'|'||cobrador||'|'||tipo||'|'||qtd||'|'||total"
                + " from baixas_online where id = ?", String.valueOf(lote)));
        // The items are sorted by inscription so the joined string has a fixed order.
        assertEquals("3001|3002", App.servidor("select group_concat(inscricao, '|') from (select inscricao"
                + " from baixas_online_itens where baixa = ? order by inscricao)", String.valueOf(lote)));
        Avulso avulso = new RepositorioAvulso(main).listarAvulsos(3001, "SEGUNDA VIA", 0).get(0);
        assertEquals("A|3001|SEGUNDA VIA|1250", App.servidor("select b.tipo||'|'||i.inscricao||'|'||i.referencia||'|'||i.valor"
                + " from baixas_online b join baixas_online_itens i on i.baixa = b.id where b.id = ?",
                String.valueOf(avulso.sync)));

        // Records that already carry a sync id are not sent again, so both counts are 0 and the
        // stored batch id stays the same.
        assertEquals("Parcelas enviadas: 0\nRecibos avulsos enviados: 0\nSincronização concluída.", App.sincronizar(main));
        assertEquals(lote, new RepositorioDebito(main).listarDebitos(3001, 1).get(0).sync);
    }

    @Test
    public void semNadaRecebidoOuSemConexaoNaoSincroniza() {
        Main main = App.carregar(App.BETA);
        main.findViewById(R.id.btnSync).performClick();
        assertEquals("Nenhuma informação foi registrada ainda!", App.ultimoAviso());
        assertNull(shadowOf(main).getNextStartedActivity());

        App.receber(main, "3001");
        // Clearing the active network info makes the app see no internet connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.btnSync).performClick();
        assertEquals("Conexão de internet não disponível. Verifique por favor.", App.ultimoAviso());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The refused sync leaves the pending flag set, so the data still counts as unsent.
        assertTrue(Main.reposit_cob.needSync());
    }
}
