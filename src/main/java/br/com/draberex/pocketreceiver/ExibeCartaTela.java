/*
 * Shows an HTML letter from the launching Intent in a WebView and, on a long press, offers to save
 * it as a PNG in the shared pictures collection or to send that PNG to a phone number through
 * WhatsApp. onCreate reads the letter text and phone number, wraps the text in a page and loads
 * it. salvarCartaPNG renders the view to a bitmap and saveBitmapToGallery writes it through
 * MediaStore, which sets nomeImgCarta and pathImgCarta. sendToWhats depends on those two fields:
 * it saves first when no name is held yet, then passes the saved content URI to an ACTION_SEND
 * intent limited to the WhatsApp package.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.io.OutputStream;

public class ExibeCartaTela extends Activity {

    /**
     * Static, so each onCreate replaces the helper seen by every instance of this screen, rebuilt
     * with the newest activity as its context.
     */
    private static MyTools mt;
    private WebView wv;
    /**
     * An empty nomeImgCarta tells sendToWhats that no image has been saved yet; celular comes from
     * the Intent or, in homologation mode, from the input dialog.
     */
    private String textoCarta, nomeImgCarta = "", pathImgCarta = "", celular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exiberecibotela);

        mt = new MyTools(this);

        //Carrega texto da carta
        textoCarta = null;
        celular = null;
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            textoCarta = extras.getString("TEXTOEXIBIR");
            celular = extras.getString("celular");
        }
        // A missing or empty extra yields a fixed warning page instead of a blank view.
        if (textoCarta == null || textoCarta.isEmpty()) {
            textoCarta = "<p style=\"text-align: center\"><strong>Atenção</strong></p>"
                    + "<p>As informações para exibição da carta não foram carregadas.</p>"
                    + "<p>Volte e tente novamente. Persistindo o problema, avise o suporte.</p>";
        }

        wv = (WebView) this.findViewById(R.id.webViewRecibo);

        wv.setLongClickable(true);
        // Returning false leaves the long press unconsumed, so the WebView's own long-press
        // handling still runs after the dialog opens.
        wv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                acaoCarta();
                return false;
            }
        });

        final String mimeType = "text/html";
        final String encoding = "UTF-8";
        // The letter is inserted as raw HTML without escaping, so the extra is expected to be
        // markup; the viewport tag fits the page to the device width, and the style gives tables
        // full width and padded cells.
        final String myHtml = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>table {border-collapse: collapse;width: 100%;border: 1px solid #ddd;}"
                + "th, td {text-align: left;padding: 10px;}</style></head><body>"
                + textoCarta + "</body></html>";
        WebSettings wvSettings = wv.getSettings();
        // Scripts inside the letter never run, while images in it load automatically.
        wvSettings.setJavaScriptEnabled(false);
        wvSettings.setAllowFileAccess(true);
        wvSettings.setAllowContentAccess(true);
        wvSettings.setLoadsImagesAutomatically(true);
        wv.loadDataWithBaseURL(null, myHtml, mimeType, encoding, null);

    }

    /**
     * Renders the whole letter, not just the visible part, because measuring with
     * makeMeasureSpec(0, 0) is mode UNSPECIFIED, letting the view take its full content size;
     * layout at that size must happen before draw. avisar only controls the success notice, and
     * errors are reported either way.
     */
    private void salvarCartaPNG(boolean avisar) {
        // Cleared first so values from an earlier save are not reused by sendToWhats.
        nomeImgCarta = "";
        pathImgCarta = "";
        wv.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        wv.layout(0, 0, wv.getMeasuredWidth(), wv.getMeasuredHeight());

        wv.setDrawingCacheEnabled(true);
        wv.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(wv.getMeasuredWidth(), wv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas bigcanvas = new Canvas(bm);
        Paint paint = new Paint();
        bigcanvas.drawBitmap(bm, 0, bm.getHeight(), paint);
        // Paints the laid-out view onto the canvas backed by bm, filling the bitmap that is then
        // saved.
        wv.draw(bigcanvas);

        if (null != bm) {
            // The millisecond timestamp gives each save its own display name, in the form
            // Carta-<millis>.png.
            nomeImgCarta = "Carta-" + System.currentTimeMillis() + ".png";
            saveBitmapToGallery(this, bm, nomeImgCarta, avisar);
        }
    }

    //serve para salvar a imagem na galeria
    public void saveBitmapToGallery(Context context, Bitmap bitmap, String fileName, boolean avisar) {
        if (fileName == null || fileName.isEmpty()) {
            fileName = "Image_" + System.currentTimeMillis() + ".png";
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/PocketCartas"); // Opcional: cria uma pasta
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try {
                // Records the content URI as it was inserted; sendImageToWhatsApp shares it, since
                // a file URI may not leave the app.
                pathImgCarta = uri.toString();
                // If compress or the stream throws, the catch reports the error, and the success
                // notice is skipped.
                OutputStream outputStream = resolver.openOutputStream(uri);
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    if (avisar) mt.aviso("Imagem salva com sucesso!");
                }
            } catch (Exception e) {
                mt.aviso("Erro ao salvar a imagem: " + e.getMessage());
            }
        } else {
            mt.aviso("Erro ao obter o URI para salvar a imagem.");
        }
    }

    /**
     * Shares a file through the system chooser, wrapping its path in a file URI.
     */
    private void sharingPNG(File imageFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        Uri imageUri = Uri.fromFile(imageFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Compartilhar Recibo PIX usando"));
    }

    /**
     * The existence check uses the file-system path built by sendToWhats, while the stream
     * actually shared is the content URI in pathImgCarta from the last save. Any failure,
     * including no matching WhatsApp activity, is thrown inside the try and reported through
     * mt.aviso.
     */
    private void sendImageToWhatsApp(String phoneNumber, String imagePath) {
        MyFunctions.showCustomCenteredToast(this, "Enviando imagem para o Whatsapp +55" + phoneNumber, true);
        try {
            File imageFile = new File(imagePath);
            if (!imageFile.exists()) {
                throw new Exception("Imagem não encontrada no caminho especificado.");
            }
            Uri imageUri = Uri.parse(pathImgCarta);
            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            whatsappIntent.putExtra("jid", "+55" + phoneNumber + "@s.whatsapp.net");
            whatsappIntent.setType("image/*");
            whatsappIntent.setPackage("com.whatsapp");
            // resolveActivity returns null when no activity in the fixed package accepts this
            // intent.
            if (whatsappIntent.resolveActivity(getPackageManager()) == null) {
                throw new Exception("WhatsApp não está instalado no dispositivo.");
            }
            startActivity(whatsappIntent);
        } catch (Exception e) {
            e.printStackTrace();
            mt.aviso("Erro ao enviar a imagem: " + e.getMessage());
        }
    }

    /**
     * The callback overwrites any number taken from the Intent and then continues straight into
     * sendToWhats.
     */
    private void solicitaPhone() {
        CustomInputDialog dialog = new CustomInputDialog();
        dialog.showInputDialog(this, "Digite o celular", "Insira um celular com DDD (11 dígitos):", 11, true, inputText -> {
            celular = inputText;
            sendToWhats();
        });
    }

    /**
     * The image is saved only when no name is held, so repeated sends from the same screen reuse
     * the last saved image. The checked path joins the external storage root, the folder used by
     * saveBitmapToGallery and the saved name, e.g.
     * <root>/Pictures/PocketCartas/Carta-<millis>.png.
     */
    private void sendToWhats() {
        // Only a null number stops here; an empty string passes on to the send.
        if (celular != null) {
            if (nomeImgCarta.isEmpty()) salvarCartaPNG(false);
            if (!nomeImgCarta.isEmpty()) {
                String imagePath = Environment.getExternalStorageDirectory() + "/Pictures/PocketCartas/";
                imagePath += nomeImgCarta;
                sendImageToWhatsApp(celular, imagePath);
            } else {
                mt.aviso("Não consegui obter a imagem para envio.");
            }
        } else {
            mt.aviso("Celular não esta definido no cadastro do associado.");
        }
    }

    /**
     * When homologacaoAtiva returns true the number is always typed in by the user; otherwise the
     * number from the Intent is used.
     */
    private void chkPhoneSendToWhats() {
        if (MyFunctions.homologacaoAtiva(this)) {
            solicitaPhone();
        } else {
            sendToWhats();
        }
    }

    /**
     * Not cancelable, so the dialog closes only through one of its three buttons; Ignorar just
     * cancels it.
     */
    private void acaoCarta() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("O que você deseja fazer com esta carta?")
                .setCancelable(false)
                .setPositiveButton(" Salvar Imagem ", new DialogInterface.OnClickListener() {   //GERAR  E SALVAR IMAGEM
                    public void onClick(final DialogInterface dialog, final int id) {
                        salvarCartaPNG(true);
                    }
                })
                .setNeutralButton(" Enviar Whatsapp ", new DialogInterface.OnClickListener() {   //GERAR IMAGEM E COMPARTILHAR
                    public void onClick(final DialogInterface dialog, final int id) {
                        chkPhoneSendToWhats();
                    }
                })
                .setNegativeButton(" Ignorar ", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

}
