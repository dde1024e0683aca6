/*
 * Checks how module base URLs are built and the services XML that is written for the modules and
 * servers.
 */
package adis.pmd.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.junit.jupiter.api.Test;

class PmdModulTest {
	@Test
	void moduleUrlsGoOverHttpsOrToTheLocalTomcat() {
		// The URL is https, built from the host the lambda returns, the module name and the two
		// parts of the prefix.
		assertEquals("https://h:1/sign/pub/api", AppUrlLib.getBaseUrlPmd(PmdModul.sign, ApiUrlPrefix.UrlPrefix.pub_api, m -> "h:1"));
		assertEquals("https://h:1/auth/aut/api", AppUrlLib.getBaseUrlPmd(PmdModul.auth, ApiUrlPrefix.UrlPrefix.aut_api, m -> "h:1"));
		assertEquals("https://h:1/dpr/pub/www", AppUrlLib.getBaseUrlPmd(PmdModul.dpr, ApiUrlPrefix.UrlPrefix.pub_www, m -> "h:1"));
		// int_api ignores the lambda's host and uses plain http to localhost with a port of its
		// own, so only the shape is checked.
		String local = AppUrlLib.getBaseUrlPmd(PmdModul.dpr, ApiUrlPrefix.UrlPrefix.int_api, m -> "h:1");
		assertTrue(local.matches("http://localhost:\\d+/dpr/int/api"), local);
		// The empty prefix leaves only the module path.
		assertEquals("/mds", AppUrlLib.getUrlPrefix(PmdModul.mds, ApiUrlPrefix.UrlPrefix.empty));
	}

	@Test
	void servicesXmlListsEachSpringBootModuleOnEachServer() {
		StringWriter out = new StringWriter();
		// generuj writes the center value, then one Service per module with one instance per
		// server, numbered 01 and 02 in list order.
		PmdModulGeneratorServicesXml.generuj("07", List.of("a.example", "b.example"), new PrintWriter(out));
		String xml = out.toString();
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		assertTrue(xml.contains("    <center>07</center>"));
		assertTrue(xml.contains("<Service name=\"asba-mi-sign\" version=\"1.0\" prefix=\"/sign\" probe=\"/sign/int/api/actuator/health\">\n"
				+ "            <ServiceInstance name=\"asba-mi-sign-01\">\n                <Host>a.example</Host>\n                <Port>8101</Port>"));
		assertTrue(xml.contains("<ServiceInstance name=\"asba-mi-sign-02\">\n                <Host>b.example</Host>"));
		assertFalse(xml.contains("prefix=\"/dpr\""));
		// dpr gets no Service, so there is one fewer than the number of modules; split yields one
		// more piece than there are matches.
		assertEquals(PmdModul.values().length - 1, xml.split("<Service ").length - 1);
	}
}
