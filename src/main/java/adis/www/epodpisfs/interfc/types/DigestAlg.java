package adis.www.epodpisfs.interfc.types;

/**
 * Algoritmus otisku (digestu) podepisovaného dokumentu.
 */
public enum DigestAlg {
	/**
	 * Each name equals its constant's name, so forName and valueOf accept the same strings.
	 */
	SHA1("SHA1"),
	SHA224("SHA224"),
	SHA256("SHA256"),
	SHA384("SHA384"),
	SHA512("SHA512");

	/**
	 * Jméno algoritmu, jak jej zná DSS DigestAlgorithm.forName
	 */
	private final String name;

	private DigestAlg(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @throws IllegalArgumentException pro neznámé jméno algoritmu
	 */
	public static DigestAlg forName(String name) {
		for (DigestAlg alg : values()) {
			// The match is exact and case-sensitive. A null name never matches, so it also throws.
			if (alg.name.equals(name)) {
				return alg;
			}
		}
		throw new IllegalArgumentException("Neznámý algoritmus otisku: " + name);
	}
}
