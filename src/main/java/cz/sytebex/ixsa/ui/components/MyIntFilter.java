/*
 * Lets only digit text into the document; any other text is dropped silently.
 */
package cz.sytebex.ixsa.ui.components;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Filtr dokumentu, který propustí pouze číslice (číslo portu).
 */
public class MyIntFilter extends DocumentFilter {

	@Override
	public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
		// Character.isDigit also accepts non-ASCII digits, and an empty string passes because
		// allMatch over no characters is true.
		if (null != string && string.chars().allMatch(Character::isDigit)) {
			super.insertString(fb, offset, string, attr);
		}
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		// Null text only removes the range, so it is let through here, unlike in insertString.
		if (null == text || text.chars().allMatch(Character::isDigit)) {
			super.replace(fb, offset, length, text, attrs);
		}
	}
}
