/*
 * Shows and prints a summary of the collector's current batch (remessa). It covers counts of
 * collections, installments, visits, reschedulings and receipts, plus currency totals, all read
 * from the shared static repository Main.reposit_cob for collector record 1. onCreate fills the
 * screen once through exibirDados and then wires four buttons, which onClick handles. Two buttons
 * open a receipts screen or show itinerary text. The other two build a text with montaResumo or
 * montaExtrato and hand it to MirivoPrinterActivity; that text carries layout tags in braces such
 * as {br}, {center} and {b}, appended in a fixed order to one StringBuilder.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

public class Informacoes extends Activity implements View.OnClickListener {
	private static final String TAG = "pocketreceiver";
	/**
	 * Assigned in onCreate only after exibirDados has run; onClick uses it for its toast and aviso
	 * messages.
	 */
	private MyTools mt;
	private MyPrefs mp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informacoes);
		
		Log.i(TAG, "Preenche informações na tela");
		
		// This runs while mt and mp are still null, which is why exibirDados shows its messages
		// through Toast directly; a call on mt from there would fail.
		exibirDados();
		
		mt = new MyTools(this);
		mp = new MyPrefs(this);
		
		// buttons listeners
		findViewById(R.id.btnInfoReceb).setOnClickListener(this);
		findViewById(R.id.btnInfoItinerario).setOnClickListener(this);
		findViewById(R.id.btnInfoImpResumo).setOnClickListener(this);
		findViewById(R.id.btnInfoImpExtrato).setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed()	{		
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Reads each figure only when collector 1 is found. If it is not found, or an SQLException is
	 * thrown, a toast is shown instead and the text views keep whatever the layout gave them.
	 */
	private void exibirDados() {
		try {
			Cobrador cob = Main.reposit_cob.buscarCobrador(1);
			if (cob != null) {
				TextView txtremessa = (TextView) findViewById(R.id.txtInfoRemessa);
				txtremessa.setText("Remessa: " + cob.remessa + " de " + cob.dataremessa);
				long num = Main.reposit_cob.NumCobrancas();
				TextView txtCobs = (TextView) findViewById(R.id.txt_info_numcob);
				txtCobs.setText(String.valueOf(num));
				num = Main.reposit_cob.NumParcelas();
				TextView txtParcs = (TextView) findViewById(R.id.txt_info_numparc);
				txtParcs.setText(String.valueOf(num));
				double vl = Main.reposit_cob.TotalCobranca();
				// Currency is forced to pt-BR with exactly two decimals whatever the device
				// locale, so 1234.5 shows with comma decimals as 1.234,50 after the real sign, and
				// 10 shows as 10,00.
				NumberFormat nf= NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
				nf.setMinimumFractionDigits(2);
				nf.setMaximumFractionDigits(2);
				String s = nf.format(vl);
				TextView txtVal = (TextView) findViewById(R.id.txt_info_valtot);
				txtVal.setText(s);
				num = Main.reposit_cob.NumVisitas();
				TextView txtVisit = (TextView) findViewById(R.id.txt_info_visitas);
				txtVisit.setText(String.valueOf(num));
				num = Main.reposit_cob.NumReagendamentos();
				TextView txtRea = (TextView) findViewById(R.id.txt_info_reagenda);
				txtRea.setText(String.valueOf(num));
				num = Main.reposit_cob.NumRecebimentos();
				TextView txtRec = (TextView) findViewById(R.id.txt_info_numreceb);
				txtRec.setText(String.valueOf(num));
				num = Main.reposit_cob.NumParcReceb();
				TextView txtPrec = (TextView) findViewById(R.id.txt_info_parcreceb);
				txtPrec.setText(String.valueOf(num));
				double vlrcb = Main.reposit_cob.TotalRecebido();
				nf= NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
				nf.setMinimumFractionDigits(2);
				nf.setMaximumFractionDigits(2);
				s = nf.format(vlrcb);
				TextView txtValrcb = (TextView) findViewById(R.id.txt_info_valreceb);
				txtValrcb.setText(s);
				num = Main.reposit_cob.NumAvulsos();
				TextView txtAvulso = (TextView) findViewById(R.id.txt_info_numavulso);
				txtAvulso.setText(String.valueOf(num));
				vl = Main.reposit_cob.TotalAvulso();
				nf= NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
				nf.setMinimumFractionDigits(2);
				nf.setMaximumFractionDigits(2);
				s = nf.format(vl);
				TextView txtValAvulso = (TextView) findViewById(R.id.txt_info_valavulso);
				txtValAvulso.setText(s);
				// The grand total adds installment receipts and standalone receipts, so 100.0 and
				// 25.5 show as 125,50. It reuses the formatter from the standalone block, whose
				// settings are the same.
				s = nf.format(vlrcb + vl);
				TextView txtTotReceb = (TextView) findViewById(R.id.txt_info_totreceb);
				txtTotReceb.setText(s);
			} else {
				Log.i(TAG, "objeto cobrador não instanciado pelo método buscaCobrador()");
				Toast.makeText(this, "Dados não localizados!", Toast.LENGTH_LONG).show();
			}
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao tentar obter os dados do cobrador: " + e.toString());
			Toast.makeText(this, "Ocorreu um erro ao localizar os dados!", Toast.LENGTH_LONG).show();
		}
	}
	
	private void exibeDashboard() {
		startActivity(new Intent(this,DashMenuActivity.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnInfoReceb:
			// The button is disabled while the repository is queried and re-enabled at the end of
			// this same call, because all of the work runs synchronously here.
			View vbtninforeceb = findViewById(R.id.btnInfoReceb);
			vbtninforeceb.setEnabled(false);
			mt.toast("Verificando e carregando dados ...");
			String remessa = "";
			String avulso = "";
			// Each payment-date text is fetched only when its count is positive and otherwise
			// stays empty. When both are empty there is nothing to list, so only a warning is
			// shown.
			if (Main.reposit_cob.NumParcReceb() > 0)
				remessa = Main.reposit_cob.RecebDataPgto();
			if (Main.reposit_cob.NumAvulsos() > 0)
				avulso = Main.reposit_cob.RecebAvulsoDataPgto();
			if (remessa.isEmpty() && avulso.isEmpty()) {
				mt.aviso("Nenhum recebimento registrado ainda!");
			} else {
				// Both extras are always sent, and one of them may be empty.
				Intent infoReceb = new Intent(this, InfoReceb.class);
				infoReceb.putExtra("remessa", remessa);
				infoReceb.putExtra("avulso", avulso);
				startActivity(infoReceb);
			}
			vbtninforeceb.setEnabled(true);
			break;
		case R.id.btnInfoItinerario:
			String msg = Main.reposit_cob.getInfoItinerario();
			mt.aviso(msg);
			break;
		case R.id.btnInfoImpResumo:
			impResumo();
			break;
		case R.id.btnInfoImpExtrato:
			impExtrato();
			break;
		}
	}
	
	/**
	 * Writes the shared header: the branch name (appended even when empty), the CNPJ only when
	 * present, then the collector, the trade name when present and the batch line. The two breaks
	 * after the CNPJ are written in every case, so the collector line starts in the same place
	 * with or without a CNPJ.
	 */
	private void cobrancaTitle(StringBuilder sb) {
		String filial = Main.reposit_cob.FilialNome(Main.reposit_cob.CobradorFilial(1));
		sb.append("{reset}{center}{b}").append(filial).append("{br}");
		String cnpj = Main.reposit_cob.FilialCNPJ(Main.reposit_cob.CobradorFilial(1));
		if (!cnpj.isEmpty()) sb.append("{reset}{center}{b}").append(cnpj);
		sb.append("{br}");
		sb.append("{br}");
		String cobrador = Main.reposit_cob.CobradorCodNome(1);
		sb.append("{reset}Cobrador: ").append(cobrador);
		String nomefantasia = Main.reposit_cob.FilialNomeFantasia(Main.reposit_cob.CobradorFilial(1));
		if (!nomefantasia.isEmpty()) sb.append("{br}Filial: ").append(nomefantasia);
		String remessa = "Remessa: " + Main.reposit_cob.CobradorRemessa(1) + " de " + Main.reposit_cob.CobradorDataRemessa(1);
		sb.append("{br}").append(remessa);
	}
	
	/**
	 * Appends one line per figure, each made of a string-resource label, a space and the value, in
	 * the same order as the screen. All money values go through the single formatter built below.
	 */
	private void summaryText(StringBuilder sb) {
		sb.append("{br}");
		sb.append("{br}{reset}{left}");
		
		// Número de Cobranças
		sb.append(getString(R.string.prn_info_numcob) + " " + Main.reposit_cob.NumCobrancas()).append("{br}");
		
		// Número de Parcelas
		sb.append(getString(R.string.prn_info_numparc) + " " + Main.reposit_cob.NumParcelas()).append("{br}");
		
		// Valor Total
		double vl = Main.reposit_cob.TotalCobranca();
		// As on the screen, the currency is forced to pt-BR.
		NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		String s = nf.format(vl);
		sb.append(getString(R.string.prn_info_valtot) + " " + s).append("{br}");
		
		//Número de Visitas
		sb.append(getString(R.string.prn_info_visitas) + " " + Main.reposit_cob.NumVisitas()).append("{br}");
		
		// Número de Reagendamentos
		sb.append(getString(R.string.prn_info_reagenda) + " " + Main.reposit_cob.NumReagendamentos()).append("{br}");
		
		// Número de Recebimentos
		sb.append(getString(R.string.prn_info_numreceb) + " " + Main.reposit_cob.NumRecebimentos()).append("{br}");
		
		// Número de Parcelas Recebidas
		sb.append(getString(R.string.prn_info_parcreceb) + " " + Main.reposit_cob.NumParcReceb()).append("{br}");
		
		// Valor Recebido
		double vlrcb = Main.reposit_cob.TotalRecebido();
		String s1 = nf.format(vlrcb);
		sb.append(getString(R.string.prn_info_valreceb) + " " + s1).append("{br}");
		
		// Número de pagamentos avulsos
		long navulsos = Main.reposit_cob.NumAvulsos();
		sb.append(getString(R.string.prn_info_numavulso) + " " + navulsos).append("{br}");
		
		// Valor total de pagamentos avulsos
		double vlavulsos = Main.reposit_cob.TotalAvulso();
		s1 = nf.format(vlavulsos);
		sb.append(getString(R.string.prn_info_valavulso) + " " + s1).append("{br}");
		
		// Valor total recebido
		s1 = nf.format(vlrcb + vlavulsos);
		sb.append(getString(R.string.prn_info_totreceb) + " " + s1).append("{br}");
		
		sb.append("{br}");
	}
	
	/**
	 * Appends the branch city and today's date right-aligned, or the date alone when the city is
	 * empty.
	 */
	private void cidadeText(StringBuilder sb) {
		String cidade = Main.reposit_cob.FilialCidade(Main.reposit_cob.CobradorFilial(1));
		Calendar c = Calendar.getInstance();
		int dia = c.get(Calendar.DATE);
		int mes = c.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so one is added: January is 0 and prints as 01.
		mes += 1;
		int ano = c.get(Calendar.YEAR);
		NumberFormat nf = NumberFormat.getIntegerInstance();
		// A two-digit minimum and maximum pad day and month, so day 5 prints as 05. The year is
		// left out of this formatter because the two-digit maximum would cut it to its last two
		// digits.
		nf.setMinimumIntegerDigits(2);
		nf.setMaximumIntegerDigits(2);
		String sdata = nf.format(dia) + "/" + nf.format(mes) + "/" + String.valueOf(ano);
		sb.append("{br}{br}");
		if (!cidade.isEmpty()) sb.append("{reset}{right}").append(cidade).append(", ").append(sdata);
		else sb.append("{reset}{right}").append(sdata);
	}
	
	/**
	 * Builds the statement in print order: title, header, received installments, standalone
	 * receipts, the payment-method list, a RESUMO heading with the summary, the per-payment-method
	 * block, then city and date. The repository calls append straight into sb, so moving a call
	 * moves its section on the printout.
	 */
	private String montaExtrato() {
		StringBuilder sb;
		sb = new StringBuilder();
		sb.append("{reset}{center}{w}{h}EXTRATO DE{br}{center}RECEBIMENTO{br}{br}");
		cobrancaTitle(sb);
		Main.reposit_cob.parcelasRecebidasExtrato(sb, true, "dpp250");
		sb.append("{br}{br}");
		Main.reposit_cob.avulsosRecebidosExtrato(sb, true, "dpp250");
		Main.reposit_cob.listaFormaPgto(sb);
		sb.append("{br}{br}{br}");
		sb.append("{reset}{center}{w}{b}RESUMO{/b}{/w}");
		summaryText(sb);
		Main.reposit_cob.extratoFormaPgto(sb);
		sb.append("{br}");
		cidadeText(sb);
		
		sb.append("{br}{br}{br}{br}");
		return sb.toString();
	}
	
	/**
	 * Builds the whole summary text first and then starts the print screen with it.
	 */
	private void impResumo() {
		String t = montaResumo();
		Intent printResumo = new Intent(this, MirivoPrinterActivity.class);
		// título no cabeçalho da tela de impressão
		printResumo.putExtra("print_title", "Resumo");
		// string de resumo que será impressa
		printResumo.putExtra("text_to_print", t);
		// fecha tela após completar impressão com sucesso
		printResumo.putExtra("auto_close_on_success", true);
		startActivity(printResumo);		
	}

	/**
	 * Same flow as impResumo, using the statement text from montaExtrato.
	 */
	private void impExtrato() {
		String t = montaExtrato();
		Intent printInfo = new Intent(this, MirivoPrinterActivity.class);
		// título no cabeçalho da tela de impressão
		printInfo.putExtra("print_title", "Extrato");
		// string de extrato que será impressa
		printInfo.putExtra("text_to_print", t);
		// fecha tela após completar impressão com sucesso
		printInfo.putExtra("auto_close_on_success", true);
		startActivity(printInfo);
	}
	
	/**
	 * Repeats the cobrancaTitle header inline but skips an empty branch name. It then adds the
	 * summary and both payment-method blocks, in the reverse order from montaExtrato.
	 */
	private String montaResumo() {
		StringBuilder sb;
		sb = new StringBuilder();
		// Título
		sb.append("{reset}{center}{w}{h}RESUMO{br}{br}");
		// Filial, CNPJ, cobrador e remessa
		String filial = Main.reposit_cob.FilialNome(Main.reposit_cob.CobradorFilial(1));
		if (!filial.isEmpty()) sb.append("{reset}{center}{b}").append(filial).append("{br}");
		String cnpj = Main.reposit_cob.FilialCNPJ(Main.reposit_cob.CobradorFilial(1));
		if (!cnpj.isEmpty()) sb.append("{reset}{center}{b}").append(cnpj);
		sb.append("{br}{br}");
		String cobrador = Main.reposit_cob.CobradorCodNome(1);
		sb.append("{reset}Cobrador: ").append(cobrador);
		String nomefantasia = Main.reposit_cob.FilialNomeFantasia(Main.reposit_cob.CobradorFilial(1));
		if (!nomefantasia.isEmpty()) sb.append("{br}Filial: ").append(nomefantasia);
		String remessa = "Remessa: " + Main.reposit_cob.CobradorRemessa(1) + " de " + Main.reposit_cob.CobradorDataRemessa(1);
		sb.append("{br}").append(remessa);
		summaryText(sb);
		Main.reposit_cob.extratoFormaPgto(sb);
		Main.reposit_cob.listaFormaPgto(sb);
		
		sb.append("{br}{br}");
		// Cidade + Data e Hora
		String cidade = Main.reposit_cob.FilialCidade(Main.reposit_cob.CobradorFilial(1));
		// Preenche data e hora
		Calendar c = Calendar.getInstance();
		int dia = c.get(Calendar.DATE);
		int mes = c.get(Calendar.MONTH);
		mes += 1;
		int ano = c.get(Calendar.YEAR);
		// HOUR_OF_DAY runs from 0 to 23, so the stamp uses a 24-hour clock; for example, five past
		// two in the afternoon prints as 14:05.
		int hora = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		NumberFormat nfd = NumberFormat.getIntegerInstance();
		nfd.setMinimumIntegerDigits(2);
		nfd.setMaximumIntegerDigits(2);
		String sdata = nfd.format(dia) + "/" + nfd.format(mes) + "/" + String.valueOf(ano) + " " + nfd.format(hora) + ":" + nfd.format(min);
		sb.append("{reset}{right}").append(cidade).append(", ").append(sdata);
		
		sb.append("{br}{br}");
		return sb.toString();
	}	
}
