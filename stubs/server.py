#!/usr/bin/env python3
"""Stand-in for the company's server and the PIX bank API, for local runs and tests; not the real servers.

Usage: python3 stubs/server.py --state DIR [--prepare]
  --prepare  make DIR, a self-signed certificate for the host names in stubs/hosts, the trust store
             DIR/truststore.p12 (password changeit) and DIR/server.db from stubs/schema.sql + stubs/data.sql; exit.
  otherwise  prepare first if something is missing, then serve HTTPS on 127.0.0.1:443 and on
             127.0.0.1:8098 (srv3) with the same handler, logging to DIR/server.log.
Every answer is computed from DIR/server.db and the request; what the app sends is stored there.
"""
import argparse, datetime, json, os, random, re, secrets, sqlite3, ssl, string, subprocess, sys, tempfile
import threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.Lock()
STATE = None

try:
    from zoneinfo import ZoneInfo
    BRASILIA = ZoneInfo("America/Sao_Paulo")
except Exception:
    BRASILIA = datetime.timezone(datetime.timedelta(hours=-3))

# The remittance database, as the app reads it (the app itself creates only its auxiliary tables).
REMESSA = """
create table cobrador (_id integer primary key, codigo text, nome text, remessa text, dataremessa text, cidade text,
  sincronizado integer, baixado integer, permiteavulso integer, impsaldo integer, impextrato integer,
  permitedebant integer, limitecupom integer, senhaendereco text, filial integer, celular text);
create table filiais (_id integer primary key, nome text, nomefantasia text, endereco text, cidadeuf text, fone1 text,
  cnpj text);
create table areas (_id integer primary key autoincrement, codigo text, descricao text, qtde integer);
create table associados (_id integer primary key autoincrement, inscricao integer, filial integer, nome text,
  endereco text, numero text, complemento text, bairro text, cidade text, telefone1 text, telefone2 text,
  celular text, obs text, obscob text, numdeb integer, totdeb integer, cartacob text, status text, origem text,
  ultimoreceb text, datastatus text, horastatus text, reagendado text, usaragenda text, qtdrecibos integer,
  iddb integer, inseriragendacob integer, diapgto integer, area text, sync integer, dataagendada text, CPF text,
  diavcto integer, vctoproximo text, ultimavisita text);
create table debitos (_id integer primary key autoincrement, inscricao integer, filial integer, sequencia integer,
  referencia text, vencimento text, valor integer, recebido integer, impresso integer, datapgto text,
  horapgto text, marcado integer, iddb integer, sync integer, formapg integer, bandeira integer,
  tipoparcela text, autenticacao text);
create table avulso (_id integer primary key autoincrement, inscricao integer, filial integer, nome text,
  referencia text, valor integer, datapgto text, horapgto text, impresso integer, sync integer, formapg integer,
  bandeira integer, autenticacao text);
create table dependentes (_id integer primary key autoincrement, inscricao integer not null, seq integer not null,
  nome text not null, parentesco text not null);
create table servicoutilizado (_id integer primary key autoincrement, inscricao integer, nome text, servico text,
  data text);
create table itinerario (_id integer primary key autoincrement, inscricao integer, area text, diaag integer);
create table formapgto (_id integer primary key, descricao text, ordem integer);
create table observacoes (_id integer primary key autoincrement, obs text);
create table infovalues (diasatraso integer, valoracrescimo integer, percacrescimo integer, tipoacrescimo integer,
  dtatrasoperc text, confirmar integer, permitealteraend integer, numeroendsep integer, tiponumero integer,
  tendereco integer, tnumero integer, tcomplemento integer, tbairro integer, treferencia integer, ttel1 integer,
  ttel2 integer, avulsomin integer, avulsomax integer);
create table paraminfo (dbversion integer, formapgtopadrao integer, permiteavulso integer);
create table tabeladescontos (parcelas integer, desconto integer);
create table valormensalidade (inscricao integer, mes integer, valor integer);
create table cartas (inscricao integer not null primary key, vctoinicial text, vctofinal text, parcelas text,
  valor text, prazo text, codigoce integer not null, dataimp text not null);
create table insereagenda (_id integer primary key autoincrement, inscricao integer, nome text, dia integer,
  data text, hora text, obs text);
create table alteraendereco (_id integer primary key autoincrement, inscricao integer, endereco text, numero text,
  complemento text, bairro text, cidade text, referencia text, telefone1 text, telefone2 text, celular text,
  obs text, data text, hora text, area text);
"""


