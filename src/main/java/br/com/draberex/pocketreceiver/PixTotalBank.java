/*
 * Plain data classes shaped like a PIX charge: an amount, a creation time with an expiry, a debtor
 * and a list of name/value extras, all as public fields with no behavior.
 */
package br.com.draberex.pocketreceiver;

import java.util.List;

public class PixTotalBank {
    public String txid;
    public int revisao;
    public String chave;
    public String status;
    public String solicitacaoPagador;
    public Valor valor;
    public Calendario calendario;
    public String pixCopiaECola;
    public Devedor devedor;
    public String location;
    public List<InfoAdicional> infoAdicionais;

    public static class Valor {
        /**
         * A double, unlike the cents string in PixRegistro.
         */
        public double original;
    }

    public static class Devedor {
        public String nome;
        public String inscricao;

    }

    public static class Calendario {
        public String criacao;
        public int expiracao;
    }

    public static class InfoAdicional {
        public String nome;
        public String valor;
    }
}
