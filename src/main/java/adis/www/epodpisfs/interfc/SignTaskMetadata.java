/*
 * Holds the id, the request and response times, and the key-value metadata shared by SignTask and
 * WelcomeResponse.
 */
package adis.www.epodpisfs.interfc;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Metadata k požadavku
 */
public class SignTaskMetadata {
	/**
	 * ID požadavku
	 */
	private String id;
	
	/**
	 * Datum a čas požadavku
	 */
	private Date requestDateTime;
	
	/**
	 * Kdy je dokončen
	 */
	private Date responseDateTime;
	
	private List<SignTaskMetadataKV> meta;

	
	/**
	 * Creates the list on first call, so it never returns null. The live list is returned, so
	 * callers such as createNew add entries directly to the task.
	 */
	public List<SignTaskMetadataKV> getMeta() {
		if (null == meta) {
			meta = new ArrayList<>();
		}
		return meta;
	}
	public String getId() {
		return id;
	}
	public Date getRequestDateTime() {
		return requestDateTime;
	}
	public Date getResponseDateTime() {
		return responseDateTime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setRequestDateTime(Date requestDateTime) {
		this.requestDateTime = requestDateTime;
	}
	public void setResponseDateTime(Date responseDateTime) {
		this.responseDateTime = responseDateTime;
	}
}
