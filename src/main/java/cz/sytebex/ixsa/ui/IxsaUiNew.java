/*
 * Swing window through which a signing workflow running on another thread shows progress, asks its
 * questions and reports the outcome. Most interface methods hand UI work to the event dispatch
 * thread through changeGui, then poll the volatile choosedResult every 50 ms until a card callback
 * or the title bar's close button fills it. Answers come back through that single slot, which is
 * cleared after reading, so only one question can be pending at a time. A value that is already an
 * IxsaUiResult, such as a cancel or back, is passed through as is; anything else is wrapped as a
 * success. The RezimAplikace mode, set by showWelcome, showRequest or waitForStartTestOrClose,
 * decides which left buttons are enabled and which texts the result card shows. start must run
 * first, because it builds the frame and cards that all other methods touch.
 */
package cz.sytebex.ixsa.ui;

import adis.www.epodpisfs.client.IxsServerBase;
import adis.www.epodpisfs.interfc.SignRequest;
import adis.www.epodpisfs.interfc.SignTaskMetadataKV;
import adis.www.epodpisfs.interfc.types.IxsaDocument;

import cz.sytebex.ixsa.IxsaApp;
import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.IxsaAppUtl;
import cz.sytebex.ixsa.dss.IxsaDSSPrivateKeyEntryHolder;
import cz.sytebex.ixsa.interfc.IxsaSigTokenConProvider;
import cz.sytebex.ixsa.interfc.IxsaUiInterface;
import cz.sytebex.ixsa.interfc.IxsaUiResult;
import cz.sytebex.ixsa.interfc.IxsaUiResultErrorType;
import cz.sytebex.ixsa.interfc.IxsaUiStatus;
import cz.sytebex.ixsa.ui.components.AppTitle;
import cz.sytebex.ixsa.ui.components.FrameDragListener;
import cz.sytebex.ixsa.ui.components.LeftButton;
import cz.sytebex.ixsa.ui.components.LeftPanel;
import cz.sytebex.ixsa.ui.components.NastaveniCard;
import cz.sytebex.ixsa.ui.components.OdrazkaData;
import cz.sytebex.ixsa.ui.components.PodpisCard;
import cz.sytebex.ixsa.ui.components.ProgressCard;
import cz.sytebex.ixsa.ui.components.ResultCard;
import cz.sytebex.ixsa.ui.constants.IxsaUiColor;
import cz.sytebex.ixsa.ui.constants.IxsaUiFont;
import cz.sytebex.ixsa.ui.constants.IxsaUiIcons;
import cz.sytebex.ixsa.ui.constants.IxsaUiSizes;

import eu.europa.esig.dss.model.x509.CertificateToken;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.ResourceBundle;

import javax.security.auth.x500.X500Principal;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;

/**
 * Uživatelské rozhraní programu. 
 * Nové UI.
 */
public class IxsaUiNew implements IxsaUiInterface {

	/**
	 * Bundle named after this class; getString throws MissingResourceException for an absent key.
	 */
	private final static ResourceBundle msg = ResourceBundle.getBundle(IxsaUiNew.class.getName());

	//------- private

	static final Log log = LogFactory.getLog(IxsaUiNew.class);

	/**
	 * Opened by the protocol button with the desktop's default handler.
	 */
	private Path logPath;
	
	/**
	 * Read only when the help button is clicked, to derive the host of the help page.
	 */
	private IxsServerBase serverBase;

	//------- by interface

	@Override
	public void start(Path logFile, IxsaAppPropertiesInterface appProperties) {
		logPath = logFile;
		try {
			// Set before any component exists so every component uses the system look; on failure
			// the default look stays and only a warning is logged.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Throwable e) {
			log.warn(e.getMessage());
		}
		buildAndDisplayGui(appProperties);
	}
	
	@Override
	public void setServerBase(IxsServerBase serverBase) {
		this.serverBase = serverBase;
	}

	//======= vytvaření okna

	private boolean chybovyResultBylJizZobrazen = false; 

	/**
	 * Switches to local test mode and offers the start-test buttons on the result card, then
	 * blocks until an answer arrives.
	 */
	@Override
	public IxsaUiResult<Boolean> waitForStartTestOrClose() {
		// An answer already waiting, such as a close click made earlier, skips the redisplay and
		// is returned at once.
		if (null == choosedResult) {
			changeGui(() -> {
				rezimAplikace = RezimAplikace.LOCAL_TEST;
				rezimAplikace.aktivujRelevantniTlacitka(this);
				resultCard.showButtonsSpustitTest();
				showCardPanel(ResultCard.panelName);
			});
		}
		// The slot is written on the event dispatch thread; being volatile, the write becomes
		// visible to this polling worker thread.
		while (null == choosedResult) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// Copy, then clear, so the next question starts with an empty slot; a USER_CANCEL result
		// from the close button passes through unchanged.
		Object localChoosedResult = choosedResult;
		choosedResult = null;
		return localChoosedResult instanceof IxsaUiResult<?> 
				? (IxsaUiResult<Boolean>) localChoosedResult 
				: new IxsaUiResult<>((Boolean) localChoosedResult);
	}

