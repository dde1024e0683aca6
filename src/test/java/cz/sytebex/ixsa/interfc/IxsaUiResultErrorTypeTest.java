/*
 * Checks toErrorMessage: text, then the code, then a non-blank detail in quotes with its line
 * break turned into a space. A blank detail is left out, and no type's message begins with its own
 * name.
 */
package cz.sytebex.ixsa.interfc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class IxsaUiResultErrorTypeTest {
	@Test
	void messageCarriesTextCodeAndOneLineDetail() {
		assertEquals("Požadavek nebyl nalezen (kód: 97, detail: \"a b\").", IxsaUiResultErrorType.NETWORK_TASK_NOT_FOUND.toErrorMessage("a\nb"));
		assertEquals("Práce s aplikací není povolena (kód: 100).", IxsaUiResultErrorType.WORK_FORBIDDEN.toErrorMessage(" "));
		for (IxsaUiResultErrorType type : IxsaUiResultErrorType.values())
			assertEquals(false, type.toErrorMessage(null).startsWith(type.name()), type.name());
	}
}
