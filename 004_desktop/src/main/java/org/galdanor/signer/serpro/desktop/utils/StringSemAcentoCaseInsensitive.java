package org.galdanor.signer.serpro.desktop.utils;

import java.text.Normalizer;

/**
 * Texto comparado sem acentos e sem diferença entre maiúsculas e minúsculas.
 */
public class StringSemAcentoCaseInsensitive {

    private final String normalized;

    public StringSemAcentoCaseInsensitive(String text) {
        this.normalized = normalize(text);
    }

    /**
     * Verdadeiro quando o texto contém o trecho, ignorando acentos e caixa.
     */
    public boolean contains(String part) {
        return part != null && normalized.contains(normalize(part));
    }

    private static String normalize(String s) {
        if (s == null) {
            return "";
        }
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }
}
