package cz.sytebex.ixsa.interfc;

import adis.www.epodpisfs.interfc.SignTask;
import adis.www.epodpisfs.interfc.WelcomeResponse;

/**
 * Komunikace aplikace se serverem IXS
 */
public interface IxsaClientInterface extends IxsaClientSCInterface {

    /**
     * @param id ID přihlášení na server.
     * @return úvodní otázka od serveru IXS.
     */
    WelcomeResponse getWelcome(int id);

    /**
     * Aktualizuje <strong>task</strong> daty ze serveru IXS.
     *
     * @param task úloha k aktualizaci.
     * @return úloha s aktuálními daty.
     */
    SignTask updateTask(SignTask task);

    /**
     * @return Bázová část všech volání na server IXS.
     */
    String getBaseUrl();

    /**
     * @param taskId ID úlohy.
     * @return úloha ze serveru IXS.
     */
    SignTask getTask(String taskId);
}
