package br.com.draberex.pocketreceiver;

// Servico utilizado por uma inscricao (tabela servicoutilizado)
public class ServicoUtilizado {
	/**
	 * These are the columns for db.query. The repository reads them by name, so their order is
	 * free.
	 */
	public static String colunas[] = { "_id", "inscricao", "nome", "servico", "data" };

	public long id;
	public long inscricao;
	public String nome;
	public String servico;
	public String data;

	public ServicoUtilizado() {
		super();
	}
}
