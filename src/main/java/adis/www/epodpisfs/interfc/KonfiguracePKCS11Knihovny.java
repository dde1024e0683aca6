/*
 * Mutable record of a PKCS#11 library setup for one operating system and atr, as returned by the
 * /pkcs endpoint and carried inside SignResponse. Gson fills it by field name.
 */
package adis.www.epodpisfs.interfc;

import adis.www.epodpisfs.interfc.types.OperacniSystem;

/**
 * Nastavení (lokace PKCS#11 knihovny) pro konkrétní kartu a operační systém
 */
public class KonfiguracePKCS11Knihovny {
	private OperacniSystem operacniSystem;
	private String atr;
	private String cardType;
	private String initParametr;
	private String lokaceKnihovny;
	/**
	 * This field is a primitive, so it reads false when the JSON omits it, while the other fields
	 * stay null.
	 */
	private boolean nalezeno;
	private String poznamka;
	
	/**
	 * Gson uses this no-argument constructor when it builds instances from JSON.
	 */
	public KonfiguracePKCS11Knihovny() {
		// noop
	}
	
	/**
	 * Five of the seven parameters are Strings, so swapped arguments still compile; keep the
	 * declared order.
	 */
	public KonfiguracePKCS11Knihovny(OperacniSystem operacniSystem, String atr, String cardType, String initParametr,
			String lokaceKnihovny, boolean nalezeno, String poznamka) {
		this.operacniSystem = operacniSystem;
		this.atr = atr;
		this.cardType = cardType;
		this.initParametr = initParametr;
		this.lokaceKnihovny = lokaceKnihovny;
		this.nalezeno = nalezeno;
		this.poznamka = poznamka;
	}

	/**
	 * The string is built from the getters, so it lists all seven fields, and null values print as
	 * null.
	 */
	@Override
	public String toString() {
		return "KonfiguracePKCS11Knihovny(operacniSystem=" + getOperacniSystem() + ", atr=" + getAtr() + ", cardType="
				+ getCardType() + ", initParametr=" + getInitParametr() + ", lokaceKnihovny=" + getLokaceKnihovny()
				+ ", nalezeno=" + isNalezeno() + ", poznamka=" + getPoznamka() + ")";
	}

	public OperacniSystem getOperacniSystem() {
		return operacniSystem;
	}
	public String getAtr() {
		return atr;
	}
	public String getCardType() {
		return cardType;
	}

	public String getInitParametr() {
		return initParametr;
	}

	public String getLokaceKnihovny() {
		return lokaceKnihovny;
	}

	public boolean isNalezeno() {
		return nalezeno;
	}

	public String getPoznamka() {
		return poznamka;
	}

	public void setOperacniSystem(OperacniSystem operacniSystem) {
		this.operacniSystem = operacniSystem;
	}

	public void setAtr(String atr) {
		this.atr = atr;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setInitParametr(String initParametr) {
		this.initParametr = initParametr;
	}

	public void setLokaceKnihovny(String lokaceKnihovny) {
		this.lokaceKnihovny = lokaceKnihovny;
	}

	public void setNalezeno(boolean nalezeno) {
		this.nalezeno = nalezeno;
	}

	public void setPoznamka(String poznamka) {
		this.poznamka = poznamka;
	}
}
