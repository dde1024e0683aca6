/*
 * Runs the signing client from the command line. main builds a UI, then loops over rounds: each
 * round makes a fresh signing implementation, runs mainWork, shows the result and may ask the user
 * to repeat. mainWork checks and loads parameters, fetches a welcome from a console or network
 * client, and builds a SignRequest from a downloaded task, an input file, a given digest or a
 * test. It then signs or tests, uploads the response when a task was downloaded, and may write the
 * signed content to a file. The IxsaAppParameters object is shared across rounds and changed in
 * place: networkId is rewritten, and props are re-read and given the client.
 */
package cz.sytebex.ixsa;

import adis.www.epodpisfs.client.IxsClientNetRuntimeException;
import adis.www.epodpisfs.client.IxsTaskId;
import adis.www.epodpisfs.interfc.KonfiguracePKCS11Knihovny;
import adis.www.epodpisfs.interfc.SignRequest;
import adis.www.epodpisfs.interfc.SignResponse;
import adis.www.epodpisfs.interfc.SignTask;
import adis.www.epodpisfs.interfc.SignTaskMetadataKV;
import adis.www.epodpisfs.interfc.WelcomeResponse;
import adis.www.epodpisfs.interfc.types.DigestAlg;
import adis.www.epodpisfs.interfc.types.IxsaDigest;
import adis.www.epodpisfs.interfc.types.IxsaDocument;

import com.google.gson.Gson;

import cz.sytebex.ixsa.client.IxsaConsoleClientFactory;
import cz.sytebex.ixsa.client.IxsaNetClientFactory;
import cz.sytebex.ixsa.dss.IxsaAppBase;
import cz.sytebex.ixsa.dss.IxsaDssImpl;
import cz.sytebex.ixsa.interfc.IxsaClientInterface;
import cz.sytebex.ixsa.interfc.IxsaInterface;
import cz.sytebex.ixsa.interfc.IxsaUiInterface;
import cz.sytebex.ixsa.interfc.IxsaUiResult;
import cz.sytebex.ixsa.interfc.IxsaUiResultErrorType;
import cz.sytebex.ixsa.interfc.IxsaUiStatus;
import cz.sytebex.ixsa.os.OSTypeConfig;
import cz.sytebex.ixsa.ui.IxsaUiNew;
import cz.sytebex.ixsa.ui.IxsaUiSwing;
import cz.sytebex.ixsa.ui.IxsaUiWithDevelDelay;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Aplikace ePodpisFS klientská aplikace.<br>
 * To jest s GUI, vstup a výstup ze souboru nebo realizované přes epodpisfs server.
 */
public class IxsaApp {
	/**
	 * Every log, usage and status text is looked up here by key, so a missing key makes getString
	 * throw MissingResourceException.
	 */
	private static final ResourceBundle msg = ResourceBundle.getBundle(IxsaApp.class.getName());

