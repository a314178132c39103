/*
 * Marks whether an invoice item relates to tax. YTX carries true and NTX carries false in isTax,
 * and each also holds a code string and a localized resource key.
 */
package com.rennerix.oteinvoice.enums.base;

/**
 * Az adónak való relevancia
 *
 */
public enum TaxRelevancy {

    /**
     * Adóhoz kapcsolati tétel: 1
     */
    YTX("YTX", true, "invoice.enum.document.tax.YTX"),
    /**
     * Adóhoz nem kapcsolódó tétel 0
     */
    NTX("NTX", false, "invoice.enum.document.tax.NTX");

    private String code;
    private boolean isTax;
    private String resKey;

    TaxRelevancy(String code, boolean isTax, String resKey) {
        this.code = code;
        this.isTax = isTax;
        this.resKey = resKey;

    }

    public String getCode() {
        return code;
    }

    public boolean isIsTax() {
        return isTax;
    }

    public String getResKey() {
        return resKey;
    }

    /**
     * Prints code, flag and key in brackets rather than the constant name, so name() or getCode()
     * must be used for lookups.
     */
    public String toString() {
        return "[code=" + code + ", isTax=" + isTax + ", resKey=" + resKey + "]";
    }
}
