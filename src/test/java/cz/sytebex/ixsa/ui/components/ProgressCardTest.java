/*
 * Starts, stops and restarts the spinner; the test passes if no call throws.
 */
package cz.sytebex.ixsa.ui.components;

import org.junit.jupiter.api.Test;

class ProgressCardTest {
	@Test
	void theSpinnerStartsAgainAfterAStop() {
		ProgressCard card = new ProgressCard();
		card.startKolecko();
		card.stopKolecko();
		card.startKolecko();
		card.stopKolecko();
	}
}
