/*
 * Parameters of one signature request, namely the test flag, certificate criteria, signing time,
 * digest and document, sent to the server as JSON inside a SignTask.
 */
package adis.www.epodpisfs.interfc;

import adis.www.epodpisfs.interfc.types.IxsaDigest;
import adis.www.epodpisfs.interfc.types.IxsaDocument;

import java.util.Date;

public class SignRequest {
	/**
	 * This is a Boolean rather than a boolean, so an unset value stays null and is left out of
	 * Gson output instead of being sent as false.
	 */
	private Boolean test;
	private SignRequestCertCriteria certificateCriteria;
	/**
	 * The shared Gson date pattern sends this value with whole-second precision.
	 */
	private Date signatureDateTime;
	private IxsaDigest digest;
	private IxsaDocument document;
	
	public SignRequest() {
	}
	
	public Boolean getTest() {
		return test;
	}

	public SignRequestCertCriteria getCertificateCriteria() {
		return certificateCriteria;
	}

	public Date getSignatureDateTime() {
		return signatureDateTime;
	}

	public IxsaDigest getDigest() {
		return digest;
	}

	public IxsaDocument getDocument() {
		return document;
	}

	public void setTest(Boolean test) {
		this.test = test;
	}

	public void setCertificateCriteria(SignRequestCertCriteria certificateCriteria) {
		this.certificateCriteria = certificateCriteria;
	}

	public void setSignatureDateTime(Date signatureDateTime) {
		this.signatureDateTime = signatureDateTime;
	}

	public void setDigest(IxsaDigest digest) {
		this.digest = digest;
	}

	public void setDocument(IxsaDocument document) {
		this.document = document;
	}

}
