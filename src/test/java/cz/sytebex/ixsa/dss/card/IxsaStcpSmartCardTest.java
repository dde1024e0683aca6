/*
 * Covers how IxsaStcpSmartCard finds the PKCS#11 library for a card's ATR. It first takes the
 * server answer given through setClientSC, then a lib.atr. entry in the settings, then asks the
 * user. reader builds an in-memory CardTerminal whose card only reports its ATR, so no hardware is
 * needed. The second test runs only when softhsm2 is installed. It signs through that token and
 * checks that the library the user picked is saved for the ATR and kept as the last used
 * configuration.
 */
package cz.sytebex.ixsa.dss.card;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import adis.www.epodpisfs.interfc.KonfiguracePKCS11Knihovny;
import adis.www.epodpisfs.interfc.SignRequest;
import adis.www.epodpisfs.interfc.types.IxsaDocument;
import adis.www.epodpisfs.interfc.types.OperacniSystem;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.ScriptedUi;
import cz.sytebex.ixsa.dss.IxsaAppBase;
import cz.sytebex.ixsa.dss.IxsaDSSPrivateKeyEntryHolder;
import cz.sytebex.ixsa.dss.IxsaDssImpl;
import cz.sytebex.ixsa.interfc.IxsaSigTokenConProvider;
import cz.sytebex.ixsa.interfc.IxsaUiResult;
import cz.sytebex.ixsa.interfc.IxsaUiResultErrorType;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardTerminal;

