/*
 * Holds one row of the avulso table as public fields with no logic. colunas lists the table's
 * columns in the same order as the fields, with _id held in id.
 */
package br.com.draberex.pocketreceiver;

// Recibo avulso (tabela avulso); valor em centavos
public class Avulso {
	public static String colunas[] = { "_id", "inscricao", "filial", "nome",
			"referencia", "valor", "datapgto", "horapgto", "impresso", "sync",
			"formapg", "bandeira", "autenticacao" };

	public long id;
	public long inscricao;
	public long filial;
	public String nome;
	public String referencia;
	public long valor;
	public String datapgto;
	public String horapgto;
	public long impresso;
	public long sync;
	public long formapg;
	public long bandeira;
	public String autenticacao;

	public Avulso() {
		super();
	}
}