# ---------------------------------------------------------------- preparation
def prepare(state):
    os.makedirs(state, exist_ok=True)
    names = open(os.path.join(HERE, "hosts")).read().split("127.0.0.1", 1)[1].split("\n")[0].split()
    san = ",".join(["DNS:" + n for n in names] + ["IP:127.0.0.1"])
    cert, key, store = (os.path.join(state, n) for n in ("cert.pem", "key.pem", "truststore.p12"))
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", key, "-out", cert,
                    "-days", "3650", "-subj", "/CN=" + names[1], "-addext", "subjectAltName=" + san],
                   check=True, capture_output=True)
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-storetype", "PKCS12", "-keystore", store,
                    "-storepass", "changeit", "-alias", "stubs", "-file", cert], check=True, capture_output=True)
    db = os.path.join(state, "server.db")
    if os.path.exists(db):
        os.remove(db)
    con = sqlite3.connect(db)
    for f in ("schema.sql", "data.sql"):
        con.executescript(open(os.path.join(HERE, f), encoding="utf-8").read())
    con.commit()
    con.close()


# ---------------------------------------------------------------- helpers
def db():
    con = sqlite3.connect(os.path.join(STATE, "server.db"), timeout=10)
    con.row_factory = sqlite3.Row
    return con


def today():
    return datetime.date.today()


def dias(n):
    """today minus n days"""
    return today() - datetime.timedelta(days=n)


def mes(m, dia):
    """(referencia MM/yyyy, vencimento date) of the month m months from the current one"""
    y, mo = divmod(today().month - 1 + m, 12)
    d = datetime.date(today().year + y, mo + 1, min(max(dia or 1, 1), 28))
    return d.strftime("%m/%Y"), d


def br(d):
    return d.strftime("%d/%m/%Y")


def agora():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def brasilia():
    return datetime.datetime.now(BRASILIA).strftime("%Y-%m-%d %H:%M:%S.%f")[:-3]


def reais(cents):
    return "%d.%02d" % divmod(cents, 100)


