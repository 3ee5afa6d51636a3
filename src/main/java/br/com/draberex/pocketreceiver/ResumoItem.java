/*
 * Plain holder for one summary card, filled once by the constructor and read field by field by
 * ResumoAdapter.
 */
package br.com.draberex.pocketreceiver;

/**
 * One card of the dashboard summary; valor and recebido are in reais.
 */
public class ResumoItem {

    public String titulo;
    public int qtd;
    public double valor;
    public double recebido;
    /**
     * perc feeds the percentage text and progresso the progress bar; nothing here keeps the two
     * consistent.
     */
    public double perc;
    public int progresso;
    public boolean destacado;
    public int cor;

    public ResumoItem(String titulo, int qtd, double valor, double recebido,
                      double perc, int progresso, boolean destacado, int cor) {

        this.titulo = titulo;
        this.qtd = qtd;
        this.valor = valor;
        this.recebido = recebido;
        this.perc = perc;
        this.progresso = progresso;
        this.destacado = destacado;
        this.cor = cor;
    }
}
