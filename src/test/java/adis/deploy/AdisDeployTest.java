/*
 * Checks deploy tapes, list levels and permission strings: which tapes fit a set of Catalina types
 * or components, tape lookups by level and name, glob and tar prefix forms, and how rwx strings
 * become numeric modes.
 */
package adis.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import adis.alib.env.AdisCatalinaType;
import adis.alib.env.AdisKomp;
import adis.deploy.file.FilePermisionsLib;

import java.nio.file.attribute.PosixFilePermissions;
import java.util.EnumSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AdisDeployTest {
	@Test
	void tapesAreMatchedByComponentsOrCatalinaType() {
		StringBuilder why = new StringBuilder();
		// mf_tape01_ names only the components it needs as its reason, KHD and EET, and leaves
		// INTER out.
		assertTrue(AdisTape.mf_tape01_.isFor(null, EnumSet.of(AdisKomp.KHD, AdisKomp.EET, AdisKomp.INTER), why));
		assertEquals("KHD,EET", why.toString());
		// mf_tape04_ fits neither every Catalina type nor KHD.
		assertFalse(AdisTape.mf_tape04_.isFor(EnumSet.allOf(AdisCatalinaType.class), EnumSet.of(AdisKomp.KHD), null));
		why = new StringBuilder();
		assertTrue(AdisTape.fu_tape12_.isFor(EnumSet.of(AdisCatalinaType.FU), EnumSet.allOf(AdisKomp.class), why));
		assertEquals("FU", why.toString());
		// fu_tape12_ depends on the Catalina types: with null it does not fit, even with every
		// component.
		assertFalse(AdisTape.fu_tape12_.isFor(null, EnumSet.allOf(AdisKomp.class), null));
	}

	@Test
	void tapesAreFoundByEitherNameAndGlobbed() {
		// The level and name are read ignoring case, and tape2 and TAPE02 name the same tape.
		assertEquals(AdisTape.mi_tape02_, AdisTape.getBy(MasterListUroven.mi, "tape2"));
		assertEquals(AdisTape.mi_tape02_, AdisTape.getBy("MI", "TAPE02"));
		// An unknown tape throws IllegalStateException rather than returning null.
		assertThrows(IllegalStateException.class, () -> AdisTape.getBy("mf", "tape99"));
		// mf_tape01_ has two name forms, and its glob lists both; mi_tape10_ has one.
		assertEquals("{mf_tape01_,mf_tape1_}*", AdisTape.mf_tape01_.getGlob());
		assertEquals("mi_tape10_*", AdisTape.mi_tape10_.getGlob());
		// clo_tape02_ uses the short form clo_tape2_ as its tar prefix, while mf_tape17_ uses its
		// own name.
		assertEquals("clo_tape2_", AdisTape.clo_tape02_.getTarPrefix());
		assertEquals("mf_tape17_", AdisTape.mf_tape17_.getTarPrefix());
		assertEquals(Set.of(MasterListUroven.ex, MasterListUroven.mf, MasterListUroven.mi), CheckListUroven.mf.prefixy());
		assertEquals(Set.of(MasterListUroven.mf), CheckListUroven.clo.prefixyCatalina());
		assertEquals("mf", MasterListUroven.clo.getDirSuffix());
	}

	@Test
	void permissionStringsBecomeModes() {
		assertEquals(0750, FilePermisionsLib.posixToIntMode(PosixFilePermissions.fromString("rwxr-x---")));
		// A leading type character such as - or d is skipped. s adds setuid plus owner execute
		// (04000+0100), S in the group triple adds setgid without execute (02000), and t adds
		// sticky plus others execute (01000+0001).
		assertEquals(04755, FilePermisionsLib.pravaToInt("-rwsr-xr-x"));
		assertEquals(02640, FilePermisionsLib.pravaToInt("rw-r-S---"));
		assertEquals(01777, FilePermisionsLib.pravaToInt("drwxrwxrwt"));
		assertEquals(0644, FilePermisionsLib.pravaToInt("rw-r--r--"));
	}
}
