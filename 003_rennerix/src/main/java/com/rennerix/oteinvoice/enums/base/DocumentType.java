package com.rennerix.oteinvoice.enums.base;

/**
 * A számla típusai
 *
 */
public enum DocumentType {

    /**
     * Eredeti számla
     */
    A01("A01", "invoice.enum.document.type.A01"),

    /**
     * Korrekciós számla
     */
    A02("A02", "invoice.enum.document.type.A02"),
    /**
     * Technikai / rendszer által létrehozott korrekciós számla
     */
    B01("B01", "invoice.enum.document.type.B01"),
    /**
     * Dokumentumpár helyreállítása zárolási probléma miatt
     */
    B02("B02", "invoice.enum.document.type.B02"),
    /**
     * Beállítási maradék elszámolása
     */
    B03("B03", "invoice.enum.document.type.B03"),
    /**
     * Elállás a dokumentumtól
     */
    B04("B04", "invoice.enum.document.type.B04"),
    /**
     * Dokumentum szétválasztása kibontás miatt
     */
    B05("B05", "invoice.enum.document.type.B05"),
    /**
     * Dokumentum nem megfelelő adatok miatt
     */
    B06("B06", "invoice.enum.document.type.B06"),
    /**
     * Dokumentum nem megfelelő adatok miatt (opcionális mező változatása)
     */
    B07("B07", "invoice.enum.document.type.B07"),
    /**
     * Dokumentum nem megfelelő adatok miatt (processszumma módosítása)
     */
    B08("B08", "invoice.enum.document.type.B08"),
    /**
     * Dokumentum nem megfelelő adatok miatt (fejléc módosítás egyenlegszinten)
     */
    B09("B09", "invoice.enum.document.type.B09"),
    /**
     * Dokumentum nem megfelelő adatok miatt (fejléc módosítása számla-szinten)
     */
    B10("B10", "invoice.enum.document.type.B10"),
    /**
     * Dokumentum nem megfelelő adatok miatt (fejléc módosítása processz-szinten)
     */
    B11("B11", "invoice.enum.document.type.B11"),
    /**
     * Dokumentum nem megfelelő adatok miatt (fejléc módosítása tétel-szinten)
     */
    B12("B12", "invoice.enum.document.type.B12"),
    /**
     * Baloldali bázisszám korrekció
     */
    B13("B13", "invoice.enum.document.type.B13"),
    /**
     * Dokumentum teljes adósmentes stornója bármely ok miatt VAGY egyoldalú számla esetén
     */
    B14("B14", "invoice.enum.document.type.B14"),
    /**
     * Adós adatok kiegészitése dokumentáció nélküli, jogcímes kredit
     */
    B15("B15", "invoice.enum.document.type.B15"),
    /**
     * Nem a dokumentum dátumán végrehajtott módosítás
     */
    C01("C01", "invoice.enum.document.type.C01"),
    /**
     * Nem a dokumentum dátumán végrehajtott módosítás (egyoldalú számla esetén)
     */
    C02("C02", "invoice.enum.document.type.C02"),
    /**
     * Léptetés pótléka
     */
    C03("C03", "invoice.enum.document.type.C03"),
    /**
     * Léptetés pótléka (egyoldalú számla esetén)
     */
    C04("C04", "invoice.enum.document.type.C04"),
    /**
     * Egyszeri ? penzügyi korrekció
     */
    C05("C05", "invoice.enum.document.type.C05"),
    /**
     * Egyszeri ? penzügyi korrekció ( egyoldalú számla esetén)
     */
    C06("C06", "invoice.enum.document.type.C06"),
    /**
     * Visszatérítés, egyszeri és kulonleges tetelek nélkul (specialis kömés)
     */
    C07("C07", "invoice.enum.document.type.C07"),
    /**
     * Visszatérítés, egyszeri és kulonleges tetelek nélkul (specialis kömés, egyoldalú számla esetén)
     */
    C08("C08", "invoice.enum.document.type.C08"),
    /**
     * Nem a dokumentum dátumán végrehajtott módosítás (Fúró (mérő) diagram)
     */
    C09("C09", "invoice.enum.document.type.C09"),
    /**
     * Nem a dokumentum dátumán végrehajtott módosítás (Fúró (mérő) diagram)
     * A 'Nem a dokumentum dátumán végrehajtott módosítás (Fúró (mérő) diagram)'-tal szemben nem időben utazik, azaz nem egy adott napra vonatkozik.
     */
    C10("C10", "invoice.enum.document.type.C10"),
    /**
     * Léptetés pótléka (Fúró (mérő) diagram)
     */
    C11("C11", "invoice.enum.document.type.C11"),
    /**
     * Pönale (Fúró (mérő) diagram)
     * (Volumenkedvezmény lehív. határidőknek megfelelően történő számlázása)
     */
    C12("C12", "invoice.enum.document.type.C12"),
    /**
     * Pönale (Volumenkedvezmény lehívás plusz hó dimenziója)
     */
    C13("C13", "invoice.enum.document.type.C13"),
    /**
     * Pönale (Volumenkedvezmény lehívás, vegyes ÁFA)
     */
    C14("C14", "invoice.enum.document.type.C14"),
    /**
     * Adós adatok kiegészitése jogcímmel
     */
    C15("C15", "invoice.enum.document.type.C15"),
    /**
     * Szubdokumentum korrekció
     */
    D01("D01", "invoice.enum.document.type.D01"),
    /**
     * Ide sorolhatók a nem 'A' és 'D' típusú szubdokumentumok
     */
    E01("E01", "invoice.enum.document.type.E01"),
    /**
     * Ide sorolhatók a nem 'A' és 'D' típusú szubdokumentumok, egyoldalú számlán adott korrekciókat reprezentáló opció
     */
    E02("E02", "invoice.enum.document.type.E02"),
    /**
     * Ide sorolhatók a nem 'A' és 'D' típusú szubdokumentumok, új Fúró diagramra építő korrekciókat reprezentáló opció
     */
    E03("E03", "invoice.enum.document.type.E03");

    private String type;
    private String resKey;

    DocumentType(String type, String resKey) {
        this.type = type;
        this.resKey = resKey;
    }

    public String getResKey() {
        return resKey;
    }

    public String getType() {
        return type;
    }

    public String toString() {

        return "[type=" + type + ", resKey=" + resKey + "]";
    }
}
