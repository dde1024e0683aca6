/*
 * Runtime exception that keeps the request URI, the HTTP response and its body text, so that
 * fillToLog can write them out at error level.
 */
package adis.www.epodpisfs.client;

import org.apache.commons.logging.Log;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public class IxsClientNetRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final String uri;
	private final HttpResponse response;
	private final String responseStr;

	/**
	 * cause must not be null, because its message becomes the exception message.
	 */
	public IxsClientNetRuntimeException(HttpRequestBase request, String message, Throwable cause) {
		this(request, cause.getMessage(), null, null, cause);
	}

	public IxsClientNetRuntimeException(HttpRequestBase request, String message, HttpResponse response, String responseStr,  Throwable cause) {
		super(message, cause);
		// uri stays null when there is no request or the request has no URI.
		this.uri =  null!=request && null!=request.getURI() ? request.getURI().toString() : null;
		this.response = response;
		this.responseStr = responseStr;
	}
	
	/**
	 * Header lines and the body are wrapped in > and <, so leading or trailing whitespace shows in
	 * the log.
	 */
	public void fillToLog(Log log) {
		log.error(String.format("%s (%s)", getMessage(), uri), getCause());
		if (null != response) {
			for (Header header : response.getAllHeaders()) {
				log.error(String.format("Response header: >%s<", header.toString()));
			}
		}
		if (null != responseStr) {
			log.error(String.format("Response body: >%s<", responseStr));
		}
	}

}
