package cz.sytebex.ixsa.interfc;

/**
 * Výsledek operace uživatelského rozhraní. Výsledek je platný, pokud {@link #isOk()} vrací {@code true}.
 * Hodnota {@link #getValue()} je pro výsledek v případě kladného výsledku. V případě chyb jsou k dispozici
 * {@link #getErrorMessage() textový popis chyby} a {@link #getErrorType()} typ chyby.
 *
 * @param <ResultType> typ hodnoty kladného výsledku
 */
public class IxsaUiResult<ResultType> {

    /**
     * Typ chyby; {@code null} při kladném výsledku.
     */
    private final IxsaUiResultErrorType valueErr;

    /**
     * Podrobnosti k chybě.
     */
    private final String valueErrDetail;

    /**
     * Hodnota kladného výsledku; {@code null} při chybě.
     */
    private final ResultType value;

    /**
     * Konstrukce pro kladný výsledek
     *
     * @param value hodnota výsledku.
     */
    public IxsaUiResult(final ResultType value) {

        // A null error type is what marks a positive result, because isOk tests only this field.
        this.valueErr = null;
        this.valueErrDetail = null;
        this.value = value;
    }

    /**
     * Chybový výsledek.
     *
     * @param valueErr typ chyby.
     * @param detail podrobnosti k chybě.
     */
    public IxsaUiResult(final IxsaUiResultErrorType valueErr, final String detail) {

        // A null or any other value can be stored as an error only together with a non-null error
        // type. A null valueErr here would make the result count as OK.
        this.value = null;
        this.valueErr = valueErr;
        this.valueErrDetail = detail;
    }

    /**
     * Kopie chyby do výsledku jiného typu.
     *
     * @param err   původní chyba
     * @param <Type>  typ výsledku.
     * @return kopie chyby
     * @throws IllegalStateException pokud <strong>err</strong> není chyba.
     */
    public static <Type> IxsaUiResult<Type> copyError(final IxsaUiResult<?> err) {

        // Copying a positive result would lose its value, so only errors are accepted.
        if (err.isOk())
            throw new IllegalStateException();

        return new IxsaUiResult<>(err.getErrorType(), err.getDetail());
    }

    /**
     * @return {@code true} pro kladný výsledek, {@code false} pro chybu.
     */
    public boolean isOk() {

        return null == valueErr;
    }

    /**
     * @return hodnota kladného výsledku.
     */
    public ResultType getValue() {

        return value;
    }

    /**
     * @return kód chyby.
     */
    public IxsaUiResultErrorType getErrorType() {

        return valueErr;
    }

    /**
     * @return podrobnosti k chybě.
     */
    public String getDetail() {

        return valueErrDetail;
    }

    /**
     * @return zda lze po chybě práci opakovat.
     */
    public boolean isCanRepeatWork() {

        // A positive result never asks for a repeat.
        return isOk() ? false : getErrorType().isCanRepeatWork();
    }

    /**
     * @return {@code true} pro chybu, která není návratem ani zrušením uživatelem.
     */
    public boolean isOperationRecoverableError() {

        // Anything other than user back or user cancel counts as recoverable. This is what drives
        // the password retry loop.
        return !isOk() && IxsaUiResultErrorType.USER_BACK != getErrorType()
                && IxsaUiResultErrorType.USER_CANCEL != getErrorType();
    }

    /**
     * @return {@code true} pro návrat zpět uživatelem.
     */
    public boolean isBack() {

        return IxsaUiResultErrorType.USER_BACK == getErrorType();
    }

    /**
     * @return text chyby nebo "OK".
     */
    public String getErrorMessage() {

        return isOk() ? "OK" : getErrorType().toErrorMessage(valueErrDetail);
    }
}
