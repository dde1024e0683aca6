package cz.sytebex.ixsa.os;

import adis.www.epodpisfs.interfc.types.OperacniSystem;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Oprava kódování textu chyby na Windows (windows-1250).
 */
public class FixExceptionMessage {

	private static final Charset CharsetWin1250 = Charset.forName("windows-1250");

	private static String fixWinEncoding(String message) {
		// A character with no mapping in windows-1250 is taken as the sign of text decoded with
		// the wrong charset; only text made of single-byte characters can be decoded again.
		if (!CharsetWin1250.newEncoder().canEncode(message) && StandardCharsets.ISO_8859_1.newEncoder().canEncode(message)) {
			// Bajty znaků řetězce (ISO-8859-1) dekódované jako windows-1250
			return new String(message.getBytes(StandardCharsets.ISO_8859_1), CharsetWin1250);
		} else {
			return message;
		}
	}

	/**
	 * On every platform other than Windows the message is returned as it is.
	 */
	public static String fixEncoding(String message) {
		if (OperacniSystem.MSWINDOWS == OSTypeConfig.getOperatingSystemType()) {
			return fixWinEncoding(message);
		} else {
			return message;
		}
	}


}
