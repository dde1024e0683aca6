package cz.sytebex.ixsa.interfc;

import java.util.ResourceBundle;

/**
 * Výčet chyb, které mohou nastat.
 */
public enum IxsaUiResultErrorType {

    /**
     * Zrušeno uživatelem.
     */
    USER_CANCEL(51, false, false),

    /**
     * Zrušeno uživatelem po uvítání.
     */
    USER_CANCEL_AFTER_WELCOME(53, false, false),

    /**
     * Návrat zpět uživatelem.
     */
    USER_BACK(54, false, false),

    /**
     * Chyba při zjišťování klíčů.
     */
    ENUMERATE_KEYS_ERROR(88, true),

    /**
     * Chyba při načítání knihovny.
     */
    LIBRARY_LOAD_ERROR(89, true),

    /**
     * Chybné parametry.
     */
    INVALID_ARGUMENTS(91),

    /**
     * Chyba při čtení souboru.
     */
    READ_FILE_ERROR(93, true),

    /**
     * Chyba při otevírání úložiště klíčů, např. chybné heslo.
     */
    OPEN_KEYSTORE_ERROR(99, true),

    /**
     * Chyba při podpisu.
     */
    SIGN_ERROR(95, true),

    /**
     * Neplatný identifikátor pro server IXS.
     */
    INVALID_NETWORK_ID(96),

    /**
     * Úloha nenalezena na serveru IXS.
     */
    NETWORK_TASK_NOT_FOUND(97),

    /**
     * Chyba komunikace se serverem IXS.
     */
    NETWORK_ERROR(98, true),

    /**
     * Práce není povolena.
     */
    WORK_FORBIDDEN(100),

    /**
     * Chyba při zápisu souboru.
     */
    WRITE_FILE_ERROR(94, true);

    /**
     * Číselný kód chyby.
     */
    private final int code;

    /**
     * Lze práci opakovat.
     */
    private final boolean canRepeatWork;

    /**
     * Čekat na zavření.
     */
    private final boolean waitForClose;

    /**
     * Lokalizace.
     */
    private static final ResourceBundle msg = ResourceBundle.getBundle(IxsaUiResultErrorType.class.getName());

    /**
     * Types given only a code cannot be repeated and wait for the window to close.
     */
    IxsaUiResultErrorType(final int code) {

        this(code, false, true);
    }

    /**
     * Here the close wait defaults to true. Only the user cancel and user back types set it to
     * false.
     */
    IxsaUiResultErrorType(final int code, final boolean canRepeatWork) {

        this(code, canRepeatWork, true);
    }

    IxsaUiResultErrorType(final int code, final boolean canRepeatWork, final boolean waitForClose) {

        this.code = code;
        this.canRepeatWork = canRepeatWork;
        this.waitForClose = waitForClose;
    }

    public boolean isCanRepeatWork() {

        return canRepeatWork;
    }

    public boolean isWaitForClose() {

        return waitForClose;
    }

    public int getCode() {

        return code;
    }

    public <Type> IxsaUiResult<Type> toUiResult(final String detail) {

        return new IxsaUiResult<>(this, detail);
    }

    public String toErrorMessage(final String detail) {

        final StringBuilder txt = new StringBuilder();
        // A trailing period of the localized sentence is moved after the bracket. For example,
        // "Chyba." with code 93 becomes "Chyba (kód: 93)."
        String end = "";

        try {
            String veta = msg.getString("err.msg." + code);
            if (veta.endsWith(".")) {
                veta = veta.substring(0, veta.length() - 1); // bez tečky
                end = ".";
            }
            txt.append(veta);

        } catch (final Exception e) {
            txt.append(name());
        }

        txt.append(" (kód: " + code);
        // A blank detail is left out. Newlines in the detail are flattened so the message stays on
        // one line.
        if (null != detail && !detail.isBlank())
            txt.append(", detail: \"" + detail.replace('\n', ' ') + "\"");
        txt.append(")");

        txt.append(end);

        return txt.toString();
    }
}
