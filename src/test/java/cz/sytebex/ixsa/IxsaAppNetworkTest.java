/*
 * Runs IxsaApp.mainWork end to end against SignServerStub on port 443, with a ScriptedUi answering
 * for the user. The tests cover signing a task from a czfssign link with a PKCS#12 key file and
 * uploading the response, and the same flow over framed stdin and stdout for the browser
 * extension. They also cover a run without arguments, a proxy from the settings file, cancelling,
 * and errors for an old API version, unknown tasks and unknown servers. Some tests write the
 * shared properties file in the temporary home and delete it again, and the others rely on it
 * being gone.
 */
package cz.sytebex.ixsa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import adis.www.epodpisfs.client.IxsClient;
import adis.www.epodpisfs.client.IxsServerBase;
import adis.www.epodpisfs.interfc.SignResponse;
import adis.www.epodpisfs.interfc.SignTask;
import adis.www.epodpisfs.interfc.SignTaskMetadataKV;

import cz.sytebex.ixsa.dss.IxsaAppBase;
import cz.sytebex.ixsa.dss.IxsaDssImpl;
import cz.sytebex.ixsa.dss.IxsaDssImplTest;
import cz.sytebex.ixsa.dss.TestKeys;
import cz.sytebex.ixsa.interfc.IxsaUiResult;
import cz.sytebex.ixsa.interfc.IxsaUiResultErrorType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.FutureTask;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.BrowserExtensionStub;
import stubs.SignServerStub;

/** Network tasks through mainWork against the signing task server stand-in on this machine (port 443, stubs/hosts). */
class IxsaAppNetworkTest {
	@TempDir
	static Path home;
	static SignServerStub server;
	static Path p12;

	@BeforeAll
	static void start() throws Exception {
		// user.home is pointed at the temporary directory before anything reads the settings, so
		// the properties and log files are created there.
		System.setProperty("user.home", home.toString());
		Files.createDirectories(home.resolve(".epodpisfs"));
		Path trust = home.resolve("trust.p12");
		// The server is started with the host that the tasks carry and is given trust.p12, which
		// the next lines make the JVM's default trust store for the HTTPS client.
		server = new SignServerStub("adisspr.mfcr.cz", 1, null).start(443, trust);
		System.setProperty("javax.net.ssl.trustStore", trust.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		// The key file's password is the one that ScriptedUi.withKeyFile enters later.
		p12 = TestKeys.p12(home.resolve("k.p12"), "heslo", TestKeys.validCert("Jan Novák"));
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	static SignTask portalTask() throws Exception {
		Path doc = Files.writeString(home.resolve("podani.xml"), "<podani/>");
		// Writes podani.xml again and creates a task for it on the server, with one empty metadata
		// entry.
		return SignServerStub.createTask("adisspr.mfcr.cz", doc, null, null, null, List.of(new SignTaskMetadataKV()));
	}

	/** The portal reads the task back with its response. */
	static SignResponse readBack(String id) {
		// Reads the task back through a new IxsClient to see the response the app uploaded.
		return IxsClient.clientCreate(IxsServerBase.createByHost("adisspr.mfcr.cz")).getTask(id).getResponse();
	}

	static IxsaUiResult<?> run(ScriptedUi user, String... args) throws Exception {
		// The arguments are parsed just as on the command line, and the signing is done by a real
		// IxsaDssImpl.
		return IxsaApp.mainWork(IxsaAppParameters.IxsaAppParametersFactory.parseParameters(args), user.ui(), new IxsaDssImpl(new IxsaAppBase()), 1);
	}

	@Test
	void taskIsDownloadedSignedAndItsResponseUploaded() throws Exception {
		String id = portalTask().getId();
		ScriptedUi user = ScriptedUi.withKeyFile(p12, "heslo");
		assertTrue(run(user, "czfssign://" + id).isOk());
		// The task id is the first argument of the last showRequest call.
		assertEquals(id, user.lastArgs("showRequest")[0]);
		SignResponse resp = readBack(id);
		assertTrue(resp.isOk());
		assertEquals(1, resp.getApiVersion());
		// The uploaded signed bytes must pass IxsaDssImplTest.verify.
		IxsaDssImplTest.verify(resp.getSignedDocument().getContent(), null);
	}

	@Test
	void browserExtensionPathSignsTheTaskOverFramesOnStdinAndStdout() throws Exception {
		String id = portalTask().getId();
		PipedOutputStream toApp = new PipedOutputStream();
		// 1 << 20 gives each pipe a 1 MiB buffer, so a writer blocks only when that much is still
		// unread.
		PipedInputStream fromApp = new PipedInputStream(1 << 20);
		PrintStream appOut = new PrintStream(new PipedOutputStream(fromApp));
		InputStream stdin = System.in;
		PrintStream stdout = System.out;
		// The relay reads the app's output from fromApp, writes to the app's input through toApp,
		// and returns the JSON messages it received.
		FutureTask<List<JsonObject>> extension = new FutureTask<>(() -> BrowserExtensionStub.relay(id, fromApp, toApp));
		// The streams are swapped before run, because in interface c the app reads frames from
		// stdin and writes them to stdout.
		System.setIn(new PipedInputStream(toApp, 1 << 20));
		System.setOut(appOut);
		new Thread(extension).start();
		try {
			assertTrue(run(ScriptedUi.withKeyFile(p12, "heslo"), "chrome-extension://abc/").isOk());
		} finally {
			// The streams are restored even on failure, and closing appOut gives the relay end of
			// stream so that extension.get can return.
			System.setIn(stdin);
			System.setOut(stdout);
			appOut.close();
		}
		List<JsonObject> answers = extension.get();
		// The first message from the app allows the extension to continue, and the last carries
		// the response with ok set to true.
		assertTrue(answers.get(0).getAsJsonObject("data").get("canContinue").getAsBoolean());
		assertTrue(answers.get(answers.size() - 1).getAsJsonObject("data").getAsJsonObject("response").get("ok").getAsBoolean());
		IxsaDssImplTest.verify(readBack(id).getSignedDocument().getContent(), null);
	}

	@Test
	void testRunWithoutArgumentsListsTheKeySourcesAfterTheWelcome() throws Exception {
		ScriptedUi user = new ScriptedUi().answer("waitForStartTestOrClose", a -> new IxsaUiResult<>(Boolean.TRUE));
		assertTrue(run(user).isOk());
		// Without arguments the app calls setServerBase, waits for waitForStartTestOrClose, and
		// after the answer true runs the listed steps in this exact order.
		assertEquals(List.of("setServerBase", "waitForStartTestOrClose", "showStatusInfo", "setServerBase", "showRequest"), user.calls);
		// Without that answer, the same run ends with USER_CANCEL.
		assertEquals(IxsaUiResultErrorType.USER_CANCEL, run(new ScriptedUi()).getErrorType());
	}

	@Test
	void theClientGoesThroughTheProxyOfTheSettings() throws Exception {
		// A loopback server socket on a free port with a backlog of one acts as the proxy.
		try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Files.writeString(home.resolve(".epodpisfs/epodpisfs.properties"), "proxy.use=1\nproxy.host=127.0.0.1\nproxy.port=" + proxy.getLocalPort() + "\n");
			FutureTask<String> firstLine = new FutureTask<>(() -> {
				try (Socket s = proxy.accept()) {
					String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
					// The 502 reply makes the run end with NETWORK_ERROR, as asserted below.
					s.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes());
					return line;
				}
			});
			new Thread(firstLine).start();
			assertEquals(IxsaUiResultErrorType.NETWORK_ERROR, run(new ScriptedUi(), "-n", "adisspr.mfcr.cz_1").getErrorType());
			// HTTPS through a proxy begins with a CONNECT to the server's port 443, which shows
			// that the settings were used.
			assertEquals("CONNECT adisspr.mfcr.cz:443 HTTP/1.1", firstLine.get());
		} finally {
			// The file is deleted in finally, so later tests run without the proxy.
			Files.delete(home.resolve(".epodpisfs/epodpisfs.properties"));
		}
	}

