/*
 * Carries out a sign request from start to finish. It builds a DSS document from either the
 * supplied content or a supplied digest, lets the user pick a provider and then a key, and
 * produces an enveloping CAdES baseline-B signature. The public sign entry point resolves the
 * signing date and digest algorithm. signInt then runs nested retry loops over provider and key
 * choice, driven by the UI results, and signIntCreateSignature does the DSS two-step signing with
 * the chosen token connection. filterKeys and filterKeyAdd tag keys with status flags that decide
 * what the UI offers, while test only enumerates providers and logs their keys.
 */
package cz.sytebex.ixsa.dss;

import adis.spa.aspa_epo.KryptoOperaceX509CertIkmpsvLib;
import adis.www.epodpisfs.interfc.SignRequest;
import adis.www.epodpisfs.interfc.SignRequestCertCriteria;
import adis.www.epodpisfs.interfc.WelcomeResponse;
import adis.www.epodpisfs.interfc.types.DigestAlg;
import adis.www.epodpisfs.interfc.types.IxsaDigest;
import adis.www.epodpisfs.interfc.types.IxsaDocument;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.dss.IxsaDSSPrivateKeyEntryHolder.KeyEntryStatus;
import cz.sytebex.ixsa.dss.macos.IxsaStcpMacos;
import cz.sytebex.ixsa.interfc.IxsaAppInterface;
import cz.sytebex.ixsa.interfc.IxsaInterface;
import cz.sytebex.ixsa.interfc.IxsaSigTokenConProvider;
import cz.sytebex.ixsa.interfc.IxsaUiInterface;
import cz.sytebex.ixsa.interfc.IxsaUiResult;
import cz.sytebex.ixsa.interfc.IxsaUiResultErrorType;
import cz.sytebex.ixsa.interfc.IxsaUiStatus;
import cz.sytebex.ixsa.os.FixExceptionMessage;

