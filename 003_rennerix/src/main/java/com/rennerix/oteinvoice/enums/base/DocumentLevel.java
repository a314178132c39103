/*
 * Defines the two invoice levels, main and sub document. Each pairs a code string with a resource
 * key for its localized label.
 */
package com.rennerix.oteinvoice.enums.base;

/**
 * A számla szint típusai
 *
 */
public enum DocumentLevel {

    /**
     * Főszámla
     */
    MainDocument("MainDocument", "invoice.enum.document.level.main"),

    /**
     * Tétel számla
     */
    SubDocument("SubDocument", "invoice.enum.document.level.sub");

    private String code;
    private String resKey;

    DocumentLevel(String code, String resKey) {
        this.code = code;
        this.resKey = resKey;
    }

    public String getResKey() {
        return resKey;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the bracketed code and key rather than the constant name, so code that needs the
     * identifier must use name().
     */
    public String toString() {

        return "[code=" + code + ", resKey=" + resKey + "]";
    }
}
