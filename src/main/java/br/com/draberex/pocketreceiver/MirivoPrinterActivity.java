/*
 * Prints a tagged text on a paired Bluetooth printer. The text and options arrive as intent
 * extras, and the screen shows a preview with the tags removed. The print button converts the text
 * to printer bytes, sends them on a background thread over an RFCOMM socket and reports back on
 * the UI thread. Each successful print raises a counter that is returned as the activity result,
 * and the screen then either closes or stays open for another copy.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MirivoPrinterActivity extends Activity implements View.OnClickListener {

    /**
     * Service UUID used to open the RFCOMM socket to the printer.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Markup tags the text may contain. The same pattern strips them for the preview and finds
     * them for conversion in escPos.
     */
    private static final Pattern TAGS = Pattern.compile("\\{(reset|br|b|/b|center|left|right|w|/w|h)\\}");
    private MyTools mt;
    private String textoImprimir;
    private boolean fecharAposImprimir;
    private int printCount = 0;
    private View btnImprimir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mirivoprinter);

        this.mt = new MyTools(this);
        Intent it = getIntent();
        this.textoImprimir = it.getStringExtra("text_to_print");
        if (this.textoImprimir == null) this.textoImprimir = "";
        // When true, a successful print closes the screen instead of showing a toast.
        this.fecharAposImprimir = it.getBooleanExtra("auto_close_on_success", false);

        ((TextView) findViewById(R.id.txtPrnTitulo)).setText(it.getStringExtra("print_title"));
        ((TextView) findViewById(R.id.txtPrnTexto)).setText(
                TAGS.matcher(this.textoImprimir.replace("{br}", "\n")).replaceAll(""));

        this.btnImprimir = findViewById(R.id.btnPrnImprimir);
        this.btnImprimir.setOnClickListener(this);
        findViewById(R.id.btnPrnVoltar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrnImprimir:
                imprimir();
                break;
            case R.id.btnPrnVoltar:
                finish();
                break;
        }
    }

    private void imprimir() {
        String printer = new MyPrefs(this).getBtPrinter();
        final String modelo;
        // The printer preference picks the model name searched for among paired devices; any other
        // value stops before anything is sent.
        if (printer.startsWith("dpp250")) modelo = "DPP-250";
        else if (printer.equals("dpp350")) modelo = "DPP-350";
        else {
            this.mt.aviso("Nenhuma impressora compatível definida nas Preferências.");
            return;
        }
        // The bytes are built on the UI thread before the worker starts, so the worker uses only
        // final locals.
        final byte[] dados = escPos(this.textoImprimir);

        this.btnImprimir.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String erro = null;
                try {
                    BluetoothDevice impressora = null;
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    Set<BluetoothDevice> pareados = (adapter == null ? null : adapter.getBondedDevices());
                    // A paired device matches when its upper-cased name contains the model text.
                    // If several match, the last one found is used.
                    if (pareados != null)
                        for (BluetoothDevice d : pareados)
                            if (d.getName() != null && d.getName().toUpperCase().contains(modelo))
                                impressora = d;
                    if (impressora == null) {
                        erro = "Nenhuma impressora " + modelo + " pareada.\nFaça o pareamento nas configurações de Bluetooth.";
                    } else {
                        // Connect, write, flush and close each block, so they run here off the UI
                        // thread. Any exception ends in the failure message.
                        BluetoothSocket socket = impressora.createRfcommSocketToServiceRecord(SPP_UUID);
                        socket.connect();
                        OutputStream os = socket.getOutputStream();
                        os.write(dados);
                        os.flush();
                        os.close();
                        socket.close();
                    }
                } catch (Exception e) {
                    erro = "Falha na impressão: " + e.getMessage();
                }
                final String msg = erro;
                // The outcome goes back to the UI thread, because resultado touches views and may
                // finish the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultado(msg);
                    }
                });
            }
        }).start();
    }

    private void resultado(String erro) {
        this.btnImprimir.setEnabled(true);
        if (erro != null) {
            this.mt.aviso(erro);
            return;
        }
        // The count covers every successful print on this screen, and the result is set again each
        // time, so the caller sees the latest total, for example 2 after two prints.
        this.printCount++;
        Intent data = new Intent();
        data.putExtra("print_count", this.printCount);
        setResult(RESULT_OK, data);
        if (this.fecharAposImprimir)
            finish();
        else
            this.mt.toast("Impressão concluída.");
    }

    // Troca as quebras de linha e as marcas do texto pelos comandos ESC/POS e retira o que não for ASCII.
    private byte[] escPos(String texto) {
        // Raw newlines become {br} first, so both forms give the same command. Accents are then
        // removed and non-ASCII characters dropped, so each character is one byte and the lengths
        // passed to write match.
        String s = MyStringUtils.onlyASCII(MyStringUtils.removeAcentos(texto.replace("\n", "{br}")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Matcher m = TAGS.matcher(s);
        int inicio = 0;
        // Text between tags is written as is, followed by the tag's fixed command. {/w} is the
        // only tag handled by the default branch.
        while (m.find()) {
            out.write(s.substring(inicio, m.start()).getBytes(StandardCharsets.US_ASCII), 0, m.start() - inicio);
            byte[] cmd;
            switch (m.group(1)) {
                case "reset": cmd = new byte[]{0x1B, 0x40}; break;
                case "br": cmd = new byte[]{0x0A}; break;
                case "b": cmd = new byte[]{0x1B, 0x45, 1}; break;
                case "/b": cmd = new byte[]{0x1B, 0x45, 0}; break;
                case "center": cmd = new byte[]{0x1B, 0x61, 1}; break;
                case "left": cmd = new byte[]{0x1B, 0x61, 0}; break;
                case "right": cmd = new byte[]{0x1B, 0x61, 2}; break;
                case "w": cmd = new byte[]{0x1D, 0x21, 0x10}; break;
                case "h": cmd = new byte[]{0x1D, 0x21, 0x01}; break;
                default: cmd = new byte[]{0x1D, 0x21, 0}; break; // {/w}
            }
            out.write(cmd, 0, cmd.length);
            inicio = m.end();
        }
        // Writes whatever follows the last tag; with no tags, this is the whole text.
        out.write(s.substring(inicio).getBytes(StandardCharsets.US_ASCII), 0, s.length() - inicio);
        return out.toByteArray();
    }
}
