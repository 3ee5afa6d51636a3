/*
 * Tests the visit-status screen opened from associate 1005 under ACME. A note that is too short,
 * or that holds a disallowed character, is refused with a notice and the screen stays open. After
 * the data unload, any change is refused. In every case the stored status of 1005 remains "0".
 */
package br.com.draberex.pocketreceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The visit status of an associate (Status screen, from the associate's screen). */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    /**
     * Opens the associate's screen first and then the status screen from it.
     */
    private static Status status(Main main, String inscricao) {
        return App.status(App.associado(main, inscricao));
    }

    @Test
    public void obsCurtaOuComCaracteresProibidosEhRecusada() {
        Main main = App.carregar(App.ACME);
        Status tela = status(main, "1005");
        // "ok" is rejected as too short before any other check.
        App.gravar(tela, R.id.rbStatus3, "ok");
        assertEquals("Obs muito curta, por favor digite algo mais significativo.", App.ultimoAviso());
        // This note is long enough but contains a disallowed character. The screen swaps it for
        // "*" and asks the user to revise instead of saving.
        App.gravar(tela, R.id.rbStatus3, "cliente #viajou");
        assertEquals("Foram encontrados caracteres não permitidos na Observação e eles foram substituidos por *\n"
                + "Por favor revise.", App.ultimoAviso());
        // The screen stays open so the note can be edited, and the status is not written.
        assertFalse(tela.isFinishing());
        assertEquals("0", AssocProcura.reposit_assoc.buscarAssociadoInscricao(1005).status);
    }

    @Test
    public void depoisDaDescargaNadaPodeSerAlterado() {
        Main main = App.carregar(App.ACME);
        DescarregarDados descarga = Robolectric.buildActivity(DescarregarDados.class).setup().get();
        descarga.findViewById(R.id.btnDescEnviar).performClick();
        // The unload completes later, so the test waits for its success notice before going on.
        App.esperar(() -> "Dados descarregados com sucesso!".equals(App.ultimoAviso()));

        Status tela = status(main, "1005");
        App.gravar(tela, R.id.rbStatus3, "viajou, volta dia 20");
        // Once the batch is unloaded, even a valid note is refused and the status stays unchanged.
        assertEquals("Remessa já foi descarregada. Alterações não são permitidas.", App.ultimoAviso());
        assertEquals("0", AssocProcura.reposit_assoc.buscarAssociadoInscricao(1005).status);
    }
}
