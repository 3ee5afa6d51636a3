/*
 * Tests device activation. The ativar helper fills CNPJ, collector and branch, clicks Ativar,
 * waits until a new dialog replaces the previous one, and returns its message. The success path
 * goes Main → Configuracoes → AtivarDevice and checks what MyPrefs stored. It then downloads a
 * remessa and returns RESULT_OK to Main to check that Main refreshed. The failure test checks the
 * three refusal messages and that no preference was written.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AtivarDeviceTest {

    /** Types the fields, presses Ativar and returns the message the screen then shows. */
    private static String ativar(AtivarDevice tela, String cnpj, String cobrador, String filial) {
        ((EditText) tela.findViewById(R.id.edtAtivCnpj)).setText(cnpj);
        ((EditText) tela.findViewById(R.id.edtAtivCobrador)).setText(cobrador);
        ((EditText) tela.findViewById(R.id.edtAtivFilial)).setText(filial);
        // The previous dialog is kept so the wait can tell, by identity, when the click has shown
        // a new one.
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        tela.findViewById(R.id.btnAtivAtivar).performClick();
        App.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != anterior);
        return App.ultimoAviso();
    }

    @Test
    public void ativacaoGuardaOsDadosDaEmpresaEMainMostraORecebedor() {
        ActivityController<Main> inicio = Robolectric.buildActivity(Main.class).setup();
        Main main = inicio.get();
        main.findViewById(R.id.btnConfig).performClick();
        // peekNextStartedActivity leaves the intent queued for App.proxima and keeps it as the
        // request that is later answered with receiveResult.
        Intent paraConfig = shadowOf(main).peekNextStartedActivity();
        Configuracoes config = App.proxima(main, Configuracoes.class);
        config.findViewById(R.id.btnConfAtivacao).performClick();
        AtivarDevice tela = App.proxima(config, AtivarDevice.class);

        // The masked CNPJ is accepted, and the success message ends with the company name from
        // App.ACME[3].
        assertEquals("Dispositivo ativado!\n" + App.ACME[3], ativar(tela, "03.789.872/0001-79", "7", "1"));
        MyPrefs mp = new MyPrefs(App.ctx());
        assertEquals(App.ACME[0], mp.getEmpresaCNPJ());
        assertEquals("7", mp.codigoRecebedor());
        assertEquals("acme", mp.getEmpresaSigla());
        // The FTP folder is the company sigla plus "/cob" plus the collector code, giving
        // "acme/cob7".
        assertEquals("acme/cob7", mp.getRecebedorPastaFTP());
        assertTrue(mp.empresaOnlineLiberado(false));
        assertFalse(mp.getDataAtivacao().isEmpty());
        assertFalse(mp.getDataValidate().isEmpty());

        // A remessa is downloaded before Main gets the result, so that Main has a collector name
        // to show.
        App.baixarRemessa(R.id.btnCarrWebSrv1WEB);
        // receiveResult answers the Configuracoes request with RESULT_OK, and idling runs whatever
        // Main posts in response before the activity is read again.
        shadowOf(main).receiveResult(paraConfig, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        main = inicio.get();
        assertEquals("Recebedor: 7", App.texto(main, R.id.txtRecebedor));
        assertEquals("Carlos Cobrador", App.texto(main, R.id.txtNomeRecebedor));
        assertTrue(main.findViewById(R.id.btnAssociados).isEnabled());
        for (int botao : new int[] {R.id.btnAvulso, R.id.btnAssoRecorrente, R.id.btnAssoCartas, R.id.btnPixOnline})
            assertEquals(View.VISIBLE, main.findViewById(botao).getVisibility());
    }

    @Test
    public void empresaOuCobradorDesconhecidosECnpjIncompletoNadaGuardam() {
        AtivarDevice tela = Robolectric.buildActivity(AtivarDevice.class).setup().get();
        // Only 13 digits, so the CNPJ is refused before any company lookup.
        assertEquals("CNPJ inválido.\nInforme os 14 dígitos do CNPJ da empresa.", ativar(tela, "0378987200017", "7", "1"));

        // A CNPJ with no company and a known company with collector 99 each get their own message.
        assertEquals("Empresa não cadastrada.\nVerifique o CNPJ informado.", ativar(tela, "99888777000166", "7", "1"));
        assertEquals("Cobrador não cadastrado para esta empresa.\nVerifique o código informado.",
                ativar(tela, App.ACME[0], "99", "1"));
        MyPrefs mp = new MyPrefs(App.ctx());
        // After all three refusals the preferences still hold empty strings.
        assertEquals("", mp.getEmpresaCNPJ());
        assertEquals("", mp.codigoRecebedor());
        assertEquals("", mp.getEmpresaSigla());
    }
}