import org.bouncycastle.cms.CMSSignedData;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IxsaStcpSmartCardTest {
	/**
	 * The test card's ATR in hex. The server configuration is built for the same value, so a
	 * lookup by ATR matches.
	 */
	static final String ATR = "3B8F8001804F0CA000000306030001000000006A";
	/**
	 * The second test is skipped when no file exists at this path.
	 */
	static final Path SOFTHSM = Paths.get("/usr/lib/softhsm/libsofthsm2.so");

	@TempDir
	Path dir;

	/** A reader of the test's own, with a card of the given ATR, or empty for null. */
	static CardTerminal reader(String atr) {
		return new CardTerminal() {
			public String getName() {
				return "Test reader";
			}

			// A null ATR makes the reader report no card present.
			public boolean isCardPresent() {
				return null != atr;
			}

			public Card connect(String protocol) {
				return new Card() {
					public ATR getATR() {
						// Parses the hex ATR into its bytes.
						return new ATR(java.util.HexFormat.of().parseHex(atr));
					}

					public String getProtocol() {
						return "T=1";
					}

					// Both channels are null and control commands return no bytes; apart from
					// getATR, nothing comes back from this card.
					public CardChannel getBasicChannel() {
						return null;
					}

					public CardChannel openLogicalChannel() {
						return null;
					}

					public void beginExclusive() {
					}

					public void endExclusive() {
					}

					public byte[] transmitControlCommand(int code, byte[] command) {
						return new byte[0];
					}

					public void disconnect(boolean reset) {
					}
				};
			}

			// Both waits return true at once, whatever the timeout.
			public boolean waitForCardPresent(long timeout) {
				return true;
			}

			public boolean waitForCardAbsent(long timeout) {
				return true;
			}
		};
	}

	static KonfiguracePKCS11Knihovny server(String lib) {
		// A Linux configuration for ATR pointing at lib; its caption, "Karta ze serveru", shows up
		// in getDetail.
		return new KonfiguracePKCS11Knihovny(OperacniSystem.LINUX, ATR, "Karta ze serveru", null, lib, true, "Poznámka serveru");
	}

	@Test
	void libraryComesFromTheServerThenTheSettingsThenTheUser() throws Exception {
		// An empty file is enough: the library only has to exist, as the /nowhere case below
		// shows.
		Path lib = Files.writeString(dir.resolve("lib.so"), "");
		IxsaAppPropertiesInterface props = ScriptedUi.props(dir.resolve("s.properties"));
		props.setClientSC((os, atr) -> server(lib.toString()));
		IxsaStcpSmartCard card = new IxsaStcpSmartCard(reader(ATR), 0, props);
		// Detail is the reader name, the card caption and the library path.
		assertEquals(List.of("Test reader", "Karta ze serveru", lib.toString()), card.getDetail());
		assertTrue(card.isEnabled());

		props.setClientSC((os, atr) -> server("/nowhere/lib.so"));
		// A server path that does not exist is dropped, leaving the library blank.
		assertEquals(List.of("Test reader", "Karta ze serveru", ""), new IxsaStcpSmartCard(reader(ATR), 0, props).getDetail());
		// A lib.atr.<ATR> entry written straight to the file and then read() supplies the library
		// when the server's path is missing.
		Files.writeString(dir.resolve("s.properties"), "lib.atr." + ATR + "=" + lib + "\n");
		props.read();
		assertEquals(List.of("Test reader", "Karta ze serveru", lib.toString()), new IxsaStcpSmartCard(reader(ATR), 0, props).getDetail());

		props = ScriptedUi.props(dir.resolve("other.properties"));
		// A failing server lookup does not stop the card from being built; its second detail falls
		// back to the raw ATR.
		props.setClientSC((os, atr) -> {
			throw new IllegalStateException("server down");
		});
		card = new IxsaStcpSmartCard(reader(ATR), 0, props);
		assertEquals("atr: " + ATR, card.getDetail().get(1));
		// With no library known, the user is asked for a file; USER_BACK from that dialog is
		// passed on unchanged.
		ScriptedUi user = new ScriptedUi().answer("chooseFile", a -> new IxsaUiResult<File>(IxsaUiResultErrorType.USER_BACK, null));
		assertEquals(IxsaUiResultErrorType.USER_BACK, card.getSignatureTokenConnection(user.ui()).getErrorType());
		// The fourth argument of chooseFile is the prompt shown to the user.
		assertEquals("Prosím vyberte PKCS11 knihovnu pro HW prostředek z disku vašeho počítače.", user.lastArgs("chooseFile")[3]);
		// With no UI to ask, the connection ends as USER_CANCEL.
		assertEquals(IxsaUiResultErrorType.USER_CANCEL, card.getSignatureTokenConnection(null).getErrorType());

		IxsaStcpSmartCard empty = new IxsaStcpSmartCard(reader(null), 1, props);
		assertFalse(empty.isEnabled());
		// With no card, the name gains the "(bez karty)" suffix, the source is disabled, and
		// connecting only reports the missing card.
		assertEquals("Test reader (bez karty)", empty.getName());
		assertEquals("Není vložena nebo rozpoznána karta.", empty.getSignatureTokenConnection(user.ui()).getDetail());
	}

	@Test
	void aLibraryTheUserPicksSignsAndIsSavedForTheAtr() throws Exception {
		Assumptions.assumeTrue(Files.exists(SOFTHSM), "softhsm2 with its token (stubs/smartcard.sh)");
		IxsaAppPropertiesInterface props = ScriptedUi.props(dir.resolve("s.properties"));
		IxsaStcpSmartCard card = new IxsaStcpSmartCard(reader(ATR), 0, props);
		List<IxsaSigTokenConProvider> sources = new ArrayList<>(List.of(card));
		// Overrides the source list so only this card is offered, whatever readers or stores the
		// machine has.
		IxsaAppBase onlyTheCard = new IxsaAppBase() {
			@Override
			public List<IxsaSigTokenConProvider> getAllAvailableProviders(adis.www.epodpisfs.interfc.SignRequestCertCriteria c, IxsaAppPropertiesInterface p) {
				return sources;
			}
		};
		ScriptedUi user = new ScriptedUi();
		user.answer("chooseProvider", a -> new IxsaUiResult<>(card));
		user.answer("chooseFile", a -> new IxsaUiResult<>(SOFTHSM.toFile()));
		// Every PIN prompt gets the same answer.
		user.answer("enterPassword", a -> new IxsaUiResult<>("1234".toCharArray()));
		user.answer("choosePrivateKey", a -> new IxsaUiResult<>(((List<IxsaDSSPrivateKeyEntryHolder>) a[1]).get(0)));
		SignRequest req = new SignRequest();
		req.setDocument(new IxsaDocument("a.txt", "obsah".getBytes()));
		IxsaUiResult<IxsaDocument> res = new IxsaDssImpl(onlyTheCard).sign(user.ui(), props, req);
		assertTrue(res.isOk(), res.getErrorMessage());
		assertEquals(1, new CMSSignedData(res.getValue().getContent()).getSignerInfos().size());
		// A fresh read of the settings file shows the picked library stored under the ATR.
		assertEquals(SOFTHSM.toString(), ScriptedUi.props(dir.resolve("s.properties")).getLibByAtr(ATR).getLokaceKnihovny());
		// what mainWork uploads with the task's response
		assertEquals(List.of(ATR, SOFTHSM.toString()), List.of(props.getPkcs11ConfigLastUsed().getAtr(), props.getPkcs11ConfigLastUsed().getLokaceKnihovny()));
	}
}
