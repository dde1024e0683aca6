/*
 * Checks IxsaAppParameters.IxsaAppParametersFactory.parseParameters against a temporary home. It
 * covers which call type each argument set gives, where the log and settings files go, how the
 * server host is taken from a task id, the messages check returns, and that mainWork stops on bad
 * arguments before any UI call.
 */
package cz.sytebex.ixsa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.sytebex.ixsa.dss.IxsaAppBase;
import cz.sytebex.ixsa.dss.IxsaDssImpl;
import cz.sytebex.ixsa.interfc.IxsaUiResultErrorType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.logging.LogFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IxsaAppParametersTest {
	@TempDir
	static Path home;

	@BeforeAll
	static void userHome() {
		// Set before any parse, because parsing reads the settings and log paths from user.home.
		System.setProperty("user.home", home.toString());
	}

	static IxsaAppParameters parse(String... args) throws Exception {
		return IxsaAppParameters.IxsaAppParametersFactory.parseParameters(args);
	}

	@Test
	void readsEachCallTypeAndMovesOldFilesToTheConfigDir() throws Exception {
		// The settings file is written directly in the home directory; parsing still reads its
		// dev.DELAY, and the log path is placed under .epodpisfs.
		Files.writeString(home.resolve("epodpisfs.properties"), "dev.DELAY=7\n");
		// The -xmi option itself is not kept, but x and extra are collected in others, in order.
		IxsaAppParameters file = parse("-f", "in.txt", "-a", "SHA256", "-o", "out.p7s", "-xmi", "x", "extra");
		assertEquals(home.resolve(".epodpisfs/epodpisfs.log"), file.logFile);
		assertEquals(7, file.props.getDevelDelay());
		assertEquals("in.txt", file.inputFile);
		assertEquals("out.p7s", file.outputFile);
		assertEquals(List.of("x", "extra"), file.others);
		assertTrue(file.isSignFileCall() && !file.isSignDigestCall() && !file.isNetworkCall());

		// A czfssign link selects interface n, and the host is the part of the id before the
		// underscore.
		IxsaAppParameters url = parse("czfssign://a.mfcr.cz_1");
		assertEquals('n', url.netInterface);
		assertEquals("a.mfcr.cz", url.calcServerBase().getHost());
		assertEquals("adis-t.mfcr.cz", parse("-n", "adis-t.mfcr.cz_1").calcServerBase().getHost());
		// A chrome-extension origin selects interface c.
		IxsaAppParameters browser = parse("chrome-extension://abc/");
		assertEquals('c', browser.netInterface);
		// A blank id falls back to the default server through calcServerBaseWithDefault.
		assertEquals("adisspr.mfcr.cz", parse("-n", " ").calcServerBaseWithDefault().getHost());
		assertTrue(parse("-d", "abc", "-a", "SHA1").isSignDigestCall());
	}

	@Test
	void withoutAHomeDirectoryTheParametersAreStillLogged() throws Exception {
		// With a home directory that does not exist, no log file is chosen, yet info still logs
		// the parameters; finally restores the home for the other tests.
		System.setProperty("user.home", home.resolve("none").toString());
		try {
			IxsaAppParameters prms = parse();
			assertNull(prms.logFile);
			prms.info(LogFactory.getLog(IxsaAppParametersTest.class));
		} finally {
			System.setProperty("user.home", home.toString());
		}
	}

	@Test
	void checkReportsEachError() throws Exception {
		// No arguments is a valid combination, so check returns an empty list.
		assertTrue(parse().check().isEmpty());
		// -n together with -d counts as more than one call type.
		assertEquals(List.of("Nepřípustná kombinace argumentů: zadejte právě jedno z -n, -f, nebo -d s -a."),
				parse("-n", "x.mfcr.cz_1", "-d", "abc", "-a", "SHA256").check());
		// An unknown algorithm is reported together with the supported names.
		assertEquals(List.of("Neznámý algoritmus otisku \"NOPE\", podporované jsou [SHA1, SHA224, SHA256, SHA384, SHA512]."),
				parse("-d", "abc", "-a", "NOPE").check());
		// An unreadable input file is reported with its full path in quotes.
		assertEquals(List.of("Vstupní soubor \"" + home.resolve("none") + "\" nelze číst."),
				parse("-f", home.resolve("none").toString(), "-a", "SHA256").check());
	}

	@Test
	void badArgumentsEndTheWorkWithInvalidArguments() throws Exception {
		ScriptedUi ui = new ScriptedUi();
		// mainWork checks the arguments first: it returns INVALID_ARGUMENTS with code 91 and the
		// check message, and the UI receives no call at all.
		var res = IxsaApp.mainWork(parse("-d", "abc", "-a", "NOPE"), ui.ui(), new IxsaDssImpl(new IxsaAppBase()), 1);
		assertEquals(IxsaUiResultErrorType.INVALID_ARGUMENTS, res.getErrorType());
		assertTrue(res.getErrorMessage().startsWith("Neplatné argumenty aplikace (kód: 91, detail: \"Neznámý algoritmus"));
		assertEquals(List.of(), ui.calls);
	}
}
