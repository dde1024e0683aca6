package adis.www.epodpisfs.interfc;

/**
 * Úloha podpisu - požadavek a jeho výsledek
 */
public class SignTask extends SignTaskMetadata {

	/**
	 * detail parametrů podpisu
	 */
	private SignRequest request;
	
	/**
	 * Výsledek = podepsaný dokument
	 */
	private SignResponse response;
	
	
	public SignRequest getRequest() {
		return request;
	}
	public SignResponse getResponse() {
		return response;
	}
	public void setRequest(SignRequest request) {
		this.request = request;
	}
	public void setResponse(SignResponse response) {
		this.response = response;
	}
}
