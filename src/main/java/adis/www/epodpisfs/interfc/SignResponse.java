/*
 * Outcome of a signing task: IxsaResponse's success and error fields plus the signed document and
 * a PKCS#11 library configuration.
 */
package adis.www.epodpisfs.interfc;

import adis.www.epodpisfs.interfc.types.IxsaDocument;

/**
 * Odpověď obsahuje podepsaný dokument.
 */
public class SignResponse extends IxsaResponse {
	private IxsaDocument signedDocument;
	
	/**
	 * Konfigurace PKCS#11 knihovny
	 */
	private KonfiguracePKCS11Knihovny pkcs11config;
	
	
	public IxsaDocument getSignedDocument() {
		return signedDocument;
	}
	public KonfiguracePKCS11Knihovny getPkcs11config() {
		return pkcs11config;
	}
	public void setSignedDocument(IxsaDocument signedDocument) {
		this.signedDocument = signedDocument;
	}
	public void setPkcs11config(KonfiguracePKCS11Knihovny pkcs11config) {
		this.pkcs11config = pkcs11config;
	}
	
}
