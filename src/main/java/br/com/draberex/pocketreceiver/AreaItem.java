/*
 * Plain holder for one area's summary row, filled once through the constructor and read by
 * AreaAdapter, which shows tot, totrec and totpend divided by 100 and perc as a percentage.
 */
package br.com.draberex.pocketreceiver;

public class AreaItem {

    public String codigo;
    public String descricao;

    public int qtd;
    public double tot;

    public int qtdrec;
    public double totrec;

    public int qtdpend;
    public double totpend;

    public double perc;

    public AreaItem(String codigo, String descricao,
                    int qtd, double tot,
                    int qtdrec, double totrec,
                    int qtdpend, double totpend,
                    double perc) {

        this.codigo = codigo;
        this.descricao = descricao;

        this.qtd = qtd;
        this.tot = tot;

        this.qtdrec = qtdrec;
        this.totrec = totrec;

        this.qtdpend = qtdpend;
        this.totpend = totpend;

        this.perc = perc;
    }
}
