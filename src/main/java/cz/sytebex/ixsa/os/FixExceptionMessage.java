package cz.sytebex.ixsa.os;

import adis.www.epodpisfs.interfc.types.OperacniSystem;

import java.lang.reflect.Field;
import java.nio.charset.Charset;

/**
 * Oprava kódování textu chyby na Windows (windows-1250).
 */
public class FixExceptionMessage {

	private static final Charset CharsetWin1250 = Charset.forName("windows-1250");

	private static String fixWinEncoding(String message) {
		// The message is re-encoded to windows-1250 and back; any '?' means some character had no
		// mapping there, taken here as the sign of text decoded with the wrong charset.
		String testEncode = new String(message.getBytes(CharsetWin1250));
		if (testEncode.contains("?")) {
			try {
				// Přečtení vnitřních bajtů řetězce a jejich dekódování jako windows-1250
				final Field value = String.class.getDeclaredField("value");
				value.setAccessible(true);
				byte[] messageAsByte = (byte[]) value.get(message);
				return new String(messageAsByte, CharsetWin1250);
			} catch (Exception e) {
				return message;
			}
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
