-- Stand-in for the company's server and the PIX bank API, for local runs and tests; not the real servers.
-- The stand-in's own database. Dates are stored as offsets from today (days, or months for installments)
-- and turned into dates when an answer is built. Money is in cents.

create table empresas (sigla text primary key, cnpj text not null unique, pasta text not null unique,
  razao text not null, validade_dias integer not null);      -- activation valid for n days
create table cobradores (empresa text, codigo integer, nome text, filial integer, cidade text, celular text,
  remessa text, remessa_dias integer,                         -- dataremessa = today - remessa_dias
  permiteavulso integer, impsaldo integer, impextrato integer, permitedebant integer, limitecupom integer,
  senhaendereco text, primary key (empresa, codigo));
create table filiais (empresa text, id integer, nome text, nomefantasia text, endereco text, cidadeuf text,
  fone1 text, cnpj text, primary key (empresa, id));
create table areas (empresa text, codigo text, descricao text);
-- cobrador null: the associate is in no remittance, only the online look-ups find it
create table associados (empresa text, inscricao integer, cobrador integer, filial integer, nome text,
  endereco text, numero text, complemento text, bairro text, cidade text, uf text, telefone1 text,
  telefone2 text, celular text, obs text, cpf text, origem text, area text, diapgto integer, diavcto integer,
  mensalidade integer, situacao text, ultimoreceb_dias integer, carta_dias integer,
  primary key (empresa, inscricao));
-- mes: months from the current one; na_remessa 0: only the online look-ups give it
create table debitos (id integer primary key, empresa text, inscricao integer, mes integer, valor integer,
  na_remessa integer, tipoparcela text);
create table dependentes (empresa text, inscricao integer, seq integer, nome text, parentesco text,
  na_remessa integer);
create table servicos (empresa text, inscricao integer, nome text, servico text, dias integer);
create table itinerario (empresa text, cobrador integer, inscricao integer, area text, diaag integer);
create table formapgto (empresa text, id integer, descricao text, ordem integer);
create table observacoes (empresa text, obs text);
create table infovalues (empresa text primary key, diasatraso integer, valoracrescimo integer,
  percacrescimo integer, tipoacrescimo integer, dtatraso_dias integer, confirmar integer,
  permitealteraend integer, numeroendsep integer, tiponumero integer, tendereco integer, tnumero integer,
  tcomplemento integer, tbairro integer, treferencia integer, ttel1 integer, ttel2 integer,
  avulsomin integer, avulsomax integer);
create table paraminfo (empresa text primary key, dbversion integer, formapgtopadrao integer,
  permiteavulso integer);
create table tabeladescontos (empresa text, parcelas integer, desconto integer);
create table cartas (empresa text, inscricao integer, codigoce integer, prazo_dias integer, dataimp_dias integer);

-- What the app sends, kept as it arrives
create table ativacoes (id integer primary key, empresa text, cnpj text, cobrador text, filial text,
  dispositivo text, quando text);
create table baixas_online (id integer primary key, empresa text, cobrador text, remessa text, tipo text,
  inscricao text, qtd integer, total integer, payload text, quando text);
create table baixas_online_itens (baixa integer, tipo text, empresa text, inscricao integer, referencia text,
  nome text, valor integer, datapgto text, horapgto text, formapg integer, bandeira integer, autenticacao text);
create table descargas (id integer primary key, empresa text, pasta text, cobrador integer, corpo text,
  tipo_conteudo text, quando text);

-- PIX bank API
create table pix_tokens (token text primary key, conta text, usuario text, quando text);
create table pix_cobrancas (txid text primary key, status text, criacao text, criado_em real,
  expiracao integer, chave text, solicitacao text, devedor_cpf text, devedor_nome text, valor real,
  info_adicionais text, copia_cola text, location text, pago_valor real, pago_horario text);
