/*
 * Checks the Ufo registry read over JDBC: office types, superiors, lists of subordinates, the
 * superiority relation, and how closed and unknown numbers are kept apart. The connection supplier
 * is registered once before any test, using the ufo.jdbc.url system property when it is set. Every
 * expected number depends on the rows in that database.
 */
package adis.sup.asup_lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import adis.sup.asup_lib.Ufo.TypUfoNt;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The office registry loaded from the stand-in database that stubs/ufo-db.sh creates. */
class UfoTest {
	@BeforeAll
	static void connect() {
		UfoInit.initConnectionSupplier(() -> {
			try {
				return DriverManager.getConnection(System.getProperty("ufo.jdbc.url", "jdbc:postgresql://localhost:5432/ufo"), "ufo", "ufo");
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	void officesGetTheirTypesAndSuperiors() {
		assertEquals(0, Ufo.vratMf());
		assertEquals(TypUfoNt.FR, Ufo.getInstance((short) 451).getTypUfoNt());
		assertEquals(TypUfoNt.OFR, Ufo.getInstance((short) 550).getTypUfoNt());
		assertEquals(TypUfoNt.FU, Ufo.getInstance((short) 461).getTypUfoNt());
		assertEquals(TypUfoNt.UP, Ufo.getInstance((short) 101).getTypUfoNt());
		// Both lists begin with the office passed in; 0 with true then gives 451, 551 and 550,
		// while 451 with false also reaches 461, 101 and 102.
		assertEquals(List.of("0", "451", "551", "550"), Ufo.vratSeznamCiselUfo(Ufo.vratSeznamPodrizenychUfo(Ufo.getInstance((short) 0), true)));
		assertEquals(List.of("451", "455", "461", "101", "102"), Ufo.vratSeznamCiselUfo(Ufo.vratSeznamPodrizenychUfo(Ufo.getInstance((short) 451), false)));
		// Office 13 is specialised, and its direct superior is 551.
		assertTrue(Ufo.getInstance((short) 13).isFuFuSpecializovany());
		assertEquals(551, Ufo.getInstance((short) 13).getNadrizeneUfo().getCisloUfo());
		// getNadrizeneUfoNt of 101 gives 461, while getNadrizeneUfoNtVcetneUp of 102 stops at 101.
		assertEquals(461, Ufo.getInstance((short) 101).getNadrizeneUfoNt().getCisloUfo());
		assertEquals(101, Ufo.getInstance((short) 102).getNadrizeneUfoNtVcetneUp().getCisloUfo());
		assertEquals(451, Ufo.getInstance((short) 461).getNadrizeneUfoNt().getCisloUfo());
	}

	@Test
	void superiorityFollowsDirectLinksOnly() {
		// jeNadrizeny holds for 0 over 102 and for an office over itself, but not for 461 over 451
		// or for 101 over 102.
		assertTrue(Ufo.jeNadrizeny(0, 102));
		assertTrue(Ufo.jeNadrizeny(451, 461));
		assertTrue(Ufo.jeNadrizeny(461, 101));
		assertTrue(Ufo.jeNadrizeny(101, 101));
		assertFalse(Ufo.jeNadrizeny(461, 451));
		assertFalse(Ufo.jeNadrizeny(101, 102));
		// jeNadrizenyNad with true does count 101 over 102, which jeNadrizeny(101, 102) denies.
		assertTrue(Ufo.getInstance((short) 101).jeNadrizenyNad(Ufo.getInstance((short) 102), true));
		assertEquals(List.of("101", "102"), Ufo.vratSeznamCiselUfo(Ufo.vratSeznamPodrizenychNtVcetnePodrizenostiUp(Ufo.getInstance((short) 101))));
	}

	@Test
	void closedAndUnknownOfficesAreKeptApart() {
		// 103 is closed: getInstance gives null, vratNazevUfo still returns its name marked as
		// cancelled, and neither jePlatneUfo nor jeUfo accepts it.
		assertNull(Ufo.getInstance((short) 103));
		assertEquals("Územní pracoviště Sokolov (zrušeno)", Ufo.vratNazevUfo(103));
		assertFalse(Ufo.jePlatneUfo(103));
		assertFalse(Ufo.jeUfo(103));
		// An unknown number gets the shared getNeplatne object from getInstanceVzdy instead of
		// null.
		assertSame(Ufo.getNeplatne(), Ufo.getInstanceVzdy(999));
		assertEquals(List.of((short) 103), Ufo.vratSeznamVsechJizNeplatnychUfo().stream().map(Ufo::getCisloUfo).toList());
		assertTrue(Ufo.jeFu(102) && !Ufo.jeFu(451) && Ufo.jeFr(551) && Ufo.jeMf(0));
	}
}
