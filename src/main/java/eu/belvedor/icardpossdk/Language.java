/*
 * Pairs each supported language with the two-letter code that MPOSRequest sends as LANG and the
 * Windows code page that printExt uses to encode PRINT_DATA.
 */
package eu.belvedor.icardpossdk;

public enum Language {

    ENGLISH("EN", "windows-1251"),
    GERMAN("DE", "windows-1252"),
    ITALIAN("IT", "windows-1252"),
    SPANISH("ES", "windows-1252"),
    FRENCH("FR", "windows-1252"),
    CROATIAN("HR", "windows-1250"),
    ROMANIAN("RO", "windows-1250"),
    BULGARIAN("BG", "windows-1251");

    private String code;

    private String charsetName;


    Language(String code, String charsetName) {
        this.code = code;
        this.charsetName = charsetName;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public String getCode() {
        return code;
    }
}
