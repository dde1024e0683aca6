/*
 * Client for the signing service. GET calls fetch the welcome data, a PKCS#11 configuration or a
 * task; POST registers a new task and PUT replaces an existing one, each through execute in the
 * base class. Every call logs its target URI, and its request and reply as pretty JSON, only when
 * debug logging is on, because pretty printing builds a fresh Gson each time.
 */
package adis.www.epodpisfs.client;

import adis.www.epodpisfs.interfc.KonfiguracePKCS11Knihovny;
import adis.www.epodpisfs.interfc.SignRequest;
import adis.www.epodpisfs.interfc.SignTask;
import adis.www.epodpisfs.interfc.SignTaskMetadataKV;
import adis.www.epodpisfs.interfc.WelcomeResponse;
import adis.www.epodpisfs.interfc.types.OperacniSystem;

import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.HttpClientBuilder;

public class IxsClient extends IxsAbstractClient {
	private static final Log staticLog = LogFactory.getLog(IxsClient.class);
	private final Log log;

	
	
	
	
	/**
	 * The HttpClient honours JVM system properties such as the proxy settings.
	 */
	public static IxsClient clientCreate(IxsServerBase server) {
		return new IxsClient(
			server,
			HttpClientBuilder.create().useSystemProperties().build()
		);
	}
	
	public IxsClient(IxsServerBase server, HttpClient client) {
		this(server, client, null);
	}
	public IxsClient(IxsServerBase server, HttpClient client, Log log) {
		super(server, client);
		// A null log falls back to the class-wide logger, so log is never null afterwards.
		this.log = null == log ? staticLog : log;
	}

	/**
	 * Wraps request and meta in a new task and posts it. meta must not be null, since addAll on a
	 * null collection throws NullPointerException.
	 */
	public SignTask createNew(String authorizationToken, SignRequest request, Collection<SignTaskMetadataKV> meta) {
		final SignTask task = new SignTask();
		task.getMeta().addAll(meta);
		task.setRequest(request);
		return createNew(authorizationToken, task);
	}
	
	
	
	
	/**
	 * targetURI is a path relative to the server base, for example /welcome/1, which getTargetUri
	 * prefixes with the base URL.
	 */
	private <ResponseType> ResponseType getPojoResponse(String requestTitle, String targetURI, Class<ResponseType> responseClass) {
		if (log.isDebugEnabled()) {
			log.debug(String.format("===== %s =====", requestTitle));
		}
		final String targetUri = getTargetUri(targetURI);
		if (log.isDebugEnabled()) {
			log.debug(String.format("get (%s)", targetUri));
		}
		final HttpGet get = new HttpGet(targetUri);

		final ResponseType response = execute(get, responseClass);

		if (log.isDebugEnabled()) {
			log.debug(String.format("get (%s) response <= %s", targetUri, toPrettyJson(response)));
		}
		return response;
	}	
	
	/**
	 * os goes into the path through its string form, and atr is inserted as it is.
	 */
	public KonfiguracePKCS11Knihovny getKonfiguracePKCS(OperacniSystem os, String atr) {
		return getPojoResponse("konfigurace_pkcs", String.format("/pkcs/%s/%s", os, atr), KonfiguracePKCS11Knihovny.class);
	}	
	public WelcomeResponse getWelcome(int apiVersion) {
		return getPojoResponse("welcome", String.format("/welcome/%d", apiVersion), WelcomeResponse.class);
	}
	public SignTask getTask(String id) {
		return getPojoResponse("getTask", String.format("/sign_tasks/%s", id), SignTask.class);
	}
	/**
	 * The header value is sent verbatim as Authorization; a null value sends the request without
	 * that header.
	 */
	public SignTask createNew(String authorizationHeader, SignTask newTask) {
		if (log.isDebugEnabled()) {
			log.debug("===== createNew =====");
		}
		final String targetUri = getTargetUri("/sign_tasks");
		if (log.isDebugEnabled()) {
			log.debug(String.format("post (%s) request => %s", targetUri, toPrettyJson(newTask)));
		}
		final HttpPost post = new HttpPost(targetUri);
		if (null != authorizationHeader) {
			post.addHeader("Authorization", authorizationHeader);
		}
		final SignTask registeredTask = execute(post, newTask, SignTask.class);

		if (log.isDebugEnabled()) {
			log.debug(String.format("post (%s) response <= %s", targetUri, toPrettyJson(registeredTask)));
		}
		return registeredTask;
	}
	/**
	 * The path comes from the task's own id, so a null id targets /sign_tasks/null. No
	 * Authorization header is sent.
	 */
	public SignTask updateTask(SignTask changedTask) {
		if (log.isDebugEnabled()) {
			log.debug("===== updateTask =====");
		}
		final String targetUri = getTargetUri("/sign_tasks/" + changedTask.getId());
		if (log.isDebugEnabled()) {
			log.debug(String.format("put (%s) request => %s", targetUri, toPrettyJson(changedTask)));
		}
		final HttpPut put = new HttpPut(targetUri);
		final SignTask updatedTask = execute(put, changedTask, SignTask.class);

		if (log.isDebugEnabled()) {
			log.debug(String.format("put (%s) response <= %s", targetUri, toPrettyJson(updatedTask)));
		}
		return updatedTask;
	}

}
