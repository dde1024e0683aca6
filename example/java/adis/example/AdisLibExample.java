/*
 * Prints a tour of the adis library to standard output. The layout file named by args[0] is parsed
 * and printed, then each server that "test1" selects is checked against every web context, and
 * each match is shown with the reasons isFor collected. Fixed lookups follow for offices,
 * components, a tape, a permission string and a module URL. Only with four or more arguments does
 * it register a JDBC connection supplier with UfoInit, and only after that does it read the Ufo
 * registry, listing each Ufo with its superior and then the numbers of those no longer valid.
 */
package adis.example;

import adis.alib.env.AdisEnv;
import adis.alib.env.AdisEnvDb;
import adis.alib.env.AdisEnvServer;
import adis.alib.env.AdisKomp;
import adis.alib.env.AdisWebContext;
import adis.alib.env.rozpis.AdisRozpisEnv;
import adis.alib.env.rozpis.AdisRozpisServer;
import adis.deploy.AdisTape;
import adis.deploy.MasterListUroven;
import adis.deploy.file.FilePermisionsLib;
import adis.pmd.common.ApiUrlPrefix;
import adis.pmd.common.AppUrlLib;
import adis.pmd.common.PmdModul;
import adis.sup.asup_lib.Ufo;
import adis.sup.asup_lib.UfoInit;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Example of the adis library packages, used as another program uses them:
 * AdisLibExample LAYOUT_FILE [JDBC_URL USER PASSWORD]
 */
public class AdisLibExample {

	public static void main(String[] args) throws Exception {
		System.out.println("environment: " + AdisEnv.vratAdisEnv());
		// The reader is closed when the block ends; with no arguments at all, args[0] throws
		// ArrayIndexOutOfBoundsException before anything is parsed.
		try (BufferedReader reader = Files.newBufferedReader(Paths.get(args[0]))) {
			AdisRozpisEnv layout = AdisRozpisEnv.parse(reader);
			System.out.print(layout);
			for (AdisRozpisServer server : layout.getAdisServersByEnvOrName("test1"))
				for (AdisWebContext context : AdisWebContext.values()) {
					// A new builder for each context, because isFor appends its reasons to
					// whatever text the builder already holds.
					StringBuilder why = new StringBuilder();
					// The first argument is true when the layout gave this server a value for
					// getAdisServerFu.
					if (context.isFor(null != server.getAdisServerFu(), server.getAdisKomps(), why))
						System.out.printf("%s: web context %s (%s)%n", server.getName(), context, why);
				}
			System.out.println("srvfu2 is in " + layout.getFirstEnvName("srvfu2"));
		}
		System.out.println("server of office 461: " + AdisEnvServer.getByCisloUfo(461) + ", database: " + AdisEnvDb.getByCisloUfo(461));
		System.out.println("component 541: " + AdisKomp.getByCKomp(541) + ", server: " + AdisEnvServer.getFirstForAdisKomp(AdisKomp.getByCKomp(541)));
		AdisTape tape = AdisTape.getBy(MasterListUroven.mi, "tape2");
		System.out.println("tape mi/tape2: " + tape + " " + tape.getGlob());
		// Printed in octal without a leading zero; the s in the owner triple adds setuid to owner
		// execute, so this shows 4750.
		System.out.println("rwsr-x--- = " + Integer.toOctalString(FilePermisionsLib.pravaToInt("rwsr-x---")));
		System.out.println("module sign: " + AppUrlLib.getBaseUrlPmd(PmdModul.sign, ApiUrlPrefix.UrlPrefix.pub_api, m -> "pmd.example:8443"));
		// The URL, user and password are args[1] to args[3], so all four arguments must be
		// present.
		if (args.length > 3) {
			UfoInit.initConnectionSupplier(() -> {
				try {
					return DriverManager.getConnection(args[1], args[2], args[3]);
				} catch (SQLException e) {
					throw new IllegalStateException(e);
				}
			});
			for (Ufo ufo : Ufo.vratSeznamVsechUfo())
				System.out.printf("%3d %-4s %-40s superior: %s%n", ufo.getCisloUfo(), ufo.getTypUfoNt(), ufo.getNazevUfo(),
						null == ufo.getNadrizeneUfoNtVcetneUp() ? "-" : ufo.getNadrizeneUfoNtVcetneUp().getCisloUfo());
			System.out.println("closed offices: " + Ufo.vratSeznamCiselUfo(Ufo.vratSeznamVsechJizNeplatnychUfo()));
		}
	}
}