	public static void main(String[] args) throws IOException {
		// A lone -version argument prints the version without a newline and returns before any
		// init, UI or logging.
		if (1 == args.length && "-version".equals(args[0])) {
			System.out.print("epodpisfs.appversion=" + getIxsaAppVersion(false));
			return;
		}

		IxsaAppInit.appInit();

		IxsaAppParameters prms = IxsaAppParameters.IxsaAppParametersFactory.parseParameters(args);

		IxsaUiInterface appUi = decorateIxsaUiWithDelay(prms);
		appUi.start(prms.logFile, prms.props);

		appUi.showStatusInfo(IxsaUiStatus.intialization);

		Log log = LogFactory.getLog(IxsaApp.class);
		boolean finalSleep = false;
		try {
			Package aPackage = IxsaApp.class.getPackage();
			log.info(String.format(msg.getString("log.start"), IxsaApp.class.getSimpleName(), aPackage.getImplementationVersion(), Arrays.asList(args)));
			log.info(String.format(msg.getString("log.javaver"), System.getProperty("java.version")));
			log.info(String.format(msg.getString("log.locale"), Locale.getDefault()));
			log.info(String.format(msg.getString("log.os"), OSTypeConfig.getOsName(), OSTypeConfig.getOperatingSystemType()));

			// kolo counts rounds from 1; mainWork uses it to name its logger and to offer the test
			// prompt only in the first round.
			int kolo = 0;
			boolean opakovat;
			do {
				kolo++;
				IxsaInterface impl = createIxsaImpl(prms, log);

				log.debug(String.format(msg.getString("log.classes"), impl.getClass().getName(), appUi.getClass().getName(), Arrays.asList(args)));

				IxsaUiResult<IxsaDocument> finalResult = mainWork(prms, appUi, impl, kolo);

				log.info(String.format(msg.getString("log.done"), finalResult.isOk() ? "OK" : finalResult.getErrorType(), finalResult.getDetail()));

				appUi.showResult(finalResult);
				// A repeat is allowed when the result permits it, or always for local calls
				// without a networkId.
				boolean lzeOpakovat = finalResult.isCanRepeatWork() || null == prms.networkId;
				// On success only network calls close by themselves; on failure the window closes
				// unless the error type asks to wait. For example, a network call that ends OK
				// gets closeOnDone true and finalSleep true, so the loop ends and the UI lingers 2
				// s.
				boolean closeOnDone = finalResult.isOk() ? null != prms.networkId : !finalResult.getErrorType().isWaitForClose();
				IxsaUiResult<Boolean> opakovatRes;
				if (closeOnDone) {
					opakovatRes = new IxsaUiResult<>(false);
					if (finalResult.isOk())
						finalSleep = true;
				} else
					opakovatRes = appUi.waitForCloseOrRepeat(lzeOpakovat);
				// A null or non-TRUE answer ends the loop, as does a repeat that is not allowed.
				opakovat = lzeOpakovat && null != opakovatRes && Boolean.TRUE.equals(opakovatRes.getValue());
			} while (opakovat);

		} catch (Exception e) {
			// Any exception, including one thrown by impl.test, ends all rounds but still reaches
			// the done status and appUi.done().
			log.error(e.getMessage(), e);
		}
		appUi.showStatusInfo(IxsaUiStatus.done);

		if (finalSleep)
			try {
				// Keeps an automatically closing successful UI visible briefly before it is torn
				// down.
				Thread.sleep(2_000);
			} catch (InterruptedException e) {
				// ignored
			}
		appUi.done();
	}

	/**
	 * Vytvoří rozhraní GUI a případně jej dekoruje vývojovým zpožděním.
	 *
	 * @param prms
	 *            aplikační parametry
	 * @return dekorované rozhraní GUI
	 */
	private static IxsaUiInterface decorateIxsaUiWithDelay(IxsaAppParameters prms) {
		IxsaUiInterface itfc = createIxsaUi(prms);
		// The delay wrapper is applied only for a positive develDelay; null or 0 leaves the UI
		// undecorated.
		if (null != prms.props.getDevelDelay() && 0 < prms.props.getDevelDelay())
			return new IxsaUiWithDevelDelay(itfc, prms.props.getDevelDelay());
		return itfc;
	}

	/**
	 * Vytvoří GUI podle parametrů tj. implementaceUI.
	 *
	 * @param prms
	 *            aplikační parametry
	 * @return rozhraní GUI
	 */
	private static IxsaUiInterface createIxsaUi(IxsaAppParameters prms) {
		// Naming the Swing class itself skips reflection and falls to the default-UI rule below.
		// Any reflection failure, such as a bad class name or a wrong type, silently falls back
		// the same way.
		if (null != prms.implementationUi && !IxsaUiSwing.class.getName().equals(prms.implementationUi)) {
			try {
				// pouze pro ucely vyvoje! Uzivatel by pouze defaultni implementaceUI
				Object obj = Class.forName(prms.implementationUi).getConstructors()[0].newInstance();
				return (IxsaUiInterface) obj;
			} catch (Exception e) {
				// ok default
			}
		}
		// The setting is compared with the simple class name; any other value, including null,
		// yields IxsaUiNew.
		if (IxsaUiSwing.class.getSimpleName().equals(prms.props.getDefaultUI()))
			return new IxsaUiSwing();
		return new IxsaUiNew();
	}

	private static IxsaInterface createIxsaImpl(IxsaAppParameters prms, Log log) {
		// Each round gets a new implementation over a new IxsaAppBase, so no signing state carries
		// between rounds.
		return new IxsaDssImpl(new IxsaAppBase());
	}

