/*
 * Builds a payment receipt as HTML from Intent extras, shows it in a WebView and, on a long press,
 * offers to save it as a PNG in the shared pictures collection. onCreate copies the extras into
 * fields, builds the page with montaRecibo, which looks up more text through Main.reposit_cob,
 * and, when IMPRESSO is 0, calls one of two increment methods there chosen by TIPORECIBO. The
 * long-press dialog leads to salvarReciboPNG, which renders the view to a bitmap and hands it to
 * saveBitmapToGallery.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import java.io.OutputStream;

public class ExibeReciboTela extends Activity {

    /**
     * Filled from the extras in onCreate; montaRecibo reads them, so they must be set before it
     * runs.
     */
    private long id, filial, inscricao, formapgto, impresso;
    private String nome, data, refer, valor, tipoRecibo, vencto;
    private MyTools mt;
    private WebView wv;
    /**
     * ImpMsgObito is only read, so it stays true and the notice at the top of every receipt is
     * always printed.
     */
    private boolean UsaFormaPgto = false;
    private boolean ImpMsgObito = true;
    private boolean ReciboUnificado = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.exiberecibotela);

        mt = new MyTools(this);

        //Carrega recibo para exibição
        String reciboTela = "";
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // Missing boolean and long keys read as false and 0; missing string keys read as null.
            UsaFormaPgto = extras.getBoolean("USAFORMAPGTO");
            id  = extras.getLong("ID");
            inscricao = extras.getLong("INSCRICAO");
            filial = extras.getLong("FILIAL");
            nome = extras.getString("NOME");
            refer = extras.getString("REFERENCIA");
            formapgto = extras.getLong("FORMAPGTO");
            // UNIFICADO must be present; only the exact value S selects the plural parcel wording.
            ReciboUnificado = extras.getString("UNIFICADO").equals("S");
            vencto = extras.getString("VENCIMENTO");
            valor = extras.getString("VALOR");
            data = extras.getString("DATA");
            impresso = extras.getLong("IMPRESSO");
            tipoRecibo = extras.getString("TIPORECIBO");
            reciboTela = montaRecibo();
            // Only an IMPRESSO of 0 triggers an increment; a TIPORECIBO of exactly RECIBO picks
            // reciboIncrementa, and any other value picks reciboAvulsoIncrementa.
            if (impresso == 0) {
                if (tipoRecibo.equals("RECIBO")) {
                    Main.reposit_cob.reciboIncrementa(id);
                } else {
                    Main.reposit_cob.reciboAvulsoIncrementa(id);
                }
            }
        } else {
            // Without extras no receipt is built and no increment is made; a fixed warning page is
            // shown.
            reciboTela = "<p style=\"text-align: center\"><strong>Atenção</strong></p>"
                    + "<p>As informações para exibição do recibo não foram carregadas.</p>"
                    + "<p>Volte e tente novamente. Persistindo o problema, avise o suporte.</p>";
        }

        wv = (WebView) this.findViewById(R.id.webViewRecibo);

        wv.setLongClickable(true);
        wv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                salvarRecibo();
                return false;
            }
        });
        // The charset in the MIME type keeps accented Portuguese text rendering correctly.
        wv.loadData(reciboTela, "text/html; charset=utf-8", "UTF-8");
    }

    /**
     * mt.getDeviceResolution must return the width before an x, e.g. 720x1280 gives 720, below
     * 800, so the layout is small-screen. Small screens join the title, branch name and CNPJ in
     * one paragraph with line breaks, while wide screens give each its own paragraph. When filial
     * is 0 or less, branch lookups use CobradorFilial(1) instead.
     */
    private synchronized String montaRecibo() {
        StringBuilder sb = new StringBuilder();
        String txt = mt.getDeviceResolution();
        String strWidth = txt.substring(0, txt.indexOf("x"));
        Boolean isSmallScreen =  Long.valueOf(strWidth) < 800;
        if (ImpMsgObito) {
            sb.append("<p style=\"text-align: center\">")
                .append("<strong>Óbitos anteriores a regularização do pagamento da(s) remuneração(es) não terão direito aos servicos funerais.</strong>")
                .append("</p>");
            sb.append("<hr>");
        }
        sb.append("<p style=\"text-align: center\">")
                .append("<strong>")
                .append(tipoRecibo)
                .append("</strong>");
        // On small screens the title paragraph stays open and the branch name follows after a line
        // break; it is closed after the CNPJ.
        if (!isSmallScreen) sb.append("</p>");
        txt = filial > 0 ? Main.reposit_cob.FilialNome(filial) : Main.reposit_cob.FilialNome(Main.reposit_cob.CobradorFilial(1));
        if (isSmallScreen) {
            sb.append("<br>");
        } else {
            sb.append("<p style=\"text-align: center\">");
        }
        sb.append("<strong>").append(txt).append("</strong>");
        txt = filial > 0 ? Main.reposit_cob.FilialCNPJ(filial) : Main.reposit_cob.FilialCNPJ(Main.reposit_cob.CobradorFilial(1));
        // An empty CNPJ adds nothing, leaving just the name.
        if (txt.length() > 0) {
            sb.append("<br><strong>").append(txt).append("</strong>");
        }
        sb.append("</p>");
        sb.append("<p>Cobrador: ").append(Main.reposit_cob.CobradorCodNome(1));
        if (!isSmallScreen) sb.append("</p>");
        if (filial > 0 ) {
            txt = Main.reposit_cob.FilialNomeFantasia(filial);
            if (txt.length() > 0) {
                // On small screens the Filial line starts its own paragraph; on wide screens it
                // follows a line break.
                if (isSmallScreen) { sb.append("<p>"); } else { sb.append("<br>"); };
                sb.append("Filial: ").append(txt);
                if (!isSmallScreen) sb.append("</p>");
            }
        }
        if (!isSmallScreen) sb.append("<br>");
        sb.append("<p>Recebemos do associado: <strong>").append(nome);
        sb.append("</strong>, Inscrição: <strong>").append(inscricao);
        // The inscription is shown as inscricao/filial when a branch is set, e.g. 1234/2.
        if (filial > 0) {
            sb.append("/").append(filial);
        }
        sb.append("</strong> a quantia de <strong>").append(valor);
        sb.append("</strong> referente ao pagamento da");
        // A unified receipt lists the parcels in plural wording with no due date; a single parcel
        // adds the due date only when vencto is non-empty.
        if (ReciboUnificado) {
            sb.append("(s) parcela(s): <strong>").append(refer.trim());
            sb.append("</strong>");
        } else {
            sb.append(" parcela: <strong>").append(refer.trim());
            sb.append("</strong>");
            if (vencto != null && !vencto.isEmpty()) sb.append(" com vencimento em <strong>").append(vencto).append("</strong>");
        }
        // The payment method is printed only when the option is on and formapgto is above 1, so 0
        // and 1 add no text.
        if (UsaFormaPgto && formapgto > 1) {
            txt = Main.reposit_cob.formapgGetDesc(formapgto);
            if (txt.length() > 0) {
                sb.append(" pago com <strong>").append(txt).append("</strong>");
            }
        }
        sb.append(".</p>");
        sb.append("<br>");
        txt = filial > 0 ? Main.reposit_cob.FilialCidade(filial) : Main.reposit_cob.FilialCidade(Main.reposit_cob.CobradorFilial(1));
        // The city, when found, goes before the date, e.g. City, date; otherwise only the date is
        // shown.
        if (txt.length() > 0) {
            sb.append("<p style=\"text-align: right\">").append(txt).append(", ").append(data).append("</p>");
        } else {
            sb.append("<p style=\"text-align: right\">").append(data).append("</p>");
        }

        sb.append("<br>");
        return sb.toString();
    }

    /**
     * Renders the full receipt the same way as the letter screen: UNSPECIFIED measuring gives the
     * content size, layout applies it, and draw fills the bitmap. The name follows the form
     * PIX-<millis>.png.
     */
    private void salvarReciboPNG() {
        wv.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        wv.layout(0, 0, wv.getMeasuredWidth(), wv.getMeasuredHeight());

        wv.setDrawingCacheEnabled(true);
        wv.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(wv.getMeasuredWidth(), wv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas bigcanvas = new Canvas(bm);
        Paint paint = new Paint();
        bigcanvas.drawBitmap(bm, 0, bm.getHeight(), paint);
        wv.draw(bigcanvas);

        if(null != bm)
        {
            String nomeImg = "PIX-"+System.currentTimeMillis()+".png";
            saveBitmapToGallery(this, bm, nomeImg);
        }

    }

    //serve para salvar a imagem na galeria
    public void saveBitmapToGallery(Context context, Bitmap bitmap, String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            fileName = "Image_" + System.currentTimeMillis() + ".png";
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/PocketPIXOnline"); // Opcional: cria uma pasta
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    mt.aviso("Imagem salva com sucesso!");
                }
            } catch (Exception e) {
                mt.aviso("Erro ao salvar a imagem: " + e.getMessage());
            }
        } else {
            mt.aviso("Erro ao obter o URI para salvar a imagem.");
        }
    }

    /**
     * Not cancelable, so only Sim or Não closes it; Sim saves the image and Não just cancels.
     */
    private void salvarRecibo() {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("Você deseja salvar uma imagem deste recibo?")
                .setCancelable(false)
                .setPositiveButton(" Sim ", new DialogInterface.OnClickListener() {   //GERAR  E SALVAR IMAGEM
                    public void onClick(final DialogInterface dialog, final int id) {
                        salvarReciboPNG();
                    }
                })
                .setNegativeButton(" Não ", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

}
