package br.com.draberex.pocketreceiver;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.InputMismatchException;

/**
 * Static string helpers; most throw NullPointerException on null input unless noted otherwise.
 */
public class MyStringUtils {

    /**
     * Expects exactly 11 digit characters with no punctuation, so formatted input like
     * "123.456.789-09" is rejected by the length check. A null argument throws
     * NullPointerException.
     */
    public static boolean isCPF(String CPF) {
        // considera-se erro CPF's formados por uma sequencia de numeros iguais
        if (CPF.equals("00000000000") || CPF.equals("11111111111")
                || CPF.equals("22222222222") || CPF.equals("33333333333")
                || CPF.equals("44444444444") || CPF.equals("55555555555")
                || CPF.equals("66666666666") || CPF.equals("77777777777")
                || CPF.equals("88888888888") || CPF.equals("99999999999")
                || (CPF.length() != 11)) {
            return(false);
        }

        char dig10, dig11;
        int sm, i, r, num, peso;

        try {
            // Calculo do 1o. Digito Verificador
            sm = 0;
            peso = 10;
            for (i = 0; i < 9; i++) {
                // converte o i-esimo caractere do CPF em um numero:
                // por exemplo, transforma o caractere '0' no inteiro 0
                // (48 eh a posicao de '0' na tabela ASCII)
                num = CPF.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            // A remainder of 0 or 1 gives r of 11 or 10, and both map to check digit '0'.
            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11)) {
                dig10 = '0';
            } else {
                dig10 = (char) (r + 48); // converte no respectivo caractere numerico
            }


            // Calculo do 2o. Digito Verificador
            sm = 0;
            // The second digit weights the first 10 characters, including the first check digit,
            // from 11 down to 2.
            peso = 11;
            for(i=0; i<10; i++) {
                num = CPF.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso - 1;
            }
            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11)) {
                dig11 = '0';
            } else {
                dig11 = (char) (r + 48);
            }

            // Verifica se os digitos calculados conferem com os digitos informados.
            return ((dig10 == CPF.charAt(9)) && (dig11 == CPF.charAt(10)));
        } catch (InputMismatchException e) {
            return(false);
        }
    }

    /**
     * Each '#' or '9' in the pattern consumes the next character of str, and every other pattern
     * character is copied literally. For example, ("12345678909", "###.###.###-##") gives
     * "123.456.789-09". If str is shorter than the number of placeholders, it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String formata(String str, String novoPadrao) {
        String padraoPermitido = "#9";
        StringBuilder novaSaida = new StringBuilder();
        int iStr = 0;
        char chrStrC;
        char[] arrPadrao = novoPadrao.toCharArray();
        char[] arrChar = str.toCharArray();
        for (int i = 0; i < arrPadrao.length; i++) {
            chrStrC = arrPadrao[i];
            // Se for um padrao permitido, usa o proximo caractere do texto; senao mantem o chr
            if (padraoPermitido.indexOf(chrStrC) >= 0) {
                chrStrC = arrChar[iStr];
                iStr++;
            }
            novaSaida.append(chrStrC);
        }

        return novaSaida.toString();
    }

    public static String formataCPF(String cpf) {
        if (cpf != null && cpf.length() == 11) {
            return cpf.substring(0, 3) + "." + cpf.substring(3, 6) + "."
                    + cpf.substring(6, 9) + "-" + cpf.substring(9, 11);
        }
        return cpf;
    }

    /**
     * Tabs and line breaks become spaces before accents are stripped. Null input returns null.
     */
    public static String removeAcentos(String text) {
        return text == null ? null
                : Normalizer.normalize(text.replaceAll("[\\n\\r\\t]", " "), Normalizer.Form.NFD)
                .replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    public static String onlyASCII(String text) {
        return text.replaceAll("[^\\p{ASCII}]", "");
    }

    public static String utf8ByteArrayToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Breaks text into lines of MAX_CHAR visible characters by replacing the last space with
     * padrao's first character. Text inside {...} is not counted and is never split at its spaces.
     * A MAX_CHAR of 0 or less falls back to 40.
     */
    public static String separarTexto(String texto, String padrao, int MAX_CHAR) {

        MAX_CHAR = (MAX_CHAR > 0 ? MAX_CHAR : 40);

        StringBuilder sb = new StringBuilder();
        boolean blWithinBraces;
        int posP = -1, count = 0;

        blWithinBraces = false;
        // procura os espaços para quebrar o texto
        for (int i = 0; i < texto.length(); i++) {
            sb.append(texto.charAt(i));
            if (texto.charAt(i) == '{') {
                blWithinBraces = true;
            }
            if (texto.charAt(i) == '}') {
                blWithinBraces = false;
            }

            if (!blWithinBraces && texto.charAt(i) != '}') {
                count++;
            }

            // posP indexes sb, which runs ahead of texto after each hard break.
            if (texto.charAt(i) == ' ' && !blWithinBraces) {
                posP = sb.length() - 1;
            }

            if (count == MAX_CHAR) {
                // Reuses the last space only if the next character is not itself a space;
                // otherwise the following branches handle it.
                if (posP != -1 && (i + 1 == texto.length() || texto.charAt(i + 1) != ' ')) {
                    // substitui o espaço por |
                    sb.setCharAt(posP, padrao.charAt(0));
                    // Characters after the replaced space carry over into the count for the new
                    // line.
                    count = sb.length() - 1 - posP;
                    posP = -1;
                } else if ((i + 1 < texto.length()) && (texto.charAt(i + 1) == ' ')) {
                    // pula o espaço
                    sb.append(padrao);
                    count = 0;
                    posP = -1;
                    // Skips the space that follows the limit so the new line does not start with
                    // it.
                    i++;
                } else {
                    // With no space to break at, the marker is inserted mid-word (a hard break).
                    sb.append(padrao);
                    count = 0;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Separa o texto em linhas de ate 32 caracteres, usando {br} como quebra.
     *
     * @param texto texto a ser separado
     * @return texto formatado
     */
    public static String quebraTexto(String texto) {
        // Break markers become "|" first and are then turned into "{br}", so any "|" already in
        // the text also becomes "{br}".
        return MyStringUtils.separarTexto(texto, "|", 32).replace("|", "{br}");
    }

    public static String formataCelular(String celular) {
        if (celular != null && celular.length() == 11) {
            return "(" + celular.substring(0, 2) + ") " + celular.substring(2, 7) + "-"
                    + celular.substring(7, 11);
        }
        return celular;
    }

    /**
     * Expects "dd/MM/yyyy" at fixed positions; "25/12/2023" gives "2023-12-25". Shorter input
     * throws StringIndexOutOfBoundsException.
     */
    public static String strDateToSQLDate(String dtNormal) {
        String dia = dtNormal.substring(0, 2);
        String mes = dtNormal.substring(3, 5);
        String ano = dtNormal.substring(6, 10);
        return ano + "-" + mes + "-" + dia;
    }

    /**
     * Requires a time part after a space, since "2023-12-25" alone throws
     * ArrayIndexOutOfBoundsException at separado[1].
     */
    public static String strSQLDateToDate(String dtsql) {
        String separado[] = dtsql.split(" ");
        String dt = separado[0];
        String hora = separado[1];
        String separadoData[] = dt.split("-");
        String ano = separadoData[0];
        String mes = separadoData[1];
        String dia = separadoData[2];

        return dia + "/" + mes + "/" + ano + " " + hora;
    }

}
