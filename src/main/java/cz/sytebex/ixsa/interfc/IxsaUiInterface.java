package cz.sytebex.ixsa.interfc;

import adis.www.epodpisfs.client.IxsServerBase;
import adis.www.epodpisfs.interfc.SignRequest;
import adis.www.epodpisfs.interfc.SignTaskMetadataKV;
import adis.www.epodpisfs.interfc.types.IxsaDocument;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.dss.IxsaDSSPrivateKeyEntryHolder;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

/**
 * Rozhraní k uživatelskému rozhraní (grafice).
 */
public interface IxsaUiInterface {

    /**
     * Zahájení práce uživatelského rozhraní.
     *
     * @param userWorkDir adresář pro vnitřní práci uživatele.
     * @param props       vlastnosti programu
     */
    void start(Path userWorkDir, IxsaAppPropertiesInterface props);

    /**
     * Zobrazení stavu klienta.
     *
     * @param status zobrazovaný stav.
     */
    void showStatusInfo(IxsaUiStatus status);

    /**
     * Informace pro grafiku.
     *
     * @param clientSettings nastavení serveru IXS.
     */
    void setServerBase(IxsServerBase clientSettings);

    /**
     * @return rozhodnutí uživatele, zda spustit test, nebo zavřít.
     */
    IxsaUiResult<Boolean> waitForStartTestOrClose();

    /**
     * Zobrazení uvítacího okna.
     *
     * @param taskLabel  označení úlohy
     * @param metadata   kolekce vlastností úlohy
     */
    void showWelcome(String taskLabel, List<SignTaskMetadataKV> metadata);

    /**
     * Rozhodnutí uživatele, zda pokračovat po uvítání.
     *
     * @return <em>true</em> zpracuj zadání, <em>false</em> konec.
     */
    IxsaUiResult<Boolean> continueAfterWelcome();

    /**
     * Zobrazí detailní informace o požadavku.
     *
     * @param caption     titulek
     * @param metadata    kolekce vlastností úlohy
     * @param signRequest požadavek na podpis
     */
    void showRequest(String caption, List<SignTaskMetadataKV> metadata, SignRequest signRequest);

    /**
     * Nabídka výběru zdroje klíčů.
     *
     * @param err       předchozí chyba nebo {@code null}
     * @param providers dostupné zdroje klíčů.
     * @return vybraný zdroj klíčů nebo chyba.
     */
    IxsaUiResult<IxsaSigTokenConProvider> chooseProvider(IxsaUiResult<IxsaSigTokenConProvider> err,
                                                         List<IxsaSigTokenConProvider> providers);

    /**
     * Výběr souboru.
     *
     * @param description         titulek dialogového okna.
     * @param fileTypeDescription jméno filtru pro zobrazení.
     * @param fileTypeMask        maska filtru pro výběr. Např. {@code &#42.pdf;&#42.bmp;&#42.jpg;&#42.jpeg;}.
     * @return vybraný soubor nebo chyba.
     */
    default IxsaUiResult<File> chooseFile(final String description, final String fileTypeDescription, final String fileTypeMask) {

        // This delegates with no preselected file.
        return chooseFile(description, fileTypeDescription, fileTypeMask, null);
    }

    /**
     * Výběr souboru.
     *
     * @param description         titulek dialogového okna.
     * @param fileTypeDescription jméno filtru pro zobrazení.
     * @param fileTypeMask        maska filtru pro výběr. Např. {@code &#42.pdf;&#42.bmp;&#42.jpg;&#42.jpeg;}.
     * @param preselect           předvybraný soubor nebo {@code null}
     * @return vybraný soubor nebo chyba.
     */
    IxsaUiResult<File> chooseFile(final String description, final String fileTypeDescription, final String fileTypeMask, final String preselect);

    /**
     * Zadání hesla.
     *
     * @param err        předchozí výsledek nebo {@code null} při první výzvě.
     * @param promptMsg  výzva k zadání hesla.
     * @return heslo nebo chybu
     */
    IxsaUiResult<char[]> enterPassword(IxsaUiResult<char[]> err, String promptMsg);

    /**
     * Výběr klíče pro podpis.
     *
     * @param err     předchozí chyba nebo {@code null}
     * @param holders nabídka možností.
     * @return vybraný klíč nebo chyba.
     */
    IxsaUiResult<IxsaDSSPrivateKeyEntryHolder> choosePrivateKey(IxsaUiResult<IxsaDSSPrivateKeyEntryHolder> err,
                                                                List<IxsaDSSPrivateKeyEntryHolder> holders);

    /**
     * Zobrazení výsledku podpisu.
     *
     * @param result pokud <em>OK</em> pak je k dispozici konečný výstup elektronicky podepsaný
     */
    void showResult(IxsaUiResult<IxsaDocument> result);

    /**
     * Nabízí možnost akci opakovat.
     *
     * @param canRepeat zda lze akci opakovat.
     * @return rozhodnutí uživatele.
     */
    IxsaUiResult<Boolean> waitForCloseOrRepeat(boolean canRepeat);

    /**
     * Ukončení práce uživatelského rozhraní.
     */
    void done();
}
