/*
 * Tests of the associate's address screen and the screen that edits it. For BETA the address opens
 * only after the Endereço button's password dialog is confirmed, and it offers a phone call and a
 * WhatsApp link, each confirmed in a dialog. For ACME the test sets up the collector's areas in
 * minhasareas and edits the address without any password. It then reopens the screen to check that
 * the number, phone, area, neighbourhood and reference were stored.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The associate's address screen (Assoc_Endereco) and its edit (AlteraEndereco). */
@RunWith(RobolectricTestRunner.class)
public class AssocEnderecoTest {

    /**
     * Presses the positive button of the newest dialog and drains the main looper, so anything the
     * press starts is recorded.
     */
    private static void confirmar() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Endereço shows a password dialog; the typed text is checked when it is confirmed.
     */
    private static void senha(Assoc assoc, String senha) {
        assoc.findViewById(R.id.btnEndereco).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_password)).setText(senha);
        confirmar();
    }

    @Test
    public void enderecoDepoisDaSenhaComLigacaoEWhatsapp() {
        Main main = App.carregar(App.BETA);
        Assoc assoc = App.associado(main, "3001");
        // 4321 is the password these tests expect to be accepted.
        senha(assoc, "4321");
        Assoc_Endereco tela = App.proxima(assoc, Assoc_Endereco.class);
        assertEquals("Rua Sete, 15", App.texto(tela, R.id.edtEndereco));
        assertEquals("65977773001", App.texto(tela, R.id.edtTelCelular));
        // Alterar starts disabled on this BETA associate's address.
        assertFalse(tela.findViewById(R.id.btEndAlterar).isEnabled());

        tela.findViewById(R.id.btTelCel).performClick();
        // The call needs confirming; only after that is the ACTION_DIAL intent with the tel: URI
        // recorded.
        confirmar();
        Intent ligar = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, ligar.getAction());
        assertEquals("tel:65977773001", ligar.getDataString());

        tela.findViewById(R.id.btWhatsapp).performClick();
        confirmar();
        Intent whats = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whats.getAction());
        // The link adds 55 before the stored cell phone, so 65977773001 becomes
        // wa.me/5565977773001, followed by a text parameter.
        assertTrue(whats.getDataString().startsWith("https://wa.me/5565977773001?text="));
    }

    @Test
    public void senhaErradaNaoMostraOEndereco() {
        Main main = App.carregar(App.BETA);
        Assoc assoc = App.associado(main, "3001");
        senha(assoc, "1234");
        assertEquals("Senha inválida", ShadowToast.getTextOfLatestToast());
        // A wrong password shows the toast and starts no screen.
        assertNull(shadowOf(assoc).getNextStartedActivity());
    }

    @Test
    public void enderecoAlteradoEhGravadoEExibido() {
        Main main = App.carregar(App.ACME);
        // the collector's areas: code 1 starts codes 10 and 11
        Main.reposit_cob.sqliteCreateMinhasAreas();
        Main.reposit_cob.db.execSQL("insert into minhasareas values ('1', 'Centro'), ('10', 'Jardim Primavera'), ('11', 'Vila Nova')");
        Main.reposit_cob.db.execSQL("update associados set area = '1' where inscricao = 1001");
        Assoc assoc = App.associado(main, "1001");
        assoc.findViewById(R.id.btnEndereco).performClick();
        Assoc_Endereco tela = App.proxima(assoc, Assoc_Endereco.class);
        assertEquals("Rua das Flores, 120", App.texto(tela, R.id.edtEndereco));
        tela.findViewById(R.id.btEndAlterar).performClick();
        AlteraEndereco altera = App.proxima(tela, AlteraEndereco.class);
        // The area spinner preselects the associate's area as "code - name".
        assertEquals("1 - Centro", ((Spinner) altera.findViewById(R.id.AEAreaSpinner)).getSelectedItem());
        ((EditText) altera.findViewById(R.id.edtAENumero)).setText("135");
        ((EditText) altera.findViewById(R.id.edtAETelCelular)).setText("65988887777");
        ((EditText) altera.findViewById(R.id.edtAEReferencia)).setText("Perto da escola");
        altera.findViewById(R.id.btAEGravar).performClick();
        assertEquals("Alteração registrada!", App.ultimoAviso());
        // Confirming the "Alteração registrada!" dialog is what finishes the edit screen.
        confirmar();
        assertTrue(altera.isFinishing());

        assoc.findViewById(R.id.btnEndereco).performClick();
        Assoc_Endereco depois = App.proxima(assoc, Assoc_Endereco.class);
        // Changing only the number from 120 to 135 rebuilds the address line as "Rua das Flores,
        // 135".
        assertEquals("Rua das Flores, 135", App.texto(depois, R.id.edtEndereco));
        assertEquals("65988887777", App.texto(depois, R.id.edtTelCelular));
        assertEquals("1", App.texto(depois, R.id.edtArea));
        // The area code is shown as is, and the neighbourhood is the name minhasareas gives that
        // code.
        assertEquals("Centro", App.texto(depois, R.id.edtBairro));
        depois.findViewById(R.id.btEndAlterar).performClick();
        // The reference is stored and shows again when the edit screen is reopened.
        assertEquals("Perto da escola", App.texto(App.proxima(depois, AlteraEndereco.class), R.id.edtAEReferencia));
    }
}
