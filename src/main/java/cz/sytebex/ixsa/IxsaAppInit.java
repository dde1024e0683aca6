package cz.sytebex.ixsa;

import java.io.IOException;
import java.nio.file.Path;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Inicializace aplikace před zpracováním parametrů: log jde pouze do souboru s logy aplikace,
 * nikdy na standardní výstup (ten v rozhraní 'c' nese zprávy prohlížeče).
 */
public class IxsaAppInit {

	public static void appInit() throws IOException {
		// zadne konzolove handlery
		LogManager.getLogManager().reset();
		// Parsing with no arguments only finds the log file. With no home directory it is null,
		// and after the reset no handler is left.
		Path logFile = IxsaAppParameters.IxsaAppParametersFactory.parseParameters(new String[0]).logFile;
		if (null != logFile) {
			// true appends to an existing log instead of overwriting it.
			FileHandler fileHandler = new FileHandler(logFile.toString(), true);
			fileHandler.setEncoding("UTF-8");
			fileHandler.setFormatter(new SimpleFormatter());
			// The root logger gets the handler, so records from every logger reach the file.
			Logger.getLogger("").addHandler(fileHandler);
		}
	}
}
