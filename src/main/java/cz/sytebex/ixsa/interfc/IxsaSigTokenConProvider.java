package cz.sytebex.ixsa.interfc;

import adis.www.epodpisfs.interfc.SignRequestCertCriteria;

import cz.sytebex.ixsa.dss.IxsaDSSPrivateKeyEntryHolder;
import cz.sytebex.ixsa.dss.IxsaSignatureTokenConnection;

import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;

import java.util.List;

/**
 * Implementace načítání dat pro vytvoření podpisu ze zdroje.
 */
public interface IxsaSigTokenConProvider {

    /**
     * @return Identifikace zdroje.
     */
    String getName();

    /**
     * @return Ke zobrazení uživateli.
     */
    String getCaption();

    /**
     * @return Detailní popisek
     */
    List<String> getDetail();

    /**
     * @return předvolený certifikát nebo {@code null}
     */
    CertificateToken getPreChoosedPrivateKey();

    /**
     * Připojit se k zdroji.
     *
     * @param ui uživatelské rozhraní
     */
    IxsaUiResult<IxsaSignatureTokenConnection> getSignatureTokenConnection(IxsaUiInterface ui);

    /**
     * Získá z připojeného zdroje všechny dostupné klíče.
     *
     * @param token zdroj
     * @return seznam vyhovujících
     */
    List<DSSPrivateKeyEntry> getKeys(IxsaSignatureTokenConnection token);

    /**
     * Výběr klíče.
     *
     * @param keys seznam držáků klíčů
     * @return vybraný držák klíče nebo důvod, proč vybrat nebylo možné.
     */
    IxsaUiResult<IxsaDSSPrivateKeyEntryHolder> choosePrivateKey(List<IxsaDSSPrivateKeyEntryHolder> keys);

    /**
     * Notifikace o úspěchu pro vytváření automatizované vazby na konkrétní klíč.
     *
     * @param acceptedCerts požadavek na certifikát, ke kterému se klíč hledal
     * @param key zvolený klíč
     */
    void successWithKey(SignRequestCertCriteria acceptedCerts, DSSPrivateKeyEntry key);

    /**
     * Opětovné načítání klíčů pro zdroj.
     */
    default void refresh() {
    }

    /**
     * Lze provést volání refresh.
     */
    default boolean isRefreshable() {
        // Sources that can reload their keys override this together with refresh().
        return false;
    }

    /**
     * @return <em>true</em>, pokud jde o zdroj dostupný.
     */
    default boolean isEnabled() {
        // A source that returns false stays listed but is unavailable.
        return true;
    }
}
