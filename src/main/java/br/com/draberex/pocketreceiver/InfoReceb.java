/*
 * Shows a read-only HTML summary of collections in a WebView: the collector code and batch from
 * collector record 1, the date of the last send, and two HTML fragments that the caller passes as
 * the extras remessa and avulso. Without extras, only a not-found message is shown and the
 * repository is not read. The page is assembled in a StringBuilder, wrapped in a fixed document
 * with inline CSS, and loaded with JavaScript turned off.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class InfoReceb extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inforeceb);

        String cardBody;

        // verificar se recebeu argumentos
        Bundle extras = getIntent().getExtras();
        // verificar argumentos
        if (extras != null) {
            StringBuilder sb = new StringBuilder();

            sb.append("<p class=\"center-text\">");
            sb.append("<b>Cobrador:</b> ");
            Cobrador cob = Main.reposit_cob.buscarCobrador(1L);
            sb.append(cob.codigo);
            sb.append("  ");
            sb.append("<b>Remessa:</b> ");
            sb.append(cob.remessa);
            sb.append("</p>");

            // exibir data do último envio
            String[] reenvio = Main.reposit_cob.getUltimoEnvio();
            // Element 0 acts as a status and element 1 as the value; a null or ERRO status prints
            // a placeholder instead of a date.
            if ((reenvio[0] == null) || (reenvio[0].equals("ERRO"))) {
                sb.append("<p class=\"center-text\">");
                sb.append("Sem informações de envio!");
                sb.append("</p>");
            } else {
                sb.append("<p>");
                sb.append("Último envio: ");
                // Status 0 prints element 1 as it is; any other status treats element 1 as an SQL
                // date and converts it for display.
                if (reenvio[0].equals("0"))
                    sb.append(reenvio[1]);
                else {
                    // converter a data no formato SQL para pt_br
                    sb.append(MyStringUtils.strSQLDateToDate(reenvio[1]));
                }
                sb.append("</p>");
            }

            sb.append("<h1>Remessa</h1>");
            // ir para as informações de recebimentos de remessa
            String recebimentos = extras.getString("remessa");
            if ((recebimentos == null) || (recebimentos.isEmpty())) {
                sb.append("<p>");
                sb.append("<span>Nenhum recebimento registrado!</span>");
                sb.append("</p>");
            } else {
                // Fragments are appended as they are, so the caller must send ready HTML markup; a
                // null or empty fragment falls back to the placeholder.
                sb.append(recebimentos);
            }

            // começar os recibos avulsos
            sb.append("<h1>Recibos Avulsos</h1>");
            recebimentos = extras.getString("avulso");
            if ((recebimentos == null) || (recebimentos.isEmpty())) {
                sb.append("<p>");
                sb.append("<span>Nenhum recebimento registrado!</span>");
                sb.append("</p>");
            } else
                sb.append(recebimentos);

            cardBody = sb.toString();
        } else {
            cardBody = "<p>" +
                    "<span>Nenhuma informação encontrada!</span>" +
                    "</p>";
        }

        final String mimeType = "text/html";
        final String encoding = "UTF-8";
        // The center-text class serves the paragraphs built above, and the table rules style any
        // tables inside the fragments.
        String html = "<!DOCTYPE html><html lang=\"pt-br\"><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>.center-text { text-align: center; }table {border-collapse: collapse;width: 100%;border: 1px solid #ddd;}th, td {text-align: left;padding: 10px;}</style></head><body>" + cardBody + "</body></html>";

        WebView myWebView = (WebView) findViewById(R.id.webView1);

        WebSettings settings = myWebView.getSettings();
        // With script disabled, only static markup is rendered.
        settings.setJavaScriptEnabled(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setLoadsImagesAutomatically(true);

        // Load HTML content from the 'html' variable.
        myWebView.loadDataWithBaseURL(null, html, mimeType, encoding, null);

    }
}
