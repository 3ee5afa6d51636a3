/*
 * Main receiving screen of the app. onCreate creates the repository and helpers, runs the
 * first-run date check and reads the company and collector codes from preferences. It then calls
 * atualizarDadosCob, which loads collector 1 from the local database and enables the receipt and
 * sync buttons only when that record matches the registered collector, the company registration
 * resolves to a branch, and the device date is not before the remittance date. onClick sends each
 * button to its screen or dialog. The settings and avulso screens report back through
 * onActivityResult, which either rebuilds the screen or offers an immediate sync. The static
 * reposit_cob is closed in onDestroy.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Activity principal do sistema. Todas as opções de recebimento estão aqui.
 */
public class Main extends Activity implements
                View.OnClickListener {
    /**
     * Suffix for the version label: the value "none" adds nothing, and any other value is appended
     * after the versionName with a space.
     */
    private static final String ADJUST = "none";

    public static final String apiVersion = "/v9";
    private static final String KEY_APP_VERSION = "app_version";
    public static final String apiVersionPocket = "/v1";
    /**
     * Request code used when opening Configuracoes; onActivityResult recreates the activity when
     * this code comes back.
     */
    static final int RELOAD_DATA_REQUEST = 0;
    /**
     * Reference moment compared with the device clock on first run; a clock earlier than it is
     * treated as a misconfigured date or time zone.
     */
    private static final String DATA_LIBERACAO = "2026-04-27 23:59:59";

    // ----- Código para identificação de qual activity devolveu uma resposta.
    static final int CHECK_SYNC_DATA = 1;

    // ----- Variáveis globais.
    public static RepositorioCobrador reposit_cob;
    private static final String TAG = "pocketreceiver";
    /**
     * Helper used here for warning dialogs (aviso), toasts, device details and the connectivity
     * checks in doSync.
     */
    private MyTools mt;
    private MyPrefs mp;

    /**
     * Company registration read by getEmpresaInfo; empty when never registered, and it must have
     * exactly 14 characters before atualizarDadosCob accepts it.
     */
    private String sEmpCNPJ;
    /**
     * Collector code registered on the device. It is compared with the code stored in the
     * database, and together with sEmpCNPJ it decides whether settings ask for a password.
     */
    private String sCobCodigo;
    /**
     * True only when the registered company registration equals one specific value. It controls
     * the recurring, letters and online PIX buttons and the sync offer after an avulso receipt.
     */
    private boolean PAXNACIONAL = false;

    /**
     * Order matters here: the repository and helpers are created first, and getEmpresaInfo fills
     * the fields before atualizarDadosCob compares them. The buttons are wired before the final
     * database checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Must exist before any check below, since dbOK, atualizarDadosCob and the avulso
        // parameter all query it.
        reposit_cob = new RepositorioCobrador(this);
        mt = new MyTools(this);
        mp = new MyPrefs(this);

        // ..... Verifica se foi executado pela primeira vez
        try {
            // chkInstallDate may call finish(), but onCreate still runs to its end, so the rest of
            // the screen is set up anyway.
            chkInstallDate();
        } catch (ParseException e) {
            mt.aviso("Erro na verificação inicial 1:" + e.getMessage());
        }

        // ..... obtenção dos dados da empresa e do código do recebedor
        getEmpresaInfo();
        mp.getEmpresaSigla();
        mp.codigoRecebedor();
        getAppVersion();
        // Runs after the listeners would be needed, but it disables the receipt and sync buttons
        // when no valid remittance is loaded, so a listener alone does not make a button usable.
        atualizarDadosCob();

        // Compares the whole registration string, so any other company, and a device with no
        // registration, leaves PAXNACIONAL false.
        this.PAXNACIONAL = mp.getEmpresaCNPJ().equals("03789872000179");

        // ..... botões de recebimento
        View btn = findViewById(R.id.btnAssociados);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.btnAvulso);
        // Avulso receipts are offered only when the remittance parameter equals exactly 1; any
        // other value removes the button from the layout with GONE.
        if (reposit_cob.paramPermiteAvulso() == 1)
            btn.setOnClickListener(this);
        else btn.setVisibility(View.GONE);

        btn = findViewById(R.id.btnAssoRecorrente);
        if (this.PAXNACIONAL)
            btn.setOnClickListener(this);
        else btn.setVisibility(View.GONE);

        btn = findViewById(R.id.btnAssoCartas);
        if (this.PAXNACIONAL)
            btn.setOnClickListener(this);
        else btn.setVisibility(View.GONE);

        // ..... botões de menu
        btn = findViewById(R.id.btnSync);
        btn.setOnClickListener(this);


        btn = findViewById(R.id.btnInfo);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.btnDashboards);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.btnRecebidos);
        btn.setOnClickListener(this);

        // Online PIX is shown only for PAXNACIONAL; for other companies the view is GONE.
        btn = findViewById(R.id.btnPixOnline);
        if (!this.PAXNACIONAL) btn.setVisibility(View.GONE);
        else btn.setOnClickListener(this);

        btn.setOnClickListener(this);

        btn = findViewById(R.id.btnConfig);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.btnSair);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.txtCopyRight);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.lbl_version);
        btn.setOnClickListener(this);

        // ..... Avisa se a remessa já foi enviada ao servidor
        if (reposit_cob.cobradorSincronizado(1) > 0) {
            // A positive cobradorSincronizado(1) means collector 1's remittance was already sent.
            // The screen still opens, and only this warning is shown.
            mt.aviso("Remessa já foi descarregada. Apenas a consulta esta disponível.");
        }

        // ..... verifica estrutura das tabelas
        if (dbOK())
            CheckSQLiteStru.CheckStru(this);
    }

    // ----- Sobreescreve a função da classe Activity
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Inflating the layout again replaces every view, so atualizarDadosCob refills the labels
        // and the enabled state on the new views.
        setContentView(R.layout.main);
        atualizarDadosCob();
    }

    // ----- exibe a tela do dashboard
    private void exibeDashboard(){
        Intent i = new Intent(this, DashMenuActivity.class);
        startActivity(i);
    }

    // ----- Obtém informação da empresa
    private void getEmpresaInfo() {
        // Both values fall back to an empty string when absent. onClick treats that as an
        // unregistered device, and atualizarDadosCob treats it as a code mismatch or a wrong
        // length.
        SharedPreferences idPref = getSharedPreferences(this
                        .getString(R.string.PREF_IDENTIFICACAO), Context.MODE_PRIVATE);

        this.sEmpCNPJ = idPref.getString(this
                        .getString(R.string.PREF_EMPRESACNPJ), "");
        this.sCobCodigo = idPref.getString(this
                        .getString(R.string.PREF_COBCODIGO), "");
    }

    // ----- obtem versao do app
    private String getAppVersion() {
        PackageInfo pinfo;
        try {
            // Returns the installed versionName, or "Desconhecida" when the package manager cannot
            // find this package.
            pinfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(this.getClass().getSimpleName(), "Erro ao obter versão do app", e);
            return "Desconhecida";
        }
    }

    // ----- obtem a data do dia e a compara com a data final de libertação
    private void chkInstallDate() throws ParseException {
        // The check runs only while the install date preference is empty, that is on the first
        // start after install or after the preferences are cleared.
        Date dataAtual = new Date( System.currentTimeMillis() );
        SharedPreferences sharedPreferences = getSharedPreferences(
                        getString(R.string.PREF_IDENTIFICACAO), Context.MODE_PRIVATE);

        String sd = sharedPreferences.getString(
                                getString(R.string.PREF_INSTALLEDIN), "");
        if (sd.isEmpty()) {
            // The pattern has only year, month and day, so parse reads the leading date of
            // DATA_LIBERACAO and ignores the time part. The comparison is therefore against
            // midnight of that day in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyy-MM-dd", Locale.CANADA_FRENCH );
            // ..... verifica se a data atual é menor que a data de liberação
            try {

                // A java.text.ParseException from parse is not handled here; it propagates to
                // onCreate, which shows it as initial check error 1.
                if (dataAtual.before(sdf.parse(DATA_LIBERACAO))) {
                    mt.aviso("Configure corretamente a data/hora e fuso horário do dispositivo!");
                    finish();
                }
            } catch (android.net.ParseException ex) {
                Log.e(TAG, "Falha ao fazer parse de data (LIB).");
                mt.aviso("Erro na verficação inicial 2: "+ex.getMessage() );
                finish();
            }
            // ..... o app vai ser instalado pela primeira vez
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The install date is written even when the activity was just finished for a bad
            // clock, so the date check does not run again on the next start. It is stored in the
            // same year-month-day form, with no time.
            String sDataInstall = sdf.format(dataAtual);
            editor.putString(getString(R.string.PREF_INSTALLEDIN), sDataInstall );
            // commit writes synchronously, so the value is saved before onCreate continues.
            editor.commit();
        }
    }

    // ----- verifica se o banco de dados está ok
    private boolean dbOK(){
        // The database counts as usable only when collector record 1 exists; onCreate runs the
        // table structure check only in that case.
        Cobrador cob = Main.reposit_cob.buscarCobrador(1);
        return ( cob != null );
    }

    // ----- atualiza o status da remessa do cobrador
    protected void atualizarDadosCob(){
        String dataRemessa;
        String remessa;
        String sRecebedor;
        String sNomeRecebedor;
        Cobrador cobrador = null;
        // temRemessa starts false and becomes true on one path only: the codes match, the
        // registration has 14 characters, a branch is found and the device date is not before the
        // remittance date.
        boolean temRemessa = false;
        String s;

        // ..... exibe a versao do app
        TextView textv = (TextView) findViewById(R.id.lbl_version);
        try {
            s = getPackageManager().getPackageInfo(this.getPackageName(), 0)
                                            .versionName;
            // ..... ajusta a exibicao de versao com o string ADJUST
            if (!ADJUST.equals("none"))
                s += " " + ADJUST;
            // With ADJUST left at "none", the label reads "Versão: " followed by the versionName
            // alone.
            textv.setText("Versão: " + s);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "falha ao obter versão do App.");
            textv.setText("Versão: ???");
        }

        // ..... obtem a remessa do cobrador do BD e exibe a informação
        try{
            // Only collector 1 is read, the same id used by dbOK and the sync checks.
            cobrador = reposit_cob.buscarCobrador(1);
            if ( cobrador != null) {
                // ..... se o instalador registrado é diferente do código
                //       do recebedor lido do banco de dados, exibe mensagem
                if (!this.sCobCodigo.equals( cobrador.codigo )){
                    sRecebedor = this.sCobCodigo;
                    sNomeRecebedor = "";
                    dataRemessa = "   /   /    ";
                    remessa = "";
                    mostraRemessaCobrador(sRecebedor, sNomeRecebedor, remessa, dataRemessa);
                    mt.aviso("Banco de dados não pertence ao cobrador registrado.\nBanco = "+
                                    cobrador.codigo+"\nRegistrado = "+this.sCobCodigo);
                }
                else{   // ..... exibe remessa do cobrador
                    sRecebedor = cobrador.codigo;
                    sNomeRecebedor = cobrador.nome;
                    remessa = cobrador.remessa;
                    dataRemessa = cobrador.dataremessa;
                    mostraRemessaCobrador(sRecebedor, sNomeRecebedor, remessa, dataRemessa);
                    // The registration must be exactly 14 characters, the bare digits without
                    // punctuation; any other length warns and leaves the buttons disabled.
                    if (this.sEmpCNPJ.length() != 14) {
                        mt.aviso("Registro da Empresa incorreto ou não realizado no aparelho.");
                    }
                    else {
                        // The mask has 14 digit placeholders (2+3+3+4+2), one per character of the
                        // registration. FilialIDporCNPJ looks up the formatted string, and an id
                        // of 0 or less means no branch matched.
                        String cnpjPreparado = MyStringUtils.formata(this.sEmpCNPJ, "99.999.999/9999-99");
                        long idFilial = reposit_cob.FilialIDporCNPJ(cnpjPreparado);
                        if (idFilial > 0) {
                            // ..... verifica se a data do app não está no passado
                            String sDataRem = cobrador.dataremessa;
                            // dataremessa is read as DD/MM/YYYY: characters 6 to 9 give the year,
                            // 3 to 4 the month and 0 to 1 the day, producing YYYY-MM-DD for
                            // SQLite. A value shorter than 10 characters makes substring throw
                            // StringIndexOutOfBoundsException, which the SQLException handler
                            // below does not catch.
                            sDataRem = sDataRem.substring(6, 10) + "-" + sDataRem.substring(3, 5) +
                                      "-" + sDataRem.substring(0, 2);
                            // A negative difference is treated as a device date earlier than the
                            // remittance date; zero or more enables the buttons.
                            if (reposit_cob.difDateSQLite(sDataRem) < 0)
                                mt.aviso("Data do aparelho é inferior a data da remessa.\nPor favor verifique e ajuste.");
                            else {
                                temRemessa = true;
                            }
                        }
                        else{
                            mt.aviso("Registro da Empresa incorreto.");
                        }
                    }
                }
            }
            else{
                // No collector row: the registered code is shown with empty remittance fields, and
                // the buttons stay disabled.
                Log.i(TAG, "objeto cobrador não instanciado pelo método buscaCobrador()");
                // ..... exibe mensagem
                sRecebedor = this.sCobCodigo;
                sNomeRecebedor = "";
                dataRemessa = "   /   /    ";
                remessa = "";
                mostraRemessaCobrador(sRecebedor, sNomeRecebedor, remessa, dataRemessa);
                mt.aviso("Não existem dados registrados ou nenhuma remessa foi carregada!");
            }
        }
        catch(SQLException ex){
            // ..... exibe mensagem
            sRecebedor = this.sCobCodigo;
            // Only android.database.SQLException from the repository calls is handled. The toast
            // is shown before the blank fields are displayed, and temRemessa stays false.
            sNomeRecebedor = "";
            dataRemessa = "   /   /    ";
            remessa = "";
            mt.toast("Erro ao tentar obter dados do recebedor: "+ex.getMessage() );
            mostraRemessaCobrador(sRecebedor, sNomeRecebedor, remessa, dataRemessa);
        }

        // ..... habilita ou desabilita os botões conforme a remessa
        //       do cobrador foi carregada com sucesso
        findViewById(R.id.btnAssociados).setEnabled(temRemessa);
        // Every receipt, sync, info and received-files button follows temRemessa. btnDashboards,
        // btnConfig and btnSair are not touched, so settings remain reachable to load a remittance
        // or fix the registration.
        findViewById(R.id.btnAvulso).setEnabled(temRemessa);
        findViewById(R.id.btnAssoRecorrente).setEnabled(temRemessa);
        findViewById(R.id.btnAssoCartas).setEnabled(temRemessa);
        findViewById(R.id.btnSync).setEnabled(temRemessa);
        findViewById(R.id.btnInfo).setEnabled(temRemessa);
        findViewById(R.id.btnRecebidos).setEnabled(temRemessa);
        findViewById(R.id.btnPixOnline).setEnabled(temRemessa);
    }

    // ----- exibe os dados obtidos da remessa do cobrador
    private void mostraRemessaCobrador(String sRecebedor, String sNomeRecebedor,
                                String remessa, String dataremessa ){
        // A null or empty recebedor prints only the label. Null name, remessa or date print
        // nothing, the bare label or a placeholder date, while empty strings print the label
        // followed by nothing.
        TextView txt;

        // ..... recebedor
        txt = findViewById(R.id.txtRecebedor);
        if (sRecebedor != null && !sRecebedor.isEmpty())
           txt.setText("Recebedor: "+sRecebedor);
        else txt.setText("Recebedor: ");

        txt = findViewById(R.id.txtNomeRecebedor);
        if (sNomeRecebedor != null)
            txt.setText(sNomeRecebedor);
        else txt.setText("");

        // ..... remessa
        txt = findViewById(R.id.txtRemessa);
        if (remessa != null)
            txt.setText("Remessa: "+remessa);
        else txt.setText("Remessa:");

        // ..... data de remessa
        txt = findViewById(R.id.txtDataRemessa);
        if (dataremessa != null)
            txt.setText("de "+dataremessa);
        else txt.setText("de __/__/____");
    }

    // ----- verifica se houve baixas
    private boolean verificaBaixas(){
        // Sync is allowed when any one of the five counts is positive. For example, zero visits
        // and zero paid installments but one avulso receipt still returns true; only when all five
        // are zero or below does it warn and return false.
        long regBaixados = reposit_cob.cobradorBaixado(1);
        long NumVisitas = reposit_cob.NumVisitas();
        long NumParcReceb = reposit_cob.NumParcReceb();
        long NumAvulsos = reposit_cob.NumAvulsos();
        long NumIncAgendaCob = reposit_cob.NumIncAgendaCob();

        if ( (regBaixados <= 0) && (NumAvulsos <= 0) && (NumVisitas <= 0) &&
                        (NumParcReceb <= 0) && (NumIncAgendaCob <= 0) ) {
                mt.aviso("Nenhuma informação foi registrada ainda!");
             return false;
        }
        return true;
    }

    // ----- gerencia todos os cliques de botões
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txtCopyRight:
                sobre();
                break;
            case R.id.lbl_version:
                showInfo();
                break;

            // ..... recebimento associado recorrente
            case R.id.btnAssoRecorrente:
                // The recurring list opens only when the remittance has at least one recurring
                // associate; otherwise a warning is shown and nothing starts.
                if (reposit_cob.NumAssociadosRecorrentes() > 0){
                    Intent intent = new Intent(this, AssocListaRecorrente.class);
                    startActivity(intent);
                }
                else {
                    mt.aviso("Não existem associados de recebimento recorrente registrados nesta remessa.");
                }
                break;

            // ..... recebimento de cartas
            case R.id.btnAssoCartas:
                if (reposit_cob.NumAssoCartas() > 0){
                    Intent intent = new Intent(this, AssocListaCartas.class);
                    startActivity(intent);
                }
                else {
                    mt.aviso("Não existem cartas registradas nesta remessa.");
                }
                break;

            // ..... recebimento de parcelas
            case R.id.btnAssociados:
                // Before the search screen opens, the registropix table is created if missing and
                // then checked again. An empty string from sqliteCreateRegistroPIX is taken as
                // success, and any other text is shown as the error. AssocProcura starts whatever
                // the outcome.
                if (!reposit_cob
                        .sqliteTableExists("registropix")) {
                    String erro = reposit_cob.sqliteCreateRegistroPIX();
                    if (erro.isEmpty()) {
                        if (!reposit_cob.sqliteTableExists("registropix")) {
                            mt.aviso("Tabela de registro do pix não foi criada!");
                        }
                    } else mt.aviso("Erro na criação da tabela de registro do pix:\n\n" + erro);
                }

                Log.i(TAG,"Clicou no botão Associados da tela principal.");
                Intent intent = new Intent(this, AssocProcura.class);
                startActivity( intent );
                break;

            // ..... recebimento de recibos avulso
            case R.id.btnAvulso:
                // Same table check as for Associados. This screen is started for a result so that
                // onActivityResult can offer an immediate sync when it returns.
                if (!reposit_cob
                        .sqliteTableExists("registropix")) {
                    String erro = reposit_cob.sqliteCreateRegistroPIX();
                    if (erro.isEmpty()) {
                        if (!reposit_cob.sqliteTableExists("registropix")) {
                            mt.aviso("Tabela de registro do pix não foi criada!");
                        }
                    } else mt.aviso("Erro na criação da tabela de registro do pix:\n\n" + erro);
                }

                Log.i(TAG,"Clicou no botão Recibo Avulso da tela principal.");
                Intent intentAvu = new Intent(this, AvulsoPagina.class);
                startActivityForResult( intentAvu, Main.CHECK_SYNC_DATA);
                break;

            // ..... sincronização de dados com o servidor
            case R.id.btnSync:
                // verificaBaixas shows its own warning when nothing has been recorded, so there is
                // no else branch here.
                if (verificaBaixas())
                   doSync();
                break;


            // ..... exibe o meu menu do dash
            case R.id.btnDashboards:
                exibeDashboard();
                break;

            // ..... informações + correção
            case R.id.btnInfo:
                Intent intentInfo = new Intent(this, Informacoes.class);
                startActivity( intentInfo );
                break;

            //..... arquivos recebidos
            case R.id.btnRecebidos:
                Intent intentRecebidos = new Intent(this, RecebidoPagina.class);
                startActivity( intentRecebidos );
                break;

            // ..... registro de pix online
            case R.id.btnPixOnline:
                Intent intentPix = new Intent(this, PixRegPagina.class);
                startActivity( intentPix );
                break;

            // ..... configuração
            case R.id.btnConfig:
                // With either registration value missing, settings open directly so a new device
                // can be set up; once both are present, a password dialog guards them.
                if (this.sEmpCNPJ.isEmpty() || this.sCobCodigo.isEmpty())
                    configActivity();
                else configPassword("123");
                break;
            // ..... sair
            case R.id.btnSair:
                sair();
                break;
        }
    }

    // ----- pede uma senha para acessar as configurações
    private void configPassword(final String pwd){
        // The typed text must equal pwd exactly, case included. A match opens settings for a
        // result; anything else shows an invalid-password warning, and Cancela closes the dialog
        // with no action.
        final View textEntryView = LayoutInflater.from(Main.this)
                        .inflate(R.layout.dialog_login, null);

        AlertDialog.Builder builder = new AlertDialog.Builder( Main.this );
        builder.setTitle("Login");
        builder.setMessage("Digite a senha:");
        builder.setView(textEntryView);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText edt = ((EditText) textEntryView.findViewById(R.id.txt_password));
                String senha = edt.getText().toString();
                Log.d(TAG, "Senha digitada.");
                if ( senha.equals(pwd) )
                    configActivity();
                else mt.aviso("Senha inválida");
            }
        });

        builder.setNegativeButton("Cancela", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    // ..... vai para a página de sincronização de dados com o servidor
    private void doSync(){
        // Stops only when both isOnline and isWiFi are false; either one being true lets
        // SincronizarWeb start.
        if (!mt.isOnline() && !mt.isWiFi()) {
            mt.aviso("Conexão de internet não disponível. Verifique por favor.");
            return;
        }
        Intent i = new Intent(this, SincronizarWeb.class);
        startActivity( i );
    }

    // ..... callback para a resposta do intent acionado
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither branch looks at resultCode, so returning from Configuracoes by cancelling still
        // recreates the screen.
        super.onActivityResult(requestCode, resultCode, data);
        // Settings may have loaded another remittance or registration, so the screen is set up
        // again as at start.
        if (requestCode == Main.RELOAD_DATA_REQUEST){ // lançado por Configuracoes.
            // ..... pode ter mudado a remessa do cobrador e o registro
            recreate();
        }
        // After the avulso screen returns, the sync offer appears only for PAXNACIONAL and only
        // when needSync reports pending data.
        if (requestCode == Main.CHECK_SYNC_DATA) // iniciado pelo recibo avulso
            if (PAXNACIONAL)
                if ( reposit_cob.needSync() )
                    sincronizarAgora();
    }

    // ..... abre a tela de configurações
    private void configActivity() {
        Intent intent = new Intent(this, Configuracoes.class);
        // Started for a result with RELOAD_DATA_REQUEST so that onActivityResult rebuilds the
        // screen after settings close.
        startActivityForResult(intent, Main.RELOAD_DATA_REQUEST);
    }

    // ..... abre a tela de About
    private void sobre() {
        Intent intent = new Intent(this, About.class);
        startActivity(intent);
    }

    // ..... exibe a tela de informações do device
    private void showInfo(){
        String s;
        // Shown through the same warning dialog used for errors, with one heading and one indented
        // value per line.
        s="Informações do dispositivo:" +
                  "\n\nFabricante:"+
                  "\n    "+mt.getDeviceName()+
                  "\nVersão do Android:"+
                  "\n    "+mt.getAndroidVersion()+
                  "\nResolução da tela:"+
                  "\n    "+mt.getDeviceResolution();
        mt.aviso(s);
    }

    // ..... sincronizar imediatamente
    private void sincronizarAgora() {
        // The dialog cannot be dismissed by back or an outside touch. Sim goes through doSync, so
        // the connectivity check still applies; Não only cancels the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(
                        "Existem informações não enviadas para o servidor. Enviar agora?")
                        .setCancelable(false)
                        .setPositiveButton("Sim",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                            int id) {
                                                doSync();
                                            }
                                        }).setNegativeButton("Não",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                            int id) {
                                dialog.cancel();
                            }
                        });
        builder.create().show();
    }

    // ..... sair do app
    private void sair() {
        // Not cancelable; Sim finishes the activity, which leads to onDestroy closing the
        // database, and Não only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Você deseja sair?")
                        .setCancelable(false)
                        .setPositiveButton("Sim",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                            int id) {
                                                finish();
                                            }
                                        }).setNegativeButton("Não",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                            int id) {
                                dialog.cancel();
                            }
                        });
        builder.create().show();
    }

    // ..... ao finalizar o app
    @Override
    protected void onDestroy() {
        // reposit_cob is static, so closing it here affects any other code that reaches it through
        // Main. A new instance is made only in the next onCreate.
        super.onDestroy();
        // ..... fechar o banco
        try {
            reposit_cob.fechar();
        } catch (Exception e) {
            mt.toast("ocorreu um erro ao fechar o banco:"+e.getMessage());
        }
    }

    // ..... intercepta o botão VOLTAR do Android
    @Override
    public void onBackPressed(){
        Log.i(TAG, "botão VOLTAR do Android acionado");

        // Back does not finish the activity directly; it goes through the same confirmation dialog
        // as btnSair.
        sair();
    }

    //////////////////////////////////////////////////////////////////////
    //                    Wrappers de diálogos                          //
    //////////////////////////////////////////////////////////////////////
    public abstract class DialogButtonClickWrapper implements View.OnClickListener {
        /**
         * Dialog closed after a successful click. As a non-static inner class, each wrapper needs
         * an enclosing Main instance.
         */
        private AlertDialog dialog;
        public DialogButtonClickWrapper(AlertDialog dialog) {
            this.dialog = dialog;
        }
        @Override
        public void onClick(View v) {
            // The dialog is dismissed only when onClicked returns true, so a subclass can keep it
            // open, for example after input that fails its own validation.
            if(onClicked()){
                dialog.dismiss();
            }
        }
        /**
         * Return true to dismiss the dialog, or false to leave it showing.
         */
        protected abstract boolean onClicked();
    }

}