	@Override
	public void showStatusInfo(IxsaUiStatus uiStatus) {
		// The done status is ignored so that the result card shown afterwards is not covered by
		// the progress card.
		if (IxsaUiStatus.done == uiStatus) {
			return;
		}
		// The three mode buttons stay disabled until a later card re-enables them through
		// rezimAplikace.
		changeGui(() -> {
			showCardPanel(ProgressCard.panelName);
			progressCard.setPopisText(uiStatus.getMsg());
			podpisButton.markDisabled();
			nastaveniButton.markDisabled();
			testButton.markDisabled();
			progressCard.startKolecko();
		});
	}

	@Override
	public void showWelcome(String id, List<SignTaskMetadataKV> welcomeMeta) {
		changeGui(() -> {
			// A null id means a local test; any id gives the generic network mode, which
			// showRequest later narrows.
			rezimAplikace = null == id ? RezimAplikace.LOCAL_TEST : RezimAplikace.NETWORKID_T_OR_P;
			// Without metadata only the mode changes and no card is shown.
			if (null != welcomeMeta) {
				String doporuceni = "";
				String chyba = null;
				// Keys are matched exactly; with duplicate keys the last value wins.
				for (SignTaskMetadataKV kv : welcomeMeta) {
					if ("Doporučení".equals(kv.getKey())) {
						doporuceni = kv.getValue();
					}
					if ("Chyba".equals(kv.getKey())) {
						chyba = kv.getValue();
						// Stays set for the rest of the run, since nothing shown resets it, so a
						// failing showResult will not replace this message.
						chybovyResultBylJizZobrazen = true;
					}
				}
				// The error icon is used in both cases; the text is the supplied error or, without
				// one, the bundle's outdated-application message.
				resultCard.showResult(rezimAplikace.getCaption(), "Úvodní kontrola aplikace", new ImageIcon(IxsaUiIcons.ERROR),
						null == chyba ? msg.getString("msg.neaktualniAplikace.label") : chyba, doporuceni);
				showCardPanel(ResultCard.panelName);
			}
		});
	}

	@Override
	public IxsaUiResult<Boolean> continueAfterWelcome() {
		if (null == choosedResult) {
			// The continue buttons are shown only when no answer is waiting yet.
			changeGui(() -> resultCard.showButtonsPokracovat());
		}
		while (null == choosedResult) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		Object localChoosedResult = choosedResult;
		choosedResult = null;
		return localChoosedResult instanceof IxsaUiResult<?> 
				? (IxsaUiResult<Boolean>) localChoosedResult 
				: new IxsaUiResult<>((Boolean) localChoosedResult);
	}
	
	@Override
	public void showRequest(String id, List<SignTaskMetadataKV> meta, SignRequest request) {
		changeGui(() -> {
			// Test request without id gives LOCAL_TEST, test with id NETWORKID_TEST; a null or
			// false getTest counts as signing, NETWORKID_PODPIS.
			rezimAplikace = Boolean.TRUE == request.getTest() ? (null == id ? RezimAplikace.LOCAL_TEST : RezimAplikace.NETWORKID_TEST) : RezimAplikace.NETWORKID_PODPIS;
			leftPanel.setIdValue(id);
			// The hash lines are updated only when a digest is present, otherwise the earlier
			// values stay.
			if (null != request && null != request.getDigest()) {
				leftPanel.setHashAlg(request.getDigest().getDigestAlgorithm().getName());
				leftPanel.setHashValue(base64toHex(request.getDigest().getDigestBase64()));
			}
			// Cleared first so metadata from an earlier request does not pile up.
			podpisCard.clearInfo();
			if (null != meta) {
				for (SignTaskMetadataKV m : meta) {
					podpisCard.addInfo(m.getKey(), m.getValue());
				}
			}
		});
	}
	
