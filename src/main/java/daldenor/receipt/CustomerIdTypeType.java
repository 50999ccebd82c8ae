package daldenor.receipt;

//Typ identifikátora odberateľa:
//ICO (IČO - Identifikačné číslo osoby)
//DIC (DIČ - Daňové identifikačné číslo)
//IC_DPH (IČ DPH - Identifikačné číslo pre Daň z pridanej hodnoty)
//INE (iná identifikácia odberateľa)
public enum CustomerIdTypeType {

	ICO,
	DIC,
	IC_DPH,
	INE;

	/**
	 * Matches the constant name exactly. Unknown names throw IllegalArgumentException, and null
	 * throws NullPointerException.
	 */
	public static CustomerIdTypeType fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return name();
	}

}
