package cz.sytebex.ixsa.dss;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;

import java.util.Set;

/**
 * Kontejner pro jeden DSS klíč a jeho stavové informace.
 *
 *
 */
public class IxsaDSSPrivateKeyEntryHolder {

	/**
	 * Reasons a key entry fails the specific criteria.
	 */
	public enum KeyEntryStatus {
		/**
		 * Expirovaný certifikát
		 */
		expired,
		/**
		 * Certifikát nemá rozšíření Qualified certificate statements / id-etsi-qcs-QcCompliance
		 */
		misQcStatementQcCompliance,
		/**
		 * Certifikát postrádá ve specifikaci druhové omezení MFCA
		 */
		misMFCA,
		/**
		 * Certifikát postrádá ve specifikaci číslo oprávn. k provoz. ČK ÚSC nebo organizace ve VS
		 */
		misIkMPSV,

	}

	/**
	 * Informace o vylučujících danou P12 specifických kritériích.
	 */
	private final Set<KeyEntryStatus> status;

	private final DSSPrivateKeyEntry entry;

	/**
	 * The set is stored as given, with no copy, so later changes to it are seen through
	 * getStatus().
	 */
	public IxsaDSSPrivateKeyEntryHolder(Set<KeyEntryStatus> status, DSSPrivateKeyEntry entry) {
		super();
		this.status = status;
		this.entry = entry;
	}

	public Set<KeyEntryStatus> getStatus() {
		return status;
	}

	public DSSPrivateKeyEntry getEntry() {
		return entry;
	}

}
