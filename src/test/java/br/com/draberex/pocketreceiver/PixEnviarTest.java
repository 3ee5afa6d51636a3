/*
 * Tests PixEnviar on its own, started with the extras DebitoPagina passes: registration, name,
 * mobile number, PIX code and TXID. One test copies the PIX code, then a share link built from the
 * TXID, to the clipboard. It then confirms sending the code to a typed number and gets an
 * ACTION_VIEW wa.me intent. The other test refuses numbers that are not exactly eleven digits, and
 * no activity is started.
 */
package br.com.draberex.pocketreceiver;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PixEnviarTest {

    /**
     * Compared verbatim only: the tests check that this code reaches the clipboard and the wa.me
     * text unchanged.
     */
    private static final String PIX = "00020101021226850014br.gov.bcb.pix2563pix.example/qr/v2/abc5204000053039865406059.905802BR6304ABCD";
    /**
     * Expected clipboard text from the link button: a fixed prompt, a space, and the share URL
     * ending in the TXID extra TX123.
     */
    private static final String LINK = "Toque no link a seguir para visualizar os dados do PIX e copiar o código para pagamento"
            + " https://pix-share.example/consulta.php?info=TX123";

    /** Opens the screen with the extras DebitoPagina gives it. */
    private static PixEnviar abrir() {
        Intent it = new Intent(App.ctx(), PixEnviar.class);
        // Passed as a long; the screen shows it as the text "1001".
        it.putExtra("inscricao", 1001L);
        it.putExtra("nome", "Maria Aparecida da Silva");
        it.putExtra("celular", "65988881001");
        it.putExtra("PIX", PIX);
        it.putExtra("TXID", "TX123");
        return Robolectric.buildActivity(PixEnviar.class, it).setup().get();
    }

    private static String copiado(Context ctx) {
        ClipboardManager cb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        return cb.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void copiaPixELinkEEnviaOPixNoWhatsappDoCelularDigitado() {
        PixEnviar tela = abrir();
        assertEquals("1001", ((TextView) tela.findViewById(R.id.edtInscricao)).getText().toString());
        assertEquals("Maria Aparecida da Silva", ((TextView) tela.findViewById(R.id.edtNome)).getText().toString());

        tela.findViewById(R.id.btnCopiarPIX).performClick();
        assertEquals(PIX, copiado(tela));
        tela.findViewById(R.id.btnCopiarLinkPIX).performClick();
        assertEquals(LINK, copiado(tela));

        ((TextView) tela.findViewById(R.id.edtCelular)).setText(" 65977776666 ");
        tela.findViewById(R.id.btnEnviarPIX).performClick();
        assertEquals("Deseja enviar PIX copia e cola no Whatsapp 65977776666?", App.ultimoAviso());
        // Pressing the positive button confirms the send, and idling the main looper lets the
        // click's work run before getNextStartedActivity is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent whats = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whats.getAction());
        assertEquals("wa.me", whats.getData().getHost());
        // The path is the country code 55 placed before the eleven typed digits 65977776666.
        assertEquals("/5565977776666", whats.getData().getPath());
        assertEquals(PIX, whats.getData().getQueryParameter("text"));
    }

    @Test
    public void celularSemOnzeDigitosERecusado() {
        PixEnviar tela = abrir();
        String aviso = "Informe o DDD (com dois digitos) e o número do celular (com nove digitos).";
        ((TextView) tela.findViewById(R.id.edtCelular)).setText("6597777666");
        tela.findViewById(R.id.btnEnviarPIX).performClick();
        assertEquals(aviso, App.ultimoAviso());
        // Clears ShadowAlertDialog's record of the first notice before the second attempt.
        ShadowAlertDialog.reset();
        ((TextView) tela.findViewById(R.id.edtCelular)).setText("659777766660");
        tela.findViewById(R.id.btnEnviarLinkPIX).performClick();
        assertEquals(aviso, App.ultimoAviso());
        shadowOf(Looper.getMainLooper()).idle();
        // Null shows that neither rejected attempt started an activity.
        assertNull(shadowOf(tela).getNextStartedActivity());
    }
}
