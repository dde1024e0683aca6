/*
 * Checks how proxy settings travel between the properties file and the edit model. An unparsable
 * port reads as null. A failed check writes nothing to the file. A passed check is written and
 * survives a fresh read, next to keys the edit never touched. Saving to a directory reports only
 * saveError.
 */
package cz.sytebex.ixsa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.sytebex.ixsa.cfg.IxsaAppPropertiesEdit;
import cz.sytebex.ixsa.cfg.IxsaAppPropertiesEdit.PropCheckErr;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IxsaAppPropertiesFileTest {
	@TempDir
	Path dir;

	@Test
	void proxySettingsAreCheckedSavedAndReadBack() throws Exception {
		Path file = dir.resolve("p.properties");
		Files.writeString(file, "default.UI=IxsaUiSwing\nproxy.port=abc\n");
		IxsaAppPropertiesFile props = new IxsaAppPropertiesFile(file);
		// proxy.port=abc cannot be parsed as a number, so the getter yields null instead of
		// throwing.
		assertNull(props.getProxyPort());

		IxsaAppPropertiesEdit edit = new IxsaAppPropertiesEdit();
		edit.loadFromProperties(props);
		assertFalse(edit.isUseProxy());
		edit.setUseProxy(true);
		edit.setProxyHost(" ");
		edit.setProxyPort("70000");
		// A blank host and port 70000 both fail the check. Because the check failed, nothing was
		// written, so a fresh read still sees the proxy off.
		assertEquals(Set.of(PropCheckErr.proxyHost, PropCheckErr.proxyPort), edit.checkAndSaveTo(props));
		assertFalse(new IxsaAppPropertiesFile(file).isUseProxy());

		edit.setProxyHost("proxy.local");
		edit.setProxyPort("3128");
		assertTrue(edit.checkAndSaveTo(props).isEmpty());
		IxsaAppPropertiesFile reread = new IxsaAppPropertiesFile(file);
		assertTrue(reread.isUseProxy());
		assertEquals("proxy.local", reread.getProxyHost());
		assertEquals(3128, reread.getProxyPort());
		// The unrelated default.UI key from the original file is kept across the save.
		assertEquals("IxsaUiSwing", reread.getDefaultUI());

		edit.setUseProxy(false);
		assertTrue(edit.checkAndSaveTo(props).isEmpty());
		assertFalse(new IxsaAppPropertiesFile(file).isUseProxy());
		// A directory cannot be written as a properties file, so the only error reported is
		// saveError.
		assertEquals(Set.of(PropCheckErr.saveError), edit.checkAndSaveTo(new IxsaAppPropertiesFile(dir)));
	}
}
