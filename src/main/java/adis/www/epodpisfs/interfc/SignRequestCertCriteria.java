/*
 * Certificate filter for a sign request, whose toString gives a compact key of four 0 or 1 digits.
 */
package adis.www.epodpisfs.interfc;

public class SignRequestCertCriteria {
	/**
	 * vyfiltrovat i expirované certifikáty
	 */
	private Boolean includeExpired;
	
	private SignRequestCertCriteriaFlags flags;
	

	@Override
	public String toString() {
		// A missing flags object counts as all flags unset. For example, includeExpired TRUE with
		// flags null gives cri.1.0.0.0.
		final SignRequestCertCriteriaFlags lf = null == flags ? new SignRequestCertCriteriaFlags() : flags;
		return String.format("cri.%s.%s.%s.%s", 
			bo01(includeExpired),
			bo01(lf.getContainsIkMPSV()),
			bo01(lf.getContainsIssuerMFCA()),
			bo01(lf.getContainsQcStatementQcCompliance())
		);
	}
	/**
	 * Only Boolean.TRUE gives 1; both null and FALSE give 0.
	 */
	private String bo01(Boolean flag) {
		return Boolean.TRUE == flag ? "1" : "0";
	}
	
	

	public Boolean getIncludeExpired() {
		return includeExpired;
	}

	public SignRequestCertCriteriaFlags getFlags() {
		return flags;
	}

	public void setIncludeExpired(Boolean includeExpired) {
		this.includeExpired = includeExpired;
	}

	public void setFlags(SignRequestCertCriteriaFlags flags) {
		this.flags = flags;
	}
}
