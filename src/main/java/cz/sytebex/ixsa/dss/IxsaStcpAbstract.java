/*
 * Shared base for signature token providers that can remember the key used last. After a
 * successful signature, successWithKey stores a key-info string under the id of the request's
 * criteria and writes the properties. The string holds the class simple name, the Base64
 * certificate and optional extra parameters. tryCreateByKeyInfo later parses such a string back
 * into a provider carrying that certificate as preselected, and choosePrivateKey then returns the
 * matching key without asking the user.
 */
package cz.sytebex.ixsa.dss;

import adis.www.epodpisfs.interfc.SignRequestCertCriteria;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.interfc.IxsaSigTokenConProvider;
import cz.sytebex.ixsa.interfc.IxsaUiResult;

import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;

public abstract class IxsaStcpAbstract implements IxsaSigTokenConProvider {
	protected final IxsaAppPropertiesInterface props;
	/**
	 * Certificate of the key to return without asking the user; null when nothing is remembered.
	 */
	private CertificateToken preChoosedPrivateKey;

	protected IxsaStcpAbstract(IxsaAppPropertiesInterface props, CertificateToken preChoosedPrivateKey) {
		this.props = props;
		this.preChoosedPrivateKey = preChoosedPrivateKey;
	}

	@Override
	public String getName() {
		if (null != preChoosedPrivateKey) {
			return getClass().getSimpleName() + " " + preChoosedPrivateKey.getDSSIdAsString();
		} else {
			return getClass().getSimpleName();
		}
	}

	@Override
	public List<DSSPrivateKeyEntry> getKeys(IxsaSignatureTokenConnection stc) {
		return stc.getKeysSafe();
	}

	@Override
	public final IxsaUiResult<IxsaDSSPrivateKeyEntryHolder> choosePrivateKey(
			List<IxsaDSSPrivateKeyEntryHolder> availableKeys) {
		// Matches by DSS id among all holders passed in, whatever their status. Returning null,
		// also when the remembered key is not in the list, makes signInt let the user choose.
		if (null != preChoosedPrivateKey) {
			for (IxsaDSSPrivateKeyEntryHolder ixsaDSSPrivateKeyEntryHolder : availableKeys) {
				if (preChoosedPrivateKey.getDSSIdAsString()
						.equals(ixsaDSSPrivateKeyEntryHolder.getEntry().getCertificate().getDSSIdAsString())) {
					return new IxsaUiResult<>(ixsaDSSPrivateKeyEntryHolder);
				}
			}
			//vybraný klíč v seznamu nebyl
		}
		return null;
	}

	@Override
	public final CertificateToken getPreChoosedPrivateKey() {
		return preChoosedPrivateKey;
	}

	@Override
	public void successWithKey(SignRequestCertCriteria certCriteria, DSSPrivateKeyEntry selectedKey) {
		// uložit key info
		var criteriaId = IxsaStcpLastUsed.criteriaToCriteriaId(certCriteria);
		var keyInfo = createKeyInfo(selectedKey);
		props.setLastKeyInfo(criteriaId, keyInfo);
		props.write();
	}

	private String createKeyInfo(DSSPrivateKeyEntry selectedKey) {
		var addParams = getCreateKeyInfoAdditionalParams(selectedKey);

		if (null == addParams) {
			addParams = "";
		} else {
			addParams = ("," + addParams);
		}

		// E.g. a provider class Foo with extra parameters x yields "Foo,<Base64 DER>,x", and
		// without them just "Foo,<Base64 DER>".
		return this.getClass().getSimpleName() + "," + Base64.getEncoder().encodeToString(selectedKey.getCertificate().getEncoded()) + addParams;
	}

	/**
	 * Volá se pokud je úspěšně zvolen klíč. Předpokládá se použití kvůli výběru do
	 * getPreChoosedPrivateKey při dalším použití kvůli optimalizaci.
	 *
	 * Klíč konceptuálně jednoznačně identifikován na základů jména a ceritifikátu
	 * (CertificateToken)
	 */
	protected String getCreateKeyInfoAdditionalParams(DSSPrivateKeyEntry selectedKey) {
		return null;
	}

	protected abstract IxsaStcpAbstract tryCreateByKeyInfo(CertificateToken certificate, String additionalParams);

	/**
	 * Returns null unless the string starts with this class's simple name and a comma, or if the
	 * certificate cannot be parsed. The split limit of three keeps commas inside the extra
	 * parameters, e.g. "Foo,<cert>,x,y" gives the parts Foo, <cert> and "x,y".
	 */
	protected final IxsaStcpAbstract tryCreateByKeyInfo(String keyInfo) {
		if (keyInfo.startsWith(this.getClass().getSimpleName() + ",")) {
			var casti = keyInfo.split(",", 3);
			var lastCert = casti[1];
			var additionalParams = casti.length > 2 ? casti[2] : null;

			CertificateToken certToken;
			try {
				certToken = new CertificateToken((X509Certificate) CertificateFactory.getInstance("X509")
						.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(lastCert))));
			} catch (CertificateException e) {
				return null;
			}

			return tryCreateByKeyInfo(certToken, additionalParams);
		}
		return null;
	}
}
