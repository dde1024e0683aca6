package adis.www.epodpisfs.interfc;

/**
 * Obecná odpověď, která obsahuje jen informaci o úspěchu
 */
public class IxsaResponse {
	/**
	 * = true pro úspěch
	 */
	private boolean ok;

	/**
	 * vyplněno při ok=false
	 */
	private Integer errorCode;

	/**
	 * Chybové hlášení při ok=false
	 */
	private String errorMessage;
	
	/**
	 * Verze API
	 */
	private Integer apiVersion;
	
	public boolean isOk() {
		return ok;
	}
	public Integer getErrorCode() {
		return errorCode;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public Integer getApiVersion() {
		return apiVersion;
	}
	public void setOk(boolean ok) {
		this.ok = ok;
	}
	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setApiVersion(Integer apiVersion) {
		this.apiVersion = apiVersion;
	}
}