	/**
	 * Turns Base64 into lowercase hex, e.g. "AQI=" decodes to bytes 0x01 0x02 and gives "0102";
	 * invalid Base64 or a null input ends in the catch and yields null.
	 */
	private String base64toHex(String digestBase64) {
		try {
			byte[] data = Base64.getDecoder().decode(digestBase64);
			return Hex.encodeHexString(data);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Obsahuje použitelný výsledek typu <T><br>
	 * V případě chyby response (IxsaUiResult) <br>
	 * Musí být na začátku a po přečtění nastaveno na null.
	 */
	private volatile Object choosedResult = null;

	/**
	 * Lists the providers and waits for one to be picked; while waiting, each refreshable provider
	 * is re-read about once a second so its caption, enabled state and detail lines stay current.
	 */
	@Override
	public IxsaUiResult<IxsaSigTokenConProvider> chooseProvider(IxsaUiResult<IxsaSigTokenConProvider> lastTryResult,
			List<IxsaSigTokenConProvider> availableProviders) {
		// Filled inside changeGui; invokeAndWait returns only after that lambda ran, so the list
		// is complete before the wait loop uses it.
		List<Runnable> refreshItems = new ArrayList<>();

		if (null == choosedResult) {
			changeGui(() -> {
				podpisCard.clearChoice();
				for (IxsaSigTokenConProvider p : availableProviders) {
					// A provider with a preselected certificate is shown as the last-used
					// certificate with owner, issuer and validity; it gets no refresh.
					if (null != p.getPreChoosedPrivateKey()) {
						CertificateToken certificate = p.getPreChoosedPrivateKey();
						String vlastnik = getX500PrincipalCN(certificate.getSubject().getPrincipal());
						String vystavil = getX500PrincipalCN(certificate.getIssuerX500Principal());
						// Dates use the default time zone, e.g. 1 March 2024 becomes "01.03.2024".
						SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
						String platnostOd = sdf.format(certificate.getNotBefore());
						String platnostDo = sdf.format(certificate.getNotAfter());
						podpisCard.addChoice(msg.getString("msg.posledniCert.label"),
								Arrays.asList(
										new OdrazkaData(msg.getString("msg.vystaveno.label"), vlastnik),
										new OdrazkaData(msg.getString("msg.vystavitel.label"), vystavil),
										new OdrazkaData(msg.getString("msg.platnost.label"),
												String.format(msg.getString("msg.platnost.description"), platnostOd, platnostDo))
										),
								true, p, false);
					} else {
						// The filler is created with as many bullet slots as the provider has
						// detail lines at this moment.
						PodpisCard.ChoiceFiller clbck = podpisCard.addChoice(p, p.getDetail().size(), false);
						Runnable choiceUpdate = () -> {
							p.refresh();
							String caption = p.getCaption(); 
							// With no caption the provider name is shown.
							if (null == caption) {
								caption = p.getName();
							}
							clbck.setCaption.accept(caption);
							clbck.setEnabled.accept(p.isEnabled());
							for (int i=0; i<p.getDetail().size(); i++) {
								clbck.setOdrazky.get(i).accept(new OdrazkaData(p.getDetail().get(i), null));
							}
						};
						// Every provider is filled once right away; only refreshable ones are also
						// re-run by the wait loop.
						if (p.isRefreshable()) {
							refreshItems.add(choiceUpdate);
						}
						choiceUpdate.run();
					}
				}
				// The previous error is shown only when the last attempt failed; otherwise the
				// error line is cleared.
				podpisCard.setError(null != lastTryResult && !lastTryResult.isOk() ? lastTryResult.getErrorMessage() : null);
				// Back is hidden at this step but shown when choosing a key.
				podpisCard.setChoiseBackVisible(false);
				podpisCard.showCardChoice();
				rezimAplikace.aktivujRelevantniTlacitka(this);
			});
		}
		while (null == choosedResult) {
			// Inner loop waits up to 20 × 50 ms = 1 s; if still no answer, the refreshers run and
			// the wait starts again.
			int counter = 20; // 20 x 50 = 1000 ms (1 sec.)
			while (null == choosedResult && counter-- > 0) {
				try {
					Thread.sleep(50);	
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			if (null == choosedResult) {
				refreshItems.stream().forEach(r -> r.run());
			}
		}
		// Choices are removed before returning so stale entries cannot be clicked again.
		changeGui(() -> podpisCard.clearChoice());
		Object localChoosedResult = choosedResult;
		choosedResult = null;
		return localChoosedResult instanceof IxsaUiResult<?> 
				? (IxsaUiResult<IxsaSigTokenConProvider>) localChoosedResult 
				: new IxsaUiResult<>((IxsaSigTokenConProvider) localChoosedResult);
	}

	/**
	 * False uses the AWT FileDialog, true a JFileChooser; the field is not final, so it can be
	 * switched at run time.
	 */
	static boolean FD_SWING = false;
	
	@Override
	public IxsaUiResult<File> chooseFile(String description, String fileTypeDescription, String fileTypeMask,
			String htmlHelp) {
		// With help text, the library option card is shown first and an answer awaited; cancel and
		// back are returned, any other answer goes on to the file dialog.
		if (null != htmlHelp) {
			changeGui(() -> {
				podpisCard.setError(htmlHelp);
				podpisCard.showCardLibOption();
				rezimAplikace.aktivujRelevantniTlacitka(this);
			});
			IxsaUiResult<Boolean> res = waitForCloseOrRepeat(true);
			if (res.getErrorType() == IxsaUiResultErrorType.USER_CANCEL) {
				return IxsaUiResultErrorType.USER_CANCEL.toUiResult(null); 
			}
			if (res.getErrorType() == IxsaUiResultErrorType.USER_BACK) {
				return IxsaUiResultErrorType.USER_BACK.toUiResult(null);
			}
		}
		if (FD_SWING) {
			JFileChooser jfc = new JFileChooser();
			jfc.setDialogTitle(description);
			// Every file is accepted; only the description is shown, and the mask is not used in
			// this branch.
			jfc.setFileFilter(new FileFilter() {

				@Override
				public String getDescription() {
					return fileTypeDescription;
				}

				@Override
				public boolean accept(File f) {
					return true;
				}
			});
			// Modal; cancel (1) or error (-1) becomes USER_BACK with the code in the message, e.g.
			// "description - 1".
			int returnValue = jfc.showOpenDialog(frmEpodpisFs);
			if (returnValue == JFileChooser.APPROVE_OPTION) {
				return new IxsaUiResult<File>(jfc.getSelectedFile());
			}
			return IxsaUiResultErrorType.USER_BACK.toUiResult(description +" - "+String.valueOf(returnValue));
		} else {
			// setVisible blocks until the dialog closes; the mask is set as the initial file name,
			// and getFile returns null on cancel.
			FileDialog fd = new FileDialog(frmEpodpisFs, description, FileDialog.LOAD);
			fd.setFile(fileTypeMask);
			fd.setVisible(true);
			String filename = fd.getFile();
			if (filename != null) {
				return new IxsaUiResult<File>(new File(fd.getDirectory(), filename));
			}
			return IxsaUiResultErrorType.USER_BACK.toUiResult(description);
		}
	}

	@Override
	public IxsaUiResult<char[]> enterPassword(IxsaUiResult<char[]> lastTryResult, String message) {
		if (null == choosedResult) {
			changeGui(() -> {
				podpisCard.clearChoice();
				podpisCard.setPasswordMessage(message);
				podpisCard.setError(null != lastTryResult && !lastTryResult.isOk() ? lastTryResult.getErrorMessage() : null);
				podpisCard.showCardHeslo();
				rezimAplikace.aktivujRelevantniTlacitka(this);
			});
		}
		while (null == choosedResult) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// After the answer the window shows an empty progress text and the spinner while the
		// caller processes it.
		changeGui(() -> {
			progressCard.setPopisText("");
			showCardPanel(ProgressCard.panelName);
			progressCard.startKolecko();
			podpisCard.clearChoice();
		});
		Object localChoosedResult = choosedResult;
		choosedResult = null;
		return localChoosedResult instanceof IxsaUiResult<?> 
				? ((IxsaUiResult<char[]>) localChoosedResult)
				: new IxsaUiResult<>((char[]) localChoosedResult);
	}

	/**
	 * Shows every key with its owner as caption; a key with a non-empty status gets a "cannot use"
	 * bullet, and the third addChoice argument is true only when the status is empty.
	 */
	@Override
	public IxsaUiResult<IxsaDSSPrivateKeyEntryHolder> choosePrivateKey(
			IxsaUiResult<IxsaDSSPrivateKeyEntryHolder> lastTryResult,
			List<IxsaDSSPrivateKeyEntryHolder> availablePrivateKeys) {
		if (null == choosedResult) {
			changeGui(() -> {
				podpisCard.clearChoice();
				if (!availablePrivateKeys.isEmpty()) {
					for (IxsaDSSPrivateKeyEntryHolder r : availablePrivateKeys) {
						// A key whose certificate cannot be shown is logged and skipped, so the
						// remaining keys are still listed.
						try {
							CertificateToken certificate = r.getEntry().getCertificate();
							String vlastnik = getX500PrincipalCN(certificate.getSubject().getPrincipal());
							String vystavil = getX500PrincipalCN(certificate.getIssuerX500Principal());
							SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
							String platnostOd = sdf.format(certificate.getNotBefore());
							String platnostDo = sdf.format(certificate.getNotAfter());
							List<OdrazkaData> odrazky = new ArrayList<>();
							if (!r.getStatus().isEmpty()) {
								odrazky.add(new OdrazkaData("Nelze použít:", String.valueOf(r.getStatus())));
							}
							odrazky.add(new OdrazkaData(msg.getString("msg.vystavitel.label"), vystavil));
							odrazky.add(new OdrazkaData(msg.getString("msg.platnost.label"),
									String.format(msg.getString("msg.platnost.description"), platnostOd, platnostDo))
									);
							podpisCard.addChoice(vlastnik,
									odrazky,
									r.getStatus().isEmpty(), r, true);
						} catch (Exception e1) {
							log.warn("Zobrazení certifikátu", e1);
						}
					}
				} else {
					// With no keys a single placeholder choice with a null value and a false flag
					// is shown.
					podpisCard.addChoice(msg.getString("msg.zadnyVhodnyCertifikat.label"),
							Arrays.asList(
									new OdrazkaData(msg.getString("msg.zadnyVhodnyCertifikat.description"), null)
									),
							false, null, true);
				}
				podpisCard.setError(null != lastTryResult && !lastTryResult.isOk() ? lastTryResult.getErrorMessage() : null);
				podpisCard.setChoiseBackVisible(true);
				podpisCard.showCardChoice();
				rezimAplikace.aktivujRelevantniTlacitka(this);
			});
		}
		while (null == choosedResult) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		changeGui(() -> podpisCard.clearChoice());
		Object localChoosedResult = choosedResult;
		choosedResult = null;
		return localChoosedResult instanceof IxsaUiResult<?> 
				? (IxsaUiResult<IxsaDSSPrivateKeyEntryHolder>) localChoosedResult 
				: new IxsaUiResult<>((IxsaDSSPrivateKeyEntryHolder) localChoosedResult);
	}

	@Override
	public void showResult(IxsaUiResult<IxsaDocument> finalResult) {
		changeGui(() -> {
			// A null result changes nothing, not even the visible card.
			if (null != finalResult) {
				if (finalResult.isOk()) {
					// Network modes show "ID Požadavku: <id>" on its own line before "Výsledek:
					// OK", or only the latter when no id is set; the local test shows its own
					// success text.
					resultCard.showResult(rezimAplikace.getCaption(), rezimAplikace.getStatusText(true), new ImageIcon(IxsaUiIcons.OK),
							(null != rezimAplikace && rezimAplikace.isWithNetworkId())
									? ((null == leftPanel.getIdValue() ? "" : "ID Požadavku: " + leftPanel.getIdValue() + "\n") + "Výsledek: OK")
									: "Test aplikace proběhl v pořádku",
							"");
				} else {
					// The welcome error stays on the card, but the switch to the result card below
					// still happens.
					if(chybovyResultBylJizZobrazen) {
						//nic nedelej, zobrazil jsem uz jinou chybu
					} else {
						resultCard.showResult(rezimAplikace.getCaption(), rezimAplikace.getStatusText(false), new ImageIcon(IxsaUiIcons.ERROR),
								"Operace skončila chybou: " + finalResult.getErrorMessage(), "");
					}
				}
				showCardPanel(ResultCard.panelName);
			}
		});
	}

	@Override
	public IxsaUiResult<Boolean> waitForCloseOrRepeat(boolean canRepeat) {
		// Without repeat, only the pending answer is awaited and the buttons stay as they are.
		if (canRepeat) {
			changeGui(() -> {
				rezimAplikace.showButtonsOpakovat(this);
				rezimAplikace.aktivujRelevantniTlacitkaProVysledek(this);
			});
		}
		while (null == choosedResult) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		Object localChoosedResult = choosedResult;
		choosedResult = null;
		return localChoosedResult instanceof IxsaUiResult<?> 
				? (IxsaUiResult<Boolean>) localChoosedResult 
				: new IxsaUiResult<>((Boolean) localChoosedResult);
	}

	/**
	 * WINDOW_CLOSING is dispatched first so window listeners run, then dispose releases the
	 * frame's native resources.
	 */
	@Override
	public void done() {
		if (null != progressCard)
			progressCard.stopKolecko();
		frmEpodpisFs.dispatchEvent(new WindowEvent(frmEpodpisFs, WindowEvent.WINDOW_CLOSING));
		frmEpodpisFs.dispose();
	}

	//------- private

	static String getX500PrincipalCN(X500Principal principal) {
		// Parses the principal's RFC 2253 name and returns the first CN value, e.g. "CN=Test
		// User,O=Example" gives "Test User"; without a CN the principal's string form is returned.
		final X500Name xpn = new X500Name(principal.getName());
		RDN[] cn = xpn.getRDNs(BCStyle.CN);
		if (null != cn && 0 !=cn.length && null != cn[0].getFirst() && null != cn[0].getFirst().getValue()) {
			return cn[0].getFirst().getValue().toString(); 
		}
		return String.valueOf(principal);
	}

	//--- řízení podle režimu

	private enum RezimAplikace {
		/**
		 * Signing tab with a fixed repeat label; captioned as signing.
		 */
		NETWORKID_T_OR_P(true, true, "Opakovat") {

			@Override
			protected String getStatusText(boolean ok) {
				return ok ? "Požadovaná akce proběhla úspěšně" : "Požadovaná akce se nezdařila";
			}

			@Override
			protected String getCaption() {
				return msg.getString("msg.podpis.label");
			}
		},
		/**
		 * Signing tab; the repeat label comes from the bundle.
		 */
		NETWORKID_PODPIS(true, true, msg.getString("msg.opakovat.button")) {

			@Override
			protected String getStatusText(boolean ok) {
				return ok ? "Elektronický podpis proběhl úspěšně" : "Elektronický podpis se nezdařil";
			}

			@Override
			protected String getCaption() {
				return msg.getString("msg.podpis.label");
			}
		},
		/**
		 * No signing tab, so the test button is used; the status text is the same for success and
		 * failure.
		 */
		NETWORKID_TEST(false, true, msg.getString("msg.opakovat.button")) {
			@Override
			protected String getStatusText(boolean ok) {
				return "Vyhodnocení testu aplikace";
			}

			@Override
			protected String getCaption() {
				return msg.getString("msg.test.label");
			}
		},
		/**
		 * Same behaviour as NETWORKID_TEST; differs only in isWithNetworkId.
		 */
		LOCAL_TEST(false, true, msg.getString("msg.opakovat.button")) {
			@Override
			protected String getStatusText(boolean ok) {
				return "Vyhodnocení testu aplikace";
			}

			@Override
			protected String getCaption() {
				return msg.getString("msg.test.label");
			}
		};

		/**
		 * Chooses between the signing and the test button; the settings flag is true in all four
		 * modes.
		 */
		private final boolean podpisZalozka;
		private final boolean nastaveniZalozka;
		private final String opakovatBtnLabel;

		private RezimAplikace(boolean podpisZalozka, boolean nastaveniZalozka, String opakovatBtnLabel) {
			this.podpisZalozka = podpisZalozka;
			this.nastaveniZalozka = nastaveniZalozka;
			this.opakovatBtnLabel = opakovatBtnLabel;
		}

		protected abstract String getCaption();

		/**
		 * Decides whether showResult prints the request id line.
		 */
		boolean isWithNetworkId() {
			return this != LOCAL_TEST;
		}

		/**
		 * Used when a new card is shown: enables the mode's button, clicks it so its card comes to
		 * the front, and sets the settings button.
		 */
		final void aktivujRelevantniTlacitka(IxsaUiNew window) {
			aktivujRelevantniTlacitkaProVysledek(window);
			// Clicking the button shows its card: the signing card in signing mode, else the result.
			(podpisZalozka ? window.podpisButton : window.testButton).buttonClicked();
			if (nastaveniZalozka) {
				window.nastaveniButton.markEnabled();
			} else {
				window.nastaveniButton.markDisabled();
			}
		}

		final void aktivujRelevantniTlacitkaProVysledek(IxsaUiNew window) {
			// Enables and selects the mode's button without clicking it, so the card on show (the
			// result) stays in front.
			if (podpisZalozka) {
				window.testButton.markDisabled();
				window.podpisButton.markEnabled();
				window.podpisButton.markSelected();
			} else {
				window.podpisButton.markDisabled();
				window.testButton.markEnabled();
				window.testButton.markSelected();
			}
		}

		/**
		 * Puts the mode's repeat label on the result card and sets the settings button by the same
		 * flag.
		 */
		final void showButtonsOpakovat(IxsaUiNew window) {
			window.resultCard.showButtonsOpakovat(opakovatBtnLabel);
			if (nastaveniZalozka) {
				window.nastaveniButton.markEnabled();
			} else {
				window.nastaveniButton.markDisabled();
			}
		}

		protected abstract String getStatusText(boolean ok);
	}

	/**
	 * Mode in force until a welcome, request or test call changes it.
	 */
	private RezimAplikace rezimAplikace = RezimAplikace.NETWORKID_T_OR_P;

	//------- okno, gui

	private JFrame frmEpodpisFs;
	/**
	 * Also holds the request id that showResult reads back.
	 */
	private LeftPanel leftPanel;
	private JPanel cardPanel;
	private CardLayout cardLayout;

	// karty prava strany
	private ProgressCard progressCard;
	private NastaveniCard nastaveniCard;
	private LeftButton podpisButton;
	private LeftButton testButton;
	private PodpisCard podpisCard;
	private LeftButton nastaveniButton;
	private ResultCard resultCard;

	/**
	 * Builds the undecorated frame, the left button column and the cards, and only then makes it
	 * visible.
	 */
	private void buildAndDisplayGui(IxsaAppPropertiesInterface properties) {
		frmEpodpisFs = new JFrame();
		frmEpodpisFs.getContentPane().setBackground(SystemColor.control);
		frmEpodpisFs.setTitle(msg.getString("msg.title.label"));
		frmEpodpisFs.setSize(IxsaUiSizes.APP_WIDTH, IxsaUiSizes.APP_HEIGHT);
		frmEpodpisFs.setResizable(false);
		// Must come before the frame is displayable; AppTitle supplies the title bar, dragging,
		// minimizing and closing.
		frmEpodpisFs.setUndecorated(true);
		// A null reference centres the frame on the screen.
		frmEpodpisFs.setLocationRelativeTo(null);
		frmEpodpisFs.setIconImage(IxsaUiIcons.APPICON);

		FrameDragListener frameDragListener = new FrameDragListener(frmEpodpisFs);

		JPanel topPanel = new AppTitle(frmEpodpisFs.getTitle(), frameDragListener) {
			private static final long serialVersionUID = -8098449552791770655L;

			@Override
			protected void minimizeClicked() {
				frmEpodpisFs.setState(JFrame.ICONIFIED);
			}

			@Override
			protected void closeClicked() {
				// Closing only posts USER_CANCEL into the slot; the waiting workflow returns it
				// and the window actually closes in done(); if nothing waits, the answer stays for
				// the next wait method.
				choosedResult = IxsaUiResultErrorType.USER_CANCEL.toUiResult("Uživatel zavřel aplikaci");
			}

		};
		frmEpodpisFs.getContentPane().add(topPanel, BorderLayout.NORTH);

		leftPanel = new LeftPanel(msg.getString("msg.id.label"), msg.getString("msg.otisk.label"));
		frmEpodpisFs.getContentPane().add(leftPanel, BorderLayout.WEST);

		JPanel hlavniPanel = new JPanel();
		frmEpodpisFs.getContentPane().add(hlavniPanel, BorderLayout.CENTER);
		hlavniPanel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		hlavniPanel.setLayout(new BoxLayout(hlavniPanel, BoxLayout.Y_AXIS));

		cardPanel = new JPanel();
		cardPanel.setLayout(new CardLayout(0, 0));
		// BoxLayout ignores the constraint; the cards sit above the version line because they are
		// added first.
		hlavniPanel.add(cardPanel, BorderLayout.NORTH);
		cardLayout = (CardLayout) cardPanel.getLayout();

		JPanel verzePanel = new JPanel();
		verzePanel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		verzePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, IxsaUiSizes.VERSION_HGAP, IxsaUiSizes.VERSION_VGAP));
		hlavniPanel.add(verzePanel, BorderLayout.SOUTH);

		JLabel lblVerze = new JLabel(msg.getString("msg.verze.label") + " " + IxsaApp.getIxsaAppVersion(true));
		lblVerze.setFont(IxsaUiFont.ROBOTO_REGULAR_11);
		lblVerze.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		lblVerze.setForeground(IxsaUiColor.FONT_SEDIVA);
		lblVerze.setAlignmentX(Component.CENTER_ALIGNMENT);
		lblVerze.setHorizontalAlignment(SwingConstants.RIGHT);
		verzePanel.add(lblVerze);

		podpisButton = new LeftButton(LeftButton.ButtonState.DISABLED, msg.getString("msg.podpis.button"),
				IxsaUiIcons.EPODPISFS_AKTIV, IxsaUiIcons.EPODPISFS_SELECTED, IxsaUiIcons.EPODPISFS_DISABLED, null) {
			private static final long serialVersionUID = -8857724041786644703L;

			@Override
			public void buttonClicked() {
				markSelected();
				// Only NETWORKID_PODPIS shows the signing card; the other modes show the result
				// card.
				showCardPanel(
						RezimAplikace.NETWORKID_PODPIS == rezimAplikace ? PodpisCard.panelName : ResultCard.panelName);
			}
		};
		nastaveniButton = new LeftButton(LeftButton.ButtonState.DISABLED, msg.getString("msg.nastaveni.button"), IxsaUiIcons.NASTAVENI_AKTIV,
				IxsaUiIcons.NASTAVENI_SELECTED, IxsaUiIcons.NASTAVENI_DISABLED, null) {
			private static final long serialVersionUID = 7060005578212808442L;

			@Override
			public void buttonClicked() {
				markSelected();
				// Loaded before showing so the card reflects the current properties.
				nastaveniCard.load();
				showCardPanel(NastaveniCard.panelName);
			}
		};
		testButton = new LeftButton(LeftButton.ButtonState.DISABLED, msg.getString("msg.test.button"), IxsaUiIcons.TEST_AKTIV,
				IxsaUiIcons.TEST_SELECTED, IxsaUiIcons.TEST_DISABLED, null) {
			private static final long serialVersionUID = 1166568606188214191L;

			@Override
			public void buttonClicked() {
				markSelected();
				showCardPanel(ResultCard.panelName);
			}
		};

		LeftButton napoveda = new LeftButton(LeftButton.ButtonState.UNSELECTED, msg.getString("msg.napoveda.button"), IxsaUiIcons.NAPOVEDA,
				null, null, msg.getString("msg.napoveda.button.alt")) {
			private static final long serialVersionUID = -5408881836488689640L;

			@Override
			public void buttonClicked() {
				// Opens the documentation page on the host derived from serverBase; failures are
				// only logged.
				openUrlInBrowser("https://"+IxsaAppUtl.calcServerBaseWithDefault(serverBase).getHost()+"/dpr/adis/idpr_pub/epodpis_info/dokumentace.faces");
			}
		};

		LeftButton protokol = new LeftButton(LeftButton.ButtonState.UNSELECTED, msg.getString("msg.protokol.button"), IxsaUiIcons.PROTOKOL, null, null,
				null) {
			private static final long serialVersionUID = -2369315989051722548L;

			@Override
			public void buttonClicked() {
				openFile(logPath);
			}
		};

		leftPanel.addButton(podpisButton);
		leftPanel.addButton(nastaveniButton);
		leftPanel.addButton(testButton);
		leftPanel.addButton(napoveda);
		leftPanel.addButton(protokol);

		// --- okna s obsahem

		progressCard = new ProgressCard();
		cardPanel.add(progressCard, ProgressCard.panelName);
		// The first card added is the one CardLayout shows, so the window opens on a running
		// spinner.
		progressCard.startKolecko();

		podpisCard = new PodpisCard() {
			private static final long serialVersionUID = 6469640970193520860L;

			@Override
			public void selectedChoice(Object result) {
				// Runs on the event dispatch thread; writing the slot ends whichever wait loop is
				// polling.
				choosedResult = result;
			}
		};
		cardPanel.add(podpisCard, PodpisCard.panelName);

		nastaveniCard = new NastaveniCard(properties);
		cardPanel.add(nastaveniCard, NastaveniCard.panelName);

		resultCard = new ResultCard() {

			private static final long serialVersionUID = 1L;

			@Override
			public void selectedChoice(Object result) {
				choosedResult = result;
			}
		};
		cardPanel.add(resultCard, ResultCard.panelName);

		// Made visible last, after every card exists.
		frmEpodpisFs.setVisible(true);
	}

	/**
	 * Must run on the event dispatch thread, i.e. inside changeGui or a button handler.
	 */
	private void showCardPanel(String cardName) {
		cardLayout.show(cardPanel, cardName);
	}

	private void changeGui(Runnable r) {
		try {
			// Blocks the caller until the runnable has finished; invokeAndWait throws an Error
			// when called from the event dispatch thread itself.
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException e) {
			// The interrupt flag is restored before the exception is rethrown.
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	private static void openUrlInBrowser(String uri) {
		try {
			// A malformed address throws URISyntaxException, which is logged.
			openUrlInBrowser(new URI(uri));
		} catch (Exception e) {
			log.warn(uri, e);
		}
	}

	private static void openUrlInBrowser(URI uri) {
		Desktop d = Desktop.getDesktop();
		try {
			d.browse(uri);
		} catch (Exception e) {
			log.warn(String.valueOf(uri), e);
		}
	}

	private void openFile(Path file) {
		Desktop d = Desktop.getDesktop();
		try {
			// A null path fails here with a NullPointerException, which is caught and logged like
			// any failure to open the file.
			d.open(file.toFile());
		} catch (Exception e) {
			log.warn(String.valueOf(file), e);
		}
	}

}