	protected static IxsaUiResult<IxsaDocument> mainWork(IxsaAppParameters prms, IxsaUiInterface appUi, IxsaInterface impl, int kolo) {
		// One logger per round, named for example "mainWork1" or "mainWork2".
		Log log = LogFactory.getLog("mainWork" + kolo);

		int apiVersion = urciApiVersion(prms.props.getDevelApiVersion());

		// kontrola parametru,
		List<String> errors = prms.check();
		// All problems are logged and returned together as one comma-joined detail, for example
		// "a,b".
		if (!errors.isEmpty()) {
			errors.forEach(log::error);
			log.info(msg.getString("msg.usage.text"));
			return new IxsaUiResult<>(IxsaUiResultErrorType.INVALID_ARGUMENTS, errors.stream().collect(Collectors.joining(",")));
		}

		// nacist properties
		prms.props.read();
		prms.info(log);
		appUi.setServerBase(prms.calcServerBaseWithDefault());

		// The test-start prompt appears only in round 1 of a plain launch with no network, digest
		// or file request.
		if (!prms.isNetworkCall() && !prms.isSignDigestCall() && !prms.isSignFileCall() && 1 == kolo) {
			IxsaUiResult<Boolean> res = appUi.waitForStartTestOrClose();
			if (Boolean.TRUE != res.getValue())
				return new IxsaUiResult<>(IxsaUiResultErrorType.USER_CANCEL, "Před startem testu.");
		}

		IxsaUiResult<IxsaDocument> response = null;

		// welcome
		appUi.showStatusInfo(IxsaUiStatus.welcomeCheck);
		IxsaClientInterface clientApp;
		// Option 'c' talks over stdin and stdout, and its callback can overwrite prms.networkId.
		if (Character.valueOf('c').equals(prms.netInterface)) {
			// developer interface
			clientApp = IxsaConsoleClientFactory.createIxsaClient(System.in, System.out, newId -> prms.networkId = newId);
		} else
			// epodpisfs network
			clientApp = IxsaNetClientFactory.createIxsaClient(prms.props, prms.calcServerBaseWithDefault(), log);
		prms.props.setClientSC(clientApp);
		// Refreshed after the client exists, since the console client's callback can change
		// prms.networkId.
		appUi.setServerBase(prms.calcServerBaseWithDefault());
		WelcomeResponse welcomeResp;
		try {
			welcomeResp = clientApp.getWelcome(apiVersion);
		} catch (IxsClientNetRuntimeException e) {
			// A network failure here shows a locally built welcome with two messages and ends the
			// round with NETWORK_ERROR. The second message gains an extra closing hint for network
			// calls.
			e.fillToLog(log);
			WelcomeResponse netErrorResp = new WelcomeResponse();
			netErrorResp.setCanContinue(Boolean.FALSE);
			SignTaskMetadataKV s1 = new SignTaskMetadataKV();
			s1.setKey("Chyba");
			s1.setValue("Aplikace ePodpisFS nemůže ve Vaší síti komunikovat přímo s aplikačním rozhraním Daňového portálu.");
			netErrorResp.getMeta().add(s1);
			SignTaskMetadataKV s2 = new SignTaskMetadataKV();
			s2.setKey("Doporučení");
			s2.setValue("<b>Tento problém vyřešíte instalací webového rozšíření Vašeho internetového prohlížeče. <br>Více informací naleznete na stránce <a href=\"https://epodpora.mfcr.cz/cs/seznam-okruhu/podpisova-aplikace-epodpisfs/podpisova-aplikace-epodpisfs-4569#instalace\">Nápověda</a>.</b><br><br>Nebo prověřte <a href=\"https://epodpora.mfcr.cz/cs/seznam-okruhu/podpisova-aplikace-epodpisfs/nastaveni-proxy-serveru-v-aplikaci-epodp-4575\">nastavení PROXY serveru</a> v této aplikaci."
					+ (prms.isNetworkCall() ? "<br><br><b>Po ukončení aplikace ePodpisFS tlačítkem UKONČIT, zavřete okno aplikace ePodpisFS na stránkách Daňového portálu.</b>" : ""));
			netErrorResp.getMeta().add(s2);

			appUi.showWelcome(prms.networkId, netErrorResp.getMeta());
			return new IxsaUiResult<>(IxsaUiResultErrorType.NETWORK_ERROR, null);
		}
		// A welcome is shown only when it carries metadata. An explicit FALSE canContinue stops
		// the work, while a null one proceeds.
		if (null != welcomeResp && null != welcomeResp.getMeta() && !welcomeResp.getMeta().isEmpty()) {
			appUi.showWelcome(prms.networkId, welcomeResp.getMeta());
			if (Boolean.FALSE == welcomeResp.getCanContinue())
				return new IxsaUiResult<>(IxsaUiResultErrorType.WORK_FORBIDDEN, null);
			IxsaUiResult<Boolean> res = appUi.continueAfterWelcome();
			// A cancel is stored rather than returned, so in network mode the task is still
			// downloaded and the cancel is uploaded as its response.
			if (Boolean.TRUE != res.getValue())
				response = new IxsaUiResult<>(IxsaUiResultErrorType.USER_CANCEL_AFTER_WELCOME, null);
		}

		SignTask task = null;
		SignRequest req;
		if (prms.isNetworkCall()) {
			// cely proces die NetworkId - rezim! loader->epodpisfs

			prms.networkId = IxsTaskId.getTaskIdWithoutPrefix(prms.networkId);

			appUi.showStatusInfo(IxsaUiStatus.requestDownload);

			// Without a resolvable server base the id is reported as invalid before any download.
			if (null == prms.calcServerBase())
				return new IxsaUiResult<>(IxsaUiResultErrorType.INVALID_NETWORK_ID, prms.networkId);
			// downloadTask
			log.debug(String.format(msg.getString("log.startDownload"), clientApp.getBaseUrl()));
			try {
				task = clientApp.getTask(prms.networkId);
			} catch (IxsClientNetRuntimeException e) {
				e.fillToLog(log);
				return new IxsaUiResult<>(IxsaUiResultErrorType.NETWORK_ERROR, e.getMessage());
			}
			// A missing task and a task without a request are both reported as not found.
			if (null == task || null == task.getRequest())
				return new IxsaUiResult<>(IxsaUiResultErrorType.NETWORK_TASK_NOT_FOUND, prms.networkId);
			req = task.getRequest();
		} else {
			//  v callParams je dodan soubor k podpisu
			if (prms.isSignFileCall()) {
				//signFile(inputFile, digestAlg, outputFile)
				SignRequest sdr = new SignRequest();
				// In file mode the digest carries only the algorithm, and the whole file is loaded
				// into memory with its bare file name.
				IxsaDigest digest = new IxsaDigest();
				digest.setDigestAlgorithm(DigestAlg.forName(prms.digestAlg));
				sdr.setDigest(digest);
				Path inputFile = Paths.get(prms.inputFile);
				try {
					sdr.setDocument(new IxsaDocument(inputFile.getFileName().toString(), Files.readAllBytes(inputFile)));
					req = sdr;
				} catch (IOException e) {
					log.error(inputFile.getFileName().toString(), e);
					return new IxsaUiResult<>(IxsaUiResultErrorType.READ_FILE_ERROR, String.valueOf(inputFile.getFileName()));
				}
			} else {
				if (prms.isSignDigestCall()) {
					//signDigest
					SignRequest sdr = new SignRequest();
					// In digest mode both the algorithm and the supplied Base64 digest go into the
					// request.
					IxsaDigest digest = new IxsaDigest(DigestAlg.forName(prms.digestAlg), prms.digestB64);
					sdr.setDigest(digest);
					req = sdr;
				} else {
					// testovaci rezim ->signTest
					req = new SignRequest();
					req.setTest(Boolean.TRUE);
				}
			}
		}

		log.debug(String.format(msg.getString("log.startSign")));
		// Local calls have no task, so the id and metadata shown are null.
		appUi.showRequest(null == task ? null : task.getId(), null == task ? null : task.getMeta(), req);

		// Signing is skipped when the user cancelled after the welcome.
		if (null == response) {
			if (null != req.getTest() && req.getTest()) {
				response = impl.test(appUi, prms.props, welcomeResp, req);
			} else {
				try {
					// Signing exceptions become a SIGN_ERROR result, unlike test exceptions, which
					// propagate to main.
					response = impl.sign(appUi, prms.props, req);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					response = new IxsaUiResult<>(IxsaUiResultErrorType.SIGN_ERROR, e.getMessage());
				}
			}
		}
		// Only downloaded tasks get a response uploaded, whether it is a success or an error.
		if (null != task) {
			appUi.showStatusInfo(IxsaUiStatus.responseUpload);
			// The last used PKCS11 configuration is sent back alongside the result.
			SignResponse resp = createSignResponse(response, prms.props.getPkcs11ConfigLastUsed(), apiVersion);
			task.setResponse(resp);

			// upload response
			log.debug(String.format(msg.getString("log.startUpload"), clientApp.getBaseUrl()));
			try {
				clientApp.updateTask(task);
			} catch (IxsClientNetRuntimeException e) {
				e.fillToLog(log);
				return new IxsaUiResult<>(IxsaUiResultErrorType.NETWORK_ERROR, e.getMessage());
			}
		}
		// pokud ok, tak jeste zapsat do outputFile, pokud chceme
		if (response.isOk() && null != prms.outputFile) {
			Path output = Paths.get(prms.outputFile);
			log.debug(String.format(msg.getString("log.writeOutputFile"), output));
			try {
				Files.write(output, response.getValue().getContent());
			} catch (IOException e) {
				return new IxsaUiResult<>(IxsaUiResultErrorType.WRITE_FILE_ERROR, String.valueOf(output));
			}
		}
		return response;
	}