	@Test
	void cancelUploadsAnErrorResponse() throws Exception {
		String id = portalTask().getId();
		ScriptedUi user = new ScriptedUi();
		// With no scripted answers the run ends with USER_CANCEL, but a response is still uploaded
		// for the task.
		assertEquals(IxsaUiResultErrorType.USER_CANCEL, run(user, "-n", id).getErrorType());
		SignResponse resp = readBack(id);
		assertFalse(resp.isOk());
		// The cancellation arrives as error code 51 with no signed document.
		assertEquals(51, resp.getErrorCode());
		assertNull(resp.getSignedDocument());
	}

	@Test
	void welcomeStopsAnOldApiVersionAndUnknownTasksAndServersEndTheWork() throws Exception {
		// dev.API_VERSION=0 makes the welcome step forbid work, and the first welcome item is
		// keyed Chyba.
		Files.writeString(home.resolve(".epodpisfs/epodpisfs.properties"), "dev.API_VERSION=0\n");
		ScriptedUi user = new ScriptedUi();
		assertEquals(IxsaUiResultErrorType.WORK_FORBIDDEN, run(user, "-n", portalTask().getId()).getErrorType());
		assertEquals("Chyba", ((List<SignTaskMetadataKV>) user.lastArgs("showWelcome")[1]).get(0).getKey());
		Files.delete(home.resolve(".epodpisfs/epodpisfs.properties"));

		// A task id the known server does not have gives NETWORK_TASK_NOT_FOUND. The .example host
		// is rejected as an id, and the unreachable host ends in NETWORK_ERROR with a second
		// welcome item keyed Doporučení.
		assertEquals(IxsaUiResultErrorType.NETWORK_TASK_NOT_FOUND, run(new ScriptedUi(), "-n", "adisspr.mfcr.cz_none").getErrorType());
		assertEquals(IxsaUiResultErrorType.INVALID_NETWORK_ID, run(new ScriptedUi(), "-n", "nowhere.example_1").getErrorType());
		user = new ScriptedUi();
		assertEquals(IxsaUiResultErrorType.NETWORK_ERROR, run(user, "-n", "nikde.mfcr.cz_1").getErrorType());
		assertEquals("Doporučení", ((List<SignTaskMetadataKV>) user.lastArgs("showWelcome")[1]).get(1).getKey());
	}
}
