package br.com.draberex.pocketreceiver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/**
 * Utilitário para validação de JSON.
 */
public class JsonValidador {

    /**
     * Null or blank input is rejected before parsing; a bare primitive such as "42" parses but
     * returns false, since only objects and arrays count.
     */
    public static boolean isJsonValido(String json) {
        if (json == null || json.trim().isEmpty()) return false;
        try {
            // Valida estrutura básica
            JsonElement elemento = JsonParser.parseString(json);
            return elemento.isJsonObject() || elemento.isJsonArray();
        } catch (JsonSyntaxException e) {
            return false;
        }
    }

    /**
     * Valida se o JSON pode ser convertido em um objeto específico.
     *
     * @param json   String JSON recebida.
     * @param classe Classe do objeto alvo.
     * @param <T>    Tipo do objeto.
     * @return true se válido, false caso contrário.
     */
    public static <T> boolean isJsonValidoParaModelo(String json, Class<T> classe) {
        if (json == null || json.trim().isEmpty()) return false;
        try {
            Gson gson = new Gson();
            gson.fromJson(json, classe);
            return true;
        } catch (JsonSyntaxException e) {
            return false;
        }
    }
}
