/*
 * Holds a digest's algorithm and its Base64 text as a mutable bean. IxsaApp uses the setter with
 * only the algorithm when a whole file is signed, and the two-argument constructor when a ready
 * digest is passed in.
 */
package adis.www.epodpisfs.interfc.types;

/**
 * epodpisfs|ix:signTask|ix:request - datovy typ s digestem podepisovaneho dokumentu
 * 
 */
public class IxsaDigest {
	private DigestAlg digestAlgorithm;
	private String digestBase64;

	public DigestAlg getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public String getDigestBase64() {
		return digestBase64;
	}

	public void setDigestAlgorithm(DigestAlg digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	public void setDigestBase64(String digestBase64) {
		this.digestBase64 = digestBase64;
	}

	public IxsaDigest() {
		super();
	}

	public IxsaDigest(DigestAlg digestAlgorithm, String digestBase64) {
		super();
		this.digestAlgorithm = digestAlgorithm;
		this.digestBase64 = digestBase64;
	}
}
