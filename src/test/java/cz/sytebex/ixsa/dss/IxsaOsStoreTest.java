/*
 * Checks that the Windows and macOS certificate-store sources are offered only once OsKeyStoreStub
 * is registered as a JCA provider. The tests first point the osstore.p12 and osstore.password
 * system properties at a PKCS#12 file. With the provider present, both stores open without a
 * password and yield that file's key. The second test checks, for each source type, that the key
 * saved by successWithKey comes back preselected at the head of a freshly built list.
 */
package cz.sytebex.ixsa.dss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.ScriptedUi;
import cz.sytebex.ixsa.dss.keystore.IxsaStcpKeystore;
import cz.sytebex.ixsa.dss.macos.IxsaStcpMacos;
import cz.sytebex.ixsa.dss.windows.IxsaStcpWindows;
import cz.sytebex.ixsa.interfc.IxsaSigTokenConProvider;

import java.nio.file.Path;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.OsKeyStoreStub;

/** The OS certificate stores, served by their stand-in provider, and the key used last for each key source. */
class IxsaOsStoreTest {
	@TempDir
	Path dir;

	@AfterEach
	void removeStores() {
		// Removes the provider named "Apple" after each test, so the first test's check for a list
		// without OS stores is not affected by a provider added earlier.
		Security.removeProvider("Apple");
	}

	/**
	 * The class of each offered source, in offered order, with no criteria.
	 */
	static List<Class<?>> sources(IxsaAppPropertiesInterface props) {
		return new IxsaAppBase().getAllAvailableProviders(null, props).stream().map(Object::getClass).collect(Collectors.toList());
	}

	@Test
	void osStoresAreOfferedOnlyWhereTheJcaServesThemAndOpenWithoutPassword() throws Exception {
		IxsaAppPropertiesInterface props = ScriptedUi.props(dir.resolve("s.properties"));
		// Smart card sources depend on the readers on the machine, so they are filtered out; with
		// no OS store provider only the key-file source is left.
		assertEquals(List.of(IxsaStcpKeystore.class), sources(props).stream().filter(c -> !c.getSimpleName().equals("IxsaStcpSmartCard")).collect(Collectors.toList()));

		X509Certificate cert = TestKeys.validCert("Jan Novák");
		System.setProperty("osstore.p12", TestKeys.p12(dir.resolve("os.p12"), "os", cert).toString());
		System.setProperty("osstore.password", "os");
		Security.addProvider(new OsKeyStoreStub());
		// With the provider present, both OS stores come before the key-file source.
		assertEquals(List.of(IxsaStcpWindows.class, IxsaStcpMacos.class, IxsaStcpKeystore.class), sources(props).subList(0, 3));
		for (IxsaSigTokenConProvider store : List.of(new IxsaStcpWindows(props), new IxsaStcpMacos(props))) {
			// A null UI is passed; these stores open without any prompt.
			var keys = store.getKeys(store.getSignatureTokenConnection(null).getValue());
			assertEquals(cert, keys.get(0).getCertificate().getCertificate(), store.getName());
		}
	}

	@Test
	void theKeyUsedLastIsRebuiltForEachKeySource() throws Exception {
		X509Certificate cert = TestKeys.validCert("Jan Novák");
		Path p12 = TestKeys.p12(dir.resolve("os.p12"), "os", cert);
		System.setProperty("osstore.p12", p12.toString());
		System.setProperty("osstore.password", "os");
		Security.addProvider(new OsKeyStoreStub());
		IxsaAppPropertiesInterface props = ScriptedUi.props(dir.resolve("s.properties"));
		// Every pass saves into the same settings file, so the source listed first follows
		// whichever source saved last.
		for (IxsaStcpAbstract source : List.of(new IxsaStcpWindows(props), new IxsaStcpMacos(props), new IxsaStcpKeystore(props, p12, null))) {
			if (source instanceof IxsaStcpKeystore)
				source.getSignatureTokenConnection(new ScriptedUi().answer("enterPassword", a -> new cz.sytebex.ixsa.interfc.IxsaUiResult<>("os".toCharArray())).ui());
			source.successWithKey(null, IxsaDssFilterKeysTest.key(cert));
			IxsaSigTokenConProvider first = new IxsaAppBase().getAllAvailableProviders(null, ScriptedUi.props(dir.resolve("s.properties"))).get(0);
			assertEquals(source.getClass(), first.getClass());
			assertEquals(cert, first.getPreChoosedPrivateKey().getCertificate());
			// The source's name ends with the DSS id of its preselected key.
			assertTrue(first.getName().endsWith(first.getPreChoosedPrivateKey().getDSSIdAsString()));
		}
	}
}
