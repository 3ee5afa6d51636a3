/*
 * Robolectric test of a receipt for an installment paid by PIX. It receives associate 1003's
 * installment by PIX, creates and pays the charge, and shows the receipt picked in a dialog. It
 * then saves the receipt page as a PNG image through MediaStore. The dialog's choice is kept, so
 * the next receipt click opens ExibeReciboTela directly.
 */
package br.com.draberex.pocketreceiver;

import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExibeReciboTelaTest {

    @Test
    public void reciboDoPixPagoEmImagemESalvoComoFoto() throws Exception {
        App.carregar(App.ACME);
        DebitoPagina dp = App.debitos(1003);
        App.receber(dp, "PIX");
        App.criarPix(dp);
        // The first stored PIX record is the charge just created. Its txid is paid, and its
        // referencia later finds the installment.
        PixRegistro reg = new RepositorioRegistroPix(App.ctx()).listarRegistrosPix().get(0);
        App.pagarPix(reg.txid);
        App.consultarPix(dp);

        dp.findViewById(R.id.btnRecibo).performClick();
        assertEquals("Qual recibo utilizar para o PIX?", App.ultimoAviso());
        // Picks the positive answer for the receipt kind, then idles the main looper so any work
        // the click queued runs before the screen is taken.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExibeReciboTela tela = App.proxima(dp, ExibeReciboTela.class);
        assertEquals(1, new RepositorioDebito(App.ctx()).buscarDebitoReferencia(1003, 1, reg.referencia).impresso); // one view, one print
        WebView wv = tela.findViewById(R.id.webViewRecibo);
        String html = shadowOf(wv).getLastLoadData().data;
        assertTrue(html, html.contains("Recebemos do associado: <strong>Ana Paula Ferreira</strong>, Inscrição: <strong>1003/1</strong>"));
        assertTrue(html, html.contains(" pago com <strong>PIX</strong>"));

        Uri foto = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");  // the first picture stored
        ByteArrayOutputStream imagem = new ByteArrayOutputStream();
        // Registers a stream for that Uri with Robolectric's content resolver, so the saved bytes
        // land in imagem for the header check.
        shadowOf(tela.getContentResolver()).registerOutputStream(foto, imagem);
        // Robolectric's WebView draws no page: give it the size of a rendered receipt, and press it long
        wv.setMinimumWidth(480);
        wv.setMinimumHeight(640);
        // The long press is simulated by calling the listener the shadow WebView holds.
        shadowOf(wv).getOnLongClickListener().onLongClick(wv);
        assertEquals("Você deseja salvar uma imagem deste recibo?", App.ultimoAviso());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Imagem salva com sucesso!", App.ultimoAviso());
        // The MediaStore row must exist, with a display name of the form PIX-<digits>.png.
        try (Cursor c = tela.getContentResolver().query(foto, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            String nome = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
            assertTrue(nome, nome.matches("PIX-\\d+\\.png"));
        }
        // Reading the first four bytes as ISO-8859-1 maps each byte to one char. The bytes must be
        // the start of the PNG signature, 0x89 followed by PNG.
        assertEquals("\u0089PNG", new String(imagem.toByteArray(), 0, 4, "ISO-8859-1"));

        // the choice is kept: the next receipt goes straight to the image
        dp.findViewById(R.id.btnRecibo).performClick();
        assertEquals(ExibeReciboTela.class.getName(), shadowOf(dp).getNextStartedActivity().getComponent().getClassName());
    }
}