def reais_br(cents):
    return "{:,}".format(cents // 100).replace(",", ".") + ",%02d" % (cents % 100)


def to_hex(text):
    """as the app's convertHexToString reads it: two hex digits per (Latin-1) character"""
    return "".join("%02x" % (ord(c) if ord(c) < 256 else 63) for c in text)


LETRAS = "áàâãçéêíóôõúüÁÀÂÃÇÉÊÍÓÔÕÚÜºª"


def from_hex(h):
    """Reverses MyTools.convertStringToHex, which writes Integer.toHexString of each char without padding:
    the cheapest split into plausible characters wins (printable two-digit ones first)."""
    h = h.strip().lower()
    if not h or any(c not in string.hexdigits for c in h):
        raise ValueError("not hex")
    n, best = len(h), [None] * (len(h) + 1)
    best[0] = (0, None, "")
    for i in range(n):
        if best[i] is None:
            continue
        for size in (1, 2, 3, 4):
            if i + size > n:
                break
            v = int(h[i:i + size], 16)
            if size == 1:
                cost = 0.75 if v in (9, 10, 13) else 9
            elif size == 2:
                cost = (0 if 32 <= v < 127 else 1 if chr(v) in LETRAS[:13] else 2 if chr(v) in LETRAS
                        else 1.5 if v in (9, 10, 13) else 3 if v >= 160 else 9) + (h[i] == "0")
            elif h[i] == "0":
                continue
            else:
                cost = 2.5 if 0x2000 <= v < 0x20d0 else 5
            c = best[i][0] + cost
            if best[i + size] is None or c < best[i + size][0]:
                best[i + size] = (c, i, chr(v))
    out, i = [], n
    while i:
        out.append(best[i][2])
        i = best[i][1]
    return "".join(reversed(out))


# ---------------------------------------------------------------- company data
def empresa_sigla(con, sigla):
    return con.execute("select * from empresas where sigla = ?", (sigla,)).fetchone()


def empresa_pasta(con, pasta):
    return con.execute("select * from empresas where pasta = ?", (pasta,)).fetchone()


def cobrador(con, emp, codigo):
    if not str(codigo).isdigit():
        return None
    return con.execute("select * from cobradores where empresa = ? and codigo = ?", (emp, int(codigo))).fetchone()


def pagas(con, emp, insc):
    """references of the installments the app reported as received (setbxinfo, type R)"""
    return {r[0] for r in con.execute("select referencia from baixas_online_itens where tipo = 'R' and empresa = ?"
                                      " and inscricao = ?", (emp, insc))}


def abertas(con, a):
    """open installments as the online look-ups see them: stored ones not reported paid, then the monthly fee
    for the months after the last stored one, up to 12 months ahead. [(referencia, vencimento, valor)]"""
    rows = con.execute("select mes, valor from debitos where empresa = ? and inscricao = ? order by mes",
                       (a["empresa"], a["inscricao"])).fetchall()
    meses = [(r["mes"], r["valor"]) for r in rows]
    if a["mensalidade"]:
        ultimo = meses[-1][0] if meses else -1
        meses += [(m, a["mensalidade"]) for m in range(ultimo + 1, 13)]
    pago = pagas(con, a["empresa"], a["inscricao"])
    out = []
    for m, valor in meses:
        ref, venc = mes(m, a["diavcto"])
        if ref not in pago:
            out.append((ref, venc, valor))
    return out


def associado(con, emp, insc):
    if not str(insc).strip().isdigit():
        return None
    return con.execute("select * from associados where empresa = ? and inscricao = ?",
                       (emp, int(insc))).fetchone()


# ---------------------------------------------------------------- remittance
def remessa(con, emp, cob):
    """the collector's remittance database, built now in a temporary file; returns its bytes"""
    e = emp["sigla"]
    fd, path = tempfile.mkstemp(suffix=".db", dir=STATE)
    os.close(fd)
    os.remove(path)
    r = sqlite3.connect(path)
    try:
        r.executescript(REMESSA)
        r.execute("insert into cobrador values (1,?,?,?,?,?,0,0,?,?,?,?,?,?,?,?)",
                  (str(cob["codigo"]), cob["nome"], cob["remessa"], br(dias(cob["remessa_dias"])), cob["cidade"],
                   cob["permiteavulso"], cob["impsaldo"], cob["impextrato"], cob["permitedebant"],
                   cob["limitecupom"], cob["senhaendereco"], cob["filial"], cob["celular"]))
        for f in con.execute("select * from filiais where empresa = ? order by id", (e,)):
            r.execute("insert into filiais values (?,?,?,?,?,?,?)", tuple(f)[1:])
        assocs = con.execute("select * from associados where empresa = ? and cobrador = ? order by inscricao",
                             (e, cob["codigo"])).fetchall()
        for a in assocs:
            debs = con.execute("select * from debitos where empresa = ? and inscricao = ? and na_remessa = 1"
                               " order by mes", (e, a["inscricao"])).fetchall()
            proximo = ""
            for seq, d in enumerate(debs, 1):
                ref, venc = mes(d["mes"], a["diavcto"])
                if not proximo and venc >= today():
                    proximo = venc.isoformat()
                r.execute("insert into debitos (inscricao, filial, sequencia, referencia, vencimento, valor, recebido,"
                          " impresso, marcado, iddb, sync, formapg, bandeira, tipoparcela)"
                          " values (?,?,?,?,?,?,0,0,0,?,0,0,0,?)",
                          (a["inscricao"], a["filial"], seq, ref, venc.isoformat(), d["valor"], d["id"],
                           d["tipoparcela"]))
            obs = a["obs"] if a["situacao"] == "ATIVO" else "status=" + a["situacao"] + ("|" + a["obs"] if a["obs"] else "")
            r.execute("insert into associados (inscricao, filial, nome, endereco, numero, complemento, bairro, cidade,"
                      " telefone1, telefone2, celular, obs, obscob, numdeb, totdeb, cartacob, status, origem, ultimoreceb,"
                      " datastatus, horastatus, reagendado, usaragenda, qtdrecibos, iddb, inseriragendacob, diapgto,"
                      " area, sync, dataagendada, CPF, diavcto, vctoproximo, ultimavisita)"
                      " values (?,?,?,?,?,?,?,?,?,?,?,?,'',?,?,?,'0',?,?,'','','','N',0,0,0,?,?,0,'',?,?,?,'')",
                      (a["inscricao"], a["filial"], a["nome"], a["endereco"], a["numero"], a["complemento"],
                       a["bairro"], a["cidade"] + "-" + a["uf"], a["telefone1"], a["telefone2"], a["celular"], obs,
                       len(debs), sum(d["valor"] for d in debs),
                       dias(a["carta_dias"]).isoformat() if a["carta_dias"] is not None else "", a["origem"],
                       br(dias(a["ultimoreceb_dias"])) if a["ultimoreceb_dias"] is not None else "",
                       a["diapgto"], a["area"], a["cpf"], a["diavcto"], proximo))
            for d in con.execute("select seq, nome, parentesco from dependentes where empresa = ? and inscricao = ?"
                                 " and na_remessa = 1 order by seq", (e, a["inscricao"])):
                r.execute("insert into dependentes (inscricao, seq, nome, parentesco) values (?,?,?,?)",
                          (a["inscricao"],) + tuple(d))
            for s in con.execute("select nome, servico, dias from servicos where empresa = ? and inscricao = ?",
                                 (e, a["inscricao"])):
                r.execute("insert into servicoutilizado (inscricao, nome, servico, data) values (?,?,?,?)",
                          (a["inscricao"], s["nome"], s["servico"], br(dias(s["dias"]))))
            if a["mensalidade"]:
                r.execute("insert into valormensalidade values (?,?,?)",
                          (a["inscricao"], mes(1, 1)[1].month, a["mensalidade"]))
            c = con.execute("select * from cartas where empresa = ? and inscricao = ?", (e, a["inscricao"])).fetchone()
            if c:
                atraso = [x for x in abertas(con, a) if x[1] < today()]
                r.execute("insert into cartas values (?,?,?,?,?,?,?,?)",
                          (a["inscricao"], br(atraso[0][1]) if atraso else "", br(atraso[-1][1]) if atraso else "",
                           str(len(atraso)), reais_br(sum(x[2] for x in atraso)),
                           br(dias(-c["prazo_dias"])), c["codigoce"], br(dias(c["dataimp_dias"]))))
        for ar in con.execute("select codigo, descricao from areas where empresa = ? order by codigo", (e,)):
            r.execute("insert into areas (codigo, descricao, qtde) values (?,?,?)",
                      (ar[0], ar[1], sum(1 for a in assocs if a["area"] == ar[0])))
        for i in con.execute("select inscricao, area, diaag from itinerario where empresa = ? and cobrador = ?",
                             (e, cob["codigo"])):
            r.execute("insert into itinerario (inscricao, area, diaag) values (?,?,?)", tuple(i))
        for f in con.execute("select id, descricao, ordem from formapgto where empresa = ?", (e,)):
            r.execute("insert into formapgto values (?,?,?)", tuple(f))
        for o in con.execute("select obs from observacoes where empresa = ? order by rowid", (e,)):
            r.execute("insert into observacoes (obs) values (?)", tuple(o))
        v = list(con.execute("select * from infovalues where empresa = ?", (e,)).fetchone())[1:]
        v[4] = dias(v[4]).isoformat()
        r.execute("insert into infovalues values (%s)" % ",".join("?" * len(v)), v)
        p = con.execute("select dbversion, formapgtopadrao, permiteavulso from paraminfo where empresa = ?", (e,))
        r.execute("insert into paraminfo values (?,?,?)", tuple(p.fetchone()))
        for t in con.execute("select parcelas, desconto from tabeladescontos where empresa = ?", (e,)):
            r.execute("insert into tabeladescontos values (?,?)", tuple(t))
        r.commit()
        r.close()
        return open(path, "rb").read()
    finally:
        r.close()
        os.remove(path)


# ---------------------------------------------------------------- online look-ups
def campos_associado(con, a):
    """the 23 fields AssocProcuraInscricao / AssocProcuraCPF split; empty fields would collapse, so absent
    values go as (none) and an absent CPF as a blank"""
    abt = abertas(con, a)
    primeira = abt[0] if abt else ("(NONE)", None, 0)

    def nz(v):
        return v if v else "(none)"
    return [a["inscricao"], a["filial"], a["nome"], "1" if a["situacao"] == "ATIVO" else "0",
            primeira[0], primeira[1].isoformat() if primeira[1] else "(none)", primeira[2],
            nz(a["endereco"] + (", " + a["numero"] if a["numero"] else "")), nz(a["bairro"]), nz(a["cidade"]),
            a["uf"] or "XX", nz(a["area"]), nz(a["obs"]), nz(a["complemento"]), a["situacao"],
            nz(a["telefone1"]), nz(a["telefone2"]), nz(a["celular"]),
            br(dias(a["ultimoreceb_dias"])) if a["ultimoreceb_dias"] is not None else "(none)",
            len(abt), a["diavcto"], 0, a["cpf"] or " "]


def consulta(nome, info):
    try:
        partes = from_hex(info).split("|")
    except ValueError:
        return {"getinfoad": "MSGREJECT:Consulta mal formada.", "getinfoadcpf": "MSGREJECT:Consulta mal formada.",
                "getinfoant": "EXCEPTION: Consulta mal formada."}.get(nome, "DB_ERROR" if nome == "getinfod" else "EXCEPTION")
    con = db()
    try:
        emp = empresa_sigla(con, partes[0])
        if not emp:
            return "UNKNOW1"
        e = emp["sigla"]
        chave = partes[1].strip() if len(partes) > 1 else ""
        if nome == "getinfoadcpf":
            cpf = re.sub(r"\D", "", chave)
            a = con.execute("select * from associados where empresa = ? and cpf = ? and cpf <> '' order by inscricao",
                            (e, cpf)).fetchone() if cpf else None
        else:
            a = associado(con, e, chave)
        if not a:
            return "UNKNOW2"
        if nome in ("getinfoad", "getinfoadcpf"):
            return to_hex("|".join(str(x) for x in campos_associado(con, a)))
        if nome == "getinfodep":
            deps = con.execute("select seq, nome, parentesco from dependentes where empresa = ? and inscricao = ?"
                               " order by seq", (e, a["inscricao"])).fetchall()
            if not deps:
                return "NODEPS"
            return to_hex("|".join("%d;%s;%s" % tuple(d) for d in deps))
        abt = abertas(con, a)
        if nome == "getinfod":
            desde = partes[2] if len(partes) > 2 else "(none)"
            novas = [x for x in abt if desde == "(none)" or x[1].isoformat() > desde][:3]
            if not novas:
                return "UNKNOW2"
            campos = [str(len(novas))]
            for ref, venc, valor in novas + [("(none)", None, 0)] * (3 - len(novas)):
                campos += [ref, venc.isoformat() if venc else "(none)", str(valor)]
            return to_hex("|".join(campos))
        # getinfoant: advancing installments. Letter holders advance from the oldest open one; the others
        # from the date sent (first day of the current month), and only with nothing open before it.
        desde = partes[2] if len(partes) > 2 else today().replace(day=1).isoformat()
        if a["carta_dias"] is None:
            antes = [x[0] for x in abt if x[1].isoformat() < desde]
            if antes:
                return "EXCEPTION: Existem parcelas anteriores em aberto: " + ", ".join(antes)
            abt = [x for x in abt if x[1].isoformat() >= desde]
        abt = abt[:12]
        if not abt:
            return "NOPARCS"
        faixas = con.execute("select parcelas, desconto from tabeladescontos where empresa = ? order by parcelas",
                             (e,)).fetchall()
        campos, total = [abt[0][0]], 0
        for n, (ref, venc, valor) in enumerate(abt, 1):
            total += valor      # discount of the largest tier not above n installments
            com_desconto = total - total * max([f[1] for f in faixas if f[0] <= n] or [0]) // 100
            campos.append("%d;%s;%s;%s" % (n, ref, reais(total), reais(com_desconto)))
        return to_hex("|".join(campos))
    except sqlite3.Error:
        return "DB_ERROR" if nome != "getinfodep" else "EXCEPTION"
    finally:
        con.close()


def setbxinfo(info):
    """sigla|cobrador|remessa|R or A|inscricao|qtd|total|#record#record..."""
    try:
        sigla, cob, rem, tipo, insc, payload = from_hex(info).split("|", 5)
        qtd, total, registros = payload.split("|", 2)
        regs = [r.split(";") for r in registros.split("#")[1:]]
        itens = []
        for r in regs:
            if tipo == "R" and len(r) == 8:      # RepositorioDebito: ref;valor;data;hora;impresso;formapg;bandeira;aut
                itens.append((int(insc), r[0], None, int(r[1]), r[2], r[3], int(r[5]), int(r[6]), r[7]))
            elif tipo == "R" and len(r) == 5:    # RepositorioAssociado: inscricao;ref;valor;data;hora
                itens.append((int(r[0]), r[1], None, int(r[2]), r[3], r[4], None, None, None))
            elif tipo == "A" and len(r) == 10:   # RepositorioAvulso: insc;nome;ref;valor;data;hora;imp;formapg;band;aut
                itens.append((int(r[0]), r[2], r[1], int(r[3]), r[4], r[5], int(r[7]), int(r[8]), r[9]))
            else:
                raise ValueError(r)
        if not itens or int(qtd) != len(itens) or int(total) != sum(i[3] for i in itens):
            raise ValueError("totals")
    except ValueError:
        return "ERROR"
    con = db()
    try:
        emp = empresa_sigla(con, sigla)
        if not emp:
            return "UNKNOW1"
        if not cobrador(con, emp["sigla"], cob):
            return "ERROR"
        cur = con.execute("insert into baixas_online (empresa, cobrador, remessa, tipo, inscricao, qtd, total, payload,"
                          " quando) values (?,?,?,?,?,?,?,?,?)",
                          (emp["sigla"], cob, rem, tipo, insc, int(qtd), int(total), payload, agora()))
        for i in itens:
            con.execute("insert into baixas_online_itens values (?,?,?,?,?,?,?,?,?,?,?,?)",
                        (cur.lastrowid, tipo, emp["sigla"]) + i)
        con.commit()
        return "#ID: %d" % cur.lastrowid
    finally:
        con.close()


def ativar(info):
    """cnpj|cobrador|filial|<device info> -> hex of razao|sigla|pasta|validade"""
    try:
        cnpj, cob, filial, dispositivo = (from_hex(info).split("|", 3) + ["", "", ""])[:4]
    except ValueError:
        return "ERROR"
    con = db()
    try:
        emp = con.execute("select * from empresas where cnpj = ?", (re.sub(r"\D", "", cnpj),)).fetchone()
        if not emp:
            return "UNKNOW1"
        if not cobrador(con, emp["sigla"], cob.strip()):
            return "UNKNOW2"
        con.execute("insert into ativacoes (empresa, cnpj, cobrador, filial, dispositivo, quando) values (?,?,?,?,?,?)",
                    (emp["sigla"], emp["cnpj"], cob.strip(), filial.strip(), dispositivo, agora()))
        con.commit()
        validade = dias(-emp["validade_dias"]).isoformat()
        return to_hex("|".join((emp["razao"], emp["sigla"], emp["pasta"], validade)))
    finally:
        con.close()


# ---------------------------------------------------------------- PIX bank API
def crc16(data):
    crc = 0xFFFF
    for b in data.encode():
        crc ^= b << 8
        for _ in range(8):
            crc = ((crc << 1) ^ 0x1021) if crc & 0x8000 else crc << 1
            crc &= 0xFFFF
    return "%04X" % crc


def copia_e_cola(location, valor, nome):
    def f(i, v):
        return "%s%02d%s" % (i, len(v), v)
    nome = re.sub(r"[^A-Z0-9 ]", "", nome.upper())[:25] or "RECEBEDOR"
    s = (f("00", "01") + f("01", "12") + f("26", f("00", "br.gov.bcb.pix") + f("25", location)) + f("52", "0000")
         + f("53", "986") + f("54", "%.2f" % valor) + f("58", "BR") + f("59", nome) + f("60", "CUIABA")
         + f("62", f("05", "***")) + "6304")
    return s + crc16(s)


def cobranca_json(con, txid):
    c = con.execute("select * from pix_cobrancas where txid = ?", (txid,)).fetchone()
    if c and c["status"] == "ATIVA" and time.time() > c["criado_em"] + c["expiracao"]:
        con.execute("update pix_cobrancas set status = 'REMOVIDA_PELO_PSP' where txid = ?", (txid,))
        con.commit()
        c = con.execute("select * from pix_cobrancas where txid = ?", (txid,)).fetchone()
    if not c:
        return None
    j = {"calendario": {"criacao": c["criacao"], "expiracao": c["expiracao"]}, "txid": c["txid"], "revisao": 0,
         "status": c["status"], "devedor": {"inscricao": c["devedor_cpf"], "nome": c["devedor_nome"]},
         "valor": {"original": c["valor"]}, "chave": c["chave"], "solicitacaoPagador": c["solicitacao"],
         "infoAdicionais": json.loads(c["info_adicionais"]), "location": c["location"],
         "pixCopiaECola": c["copia_cola"]}
    if c["status"] == "LIQUIDADO":
        j["pixConcluido"] = {"valor": c["pago_valor"], "horario": c["pago_horario"]}
    return j


def erro(status, detalhe):
    return status, {"title": {400: "Requisição inválida", 401: "Não autorizado", 404: "Não encontrado",
                              409: "Conflito"}[status], "status": status, "detail": detalhe}


def pix(metodo, path, corpo, autorizacao):
    """returns (http status, json)"""
    try:
        req = json.loads(corpo or b"{}")
    except ValueError:
        return erro(400, "JSON inválido")
    con = db()
    try:
        if metodo == "POST" and path == "/gateway/rest/token":
            token = secrets.token_hex(24)
            con.execute("insert into pix_tokens values (?,?,?,?)",
                        (token, str(req.get("contaAcesso")), str(req.get("usuario")), agora()))
            con.commit()
            return 200, {"token": token, "tipo": "Bearer"}
        m = re.fullmatch(r"/gateway/rest/pix/cob/([A-Za-z0-9]+)/liquidar", path)
        if metodo == "POST" and m:          # the payer's side: settles the charge
            j = cobranca_json(con, m.group(1))
            if not j:
                return erro(404, "Cobrança não encontrada")
            if j["status"] != "ATIVA":
                return erro(409, "Cobrança com status " + j["status"])
            valor = float(req.get("valor", j["valor"]["original"]))
            con.execute("update pix_cobrancas set status = 'LIQUIDADO', pago_valor = ?, pago_horario = ? where txid = ?",
                        (valor, brasilia(), m.group(1)))
            con.commit()
            return 200, cobranca_json(con, m.group(1))
        tok = autorizacao[7:] if autorizacao.startswith("Bearer ") else ""
        if not con.execute("select 1 from pix_tokens where token = ?", (tok,)).fetchone():
            return erro(401, "Token ausente ou inválido")
        if metodo == "POST" and path.rstrip("/") == "/gateway/rest/pix/cob":
            cal, dev, val = req.get("calendario") or {}, req.get("devedor") or {}, req.get("valor") or {}
            cpf = re.sub(r"\D", "", str(dev.get("inscricao") or ""))
            try:
                valor, expiracao = round(float(val.get("original")), 2), int(cal.get("expiracao", 86400))
            except (TypeError, ValueError):
                return erro(400, "valor.original inválido")
            if valor <= 0 or expiracao <= 0 or len(cpf) not in (11, 14) or not dev.get("nome") or not req.get("chave"):
                return erro(400, "Campos obrigatórios: chave, calendario.expiracao, devedor.inscricao/nome, valor.original")
            txid = "".join(random.choice(string.ascii_uppercase + string.digits) for _ in range(35))
            location = "pix-share.example/qr/v2/" + txid.lower()
            con.execute("insert into pix_cobrancas values (?,'ATIVA',?,?,?,?,?,?,?,?,?,?,?,null,null)",
                        (txid, brasilia(), time.time(), expiracao, req["chave"], req.get("solicitacaoPagador", ""),
                         cpf, dev["nome"], valor, json.dumps(req.get("infoAdicionais") or [], ensure_ascii=False),
                         copia_e_cola(location, valor, dev["nome"]), location))
            con.commit()
            return 201, cobranca_json(con, txid)
        m = re.fullmatch(r"/gateway/rest/pix/cob/([A-Za-z0-9]+)", path)
        if metodo == "GET" and m:
            j = cobranca_json(con, m.group(1))
            return (200, j) if j else erro(404, "Cobrança não encontrada")
        return erro(404, "Recurso não encontrado")
    finally:
        con.close()


# ---------------------------------------------------------------- HTTP
class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "stubs"

    def setup(self):
        self.request.settimeout(60)
        if isinstance(self.request, ssl.SSLSocket):
            self.request.do_handshake()
        super().setup()

    def log_message(self, fmt, *args):
        with LOCK:
            with open(os.path.join(STATE, "server.log"), "a") as log:
                log.write("%s %s %s\n" % (agora(), self.headers.get("Host", "-") if getattr(self, "headers", None)
                                             else "-", fmt % args))

    def responder(self, status, corpo, tipo="text/plain; charset=utf-8"):
        if isinstance(corpo, str):
            corpo = corpo.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", tipo)
        self.send_header("Content-Length", str(len(corpo)))
        self.end_headers()
        self.wfile.write(corpo)

    def corpo(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def do_GET(self):
        self.rotear("GET", b"")

    def do_POST(self):
        self.rotear("POST", self.corpo())

    def rotear(self, metodo, corpo):
        url = urlsplit(self.path)
        path, qs = url.path, parse_qs(url.query, keep_blank_values=True)
        info = qs.get("info", [""])[0]
        try:
            with LOCK:
                status, resposta, tipo = self.resolver(metodo, path, info, corpo)
        except Exception as ex:  # the stand-in answers 500 rather than dropping the connection
            self.log_message("erro %r", ex)
            status, resposta, tipo = 500, "ERRO: %s" % ex, "text/plain; charset=utf-8"
        if isinstance(resposta, (dict, list)):
            resposta, tipo = json.dumps(resposta, ensure_ascii=False), "application/json; charset=utf-8"
        self.responder(status, resposta, tipo)

    def resolver(self, metodo, path, info, corpo):
        texto = "text/plain; charset=utf-8"
        m = re.fullmatch(r"/(?:custdata/pocketreceiver|pocket)/([^/]+)/cob([^/]+)/(pocketreceiverdb\.zip|baixas\.txt)",
                         path)
        if m:
            con = db()
            try:
                emp = empresa_pasta(con, m.group(1))
                cob = emp and cobrador(con, emp["sigla"], m.group(2))
                if not cob:
                    return 404, "Not Found", texto
                if metodo == "GET" and m.group(3) == "pocketreceiverdb.zip":
                    return 200, remessa(con, emp, cob), "application/octet-stream"
                if metodo == "POST" and m.group(3) == "baixas.txt":
                    con.execute("insert into descargas (empresa, pasta, cobrador, corpo, tipo_conteudo, quando)"
                                " values (?,?,?,?,?,?)", (emp["sigla"], emp["pasta"], cob["codigo"],
                                corpo.decode("utf-8", "replace"), self.headers.get("Content-Type", ""), agora()))
                    con.commit()
                    return 200, "OK", texto
                return 405, "Method Not Allowed", texto
            finally:
                con.close()
        m = re.fullmatch(r"(?:/v\d+)?/(getinfoad|getinfoadcpf|getinfod|getinfodep|getinfoant)\.php", path)
        if m and metodo == "GET":
            return 200, consulta(m.group(1), info), texto
        if re.fullmatch(r"(?:/v\d+)?/setbxinfo\.php", path) and metodo == "GET":
            return 200, setbxinfo(info), texto
        if re.fullmatch(r"(?:/v\d+)?/ativar\.php", path) and metodo == "GET":
            return 200, ativar(info), texto
        if path.startswith("/gateway/rest/"):
            status, j = pix(metodo, path, corpo, self.headers.get("Authorization", ""))
            return status, j, None
        return 404, "Not Found", texto


class Servidor(ThreadingHTTPServer):
    daemon_threads = True
    request_queue_size = 64

    def handle_error(self, request, client_address):
        with LOCK:
            with open(os.path.join(STATE, "server.log"), "a") as log:
                log.write("%s conexão %s: %s\n" % (agora(), client_address, sys.exc_info()[1]))


def main():
    global STATE
    ap = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    ap.add_argument("--state", required=True)
    ap.add_argument("--prepare", action="store_true")
    args = ap.parse_args()
    STATE = os.path.abspath(args.state)
    if args.prepare or not all(os.path.exists(os.path.join(STATE, n))
                               for n in ("server.db", "cert.pem", "key.pem", "truststore.p12")):
        prepare(STATE)
        if args.prepare:
            return
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(STATE, "cert.pem"), os.path.join(STATE, "key.pem"))
    https = Servidor(("127.0.0.1", 443), Handler)
    https.socket = ctx.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
    srv3 = Servidor(("127.0.0.1", 8098), Handler)
    srv3.socket = ctx.wrap_socket(srv3.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=srv3.serve_forever, daemon=True).start()
    https.serve_forever()


if __name__ == "__main__":
    main()
