/*
 * Holds one row of the dependentes table; colunas lists its columns in field order, with _id held
 * in id.
 */
package br.com.draberex.pocketreceiver;

// Dependente de uma inscricao (tabela dependentes)
public class Dependente {
	public static String colunas[] = { "_id", "inscricao", "seq", "nome", "parentesco" };

	public long id;
	public long inscricao;
	public long seq;
	public String nome;
	public String parentesco;

	public Dependente() {
		super();
	}
}
