/*
 * STAND-IN for the browser extension (not the real extension): it starts the app as a browser
 * starts its native messaging host, with a chrome-extension:// argument, sends the network id as the
 * first length-prefixed JSON frame on the app's standard input, forwards each request frame
 * (WebNativeRequestWeb) to the signing task server over HTTPS, frames the answer back
 * (statusCode, satusMessage, data) and prints the outcome.
 *
 *   BrowserExtensionStub [--zero-frame] ID APP_COMMAND...
 *   e.g. BrowserExtensionStub adisspr.mfcr.cz_... java -jar target/ixsa-1.0.0.jar
 */
package stubs;

import adis.www.epodpisfs.client.IxsAbstractClient;
import adis.www.epodpisfs.client.IxsTaskId;
import adis.www.epodpisfs.interfc.WebNativeRequestWeb;
import adis.www.epodpisfs.interfc.WebNativeResponseId;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cz.sytebex.ixsa.client.IxsaConsoleClientFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

public class BrowserExtensionStub {
	private static final Gson gson = IxsAbstractClient.prepareGsonBuilder().create();

	/**
	 * Sends the id frame, then answers every request frame of the app until it closes its output.
	 * Returns the answers in order.
	 */
	public static List<JsonObject> relay(String networkId, InputStream fromApp, OutputStream toApp) throws Exception {
		WebNativeResponseId id = new WebNativeResponseId();
		id.networkId = networkId;
		IxsaConsoleClientFactory.sendMessage(id, gson, toApp);
		// the server's origin: the base URL of the task's server without the API path
		String origin = IxsTaskId.ixsServerBaseByIxsTaskId(networkId).getBaseUrl().replace(SignServerStub.PREFIX, "");
		HttpClient http = HttpClientBuilder.create().useSystemProperties().build();
		List<JsonObject> answers = new ArrayList<>();
		while (true) {
			WebNativeRequestWeb req;
			try {
				req = IxsaConsoleClientFactory.readMessage(fromApp, gson, WebNativeRequestWeb.class);
			} catch (RuntimeException end) {
				return answers;
			}
			HttpRequestBase httpReq;
			if ("PUT".equals(req.method)) {
				HttpPut put = new HttpPut(origin + req.path);
				put.setEntity(new StringEntity(gson.toJson(req.data), ContentType.APPLICATION_JSON));
				httpReq = put;
			} else
				httpReq = new HttpGet(origin + req.path);
			HttpResponse resp = http.execute(httpReq);
			String body = EntityUtils.toString(resp.getEntity(), StandardCharsets.UTF_8);
			JsonObject answer = new JsonObject();
			answer.addProperty("statusCode", resp.getStatusLine().getStatusCode());
			answer.addProperty("satusMessage", resp.getStatusLine().getReasonPhrase());
			JsonElement data = body.isEmpty() ? null : JsonParser.parseString(body);
			answer.add("data", 200 == resp.getStatusLine().getStatusCode() ? data : null);
			answers.add(answer);
			IxsaConsoleClientFactory.sendMessage(answer, gson, toApp);
		}
	}

	public static void main(String[] args) throws Exception {
		boolean zeroFrame = "--zero-frame".equals(args[0]);
		int first = zeroFrame ? 1 : 0;
		List<String> command = new ArrayList<>(Arrays.asList(args).subList(first + 1, args.length));
		command.add("chrome-extension://stand-in/");
		Process app = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		if (zeroFrame) {
			app.getOutputStream().write(new byte[4]);
			app.getOutputStream().flush();
			System.out.println("app output: " + Arrays.toString(app.getInputStream().readAllBytes()));
		} else
			for (JsonObject answer : relay(args[first], app.getInputStream(), app.getOutputStream()))
				System.out.println("answered " + answer.get("statusCode") + " " + (null == answer.get("data") ? "" : answer.get("data").toString().replaceAll("\"content\":\"[^\"]*\"", "\"content\":...")));
		System.out.println("app exit code: " + app.waitFor());
	}
}
