/*
 * Checks the adis environment model against fixed expectations: name parsing for environments and
 * types, lookups of components, servers and databases by number, name or web resource, which web
 * contexts fit a server, and the parsing and printing of a layout file. The isFor checks also pin
 * down how reasons are appended to the StringBuilder they are given.
 */
package adis.alib.env;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import adis.alib.env.rozpis.AdisRozpisEnv;
import adis.alib.env.rozpis.AdisRozpisServer;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class AdisEnvModelTest {
	@Test
	void environmentAndTypeNamesAreParsed() {
		// A blank name gives __neurceno__, and an exact name is matched ignoring case. A leading
		// space is not trimmed, so it makes the name __nezname__.
		assertEquals(AdisEnv.__neurceno__, AdisEnv.vratAdisEnv(" "));
		assertEquals(AdisEnv.ostre, AdisEnv.vratAdisEnv("OSTRE"));
		assertEquals(AdisEnv.__nezname__, AdisEnv.vratAdisEnv(" ostre"));
		// An unknown name such as xyz is matched by the __nezname__ constant in the set.
		assertTrue(AdisEnv.setContains(EnumSet.of(AdisEnv.__nezname__), "xyz"));
		assertEquals(AdisType.mf_mis, AdisType.vratAdisType("MF_MIS"));
		// AdisType returns null for an unknown name rather than a fallback constant, and
		// setContains is false for null even against every constant.
		assertNull(AdisType.vratAdisType(" mf"));
		assertFalse(AdisType.setContains(EnumSet.allOf(AdisType.class), null));
		assertEquals("/mfu/adisusr_fu/etc/adis.instalovano", AdisType.fu.getAdisInstalovano());
		assertEquals("/mfu/adisusr_mf/etc/adis.verze", AdisType.mf_mis.getAdisVerze());
		// Here srvmf in the first label becomes srv, while adiseet is returned unchanged.
		assertEquals("srv.mfcr.cz", AdisApacheType.getHostNameWithoutSuffix("srvmf.mfcr.cz"));
		assertEquals("adiseet.mfcr.cz", AdisApacheType.getHostNameWithoutSuffix("adiseet.mfcr.cz"));
	}

	@Test
	void componentsAreFoundByNumberNameAndResource() {
		assertEquals(AdisKomp.INTER, AdisKomp.getByCKomp(541));
		// 541 is found by getByCKomp but not by getByCKompJenHlavni.
		assertNull(AdisKomp.getByCKompJenHlavni(541));
		assertEquals(AdisKomp.WWWi_EP2, AdisKomp.getByCKomp(544));
		// -1 maps to SQLi_EP1, and a null number gives null rather than an exception.
		assertEquals(AdisKomp.SQLi_EP1, AdisKomp.getByCKomp(-1));
		assertNull(AdisKomp.getByCKomp(null));
		// getFromString is case sensitive: DBi resolves to DBi_EP1, but dbi gives null.
		assertEquals(AdisKomp.DBi_EP1, AdisKomp.getFromString("DBi"));
		assertEquals(AdisKomp.KHD, AdisKomp.getFromString("KHD"));
		assertNull(AdisKomp.getFromString("dbi"));
		// mi_db has no component and gives null, while khd_db gives KHD.
		assertNull(AdisKomp.getByAdisWebResource(AdisWebResource.mi_db));
		assertEquals(AdisKomp.KHD, AdisKomp.getByAdisWebResource(AdisWebResource.khd_db));
		assertEquals("CLO", AdisKomp.CLO.getKompZkratka());
		assertEquals("DBi-EP3", AdisKomp.DBi_EP3.getDisplayName());
		// DBi_EPx is read-only, so adding to it throws UnsupportedOperationException.
		assertThrows(UnsupportedOperationException.class, () -> AdisKomp.DBi_EPx.add(AdisKomp.PMD));
	}

	@Test
	void serversAndDatabasesAreLookedUp() {
		assertEquals(AdisEnvServerFu.FJM, AdisEnvServer.getByCisloUfo(461).getFuUzel());
		assertNull(AdisEnvServer.getByCisloUfo(1));
		assertEquals(AdisEnvServer.inter_mi, AdisEnvServer.getFirstForAdisKomp(AdisKomp.INTER));
		assertEquals(AdisEnvServer.dpr_mi_EP2, AdisEnvServer.getBy(AdisWebContext.dpr_mi, AdisKomp.WWWi_EP2));
		assertTrue(AdisEnvServer.pmd.isOcekavanaOdpovedTestu(AdisEnvServer.dpr_mi_EP3));
		assertFalse(AdisEnvServer.dpr_mi_EP1.isOcekavanaOdpovedTestu(AdisEnvServer.dpr_mi_EP3));
		assertEquals(AdisEnvServerFu.FJM, AdisEnvDb.getByCisloUfo(461).getFuUzel());
		// The database type comes from the web resource; together with DBi_EP2 it selects
		// mi_db_EP2.
		assertEquals(AdisEnvDb.mi_db_EP2, AdisEnvDb.getByAdisKomp(AdisKomp.DBi_EP2, AdisWebResource.mi_db.getAdisDbType()));
		assertEquals(AdisEnvDb.eet_db_et2, AdisEnvDb.getByAdisWrOrKomp(AdisWebResource.eet_db, AdisKomp.EETDB_ET2));
		// With a null component the web resource alone decides, so khd_db gives mf_khd_db.
		assertEquals(AdisEnvDb.mf_khd_db, AdisEnvDb.getByAdisWrOrKomp(AdisWebResource.khd_db, null));
	}

	@Test
	void webContextBelongsToFuServersOrToServersWithItsComponents() {
		StringBuilder why = new StringBuilder();
		// For a server with an FU node, adistc_fu fits even when the components are null, and it
		// writes FU as its reason.
		assertTrue(AdisWebContext.adistc_fu.isFor(true, null, why));
		assertEquals("FU", why.toString());
		why = new StringBuilder("x");
		// The reason is appended after a comma to the existing text and names only KOMUNIKACE;
		// INTER does not appear.
		assertTrue(AdisWebContext.adistc_mf.isFor(false, EnumSet.of(AdisKomp.KOMUNIKACE, AdisKomp.INTER), why));
		assertEquals("x,KOMUNIKACE", why.toString());
		assertFalse(AdisWebContext.adistc_fu.isFor(false, EnumSet.of(AdisKomp.KOMUNIKACE), null));
		// Even an FU server with every component does not fit adistc_mi.
		assertFalse(AdisWebContext.adistc_mi.isFor(true, EnumSet.allOf(AdisKomp.class), null));
	}

	@Test
	void layoutFileIsParsedAndPrinted() throws Exception {
		// In this text, srv0 comes before any ## header, the # line comes before srv1, a blank
		// line is skipped, srv2 first appears in env1 as a malformed line, and KHD,,CLO holds an
		// empty item.
		String file = "srv0 FJM x\n## env1\n# first server\nsrv1 FJM,FKV,DBi,zaloha master\n\nsrv2 bad line with words\n## env2\nsrv2 KHD,,CLO release\nsrv3 FU branch\n";
		AdisRozpisEnv env = AdisRozpisEnv.parse(new BufferedReader(new StringReader(file)));
		AdisRozpisServer srv1 = env.getAdisServersByEnvOrName("srv1").iterator().next();
		assertEquals(AdisEnvServerFu.FJM, srv1.getAdisServerFu());
		// From FJM,FKV,DBi,zaloha only FJM becomes the FU node, DBi becomes DBi_EP1 and zaloha a
		// tag; FKV appears nowhere, as toString below confirms.
		assertEquals(Set.of(AdisKomp.DBi_EP1), srv1.getAdisKomps());
		assertEquals(Set.of("zaloha"), srv1.getTags());
		// The comment keeps the space that followed the #.
		assertEquals(Set.of(" first server"), srv1.getComments());
		// A bare FU resolves to FKV.
		assertEquals(AdisEnvServerFu.FKV, env.getAdisServersByEnvOrName("srv3").iterator().next().getAdisServerFu());
		assertEquals(List.of("srv2", "srv3"), env.getAdisServersByEnvOrName("env2").stream().map(AdisRozpisServer::getName).collect(Collectors.toList()));
		assertEquals("env2", env.getFirstEnvName("srv3"));
		// srv0 still counts as a name, even though it belongs to no environment.
		assertEquals(Set.of("env1", "env2", "srv0", "srv1", "srv2", "srv3"), env.getEnvAndServersName());
		// Components are printed by constant name, and the empty item is gone. The srv0 line and
		// the malformed srv2 line are left out.
		assertEquals("## env1\nsrv1 FJM,DBi_EP1,zaloha master\n## env2\nsrv2 KHD,CLO release\nsrv3 FKV branch\n", env.toString());
	}
}
