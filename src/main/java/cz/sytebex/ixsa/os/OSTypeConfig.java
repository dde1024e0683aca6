/*
 * Maps the os.name system property to one of four OperacniSystem values and keeps the first answer
 * in a static field, so later calls return it without reading the property again.
 */
package cz.sytebex.ixsa.os;

import adis.www.epodpisfs.interfc.types.OperacniSystem;

import java.util.Locale;

/**
 * Detekce použitého operačního systému.
 *
 */
public class OSTypeConfig {

    private static OperacniSystem detectedOS = null;

    public static OperacniSystem getOperatingSystemType() {
        if (null == detectedOS) {
            final String OS = getOsName().toLowerCase(Locale.ENGLISH);
            // Mac is tested before win because "darwin" contains "win"; "Darwin" lowercased would
            // otherwise map to MSWINDOWS.
            if ((OS.indexOf("mac") >= 0) || (OS.indexOf("darwin") >= 0)) {
                detectedOS = OperacniSystem.MACOS;
            } else if (OS.indexOf("win") >= 0) {
                detectedOS = OperacniSystem.MSWINDOWS;
            } else if (OS.indexOf("nux") >= 0) {
                detectedOS = OperacniSystem.LINUX;
            } else {
                detectedOS = OperacniSystem.OTHER;
            }
        }
        return detectedOS;
    }

    public static String getOsName() {
        return System.getProperty("os.name", "generic");
    }

}
