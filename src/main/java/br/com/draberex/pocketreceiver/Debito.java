/*
 * Holds one row of the debitos table as plain public fields with no logic. colunas gives the
 * column names in the same order as the fields, with _id held in id. Flags such as recebido,
 * impresso, marcado and sync are stored as long.
 */
package br.com.draberex.pocketreceiver;

// Parcela (tabela debitos); valor em centavos
public class Debito {
	public static String colunas[] = { "_id", "inscricao", "filial", "sequencia",
			"referencia", "vencimento", "valor", "recebido", "impresso", "datapgto",
			"horapgto", "marcado", "iddb", "sync", "formapg", "bandeira",
			"tipoparcela", "autenticacao" };

	public long id;
	public long inscricao;
	public long filial;
	public long sequencia;
	public String referencia;
	public String vencimento;
	public long valor;
	public long recebido;
	public long impresso;
	public String datapgto;
	public String horapgto;
	public long marcado;
	public long iddb;
	public long sync;
	public long formapg;
	public long bandeira;
	public String tipoparcela;
	public String autenticacao;

	public Debito() {
		super();
	}
}
