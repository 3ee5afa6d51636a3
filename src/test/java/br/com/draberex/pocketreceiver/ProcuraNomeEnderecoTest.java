/*
 * Tests the name and address searches opened from AssocProcura. Each search goes through procurar,
 * which fills the text field, sets the "contendo" checkbox and presses the screen's search button.
 * Lowercase input finds mixed-case data, and the not-found toasts echo the text in uppercase. With
 * contendo unchecked, inner text such as "ri" or "flores" finds nothing while a leading part does.
 * One match opens Assoc, several open a list activity, and none shows a toast and starts nothing.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.ListActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProcuraNomeEnderecoTest {

    /**
     * Renders the row at pos with a null convertView and reads its lt_inscricao text, without
     * scrolling or clicking the list.
     */
    private static String inscricao(ListActivity lista, int pos) {
        return App.texto(lista.getListAdapter().getView(pos, null, lista.getListView()), R.id.lt_inscricao);
    }

    /** Types the text, sets "contendo" and presses the search button of the screen. */
    private static void procurar(Activity tela, int campo, int contendo, boolean marcado, int botao, String texto) {
        ((TextView) tela.findViewById(campo)).setText(texto);
        ((CheckBox) tela.findViewById(contendo)).setChecked(marcado);
        tela.findViewById(botao).performClick();
    }

    @Test
    public void nomeUmAbreOAssociadoVariosAbremAListaNenhumAvisa() {
        AssocProcura procura = App.procura(App.carregar(App.ACME));
        procura.findViewById(R.id.btnProcuraNome).performClick();
        AssocProcuraNome tela = App.proxima(procura, AssocProcuraNome.class);

        // Unchecked, "maria" matches one name, which opens Assoc directly.
        procurar(tela, R.id.edtNome, R.id.chkContendo, false, R.id.btnProcurar, "maria");
        assertEquals("Maria Aparecida da Silva", App.texto(App.proxima(tela, Assoc.class), R.id.edtNome));

        procurar(tela, R.id.edtNome, R.id.chkContendo, false, R.id.btnProcurar, "ri");
        // With contendo unchecked "ri" finds nothing, and the toast shows the text uppercased as
        // 'RI'.
        assertEquals("Associado 'RI' não encontrado!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tela).getNextStartedActivity());

        // Checked, "ri" is found inside two names, listed as registrations 1001 and 1004 in that
        // order.
        procurar(tela, R.id.edtNome, R.id.chkContendo, true, R.id.btnProcurar, "ri");
        AssocListaNome lista = App.proxima(tela, AssocListaNome.class);
        assertEquals(2, lista.getListAdapter().getCount());
        assertEquals("1001", inscricao(lista, 0));
        assertEquals("1004", inscricao(lista, 1));
        lista.getListView().performItemClick(null, 1, 0);
        assertEquals("Pedro Henrique Lima", App.texto(App.proxima(lista, Assoc.class), R.id.edtNome));
    }

    @Test
    public void enderecoUmAbreOAssociadoVariosAbremAListaNenhumAvisa() {
        AssocProcura procura = App.procura(App.carregar(App.ACME));
        procura.findViewById(R.id.btnProcuraEndereco).performClick();
        AssocProcuraEndereco tela = App.proxima(procura, AssocProcuraEndereco.class);
        // The address screen starts with contendo already checked.
        assertTrue(((CheckBox) tela.findViewById(R.id.chkEndContendo)).isChecked());

        procurar(tela, R.id.edtEnderecoProc, R.id.chkEndContendo, true, R.id.btnProcurarEnd, "brasil");
        assertEquals("Ana Paula Ferreira", App.texto(App.proxima(tela, Assoc.class), R.id.edtNome));

        // Unchecked, "flores" begins no address, so the toast appears and no activity starts.
        procurar(tela, R.id.edtEnderecoProc, R.id.chkEndContendo, false, R.id.btnProcurarEnd, "flores");
        assertEquals("Endereço 'FLORES' não encontrado!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tela).getNextStartedActivity());

        // The full leading text matches two addresses, both beginning with "Rua das Flores, ".
        procurar(tela, R.id.edtEnderecoProc, R.id.chkEndContendo, false, R.id.btnProcurarEnd, "rua das flores");
        AssocListaEndereco lista = App.proxima(tela, AssocListaEndereco.class);
        assertEquals(2, lista.getListAdapter().getCount());
        for (int i = 0; i < 2; i++)
            assertTrue(App.texto(lista.getListAdapter().getView(i, null, lista.getListView()), R.id.lt_endereco).startsWith("Rua das Flores, "));
        // The row's registration is read before the click so the opened Assoc can be compared with
        // it without hard-coding a number.
        String linha = inscricao(lista, 1);
        lista.getListView().performItemClick(null, 1, 0);
        assertEquals(linha, App.texto(App.proxima(lista, Assoc.class), R.id.edtInscricao));
    }
}
