/*
 * Declares an empty public class with no fields or methods.
 */
package cz.sytebex.ixsa.interfc;

public class IxsaUiRepeatStatus {
}