	private static int getIxsaAppVersionMainNumber() {
		try {
			String ixsaAppVersion = IxsaApp.getIxsaAppVersion(false);
			// Takes the part before the first dot, for example "4.2.1" gives 4. A non-numeric
			// version such as "X.X-vývoj" throws, and the method returns -1.
			return Integer.parseInt(ixsaAppVersion.split("\\.")[0]);
		} catch (Exception e) {
			return -1;
		}
	}

	private static int urciApiVersion(Integer develApiVersion) {
		int API_VERSION = getIxsaAppVersionMainNumber();
		int apiVesion;
		// The devel version is used only if it is not above the app's major version. With an app
		// major of 4, a devel value of 3 gives 3, while 5 gives 4.
		if (null != develApiVersion && API_VERSION >= develApiVersion)
			apiVesion = develApiVersion;
		else
			apiVesion = API_VERSION;
		return apiVesion;
	}

	private static SignResponse createSignResponse(IxsaUiResult<IxsaDocument> response, KonfiguracePKCS11Knihovny pkcs11config, int apiVersion) {
		SignResponse resp = new SignResponse();
		resp.setApiVersion(apiVersion);
		resp.setOk(response.isOk());
		// The error code is set only when an error type exists; successful responses carry none.
		if (null != response.getErrorType())
			resp.setErrorCode(response.getErrorType().getCode());
		resp.setErrorMessage(response.getErrorMessage());
		resp.setSignedDocument(response.getValue());
		resp.setPkcs11config(pkcs11config);
		return resp;
	}

