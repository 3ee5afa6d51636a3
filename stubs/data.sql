-- Stand-in for the company's server and the PIX bank API, for local runs and tests; not the real servers.
-- Sample rows. Dates are offsets from the day the answer is built; money in cents.
--
-- Companies (activation: cnpj|cobrador|filial|...):
--   acme  CNPJ 03789872000179  pasta acme  "ACME Assistência Familiar Ltda"  (the CNPJ that turns on
--         recurring, letters, payment methods and PIX in the app)
--         collector 7 "Carlos Cobrador", branch 1 (matriz, 03.789.872/0001-79); branch 3 also exists
--         remittance: https://srv1.example/custdata/pocketreceiver/acme/cob7/pocketreceiverdb.zip
--   beta  CNPJ 11222333000181  pasta beta  "Beta Planos Funerários Ltda"
--         collector 3 "Bruna Recebedora", branch 1 (11.222.333/0001-81), address password 4321
--   gama  CNPJ 07214675000182  pasta gama  "Gama Assistência Ltda"  (a CNPJ whose collector may change an
--         installment's value before receiving it); collector 5 "Gilson Cobrador", branch 1 (07.214.675/0001-82)
--   delta CNPJ 06181035000150  pasta delta "Delta Serviços Póstumos Ltda"  (the CNPJ that prints carnês);
--         collector 9 "Davi Cobrador", branch 1 (06.181.035/0001-50)
-- Associates (installments by month from the current one; "online" = not in the remittance):
--   acme 1001 Maria Aparecida da Silva  CPF 52998224725  -2 -1 (overdue) 0 (current) +1; +2 online;
--             2 dependents, 2 services, itinerary area 01
--   acme 1002 João Batista Souza        no CPF (origem N)  0 +1; +2 online; 3 dependents online only
--   acme 1003 Ana Paula Ferreira        CPF 11144477735  recurring (origem R)  0
--   acme 1004 Pedro Henrique Lima       CPF 93541134780  SUSPENSO, letter (cartas, cartacob), branch 3;
--             no installments in the remittance; -4..-1 online
--   acme 1005 Luiza Costa Rocha         CPF 39053344705  -1 0; itinerary area 03 day 15
--   acme 2001 Roberto Alves Pereira     CPF 22233366638  server only: -1 0 +1, 1 dependent
--   acme 2002 Fernanda Gomes Ribeiro    no CPF, server only, SUSPENSO: 0
--   acme 2003 Marcos Vinícius Dias      CPF 71460238001  server only, no open installment
--   beta 3001 Carla Mendes Oliveira     CPF 12345678909  -1 0 +1, 1 dependent, 1 service
--   beta 3002 Sérgio Ramos              no CPF  0 +1; +2 online
--   beta 4001 Tereza Nunes              CPF 28001238938  server only: 0
--   gama 5001 Gustavo Prado             no CPF  0
--   delta 6001 Denise Araújo            CPF 52998224725  0 +1
-- Online look-ups also offer monthly installments (mensalidade) after the last stored one, up to +12.

insert into empresas values
 ('acme', '03789872000179', 'acme', 'ACME Assistência Familiar Ltda', 365),
 ('beta', '11222333000181', 'beta', 'Beta Planos Funerários Ltda', 365),
 ('gama', '07214675000182', 'gama', 'Gama Assistência Ltda', 365),
 ('delta', '06181035000150', 'delta', 'Delta Serviços Póstumos Ltda', 365);

insert into cobradores values
 ('acme', 7, 'Carlos Cobrador', 1, 'Cuiabá-MT', '65999990007', '125', 2, 1, 1, 1, 1, 3, ''),
 ('beta', 3, 'Bruna Recebedora', 1, 'Várzea Grande-MT', '65999990003', '48', 3, 1, 0, 1, 0, 2, '4321'),
 ('gama', 5, 'Gilson Cobrador', 1, 'Cuiabá-MT', '65999990005', '31', 1, 1, 0, 0, 0, 2, ''),
 ('delta', 9, 'Davi Cobrador', 1, 'Cuiabá-MT', '65999990009', '12', 1, 1, 0, 0, 0, 2, '');

insert into filiais values
 ('acme', 1, 'ACME Assistência Familiar Ltda', 'ACME Matriz', 'Av. Central, 100', 'Cuiabá-MT', '6530000001', '03.789.872/0001-79'),
 ('acme', 3, 'ACME Assistência Familiar Ltda', 'ACME Filial Norte', 'Rua das Palmeiras, 45', 'Sinop-MT', '6635000003', '03.789.872/0003-30'),
 ('beta', 1, 'Beta Planos Funerários Ltda', 'Beta Planos', 'Rua Sete, 700', 'Várzea Grande-MT', '6536000001', '11.222.333/0001-81'),
 ('gama', 1, 'Gama Assistência Ltda', 'Gama', 'Rua Um, 10', 'Cuiabá-MT', '6530000005', '07.214.675/0001-82'),
 ('delta', 1, 'Delta Serviços Póstumos Ltda', 'Delta', 'Rua Dois, 20', 'Cuiabá-MT', '6530000009', '06.181.035/0001-50');

insert into areas values
 ('acme', '01', 'Centro'), ('acme', '02', 'Jardim Primavera'), ('acme', '03', 'Vila Nova'),
 ('beta', '10', 'Centro'), ('beta', '11', 'Bairro Alto'), ('gama', '01', 'Centro');

-- empresa, inscricao, cobrador, filial, nome, endereco, numero, complemento, bairro, cidade, uf, telefone1,
-- telefone2, celular, obs, cpf, origem, area, diapgto, diavcto, mensalidade, situacao, ultimoreceb_dias, carta_dias
insert into associados values
 ('acme', 1001, 7, 1, 'Maria Aparecida da Silva', 'Rua das Flores', '120', 'Casa', 'Centro', 'Cuiabá', 'MT', '6533331001', '', '65988881001', '', '52998224725', 'S', '01', 10, 10, 5990, 'ATIVO', 40, null),
 ('acme', 1002, 7, 1, 'João Batista Souza', 'Rua das Flores', '250', '', 'Centro', 'Cuiabá', 'MT', '', '', '65988881002', 'Portão azul', '', 'N', '01', 0, 15, 4990, 'ATIVO', 70, null),
 ('acme', 1003, 7, 1, 'Ana Paula Ferreira', 'Av. Brasil', '1500', 'Apto 12', 'Jardim Primavera', 'Cuiabá', 'MT', '6533331003', '', '65988881003', '', '11144477735', 'R', '02', 0, 5, 7990, 'ATIVO', 35, null),
 ('acme', 1004, 7, 3, 'Pedro Henrique Lima', 'Rua Cuiabá', '33', '', 'Vila Nova', 'Sinop', 'MT', '', '', '66988881004', '', '93541134780', 'S', '03', 0, 20, 5990, 'SUSPENSO', 150, 10),
 ('acme', 1005, 7, 1, 'Luiza Costa Rocha', 'Rua Treze de Junho', '890', '', 'Vila Nova', 'Cuiabá', 'MT', '6533331005', '', '65988881005', '', '39053344705', 'S', '03', 15, 25, 5990, 'ATIVO', 28, null),
 ('acme', 2001, null, 1, 'Roberto Alves Pereira', 'Av. Brasil', '2100', '', 'Jardim Primavera', 'Cuiabá', 'MT', '6533332001', '', '65988882001', 'Cliente antigo', '22233366638', 'S', '02', 0, 10, 6990, 'ATIVO', 30, null),
 ('acme', 2002, null, 1, 'Fernanda Gomes Ribeiro', 'Rua Barão de Melgaço', '77', 'Fundos', 'Centro', 'Cuiabá', 'MT', '', '', '65988882002', '', '', 'N', '01', 0, 5, 4990, 'SUSPENSO', 95, null),
 ('acme', 2003, null, 1, 'Marcos Vinícius Dias', 'Rua Cuiabá', '10', '', 'Vila Nova', 'Cuiabá', 'MT', '', '', '65988882003', '', '71460238001', 'S', '03', 0, 10, 0, 'ATIVO', 20, null),
 ('beta', 3001, 3, 1, 'Carla Mendes Oliveira', 'Rua Sete', '15', '', 'Centro', 'Várzea Grande', 'MT', '6536663001', '', '65977773001', '', '12345678909', 'S', '10', 10, 10, 3990, 'ATIVO', 33, null),
 ('beta', 3002, 3, 1, 'Sérgio Ramos', 'Rua Alta', '300', '', 'Bairro Alto', 'Várzea Grande', 'MT', '', '', '65977773002', '', '', 'N', '11', 0, 20, 3990, 'ATIVO', 60, null),
 ('beta', 4001, null, 1, 'Tereza Nunes', 'Rua Sete', '99', '', 'Centro', 'Várzea Grande', 'MT', '', '', '65977774001', '', '28001238938', 'S', '10', 0, 5, 3990, 'ATIVO', 31, null),
 ('gama', 5001, 5, 1, 'Gustavo Prado', 'Rua Um', '15', '', 'Centro', 'Cuiabá', 'MT', '', '', '65988885001', '', '', 'N', '01', 0, 10, 4500, 'ATIVO', 30, null),
 ('delta', 6001, 9, 1, 'Denise Araújo', 'Rua Dois', '40', '', 'Centro', 'Cuiabá', 'MT', '6533336001', '', '65988886001', '', '52998224725', 'S', '', 0, 10, 3500, 'ATIVO', 30, null);

-- empresa, inscricao, mes, valor, na_remessa, tipoparcela
insert into debitos (empresa, inscricao, mes, valor, na_remessa, tipoparcela) values
 ('acme', 1001, -2, 5990, 1, 'M'), ('acme', 1001, -1, 5990, 1, 'M'), ('acme', 1001, 0, 5990, 1, 'M'),
 ('acme', 1001, 1, 5990, 1, 'M'), ('acme', 1001, 2, 5990, 0, 'M'),
 ('acme', 1002, 0, 4990, 1, 'M'), ('acme', 1002, 1, 4990, 1, 'M'), ('acme', 1002, 2, 4990, 0, 'M'),
 ('acme', 1003, 0, 7990, 1, 'M'),
 ('acme', 1004, -4, 5990, 0, 'M'), ('acme', 1004, -3, 5990, 0, 'M'), ('acme', 1004, -2, 5990, 0, 'M'),
 ('acme', 1004, -1, 5990, 0, 'M'),
 ('acme', 1005, -1, 5990, 1, 'M'), ('acme', 1005, 0, 5990, 1, 'M'),
 ('acme', 2001, -1, 6990, 0, 'M'), ('acme', 2001, 0, 6990, 0, 'M'), ('acme', 2001, 1, 6990, 0, 'M'),
 ('acme', 2002, 0, 4990, 0, 'M'),
 ('beta', 3001, -1, 3990, 1, 'M'), ('beta', 3001, 0, 3990, 1, 'M'), ('beta', 3001, 1, 3990, 1, 'M'),
 ('beta', 3002, 0, 3990, 1, 'M'), ('beta', 3002, 1, 3990, 1, 'M'), ('beta', 3002, 2, 3990, 0, 'M'),
 ('beta', 4001, 0, 3990, 0, 'M'),
 ('gama', 5001, 0, 4500, 1, 'M'),
 ('delta', 6001, 0, 3500, 1, 'M'), ('delta', 6001, 1, 3500, 1, 'M');

insert into dependentes values
 ('acme', 1001, 1, 'José da Silva', 'CONJUGE', 1), ('acme', 1001, 2, 'Bruno da Silva', 'FILHO', 1),
 ('acme', 1002, 1, 'Rita Souza', 'CONJUGE', 0), ('acme', 1002, 2, 'Caio Souza', 'FILHO', 0),
 ('acme', 1002, 3, 'Lia Souza', 'FILHA', 0),
 ('acme', 2001, 1, 'Sandra Pereira', 'CONJUGE', 0),
 ('beta', 3001, 1, 'Paulo Oliveira', 'CONJUGE', 1);

insert into servicos values
 ('acme', 1001, 'Maria Aparecida da Silva', 'Consulta médica', 60),
 ('acme', 1001, 'Bruno da Silva', 'Exame laboratorial', 20),
 ('beta', 3001, 'Carla Mendes Oliveira', 'Atendimento odontológico', 15);

insert into itinerario values
 ('acme', 7, 1001, '01', 0), ('acme', 7, 1002, '01', 0), ('acme', 7, 1005, '03', 15),
 ('beta', 3, 3001, '10', 0), ('beta', 3, 3002, '11', 20);

insert into formapgto values
 ('acme', 1, 'Dinheiro', 1), ('acme', 2, 'Cartão de Débito', 2), ('acme', 3, 'Cartão de Crédito', 3),
 ('acme', 15, 'PIX', 4),
 ('beta', 1, 'Dinheiro', 1), ('beta', 15, 'PIX', 2);

insert into observacoes values
 ('acme', 'Ausente'), ('acme', 'Mudou-se'), ('acme', 'Pediu para voltar outro dia'),
 ('acme', 'Sem dinheiro no momento'),
 ('beta', 'Ausente'), ('beta', 'Endereço não localizado');

-- empresa, diasatraso, valoracrescimo, percacrescimo (hundredths of %), tipoacrescimo, dtatraso_dias, confirmar,
-- permitealteraend, numeroendsep, tiponumero, tendereco, tnumero, tcomplemento, tbairro, treferencia, ttel1,
-- ttel2, avulsomin, avulsomax
insert into infovalues values
 ('acme', 5, 200, 200, 0, 30, 1, 1, 1, 0, 60, 10, 30, 40, 60, 11, 11, 1000, 50000),
 ('beta', 0, 0, 0, 1, 30, 0, 0, 0, 0, 50, 8, 20, 30, 50, 11, 11, 500, 20000),
 ('gama', 0, 0, 0, 1, 30, 0, 0, 0, 0, 50, 8, 20, 30, 50, 11, 11, 500, 20000),
 ('delta', 0, 0, 0, 1, 30, 0, 0, 0, 0, 50, 8, 20, 30, 50, 11, 11, 500, 20000);

insert into paraminfo values ('acme', 9, 1, 1), ('beta', 9, 1, 1), ('gama', 9, 1, 1), ('delta', 9, 1, 1);

insert into tabeladescontos values ('acme', 3, 5), ('acme', 6, 10), ('acme', 12, 15), ('beta', 6, 5);

insert into cartas values ('acme', 1004, 5001, 15, 10);
