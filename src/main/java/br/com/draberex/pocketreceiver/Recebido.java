package br.com.draberex.pocketreceiver;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Plain record for one row of the recebidos table; the nested Recebidos class holds its column
 * names and content URI.
 */
public class Recebido {

	/**
	 * The authority for the Debito provider.
	 */
	public static final String AUTHORITY =
		"br.com.draberex.pocketreceiver.provider.Debito";
	
	/**
	 * Vetor de String com o nome das columas da tabela,
	 * que devem ser mapeadas para o banco de dados
	 */
	public static String colunas[] = { 
		Recebidos._ID,
		Recebidos.INSCRICAO,
		Recebidos.FILIAL,
		Recebidos.NOME,
		Recebidos.REFERENCIA,
		Recebidos.VALOR,
		Recebidos.TIPO};
	
	/**
	 * Row key, matching Recebidos._ID; stays 0 when built by the no-argument or three-argument
	 * constructors.
	 */
	public long id;
	
	public long inscricao;
	
	public long filial;
	
	public String nome;
	
	public String referencia;
	
	/**
	 * Em centavos
	 */
	public long valor;
	
	/**
	 * <p>
	 * <b>Tipo</b> referente ao tipo de débito, sendo <b>A</b> (avulso)
	 * </p>
	 */
	public String tipo;
	
	/**
	 * Forma de pagamento
	 */
	public String formapg;
	
	/**
	 * Leaves every field at its default: numbers 0, strings null.
	 */
	public Recebido() {}
	
	/**
	 * @param inscricao
	 * @param filial
	 * @param referencia
	 */
	public Recebido(long inscricao, long filial, String referencia) {
		// Only inscricao, filial and referencia are set; nome, tipo and formapg stay null, so
		// screens that read them must allow for null.
		this.inscricao = inscricao;
		this.filial = filial;
		this.referencia = referencia;
	}
	
	/**
	 * @param id
	 * @param inscricao
	 * @param filial
	 * @param referencia
	 */
	public Recebido(long id, long inscricao, long filial, String referencia) {
		this.id = id;
		this.inscricao = inscricao;
		this.filial = filial;
		this.referencia = referencia;
	}
	
	/**
	 * Full row; valor is in cents, so 1050 means 10.50.
	 */
	public Recebido(long id, long inscricao, long filial, String nome,
									String referencia, long valor, String tipo, String formapg) {
		this.id = id;
		this.inscricao = inscricao;
		this.filial = filial;
		this.nome = nome;
		this.referencia = referencia;
		this.valor = valor;
		this.tipo = tipo;
		this.formapg = formapg;
	}
	
	/**
	 * Shows only inscricao, filial and referencia, so two entries with the same three values print
	 * alike.
	 */
	@Override
	public String toString() {
		return 	"Inscri\u00e7\u00e3o: " + inscricao
				+ ", Filial: " + filial
				+ ", Referencia: " + referencia; 
	}
	
	/**
	 * Colunas da tabela de recebidos
	 */
	public static final class Recebidos implements BaseColumns {
		
		// This class cannot be instantiated
		private Recebidos() {}
		
		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI =
													Uri.parse("content://" + AUTHORITY + "/recebidos");
		
		public static Uri getUriId(long id) {
			return ContentUris.withAppendedId(CONTENT_URI, id);
		}
		
		public static final String FILIAL = "filial";
		public static final String INSCRICAO = "inscricao";
		public static final String NOME = "nome";
		public static final String REFERENCIA = "referencia";
		public static final String VALOR = "valor";
		public static final String TIPO = "tipo";
		/**
		 * Forma de pagamento
		 */
		public static final String FORMAPG = "formapg";
		
		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
	}
}
