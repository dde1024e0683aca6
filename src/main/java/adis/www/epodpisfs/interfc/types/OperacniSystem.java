package adis.www.epodpisfs.interfc.types;

/**
 * Typ operačního systému pro výběr PKCS11 knihoven.
 */
public enum OperacniSystem {
	/**
	 * Operační systém Microsoft Windows.
	 */
	MSWINDOWS("dll"),

	/**
	 * Operační systém Linux
	 */
	LINUX("so"),

	/**
	 * Operační systém macOS
	 */
	MACOS("dlyb"),

	/**
	 * Jiný operační systém
	 */
	OTHER("*");

	/**
	 * Suffix is stored without a leading dot; OTHER holds "*" instead of a real extension.
	 */
	private String librarySuffix;

	private OperacniSystem(String librarySuffix) {
		this.librarySuffix = librarySuffix;
	}

	/**
	 * Přípona dynamické knihovny v daném operačním systému
	 * 
	 * @return přípona dynamické knihovny v daném operačním systému
	 */
	public String getLibrarySuffix() {
		return librarySuffix;
	}
}
