/*
 * Sends JSON requests over Apache HttpClient to a server whose base URL comes from IxsServerBase,
 * and maps the replies back to Java objects with Gson. Subclasses build a full URI with
 * getTargetUri and then call execute. The overload that carries a body serializes the request and
 * hands over to the plain one, which reads the reply, rejects any status other than 200 and
 * deserializes the body. Every failure surfaces as IxsClientNetRuntimeException, and one lazily
 * built Gson is shared by all calls on an instance.
 */
package adis.www.epodpisfs.client;

import adis.www.rest.gson.ByteArrayTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class IxsAbstractClient {
	private final IxsServerBase server;
	
	private final HttpClient client;

	private Gson gson;
	
	
	/**
	 * Shared setup for both the reusable Gson and the pretty-printing one, so byte arrays and
	 * dates are encoded the same way in each. The date pattern holds whole seconds and a zone
	 * offset, so milliseconds are lost on a round trip.
	 */
	public static GsonBuilder prepareGsonBuilder() {
		final GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(byte[].class, new ByteArrayTypeAdapter());
		gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
		return gsonBuilder;
	}
	
	protected Gson getGson() {
		if (gson == null) {
			gson = prepareGsonBuilder().create();
		}
		return gson;
	}

	public IxsAbstractClient(IxsServerBase server, HttpClient client) {
		this.server = server;
		this.client = client;
	}

	protected String getTargetUri(String subServiceUrl) {
		return server.getBaseUrl() + subServiceUrl;
	}
	

	protected <RequestType, ResponseType> ResponseType execute(HttpEntityEnclosingRequestBase httpRequest, RequestType request, Class<ResponseType> responseClass) {
		httpRequest.setEntity(
			new StringEntity(getGson().toJson(request), ContentType.APPLICATION_JSON)
		);		
		return execute(httpRequest, responseClass);
	}
	protected <ResponseType> ResponseType execute(HttpRequestBase httpRequest, Class<ResponseType> responseClass) {
		final HttpResponse httpResponse;
		final String responseStr;
		try {
			httpResponse = client.execute(httpRequest);
			// The body is read before the status check so that a reply other than 200 still
			// carries its text into the exception.
			responseStr = EntityUtils.toString(httpResponse.getEntity(), Consts.UTF_8);
		} catch (IOException e) {
			throw new IxsClientNetRuntimeException(httpRequest, "Chyba síťového spojení.", e);
		}
		if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode()) {
			throw new IxsClientNetRuntimeException(
				httpRequest, 
				String.format("Odpověď nemá očekávaný statusCode 200 (%s %s)", 
					httpResponse.getStatusLine().getStatusCode(), 
					httpResponse.getStatusLine().getReasonPhrase()
				),
				httpResponse,
				responseStr,
				null
			);
		}
		final ResponseType response;
		try {
			response = getGson().fromJson(responseStr, responseClass);
		} catch (JsonSyntaxException e) {
			throw new IxsClientNetRuntimeException(httpRequest, "Odpověď není v očekávaném formátu.", httpResponse, responseStr, e);
		}
		return response;
	}
	
	

	protected static String toPrettyJson(Object obj) {
		final Gson prettyGson = prepareGsonBuilder().setPrettyPrinting().create();
		return prettyGson.toJson(obj);
	}
}
