/*
 * Holds the connection supplier that Ufo's static initializer reads once, so
 * initConnectionSupplier must run before Ufo is first used.
 */
package adis.sup.asup_lib;

import java.sql.Connection;
import java.util.function.Supplier;

public class UfoInit {

	private static Supplier<Connection> connectionSupplier;

	public static void initConnectionSupplier( Supplier<Connection> connectionSupplier ) {
		UfoInit.connectionSupplier = connectionSupplier;
	}

	static Supplier<Connection> getConnectionSupplier() {
		return connectionSupplier;
	}

}
