package adis.www.epodpisfs.interfc;

/**
 * A null flag means no filtering on that property; toString treats null as "0".
 */
public class SignRequestCertCriteriaFlags {
	/**
	 * filtrovat certifikáty podle rozšíření - prvek QC Statement (id_etsi_qcs_QcCompliance)
	 */
	private Boolean containsQcStatementQcCompliance;
	
	/**
	 * filtrovat certifikáty podle rozšíření - prvek IK MPSV
	 */
	private Boolean containsIkMPSV;

	/**
	 * Jako CN poskytovatele uvedeno MFCA
	 */
	private Boolean containsIssuerMFCA;


	public Boolean getContainsQcStatementQcCompliance() {
		return containsQcStatementQcCompliance;
	}

	public Boolean getContainsIkMPSV() {
		return containsIkMPSV;
	}

	public Boolean getContainsIssuerMFCA() {
		return containsIssuerMFCA;
	}

	public void setContainsQcStatementQcCompliance(Boolean containsQcStatementQcCompliance) {
		this.containsQcStatementQcCompliance = containsQcStatementQcCompliance;
	}

	public void setContainsIkMPSV(Boolean containsIkMPSV) {
		this.containsIkMPSV = containsIkMPSV;
	}

	public void setContainsIssuerMFCA(Boolean containsIssuerMFCA) {
		this.containsIssuerMFCA = containsIssuerMFCA;
	}

}
