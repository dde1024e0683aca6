/*
 * Moves a previously used signing token to the front of a provider list. The criteria are turned
 * into a string key, and the stored key info for that key is looked up in the properties. The
 * first abstract provider that can rebuild a provider from that key info supplies the one inserted
 * at index 0. Exceptions from a provider are logged and the next provider is tried.
 */
package cz.sytebex.ixsa.dss;

import adis.www.epodpisfs.interfc.SignRequestCertCriteria;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.interfc.IxsaSigTokenConProvider;

import java.util.List;

import org.apache.commons.logging.LogFactory;

/**
 * posledně použitá stc
 */
public class IxsaStcpLastUsed {

    /**
     * The list must be mutable because a match is added at its head. The list stays unchanged when
     * no key info is stored or no provider matches.
     */
    protected static void insertProviderLastUsed(
            SignRequestCertCriteria certCriteria, IxsaAppPropertiesInterface props,
            List<IxsaSigTokenConProvider> providers) {
        String criteriaId = criteriaToCriteriaId(certCriteria);
        String lastKeyInfo = props.getLastKeyInfo(criteriaId);
        if (null != lastKeyInfo) {
            IxsaSigTokenConProvider islu = tryCreate(lastKeyInfo, providers);
            if (null != islu) {
                providers.add(0, islu);
            }
        }
    }

    private static IxsaSigTokenConProvider tryCreate(String keyInfo,
            List<IxsaSigTokenConProvider> providers) {
        for (IxsaSigTokenConProvider ixsaSigTokenConProvider : providers) {
            if (ixsaSigTokenConProvider instanceof IxsaStcpAbstract) {
                try {
                    IxsaStcpAbstract lua = ((IxsaStcpAbstract) ixsaSigTokenConProvider)
                            .tryCreateByKeyInfo(keyInfo);
                    if (null != lua) {
                        return lua;
                    }
                } catch (Exception e) {
                    // The key info is the log message, so the failing entry can be identified.
                    LogFactory.getLog(IxsaStcpLastUsed.class).warn(keyInfo, e);
                }
            }
        }
        return null;
    }

    public static String criteriaToCriteriaId(SignRequestCertCriteria certCriteria) {
        // Null criteria map to the string of a fresh default instance, so every call without
        // criteria shares one key.
        SignRequestCertCriteria lCri = (null == certCriteria) ? new SignRequestCertCriteria()
                : certCriteria;
        return lCri.toString();
    }

}