import eu.europa.esig.dss.cades.CAdESSignatureParameters;
import eu.europa.esig.dss.cades.signature.CAdESService;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.DigestDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.spi.QcStatementUtils;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.SignatureTokenConnection;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IxsaDssImpl implements IxsaInterface {
	private static final Log log = LogFactory.getLog(IxsaDssImpl.class);

	/**
	 * This is the only instance field, and every signing attempt asks it for providers again.
	 */
	private final IxsaAppInterface appInterface;

	public IxsaDssImpl(IxsaAppInterface appInterface) {
		this.appInterface = appInterface;
	}

	@Override
	public IxsaUiResult<IxsaDocument> sign(IxsaUiInterface ui, IxsaAppPropertiesInterface props,
			SignRequest request) {
		var document = createDocument(request);

		// When the request has no signature date, the current time is used. The same date is
		// recorded in the signature and used for the key validity filtering.
		var signatureDate = null != request.getSignatureDateTime() ? request.getSignatureDateTime() : new Date();

		// A digest-only request must be signed with the algorithm its digest was computed with, so
		// that algorithm is taken as is. For full content, the request's algorithm is only a
		// preference and defaults to SHA-256.
		if (document instanceof DigestDocument) {
			return sign(ui, request.getCertificateCriteria(), props, signatureDate,
					ixaDA2dssDA(request.getDigest().getDigestAlgorithm()), document,
					SignaturePackaging.ENVELOPING);
		} else {
			return sign(ui, request.getCertificateCriteria(), props, signatureDate, ixaDA2dssDA(getDigestAlgOrDefault(request.getDigest())),
					document, SignaturePackaging.ENVELOPING);
		}
	}

	/**
	 * A null digest and a null algorithm both yield SHA-256, e.g. a request with content and no
	 * digest block signs with SHA-256.
	 */
	private static DigestAlg getDigestAlgOrDefault(IxsaDigest digest) {
		if (null == digest || null == digest.getDigestAlgorithm()) {
			return DigestAlg.SHA256;
		}
		return digest.getDigestAlgorithm();
	}

	private IxsaUiResult<IxsaDocument> sign(IxsaUiInterface ui, SignRequestCertCriteria certCriteria, IxsaAppPropertiesInterface props,
			Date signatureDate, DigestAlgorithm digestAlgorithm, DSSDocument document, SignaturePackaging packaging) {
		var res = signInt(ui, certCriteria, props,
				signatureDate, document, digestAlgorithm, packaging);

		if (res.isOk()) {
			return createOkResponse(res.getValue());
		} else {
			return IxsaUiResult.copyError(res);
		}
	}

	/**
	 * Serializes the signed DSS document into the response's byte content and file name. An
	 * IOException while writing to memory is rethrown unchecked rather than returned as a UI
	 * error.
	 */
	public static IxsaUiResult<IxsaDocument> createOkResponse(DSSDocument doc) {
		var signedDocument = new IxsaDocument();

		try (var baos = new ByteArrayOutputStream()) {
			doc.writeTo(baos);
			signedDocument.setContent(baos.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		signedDocument.setFileName(doc.getName());

		return new IxsaUiResult<>(signedDocument);
	}

	/**
	 * Content takes precedence, so when both content and a digest are present the digest is
	 * ignored. A request with neither throws IllegalStateException.
	 */
	private DSSDocument createDocument(SignRequest request) {
		if (null != request.getDocument() && null != request.getDocument().getContent()) {
			var res = new InMemoryDocument();

			res.setBytes(request.getDocument().getContent());
			res.setName(request.getDocument().getFileName());

			return res;
		} else if (null != request.getDigest()) {
			// A digest document holds only the Base64 hash, so the signature is made without the
			// original bytes.
			var res = new DigestDocument();

			res.addDigest(ixaDA2dssDA(request.getDigest().getDigestAlgorithm()), request.getDigest().getDigestBase64());

			return res;
		} else {
			throw new IllegalStateException();
		}
	}

	/**
	 * Maps between the two enum families purely by algorithm name, so each DigestAlg name must be
	 * one that DSS recognises.
	 */
	private static DigestAlgorithm ixaDA2dssDA(DigestAlg digestAlgorithm) {
		return DigestAlgorithm.forName(digestAlgorithm.getName());
	}

	/**
	 * Returns only with a signed document or with an error that is not recoverable. Every
	 * recoverable error or back navigation loops back to key selection or provider selection.
	 */
	private IxsaUiResult<DSSDocument> signInt(IxsaUiInterface ui, SignRequestCertCriteria certCriteria, IxsaAppPropertiesInterface props,
			Date signatureDate, DSSDocument document, DigestAlgorithm digestAlg, SignaturePackaging packaging) {
		Log log = LogFactory.getLog(this.getClass());
		log.info("sign start");
		log.debug("digest alg: " + digestAlg);

		// The previous provider result is handed back to chooseProvider so the UI can show why the
		// last attempt failed; null means a fresh choice.
		IxsaUiResult<IxsaSigTokenConProvider> providerRes = null;
		do {
			ui.showStatusInfo(IxsaUiStatus.enumerateProviders);
			// Providers are read again on every pass of the outer loop.
			var providers = appInterface.getAllAvailableProviders(certCriteria, props);
			providerRes = ui.chooseProvider(providerRes, providers);

			if (providerRes.isOk()) {
				//get connection
				var tokenConnectionRes = providerRes.getValue().getSignatureTokenConnection(ui);
				// A failed connection becomes the provider result, so the check at the bottom of
				// the loop decides whether to retry or give up.
				if (!tokenConnectionRes.isOk()) {
					providerRes = IxsaUiResult.copyError(tokenConnectionRes);
				} else {
					ui.showStatusInfo(IxsaUiStatus.enumerateKeys);

					var tokenConnection = tokenConnectionRes.getValue();

					//we have connection, get all keys

					List<DSSPrivateKeyEntry> allKeys;
					// Any exception while listing keys becomes an ENUMERATE_KEYS_ERROR with a
					// re-encoded message instead of propagating. The null allKeys then skips the
					// key stage.
					try {
						allKeys = providerRes.getValue().getKeys(tokenConnection);
					} catch (Exception e) {
						var msg = FixExceptionMessage.fixEncoding(e.getMessage());
						log.warn(msg, e);
						providerRes = new IxsaUiResult<>(IxsaUiResultErrorType.ENUMERATE_KEYS_ERROR, msg);
						allKeys = null;
					}

					if (null != allKeys) {
						//ok, keys obtained
						//try filter keys

						List<IxsaDSSPrivateKeyEntryHolder> availableKeys = filterKeys(certCriteria, signatureDate, allKeys);

						IxsaUiResult<IxsaDSSPrivateKeyEntryHolder> selectedKeyRes = null;
						do {
							// Only on the first pass may the provider pick a key itself, or return
							// null to defer to the user. Later passes always go to the UI.
							if (null == selectedKeyRes) {
								//first run of cycle :D
								selectedKeyRes = providerRes.getValue().choosePrivateKey(availableKeys);
							}

							if (null == selectedKeyRes || !selectedKeyRes.isOk()) {
								List<IxsaDSSPrivateKeyEntryHolder> selAvailableKeys = new ArrayList<>(availableKeys);
								// Unless the development flag is set, the user is offered only
								// keys with an empty status set, meaning they are valid at the
								// signing date and match the criteria.
								if (!props.isDevelShowAllKeys()) {
									//filter keys
									selAvailableKeys.removeIf(r -> {
										return !r.getStatus().isEmpty();
									});
								}

								// Passing the previous result lets the UI show the earlier
								// failure; null means the provider had no preselection.
								selectedKeyRes = ui.choosePrivateKey(selectedKeyRes, selAvailableKeys);
							}

							if (selectedKeyRes.isOk()) {
								var selectedKey = selectedKeyRes.getValue().getEntry();

								var keyId = selectedKey.getCertificate().getDSSIdAsString();
								log.info("KeyId: " + keyId);

								var res = signIntCreateSignature(ui, document, digestAlg, packaging, tokenConnection,
										selectedKey, signatureDate);
								// Only a successful signature is reported to the provider, which
								// stores this key for the same criteria.
								if (res.isOk()) {
									providerRes.getValue().successWithKey(certCriteria, selectedKey);
								}
								// A recoverable signing failure becomes the key-selection result
								// and loops back to the user for another key.
								if (res.isOk() || !res.isOperationRecoverableError()) {
									return res;
								} else {
									selectedKeyRes = IxsaUiResult.copyError(res);
								}
							}
						} while (selectedKeyRes.isOperationRecoverableError());

						// Once key selection ends with a result that is not recoverable, it moves
						// up to provider level. There a back result restarts provider choice, and
						// other non-recoverable errors end the method.
						providerRes = IxsaUiResult.copyError(selectedKeyRes);
					}
				}
			}

			// Resetting to null makes the next chooseProvider call a fresh choice, while
			// recoverable errors are kept and shown in the next round.
			if (providerRes.isOk() || providerRes.isBack()) {
				providerRes = null;
			} else if (!providerRes.isOperationRecoverableError()) {
				return IxsaUiResult.copyError(providerRes);
			}
		} while (true);
	}

	/**
	 * Uses the DSS two-step flow: the service builds the bytes to be signed from the document and
	 * parameters, the token signs them with the chosen key, and the service embeds that value into
	 * the document.
	 */
	private IxsaUiResult<DSSDocument> signIntCreateSignature(IxsaUiInterface ui, DSSDocument document,
			DigestAlgorithm digestAlg, SignaturePackaging packaging, SignatureTokenConnection tokenConnection,
			DSSPrivateKeyEntry selectedKey, Date signatureDate) {
		ui.showStatusInfo(IxsaUiStatus.sign);
		CAdESService service = getService();
		CAdESSignatureParameters signatureParameters = new CAdESSignatureParameters();
		signatureParameters.setSigningCertificate(selectedKey.getCertificate());
		signatureParameters.setCertificateChain(selectedKey.getCertificateChain());
		signatureParameters.setDigestAlgorithm(digestAlg);
		signatureParameters.setSignaturePackaging(packaging);
		signatureParameters.setSignatureLevel(SignatureLevel.CAdES_BASELINE_B);
		signatureParameters.bLevel().setSigningDate(signatureDate);

		SignatureValue signatureValue;
		// Failures while preparing the data or signing on the token become a SIGN_ERROR result
		// with a re-encoded message. Exceptions from the final signDocument call are not caught
		// here.
		try {
			ToBeSigned toBeSigned = service.getDataToSign(document, signatureParameters);
			signatureValue = tokenConnection.sign(toBeSigned, digestAlg, selectedKey);
		} catch (Exception e) {
			var msg = FixExceptionMessage.fixEncoding(e.getMessage());
			log.warn(msg, e);
			return new IxsaUiResult<>(IxsaUiResultErrorType.SIGN_ERROR, msg);
		}

		// We invoke the service to sign the document with the signature value
		// obtained in the previous step.
		DSSDocument result = service.signDocument(document, signatureParameters, signatureValue);
		return new IxsaUiResult<>(result);
	}

	/**
	 * Package-visible, and test calls it too. The comparator subtracts status set sizes, and
	 * Collections.sort is stable, so equal counts keep the keystore order; e.g. sizes 2, 0, 1 end
	 * up ordered 0, 1, 2.
	 */
	static List<IxsaDSSPrivateKeyEntryHolder> filterKeys(SignRequestCertCriteria certCriteria,
			Date signatureDate, List<DSSPrivateKeyEntry> keys) {
		// filter keys

		List<IxsaDSSPrivateKeyEntryHolder> res = new ArrayList<>();

		for (DSSPrivateKeyEntry dssPrivateKeyEntry : keys) {
			var keyStatus = filterKeyAdd(certCriteria, signatureDate, dssPrivateKeyEntry);

			res.add(new IxsaDSSPrivateKeyEntryHolder(keyStatus, dssPrivateKeyEntry));
		}

		Collections.sort(res, new Comparator<IxsaDSSPrivateKeyEntryHolder>() {
			@Override
			public int compare(IxsaDSSPrivateKeyEntryHolder o1, IxsaDSSPrivateKeyEntryHolder o2) {
				return o1.getStatus().size() - o2.getStatus().size();
			}

		});

		return res;
	}

	/**
	 * True only when the certificate's extended key usage list contains the fixed OID string. A
	 * missing or unparsable extension counts as no match.
	 */
	private static boolean filterKeyAddMFCA(final X509Certificate x509certifikat) {
		try {
			var ekus = x509certifikat.getExtendedKeyUsage();

			if (null != ekus) {
				for (var eku : ekus) {
					if (eku.equals("1.2.203.6947.2.3.1.1.1")) {
						return true;
					}
				}
			}
		} catch (CertificateParsingException e) {
			return false;
		}
		return false;
	}

	/**
	 * Any exception while reading the value counts as absent, so such a certificate simply fails
	 * this criterion.
	 */
	private static boolean filterKeyAddObsahujeIkMpsv(final X509Certificate x509certifikat) {
		try {
			return null != KryptoOperaceX509CertIkmpsvLib.readIkMpsv(x509certifikat);
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Builds the set of reasons a key is unsuitable; an empty set means the key is offered to the
	 * user.
	 */
	private static Set<KeyEntryStatus> filterKeyAdd(SignRequestCertCriteria certCriteria,
			Date signatureDate, DSSPrivateKeyEntry dssPrivateKeyEntry) {
		var certificate = dssPrivateKeyEntry.getCertificate();

		var res = EnumSet.<KeyEntryStatus>noneOf(KeyEntryStatus.class);

		// Validity is checked against the signing date, not the current time, unless the request
		// explicitly includes expired certificates. E.g. a certificate whose notAfter is the day
		// before the signing date is marked expired.
		if (null == certCriteria || Boolean.TRUE != certCriteria.getIncludeExpired()) {
			if (certificate.getNotBefore().after(signatureDate) || certificate.getNotAfter().before(signatureDate)) {
				res.add(KeyEntryStatus.expired);
			}
		}
		// The requested flags are alternatives, and meeting any one of them clears all misses.
		// With QC compliance and IkMPSV both requested, a certificate with only QC compliance gets
		// no mis status, while one with neither gets both. If no flag is requested, mis stays
		// empty and nothing is added.
		if (null != certCriteria && null != certCriteria.getFlags()) {
			boolean matchCriteria = false;
			Set<KeyEntryStatus> mis = EnumSet.<KeyEntryStatus>noneOf(KeyEntryStatus.class);

			if (Boolean.TRUE == certCriteria.getFlags().getContainsQcStatementQcCompliance()) {
				// qcStatements-(td) isQcComplCompliance
				var qcStatements = QcStatementUtils.getQcStatements(certificate);
				if (null != qcStatements && qcStatements.isQcCompliance()) {
					matchCriteria = true;
				} else {
					mis.add(KeyEntryStatus.misQcStatementQcCompliance);
				}
			}

			if (Boolean.TRUE == certCriteria.getFlags().getContainsIkMPSV()) {
				if (filterKeyAddObsahujeIkMpsv(certificate.getCertificate())) {
					matchCriteria = true;
				} else {
					mis.add(KeyEntryStatus.misIkMPSV);
				}
			}
			if (Boolean.TRUE == certCriteria.getFlags().getContainsIssuerMFCA()) {
				if (filterKeyAddMFCA(certificate.getCertificate())) {
					matchCriteria = true;
				} else {
					mis.add(KeyEntryStatus.misMFCA);
				}
			}

			if (!matchCriteria) {
				res.addAll(mis);
			}
		}

		return res;
	}

	/**
	 * A fresh service with a default certificate verifier is created for each signature, with
	 * nothing else configured on it here.
	 */
	private static CAdESService getService() {
		return new CAdESService(new CommonCertificateVerifier());
	}

	/**
	 * Runs diagnostics. Without a welcome response it reports a network error; otherwise it logs
	 * each key of each usable provider with its status and returns success with a null document.
	 */
	@Override
	public IxsaUiResult<IxsaDocument> test(IxsaUiInterface appUi, IxsaAppPropertiesInterface props,
			WelcomeResponse welcomeResp,
			SignRequest req) {
		if (null == welcomeResp) {
			return new IxsaUiResult<>(IxsaUiResultErrorType.NETWORK_ERROR, "Current version test.");
		}

		var providers = appInterface.getAllAvailableProviders(req.getCertificateCriteria(), props);
		for (IxsaSigTokenConProvider ixsaSigTokenConProvider : providers) {
			var signatureTokenConnection = ixsaSigTokenConProvider.getSignatureTokenConnection(null);
			// Providers of the macOS class and those whose connection fails are skipped, and the
			// connection is opened with a null UI.
			if (ixsaSigTokenConProvider instanceof IxsaStcpMacos || !signatureTokenConnection.isOk()) {
				continue;
			}
			// Key-reading failures are logged per provider, so one failing provider does not stop
			// the listing of the others.
			try {
				// Reads keys through getKeysSafe directly and uses the same default-to-now signing
				// date as sign.
				List<IxsaDSSPrivateKeyEntryHolder> availableKeys = IxsaDssImpl.filterKeys(req.getCertificateCriteria(),
						Optional.ofNullable(req.getSignatureDateTime()).orElseGet(() -> new Date()),
						signatureTokenConnection.getValue().getKeysSafe());
				for (IxsaDSSPrivateKeyEntryHolder avKey : availableKeys) {
					log.info(String.format("Klic %s %s (%s)", ixsaSigTokenConProvider.getClass().getSimpleName(),
							avKey.getEntry().getCertificate().getDSSIdAsString(), avKey.getStatus()));
				}
			} catch (Exception e) {
				log.warn("Selhalo cteni dostupnych klicu z " + ixsaSigTokenConProvider.getName(), e);
			}
		}

		return new IxsaUiResult<>((IxsaDocument)null);
	}

}
