/*
 * Holds one row of the alteraendereco table as public fields. colunas lists the columns in field
 * order, with _id held in id, and the date and time are kept as separate texts in data and hora.
 */
package br.com.draberex.pocketreceiver;

// Alteracao de endereco de uma inscricao (tabela alteraendereco)
public class Endereco {
	public static String colunas[] = { "_id", "inscricao", "endereco", "numero",
			"complemento", "bairro", "cidade", "referencia", "telefone1", "telefone2",
			"celular", "obs", "data", "hora", "area" };

	public long id;
	public long inscricao;
	public String endereco;
	public String numero;
	public String complemento;
	public String bairro;
	public String cidade;
	public String referencia;
	public String telefone1;
	public String telefone2;
	public String celular;
	public String obs;
	public String data;
	public String hora;
	public String area;

	public Endereco() {
		super();
	}
}
