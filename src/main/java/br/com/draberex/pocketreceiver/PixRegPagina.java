/*
 * Pages one at a time through the PIX records stored on the device and shows each in read-only
 * fields. From there the user can check a record's payment through PixConsultar, or open the
 * record it came from. The list registros and the index posicao are shared by every method, and
 * posicao is -1 when there is nothing to show. The navigation buttons clamp posicao and then call
 * exibirDados, which fills the screen and re-derives the button states. Before starting the query,
 * consultarPIX copies the record's keys into fields so that onActivityResult can later settle or
 * log the same record.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.List;

public class PixRegPagina extends Activity implements View.OnClickListener {
    private static final String TAG = "pocketreceiver";
    /**
     * Loaded by carregarLista; posicao indexes into it, stays within 0..size-1 while the list has
     * items and is -1 when it is empty or failed to load.
     */
    private List<PixRegistro> registros;
    private int posicao;
    /**
     * Static and reassigned on every onCreate; reposit_assoc is closed in onDestroy.
     */
    public static RepositorioRegistroPix reposit_regpix;
    public static RepositorioAssociado reposit_assoc;
    private MyTools mt;
    /**
     * These three keys identify the record sent to PixConsultar; they are set before the launch
     * and read back when the result arrives.
     */
    private String sInscricao;
    private String sReferencia;
    private String sTipo;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        this.setContentView(R.layout.regpix);
        this.mt = new MyTools(this);
        this.bloquearCampos();
        // Both repositories must exist before carregarLista, which reads through reposit_regpix.
        reposit_regpix = new RepositorioRegistroPix(this);
        reposit_assoc = new RepositorioAssociado(this);
        // carregarLista sets posicao, which ajustaBotoes and exibirDados both depend on, so it has
        // to run first.
        this.carregarLista();
        this.ajustaBotoes();
        this.exibirDados();
        Log.i(TAG, "define os eventos nos botões...");
        // Each button is wired only if the layout has it; a missing view is skipped instead of
        // throwing.
        View button = this.findViewById(R.id.btnRegFist);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = this.findViewById(R.id.btnRegPrev);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = this.findViewById(R.id.btnRegNext);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = this.findViewById(R.id.btnRegLast);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = this.findViewById(R.id.btnConsultarPIX);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = this.findViewById(R.id.btnAcessar);
        if (button != null) {
            button.setOnClickListener(this);
        }
    }

    /**
     * Launches PixConsultar for one charge; nome and valor come from the record at posicao, so
     * callers must pass that same record's keys.
     */
    private void consultarPIX(
            String txid,
            String inscricao,
            String referencia,
            String tipo
    ) {
        // Verifica se está online
        if (!mt.isOnline() && !mt.isWiFi()) {
            // The query is blocked only when both connection checks fail; either kind of
            // connection lets it go ahead.
            mt.aviso("Você está sem conexão.\nNão é possível consultar o PIX.");
            return;
        }

        // onActivityResult runs later with no access to these arguments, so they are kept in
        // fields.
        this.sInscricao = inscricao;
        this.sReferencia = referencia;
        this.sTipo = tipo;

        final PixRegistro reg = registros.get(posicao);
        final Intent intent = new Intent(this, PixConsultar.class);
        intent.putExtra("inscricao", this.sInscricao); // inscrição
        intent.putExtra("nome", reg.nome); // nome do associado
        intent.putExtra("referencia", this.sReferencia); // referência
        intent.putExtra("valor", reg.valor); // valor
        intent.putExtra("TXID", txid); // txid

        // Request code 3 is the one onActivityResult matches.
        this.startActivityForResult(intent, 3); // dispara o Intent que fará a consulta e liquidação do PIX
    }

    /**
     * Makes sure the registraerro table exists, creating it if absent, before recording the
     * message; if creation fails the user gets a notice and nothing is recorded; if recording
     * fails, a second registrarErro call with the failure text is made and its result is not
     * examined.
     */
    private void salvarErro(String mensagem) {
        String errmsg;
        // Verifica se a tabela existe...
        if (!Main.reposit_cob.sqliteTableExists("registraerro")) {
            // Cria a tabela
            errmsg = Main.reposit_cob.sqliteCreateRegistraErro();
            if (!errmsg.isEmpty()) {
                mt.aviso("Falha ao criar tabela para registro de erros: " + errmsg);
            }
        } else {
            // An empty errmsg means the table already exists, so the save below goes ahead.
            errmsg = "";
        }
        // Se tudo OK...
        if (errmsg.isEmpty()) {
            // Salva o erro
            errmsg = Main.reposit_cob.registrarErro(mensagem);
            if (!errmsg.isEmpty()) {
                Main.reposit_cob.registrarErro("Falha ao registrar erro: " + errmsg);
            }
        }
    }

    /**
     * Does nothing when posicao is -1; otherwise settled records show their settlement time,
     * unsettled ones with a txid go to consultarPIX, and unsettled ones without a txid get a
     * notice.
     */
    private void consulta() {
        if (posicao >= 0) {
            final PixRegistro r = registros.get(posicao);

            // Verifica se o PIX já está liquidado
            String dtLiquidacao = Main.reposit_cob.pegaLiquidacaoPix(r.inscricao, r.referencia, r.tipo);

            // Both an empty value and "N" mean unsettled; any other value is treated as a
            // date-time and formatted for display.
            if (dtLiquidacao.isEmpty() || dtLiquidacao.equals("N")) {
                // Pega txid
                String txid = Main.reposit_cob.pegaPixTxId(r.inscricao, r.referencia, r.tipo);
                // An empty txid means no charge exists yet, so there is nothing to query.
                if (txid.isEmpty()) {
                    mt.aviso("PIX ainda não foi criado!");
                } else {
                    this.consultarPIX(txid, r.inscricao, r.referencia, r.tipo);
                }
            } else {
                String confirmado = DateTimeUtils.formatarDataHora(dtLiquidacao);
                mt.aviso("Pagamento confirmado!\n\n" + confirmado);
            }
        }
    }

    /**
     * The unsettled notice does not return, so the record is opened whether or not payment is
     * confirmed.
     */
    private void acessar() {
        if (posicao >= 0) {
            final PixRegistro r = registros.get(posicao);

            // Verifica se o PIX já está liquidado
            String dtLiquidacao = Main.reposit_cob.pegaLiquidacaoPix(r.inscricao, r.referencia, r.tipo);

            if (dtLiquidacao.isEmpty() || dtLiquidacao.equals("N")) {
                mt.aviso("Pagamento ainda não foi confirmado!");
            }

            // Verifica se é avulso ou remessa
            if (r.tipo.equals("A")) {
                // Records with tipo "A" open AvulsoPagina keyed by origemid; every other tipo goes
                // through the associate lookup below.
                final Intent intent = new Intent(this, AvulsoPagina.class);
                intent.putExtra("_id", r.origemid);
                // Long.valueOf throws NumberFormatException if inscricao is not numeric.
                intent.putExtra("inscricao", Long.valueOf(r.inscricao));
                intent.putExtra("referencia", r.referencia);
                // Names over 40 characters are cut with substring(0, 39): a 45-character name is
                // sent as its first 39 characters, while a name of 40 or fewer goes unchanged.
                if (r.nome.length() > 40) {
                    intent.putExtra("nome", r.nome.substring(0, 39));
                } else {
                    intent.putExtra("nome", r.nome);
                }
                // The CPF extra is sent only when it has exactly 11 characters; otherwise it is
                // left out.
                if (r.cpf.length() == 11) {
                    intent.putExtra("CPF", r.cpf);
                }
                startActivity(intent);
            } else {
                // Assoc is opened by the associate's own id, found from the numeric inscricao; a
                // null lookup only shows a toast.
                Associado a = reposit_assoc.buscarAssociadoInscricao(Long.valueOf(r.inscricao));
                if (a != null) {
                    // Deve acessar via ID
                    final Intent intent = new Intent(this, Assoc.class);
                    intent.putExtra("_id", a.id);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Inscrição não encontrada!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Handles only request 3: LIQUIDADO settles the record, NOCONSULT does nothing, and any other
     * status records the consultation and shows the status text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Trata o retorno da consulta do PIX para finalizar a transação
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            String pixStatus = data.getStringExtra("PIXSTATUS");
            String pixDataHoraLiquidacao = data.getStringExtra("PIXDATALIQUIDACAO");
            String txid = data.getStringExtra("TXID");

            // Verifica se foi liquidado
            if (pixStatus.equals("LIQUIDADO")) {
                // Uses the keys saved in consultarPIX together with the settlement time and txid
                // returned by PixConsultar.
                String errmsg = Main.reposit_cob.liquidarPix(
                        sInscricao,
                        sReferencia,
                        sTipo,
                        pixDataHoraLiquidacao,
                        txid
                );
                if (errmsg.isEmpty()) {
                    String pagamento = DateTimeUtils.formatarDataHora(pixDataHoraLiquidacao);
                    mt.aviso("Pagamento confirmado!\n\n" + pagamento);
                } else {
                    // Salva erro
                    salvarErro("consultarPIX(" + sTipo + "): (liquidarPix) " + errmsg);
                    mt.aviso("Pagamento realizado, mas ocorreu um erro ao registrar a informação no aparelho!");
                }
            } else if (!pixStatus.equals("NOCONSULT")) {
                // The consultation is recorded under the saved keys; a failure is only logged to
                // registraerro, and the status is still shown.
                String errmsg = Main.reposit_cob.regConsultaPix(
                        sInscricao,
                        sReferencia,
                        sTipo
                );
                if (!errmsg.isEmpty()) {
                    salvarErro("RegPagina > consultarPIX(" + sTipo + "): (regConsultaPix) " + errmsg);
                }
                mt.aviso("Status do PIX: " + pixStatus);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the association repository opened in onCreate.
        reposit_assoc.fechar();
    }

    @Override
    public void onClick(final View view) {
        // Any id not listed is ignored.
        switch (view.getId()) {
            case R.id.btnAcessar:
                this.acessar();
                break;
            case R.id.btnConsultarPIX:
                this.consulta();
                break;
            case R.id.btnRegFist:
                this.buttonFirst();
                break;
            case R.id.btnRegLast:
                this.buttonLast();
                break;
            case R.id.btnRegNext:
                this.buttonNext();
                break;
            case R.id.btnRegPrev:
                this.buttonPrevious();
                break;
        }
    }

    /**
     * Each navigation method changes posicao only when the list has items, then calls exibirDados,
     * which also refreshes the buttons.
     */
    private void buttonLast() {
        if (this.registros != null && this.registros.size() > 0) {
            this.posicao = this.registros.size() - 1;
        }
        this.exibirDados();
    }

    private void buttonNext() {
        if (this.registros != null && this.registros.size() > 0) {
            ++this.posicao;
            // Clamps at the end: with 3 records and posicao 2, the increment gives 3, which is set
            // back to 2.
            if (this.posicao > this.registros.size() - 1) {
                this.posicao = this.registros.size() - 1;
            }
        }
        this.exibirDados();
    }

    private void buttonPrevious() {
        if (this.registros != null && this.registros.size() > 0) {
            --this.posicao;
            // Clamps at the start: from posicao 0 the decrement gives -1, which is set back to 0.
            if (this.posicao < 0) {
                this.posicao = 0;
            }
        }
        this.exibirDados();
    }

    private void buttonFirst() {
        if (this.registros != null && this.registros.size() > 0) {
            this.posicao = 0;
        }
        this.exibirDados();
    }

    /**
     * Makes the five data fields non-focusable so they can be read but not edited.
     */
    protected void bloquearCampos() {
        EditText e;
        // inscrição
        e = (EditText) this.findViewById(R.id.edtRegInscricao);
        e.setFocusable(false);
        // CPF
        e = (EditText) this.findViewById(R.id.edtRegCPF);
        e.setFocusable(false);
        // nome
        e = (EditText) this.findViewById(R.id.edtRegNome);
        e.setFocusable(false);
        // referência
        e = (EditText) this.findViewById(R.id.edtRegReferencia);
        e.setFocusable(false);
        // valor
        e = (EditText) this.findViewById(R.id.edtRegValor);
        e.setFocusable(false);
    }

    /**
     * Loads every record; posicao becomes 0 when any exist and -1 otherwise. On an exception the
     * error is only logged, posicao becomes -1, and registros keeps whatever it held before.
     */
    private void carregarLista() {
        try {
            Log.i(TAG, "Carregando lista de recebidos...");
            this.registros = reposit_regpix.listarRegistrosPix();
            if (this.registros != null && this.registros.size() > 0) {
                this.posicao = 0;
            } else {
                this.posicao = -1;
            }
        } catch (Exception ce) {
            Log.e(TAG, "ocorreu um erro durante o carregamento da lista: " + ce.getMessage());
            this.posicao = -1;
        }
    }

    /**
     * First and Prev are enabled when posicao > 0, Next and Last when posicao < size-1. With a
     * single record at position 0, all four are disabled; with an empty list, -1 < -1 is false, so
     * Next and Last stay off.
     */
    protected void ajustaBotoes() {
        Log.i(TAG, "ajustaBotoes()");
        // Ajusta botões de navegação
        View b = this.findViewById(R.id.btnRegFist);
        if (b != null) {
            b.setEnabled(this.posicao > 0);
        }
        b = this.findViewById(R.id.btnRegPrev);
        if (b != null) {
            b.setEnabled(this.posicao > 0);
        }
        b = this.findViewById(R.id.btnRegNext);
        if (b != null) {
            b.setEnabled(this.registros != null && this.posicao < this.registros.size() - 1);
        }
        b = this.findViewById(R.id.btnRegLast);
        if (b != null) {
            b.setEnabled(this.registros != null && this.posicao < this.registros.size() - 1);
        }
    }

    protected void limpar() {
        EditText e;
        // inscrição
        e = (EditText) this.findViewById(R.id.edtRegInscricao);
        e.setText("");
        // CPF
        e = (EditText) this.findViewById(R.id.edtRegCPF);
        e.setText("");
        // nome
        e = (EditText) this.findViewById(R.id.edtRegNome);
        e.setText("");
        // referência
        e = (EditText) this.findViewById(R.id.edtRegReferencia);
        e.setText("");
        // valor
        e = (EditText) this.findViewById(R.id.edtRegValor);
        e.setText("");
    }

    /**
     * Clears the labels, then either empties the screen and disables all six buttons (posicao -1)
     * or shows the record at posicao. ajustaBotoes runs at the end either way.
     */
    protected void exibirDados() {
        Log.i(TAG, "exibirDados() -> posicao = " + this.posicao);
        // Limpa campos
        ((TextView) this.findViewById(R.id.lblRegNumParcelas)).setText("");
        ((TextView) this.findViewById(R.id.lblRegTipo)).setText("");
        ((TextView) this.findViewById(R.id.lblConfirmacao)).setText("");
        if (this.posicao == -1) {
            this.limpar();
            // Desabilita botões de navegação
            View b = this.findViewById(R.id.btnRegFist);
            if (b != null) {
                b.setEnabled(false);
            }
            b = this.findViewById(R.id.btnRegPrev);
            if (b != null) {
                b.setEnabled(false);
            }
            b = this.findViewById(R.id.btnRegNext);
            if (b != null) {
                b.setEnabled(false);
            }
            b = this.findViewById(R.id.btnRegLast);
            if (b != null) {
                b.setEnabled(false);
            }
            // Desabilita botões de consulta e acessar
            b = this.findViewById(R.id.btnConsultarPIX);
            if (b != null) {
                b.setEnabled(false);
            }
            b = this.findViewById(R.id.btnAcessar);
            if (b != null) {
                b.setEnabled(false);
            }
        } else {
            // Reloads the list if it is missing while posicao is not -1.
            if (this.registros == null) {
                this.carregarLista();
            }
            if (this.registros != null) {
                // The counter is 1-based: posicao 1 of 5 records shows Parcela: 2 / 5.
                try {
                    ((TextView) this.findViewById(R.id.lblRegNumParcelas))
                            .setText("Parcela: "
                                    + String.valueOf(this.posicao + 1)
                                    + " / "
                                    + registros.size());
                    final PixRegistro registro = this.registros.get(this.posicao);
                    if (registro != null) {
                        // Habilita botões de consulta e acessar
                        View b = this.findViewById(R.id.btnConsultarPIX);
                        if (b != null) {
                            b.setEnabled(true);
                        }
                        b = this.findViewById(R.id.btnAcessar);
                        if (b != null) {
                            b.setEnabled(true);
                        }
                        // inscrição
                        EditText e = (EditText) this.findViewById(R.id.edtRegInscricao);
                        e.setText(registro.inscricao);
                        // CPF
                        e = (EditText) this.findViewById(R.id.edtRegCPF);
                        e.setText(MyStringUtils.formataCPF(registro.cpf));
                        // nome
                        e = (EditText) this.findViewById(R.id.edtRegNome);
                        e.setText(registro.nome);
                        // referência
                        e = (EditText) this.findViewById(R.id.edtRegReferencia);
                        e.setText(registro.referencia);
                        // valor
                        e = (EditText) this.findViewById(R.id.edtRegValor);
                        // Uses the device's default-locale currency format, fixed at exactly two
                        // decimals.
                        final NumberFormat n = NumberFormat.getCurrencyInstance();
                        n.setMinimumFractionDigits(2);
                        n.setMaximumFractionDigits(2);
                        Double valor;
                        Log.i(TAG, registro.referencia + " - valor = " + registro.valor);
                        // valor is stored as a count of cents, so "1050" becomes 10.5 and displays
                        // with two decimals; a non-numeric string throws here and lands in the
                        // catch below.
                        valor = Double.valueOf(registro.valor) / 100;
                        e.setText(n.format(valor));
                        TextView t = (TextView) this.findViewById(R.id.lblRegTipo);
                        // Only "R" is labelled Remessa; any other tipo shows Avulso.
                        if (registro.tipo.equals("R")) {
                            t.setText("( Remessa )");
                        } else {
                            t.setText("( Avulso )");
                        }
                        t = (TextView) this.findViewById(R.id.lblConfirmacao);
                        // Uses the same unsettled test as consulta: empty or "N".
                        if (registro.liquidado.isEmpty() || registro.liquidado.equals("N")) {
                            t.setText("PIX Registrado");
                        } else {
                            t.setText("Pagamento Confirmado");
                        }
                    }
                } catch (Exception e) {
                    // Any failure while filling the screen is only logged; fields set before the
                    // failure keep their new text.
                    Log.e(TAG, "Erro: " + e.getMessage());
                }
            }
        }
        // Recomputes the four navigation buttons on both branches; the consult and access buttons
        // keep the state set above.
        this.ajustaBotoes();
    }
}
