/*
 * An activity screen that chooses where the local database is loaded from: the web through
 * CarregarWeb, or a file on the memory card. Before either load, verificaBaixas requires that
 * pending collection data was already synchronized and then backs it up to the card. A child
 * activity or the import dialog ends this screen with result code 1, which onActivityResult and
 * killActivity pass one level up. Leaving with the back button runs the structure check only when
 * the database holds collector 1.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class CarregarDados extends Activity implements View.OnClickListener {
    private static final String TAG = "pocketreceiver";
    private static final String BAK_VISITS_FILENAME = "pocketreceiver_visits.bak";
    private MyPrefs prefs = new MyPrefs(this);
    private MyTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carregardados);

        tools = new MyTools(this);

        ((Button) findViewById(R.id.btnCarregarWeb)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnCarregarManual)).setOnClickListener(this);
        Button btnRedeLocal = (Button) findViewById(R.id.btnCarregarLocal);
        // The local network button is shown but disabled.
        btnRedeLocal.setEnabled(false);
        btnRedeLocal.setOnClickListener(this);
        ((Button) findViewById(R.id.btnCarregarVoltar)).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCarregarWeb:
                // The checks short-circuit from left to right, so the company checks run only
                // after the pending data passed; any false result leaves the screen as it is
                // without loading.
                if (verificaBaixas() && prefs.empresaDefinida(true) && prefs.empresaOnlineLiberado(true)) {
                    if (MyNetworkUtils.isInternetAvailable(this)) {
                        webLoad();
                    } else {
                        tools.aviso("Conexão de internet não esta disponível!\nPor favor verifique e tente novamente.");
                        break;
                    }
                }
                break;
            case R.id.btnCarregarManual:
                Log.i(TAG, "Clicou no botão " + getString(R.string.manual_suporte));
                if (verificaBaixas()) sdcardLoad();
                break;
            case R.id.btnCarregarVoltar:
                // A missing collector 1 is treated as a database that is not loaded yet, so the
                // structure check is skipped and the screen just closes.
                if (dbOK())
                    CheckSQLiteStru.CheckStru(this);
                finish();
                break;
            default:
        }
    }

    private boolean dbOK() {
        return Main.reposit_cob.buscarCobrador(1L) != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 matters: killActivity relays it so this screen closes along with the
        // child; RESULT_OK and any other code keep the screen open.
        switch (resultCode) {
            case Activity.RESULT_OK:
                /* do no thing */
                break;
            case 1:
                killActivity();
                break;
            default:
        }
    }

    private void killActivity() {
        // Result code 1 is the same value this screen's own onActivityResult treats as a request
        // to close, so the signal repeats one level up.
        setResult(1, new Intent());
        finish();
    }

    private boolean verificaBaixas() {
        ManageFile fileManager = new ManageFile(this);
        long numbaixas, numavulsos, numvisitas, sincronizado;

        numbaixas = Main.reposit_cob.cobradorBaixado(1);
        numvisitas = Main.reposit_cob.NumVisitas();
        numavulsos = Main.reposit_cob.NumAvulsos();

        sincronizado = Main.reposit_cob.cobradorSincronizado(1);

        // Any pending payment, loose receipt or visit counts as data worth keeping; with none of
        // them the method returns true at once and a load may replace the database.
        if (numbaixas > 0 || numavulsos > 0 || numvisitas > 0) {
            // Pending data that was never synchronized blocks the load; synchronized data is still
            // written to the card as a backup before the load is allowed.
            if (sincronizado > 0) {
                fileManager.getStateSDcard();

                if (fileManager.isSdCardAvailable() && fileManager.isSdCardWritableReadable()) {
                    // Device name, Android version and screen resolution are joined with "|" and
                    // passed, together with the app version name and code, into the exported
                    // content.
                    String deviceinfo =
                            tools.getDeviceName() + "|" +
                                    tools.getAndroidVersion() + "|" +
                                    tools.getDeviceResolution();

                    String novoConteudo =
                            Main.reposit_cob.geraBaixas(
                                    tools.getAppVersionName(),
                                    tools.getAppVersionCode(),
                                    deviceinfo);

                    // A failed write returns false, so the load does not go ahead without a
                    // backup.
                    if (!fileManager.WriteFile(BAK_VISITS_FILENAME, novoConteudo)) {
                        tools.toast("Não foi possíver gerar o backup das visitas/baixas.");
                        return false;
                    }
                } else {
                    tools.longtoast("O cartão de memória não está acessivel.");
                    return false;
                }
            } else {
                tools.toast("Baixas ainda não foram descarregadas!");
                return false;
            }
        }
        return true;
    }

    private void webLoad() {
        Intent i = new Intent(this, CarregarWeb.class);
        // Request code 0 is never checked in onActivityResult; only the result code decides what
        // happens.
        startActivityForResult(i, 0);
    }

    private void msgQuit(String msg) {
        AlertDialog alerta = new AlertDialog.Builder(this).create();
        alerta.setTitle("Aviso");
        alerta.setMessage(msg);
        // Pressing OK ends the screen with result 1, so the import success message also closes
        // this screen.
        alerta.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                killActivity();
            }
        });
        alerta.show();
    }

    //	Carrega banco de dados do cartão SDcard
    private void sdcardLoad() {
        ManageFile fileManager = new ManageFile(this);

        if (tools.sdcardAvailable()) {
            // When the import fails, nothing more is done here and the screen stays open.
            if (fileManager.loadDatabaseFromSDCard(this, ""))
                msgQuit("Banco de dados importado do cartão de memória!");
        } else
            tools.aviso("O cartão não está disponível!\nFavor verificá-lo.");
    }

    // rede local
    private void redeLocalLoad() {
    }

    /********** rotinas de verificação do uso de rede móvel e wifi ********/
    private void askloadUseMobile() {
        Log.i(TAG, "pergunta se carrega usando a conexão móvel");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Deseja carregar dados usando a conexão móvel?")
                .setCancelable(false)
                .setPositiveButton(" Sim ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        webLoad();
                    }
                })
                .setNegativeButton(" Não ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel(); /* desiste do carregamento web */
                    }
                });
        builder.create().show();
    }

    private void askUseWifi() {
        Log.i(TAG, "usando conexão movel, pergunta se deseja ativar o wifi");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("A conexão wifi não está ativa.\nDeseja ativa-la para reduzir o uso da conexão móvel?")
                .setCancelable(false)
                .setPositiveButton(" Sim ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        tools.wifiTurnOn(true);
                    }
                });
        builder.setNegativeButton(" Não ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                askloadUseMobile();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Wifi is switched off on leaving only when MyTools reports that it should be.
        if (tools.wifiTurnOffNeeded()) {
            Log.d(TAG, "Desligando o wifi...");
            tools.wifiTurnOff(false);
        }

    }

}
