package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;
import java.util.Locale;

/**
 * Lists the saved schedule entries one at a time with first, previous, next and last navigation,
 * and lets the user add a new one.
 */
public class IncluirAgenda extends Activity implements View.OnClickListener {

    // define a tag para debug de logs
    private static final String TAG = "pocketreceiver - IncluirAgenda";

    // recebe um objeto do tipo lista de agendamentos
    private List<InsereAgenda> listaagenda;

    // define a posição inicial do agendamento
    private int posicao;
    // controla se incluindo agendamento
    private boolean incluir = false;
    // estrutura de dados ok
    private boolean estrutura = false;

    // classe de funções diversas
    private static MyTools mt;

    /**
     * Static and replaced on each onCreate, so another instance of this screen would share and
     * overwrite the same repository.
     */
    public static RepositorioInsereAgenda reposit_agenda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incluiragenda);
        // instanciar objetos
        mt = new MyTools(this);

        reposit_agenda = new RepositorioInsereAgenda(this);
        // verifica a existência da tabela
        if (reposit_agenda.NumAgendamentos() < 0) {
            // tabela inexistente, criar agora mesmo
            if (reposit_agenda.CriarTabela() == 1) {
                estrutura = true;
            } else {
                // houve erro ao tentar criar a tabela
                mt.aviso("Estrutura de dados inconsistente.");
                // finish does not stop onCreate, so the code below runs anyway; estrutura stays
                // false so the setup block is skipped.
                finish();
            }
        } else
            estrutura = true;

        if (estrutura) {
            // obtem todos os agendamentos e retorna pra lista
            carregarLista();

            if (listaagenda == null) {
                findViewById(R.id.btnIAGravar).setEnabled(false);
            }

            incluir = false;

            // The order matters: exibirAgenda and definirBotoes set button states that
            // ajustaBotoes then overrides at the end.
            exibirAgenda();

            definirBotoes();

            ativarCampos(false);

            // desabilita os botões de navegação
            ativaBotoes(false);

            ajustaBotoes();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloading the layout creates new views, so listeners, button states and an open
        // inclusion (with empty fields and its Cancelar button) are set again here.
        setContentView(R.layout.incluiragenda);
        definirBotoes();
        ativarCampos(false);
        exibirAgenda();
        if (incluir) {
            incluirAgendamento();
            findViewById(R.id.btnIAIncluir).setEnabled(true);
        }
    }

    /**
     * Método para controlar os botões.
     */
    private void definirBotoes() {

        // verifica se o cobrador sincronizado está definido
        long sincr = Main.reposit_cob.cobradorSincronizado(1);

        // definir os onClickListeners
        View appview = findViewById(R.id.btnIAIncluir);
        appview.setOnClickListener(this);
        // A nonzero value from cobradorSincronizado(1) locks inclusion; ajustaBotoes keeps it locked.
        if (sincr != 0)
            appview.setEnabled(false);
        else
            appview.setEnabled(true);

        appview = findViewById(R.id.btnIAGravar);
        appview.setOnClickListener(this);
        if ((sincr != 0) || (!incluir))
            appview.setEnabled(false);
        else
            appview.setEnabled(true);

        appview = findViewById(R.id.btnIAFist);
        if (appview != null)
            appview.setOnClickListener(this);

        appview = findViewById(R.id.btnIAPrev);
        if (appview != null)
            appview.setOnClickListener(this);

        appview = findViewById(R.id.btnIANext);
        if (appview != null)
            appview.setOnClickListener(this);

        appview = findViewById(R.id.btnIALast);
        if (appview != null)
            appview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnIAIncluir:
                if (incluir) {
                    cancelarAgendamento();
                } else
                    incluirAgendamento();
                break;
            case R.id.btnIAGravar:
                gravarAgendamento();
                break;
            case R.id.btnIAFist:
                buttonFirst();
                break;
            case R.id.btnIAPrev:
                buttonPrevious();
                break;
            case R.id.btnIANext:
                buttonNext();
                break;
            case R.id.btnIALast:
                buttonLast();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // ao pressionar Voltar, encerra a tela
        finish();
        super.onBackPressed();
    }

    /**
     * Método para manipular a lista de Agendamentos trabalhando com try catch.
     * Busca a lista no repositório e posiciona no último registro.
     */
    private void carregarLista() {
        try {
            listaagenda = reposit_agenda.listarInserirAgenda();

            if ((listaagenda != null) && (listaagenda.size() > 0)) {
                // Starts on the last entry. An empty list, a null list or any exception leaves
                // posicao at -1, meaning nothing to show.
                posicao = listaagenda.size() - 1;
            } else
                posicao = -1;
        } catch (Exception e) {
            posicao = -1;
        }
    }

    /**
     * Método para habilitar ou desabilitar campos do formulário.
     *
     * @param valor Um valor igual true / false
     */
    protected void ativarCampos(boolean valor) {
        ((EditText) findViewById(R.id.edtIAInscricao)).setEnabled(valor);
        ((EditText) findViewById(R.id.edtIANome)).setEnabled(valor);
        ((EditText) findViewById(R.id.edtIADia)).setEnabled(valor);
        ((EditText) findViewById(R.id.edtIAObs)).setEnabled(valor);
    }

    /**
     * Método para limpar formulário.
     */
    protected void limpar() {
        // limpar all campos
        ((EditText) findViewById(R.id.edtIAInscricao)).setText("");
        ((EditText) findViewById(R.id.edtIANome)).setText("");
        ((EditText) findViewById(R.id.edtIADia)).setText("");
        ((EditText) findViewById(R.id.edtIAObs)).setText("");
    }

    /**
     * Método principal para exibir os dados do formulário.
     */
    protected void exibirAgenda() {
        // limpa os campos
        // já mostra o botão first desabilitado
        if (posicao == -1) {
            // With no current entry all navigation and Gravar are disabled, although the
            // ajustaBotoes call at the end recomputes them.
            limpar();

            View appview = findViewById(R.id.btnIAFist);
            if (appview != null)
                appview.setEnabled(false);
            appview = findViewById(R.id.btnIAPrev);
            if (appview != null)
                appview.setEnabled(false);
            appview = findViewById(R.id.btnIANext);
            if (appview != null)
                appview.setEnabled(false);
            appview = findViewById(R.id.btnIALast);
            if (appview != null)
                appview.setEnabled(false);

            // desabilita o botão Gravar
            appview = findViewById(R.id.btnIAGravar);
            appview.setEnabled(false);
        } else {
            if (listaagenda == null)
                carregarLista();

            if (listaagenda != null) {
                try {
                    // Any failure reading the entry, such as an index out of range, is only logged
                    // and leaves the fields unchanged.
                    InsereAgenda ag = listaagenda.get(posicao);
                    if (ag != null) {
                        ((EditText) findViewById(R.id.edtIAInscricao)).setText(String.valueOf(ag.inscricao));
                        ((EditText) findViewById(R.id.edtIANome)).setText(ag.nome);
                        ((EditText) findViewById(R.id.edtIADia)).setText(String.valueOf(ag.dia));
                        ((EditText) findViewById(R.id.edtIAObs)).setText(ag.obs);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Erro: " + e.getMessage());
                }
            }
        }

        ajustaBotoes();
    }

    /**
     * Método para ajustar a disponibilidade dos botões.
     */
    protected void ajustaBotoes() {
        View appview = findViewById(R.id.btnIAFist);
        if (appview != null)
            appview.setEnabled(posicao > 0);
        appview = findViewById(R.id.btnIAPrev);
        if (appview != null)
            appview.setEnabled(posicao > 0);
        appview = findViewById(R.id.btnIANext);
        if (appview != null)
            appview.setEnabled(listaagenda != null && posicao < (listaagenda.size() - 1));
        appview = findViewById(R.id.btnIALast);
        if (appview != null)
            appview.setEnabled(listaagenda != null && posicao < (listaagenda.size() - 1));

        appview = findViewById(R.id.btnIAIncluir);
        appview.setEnabled(!incluir && Main.reposit_cob.cobradorSincronizado(1) == 0);
        appview = findViewById(R.id.btnIAGravar);
        appview.setEnabled(incluir);
    }

    /**
     * Método para habilitar e desabilitar botões de navegação durante inclusão.
     *
     * @param valor Um valor igual a true ou false
     */
    protected void ativaBotoes(boolean valor) {

        Log.i(TAG, "ativaBotoes()");

        View appview = findViewById(R.id.btnIAFist);
        if (appview != null)
            appview.setEnabled(valor);
        appview = findViewById(R.id.btnIAPrev);
        if (appview != null)
            appview.setEnabled(valor);
        appview = findViewById(R.id.btnIANext);
        if (appview != null)
            appview.setEnabled(valor);
        appview = findViewById(R.id.btnIALast);
        if (appview != null)
            appview.setEnabled(valor);
    }

    /**
     * Método para alterar o texto do botão Incluir para Cancelar e vice-versa.
     *
     * @param str Um texto como argumento "Cancelar" ou "Incluir"
     */
    private void changeButtonText(String str) {
        Button btn = (Button) findViewById(R.id.btnIAIncluir);
        btn.setText(str);
    }

    /**
     * Método para habilitar os campos através do botão incluir/cancelar.
     */
    private void incluirAgendamento() {
        // atualiza a variável
        incluir = true;
        // altera o texto do botão
        changeButtonText("Cancelar");
        // habilita o botão Gravar
        Button btn = (Button) findViewById(R.id.btnIAGravar);
        btn.setEnabled(true);
        // limpar campos
        limpar();
        // muda o status dos botões de navegação
        ativaBotoes(false);
        // habilitar campos
        ativarCampos(true);
        // posiciona o cursor
        ((EditText) findViewById(R.id.edtIAInscricao)).requestFocus();
    }

    private void buttonLast() {

        Log.i(TAG, "buttonLast()");

        if (listaagenda != null) {
            if (listaagenda.size() > 0) {
                posicao = listaagenda.size() - 1;
            }
        }
        // atualiza a tela
        exibirAgenda();
    }

    private void buttonNext() {

        Log.i(TAG, "buttonNext()");

        if (listaagenda != null) {
            if (listaagenda.size() > 0) {
                // Stepping is clamped to the list bounds. With posicao -1 and a non-empty list,
                // Next moves to 0.
                posicao = posicao + 1;
                if (posicao > listaagenda.size() - 1) {
                    posicao = listaagenda.size() - 1;
                }
            }
        }
        // atualiza a tela
        exibirAgenda();
    }

    private void buttonPrevious() {

        Log.i(TAG, "buttonPrevious()");

        if (listaagenda != null) {
            if (listaagenda.size() > 0) {
                posicao = posicao - 1;
                if (posicao < 0) {
                    posicao = 0;
                }
            }
        }
        // atualiza a tela
        exibirAgenda();
    }

    private void buttonFirst() {

        Log.i(TAG, "buttonFirst()");

        if (listaagenda != null) {
            if (listaagenda.size() > 0) {
                posicao = 0;
            }
        }
        // atualiza a tela
        exibirAgenda();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Fechando o repositório de recibos avulsos...");
        try {
            // May run when onCreate never created the repository for this instance; any exception
            // here is only logged and shown.
            reposit_agenda.fechar();
        } catch (Exception e) {
            Log.e(TAG, "Ocorreu um erro ao fechar o banco: " + e.getMessage());
            mt.aviso("Ocorreu um erro ao fechar o banco: " + e.getMessage());
        }
    }

    /**
     * Método para validar dados preenchidos pelo usuário.
     *
     * @return true se os dados informados são válidos
     */
    protected boolean validarAgendamento() {

        // definição do local para maiusculas e minusculas
        Locale locale = new Locale("pt", "BR");

        Integer inscricao = 0;
        EditText edtTexto = (EditText) findViewById(R.id.edtIAInscricao);
        String tmpinsc = edtTexto.getText().toString().trim();
        if (tmpinsc.length() > 0) {
            // Neste caso, se o usuário não informar nada ("0") é possível
            try {
                inscricao = Integer.parseInt(tmpinsc);
            } catch (NumberFormatException e) {
                inscricao = -1;
            }
            if (inscricao < 0) {
                mt.aviso("Informe a inscrição ou zero caso não saiba.");
                edtTexto.requestFocus();
                return false;
            }
        }

        String nome = "";
        edtTexto = (EditText) findViewById(R.id.edtIANome);
        nome = edtTexto.getText().toString().trim();
        // inscricao ou nome deve ser informado
        if ((inscricao == 0) && (nome.length() == 0)) {
            mt.aviso("Inscrição ou Nome deve ser informado.");
            return false;
        }
        // caso esteja preenchido , verificar limite de chrs
        if (nome.length() > 40) {
            mt.aviso("Nome muito longo, favor abreviar (máximo 40 caracteres).\n" +
                    "Você digitou: " + nome.length());
            edtTexto.requestFocus();
            return false;
        }

        // verificar os caracteres usados
        if (!mt.chkTexto(nome, edtTexto)) {
            // verificar se foi devido a quebra de linhas
            if (edtTexto.getText().toString().indexOf('*') == -1) {
                mt.aviso("Quebras de linha foram removidas do nome.\n" +
                        "Favor revisar.");
            } else {
                mt.aviso("Foram encontrados caracteres não permitidos no nome, eles foram substituidos por *\n" +
                        "Por favor revise.");
            }
            edtTexto.requestFocus();
            return false;
        }

        Integer dia=0;
        edtTexto = (EditText) findViewById(R.id.edtIADia);
        String tmpdia = edtTexto.getText().toString().trim().toUpperCase(locale);
        if (tmpdia.length() == 0) {
            mt.aviso("Dia deve ser informado.");
            return false;
        }

        // caso esteja preenchido , verificar se está entre 1 e 31
        try {
            dia = Integer.parseInt(tmpdia);
        } catch (NumberFormatException e) {
            dia = 0;
        }
        if ((dia < 1) || (dia > 31)) {
            mt.aviso("Dia deve ser definido entre 1 e 31");
            edtTexto.requestFocus();
            return false;
        }

        String obs = "";
        edtTexto = (EditText) findViewById(R.id.edtIAObs);
        obs = edtTexto.getText().toString().trim();
        if (obs.length() == 0) {
            mt.aviso("Favor registrar observação.");
            edtTexto.requestFocus();
            return false;
        }
        // caso esteja preenchido , verificar limite de chrs
        if (obs.length() > 40) {
            mt.aviso("Obs muito longa, favor abreviar (máximo 40 caracteres).\n" +
                    "Você digitou: " + obs.length());
            edtTexto.requestFocus();
            return false;
        }
        // caso esteja preenchido , verificar mínimo de chrs
        if ((obs.length() > 0) && (obs.length() < 5)) {
            mt.aviso("Obs muito curta, por favor digite algo mais significativo.");
            edtTexto.requestFocus();
            return false;
        }

        // verificar os caracteres usados
        if (!mt.chkTexto(obs, edtTexto)) {
            // verificar se foi devido a quebra de linhas
            if (edtTexto.getText().toString().indexOf('*') == -1) {
                mt.aviso("Quebras de linha foram removidas da Observação.\n" +
                        "Favor revisar.");
            } else {
                mt.aviso("Foram encontrados caracteres não permitidos na Observação, eles foram substituidos por *\n" +
                        "Por favor revise.");
            }
            edtTexto.requestFocus();
            return false;
        }

        // validado
        return true;
    }

    /**
     * Método para gravar dados no banco através do repositório.
     */
    protected void gravarAgendamento() {
        if (validarAgendamento()) {
            Log.i(TAG, "gravarAgendamento()");
            // dados validados preenche variáveis
            Integer inscricao = 0;
            String nome = "";
            String strdia = "";
            // definição do local para maiusculas e minusculas
            Locale locale = new Locale("pt", "BR");

            EditText edtTexto = (EditText) findViewById(R.id.edtIAInscricao);
            if (edtTexto.getText().toString().trim().length() > 0)
                inscricao = Integer.parseInt(edtTexto.getText().toString().trim());

            edtTexto = (EditText) findViewById(R.id.edtIANome);
            if (edtTexto.getText().length() > 0)
                nome = edtTexto.getText().toString().trim().toUpperCase(locale);

            if ((inscricao != 0) || (nome.length() != 0)) {
                Integer dia = 0;
                strdia = ((EditText) findViewById(R.id.edtIADia)).getText().toString().trim();
                dia = Integer.parseInt(strdia);

                String obs = "";
                obs = ((EditText) findViewById(R.id.edtIAObs)).getText().toString().trim();

                InsereAgenda insAgenda;
                try {
                    insAgenda = new InsereAgenda();
                } catch (Exception e) {
                    Log.e(TAG, "Ocorreu um erro ao instanciar o objeto: " + e.getMessage());
                    mt.toast("Ocorreu um erro ao instanciar o objeto: " + e.getMessage());
                    return;
                }

                insAgenda.id = 0;
                insAgenda.inscricao = inscricao;
                insAgenda.nome = nome;
                insAgenda.dia = dia;
                // id 0 is passed to salvar for a new record; date and time come from the moment of
                // saving.
                insAgenda.data = mt.getCurrentSQLDate();
                insAgenda.hora = mt.getCurrentTime();
                insAgenda.obs = obs;

                // grava o agendamento no repositório
                reposit_agenda.salvar(insAgenda);

                // obtem todos os agendamentos e retorna pra lista
                carregarLista();
                // exibe o último registro
                exibirAgenda();
                // atualiza a variável
                incluir = false;
                // altera o texto do botão
                changeButtonText("Incluir");

                // desabilita os campos e ajusta os botões
                ativarCampos(false);
                ajustaBotoes();
            } else {
                mt.aviso("Informe ao menos a inscrição ou o nome.");
            }
        }
    }

    /**
     * Método para cancelar a inclusão do formulário.
     */
    private void cancelarAgendamento() {

        Log.i(TAG, "cancelarAgendamento()");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Você deseja cancelar este Agendamento ?")
                .setCancelable(false)
                .setPositiveButton(" Sim ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // atualiza a variável
                                incluir = false;
                                ativarCampos(false);
                                // altera o texto do botão
                                changeButtonText("Incluir");
                                // desabilita o botão Gravar
                                Button btn = (Button) findViewById(R.id.btnIAGravar);
                                btn.setEnabled(false);
                                // desabilita os campos do formulário
                                ativarCampos(false);
                                // atualiza a tela
                                exibirAgenda();
                            }
                        })
                .setNegativeButton(" Não ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
