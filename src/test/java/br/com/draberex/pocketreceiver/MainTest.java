/*
 * Robolectric tests of how the Main screen shows the loaded state. With nothing set up, Main shows
 * a notice and disables the receiving buttons. After App.carregar with a company profile, it fills
 * the collector and batch labels and enables those buttons. The recurring, letters and PIX buttons
 * are visible under App.ACME and hidden under App.BETA.
 */
package br.com.draberex.pocketreceiver;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * True only for View.VISIBLE, so both INVISIBLE and GONE count as hidden here.
     */
    private static boolean visivel(Main main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void semRegistroNemDadosAvisaEDesabilitaRecebimento() {
        // Builds Main without any earlier App.carregar call, so no registration or batch exists
        // when it starts.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("Não existem dados registrados ou nenhuma remessa foi carregada!", App.ultimoAviso());
        assertFalse(main.findViewById(R.id.btnAssociados).isEnabled());
        assertFalse(main.findViewById(R.id.btnSync).isEnabled());
        assertFalse(main.findViewById(R.id.btnInfo).isEnabled());
    }

    @Test
    public void dispositivoRegistradoComRemessaMostraCobradorEHabilitaBotoes() {
        Main main = App.carregar(App.ACME);
        assertEquals("Recebedor: 7", App.texto(main, R.id.txtRecebedor));
        assertEquals("Carlos Cobrador", App.texto(main, R.id.txtNomeRecebedor));
        assertEquals("Remessa: 125", App.texto(main, R.id.txtRemessa));
        // The regex pins only the shape, "de " followed by dd/MM/yyyy, and leaves the actual date
        // free.
        assertTrue(App.texto(main, R.id.txtDataRemessa).matches("de \\d\\d/\\d\\d/\\d{4}"));
        assertTrue(main.findViewById(R.id.btnAssociados).isEnabled());
        assertTrue(main.findViewById(R.id.btnAvulso).isEnabled());
        assertTrue(visivel(main, R.id.btnAssoRecorrente));
        assertTrue(visivel(main, R.id.btnAssoCartas));
        assertTrue(visivel(main, R.id.btnPixOnline));
    }

    @Test
    public void outraEmpresaNaoMostraRecorrentesCartasNemPix() {
        Main main = App.carregar(App.BETA);
        assertEquals("Recebedor: 3", App.texto(main, R.id.txtRecebedor));
        assertTrue(main.findViewById(R.id.btnAssociados).isEnabled());
        assertFalse(visivel(main, R.id.btnAssoRecorrente));
        assertFalse(visivel(main, R.id.btnAssoCartas));
        assertFalse(visivel(main, R.id.btnPixOnline));
    }
}