	public static String getIxsaAppVersion(boolean withAbrev) {
		Package aPackage = IxsaApp.class.getPackage();
		String abrev = null;
		// The manifest version takes precedence, and the bundled JSON supplies the build version
		// only when the manifest has none.
		String res = aPackage.getImplementationVersion();
		try (InputStream jsonsIs = IxsaApp.class.getClassLoader().getResourceAsStream("epodpisfs_verze.json")) {
			if (null != jsonsIs) {
				Map<String, Object> json = (Map<String, Object>) new Gson().fromJson(new InputStreamReader(jsonsIs), Map.class);
				abrev = (String) json.get("adis.git.commit.id.abbrev");
				if (null == res)
					res = (String) json.get("adis.git.build.version");
				// A SNAPSHOT suffix is replaced by the build time in yyMMddHHmm form, a ten-digit
				// stamp.
				if (null != res && res.endsWith("-SNAPSHOT")) {
					Date buildTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse((String) json.get("adis.git.build.time"));
					res = res.replace("-SNAPSHOT", "-" + new SimpleDateFormat("yyMMddHHmm").format(buildTime));
				}
			}
		} catch (Throwable e) {
			// ignored
		}
		if (null == res)
			res = "X.X-vývoj";
		// The short commit id is appended in parentheses only on request and when the JSON
		// provided it.
		res += (withAbrev && null != abrev) ? " (" + abrev + ")" : "";
		return res;
	}
}
