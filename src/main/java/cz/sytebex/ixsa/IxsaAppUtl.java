/*
 * Supplies a fixed default server host when no server base was derived; a non-null base is
 * returned unchanged.
 */
package cz.sytebex.ixsa;

import adis.www.epodpisfs.client.IxsServerBase;

public class IxsaAppUtl {
    private static final String DEFAULT_SERVER_NAME = "adisspr.mfcr.cz";

    public static IxsServerBase calcServerBaseWithDefault(IxsServerBase serverBase) {
        if (null == serverBase) {
            serverBase = IxsServerBase.createByHost(DEFAULT_SERVER_NAME);
        }
        return serverBase;
    }
}
