/*
 * Collects the signing-token providers available on this machine. It scans the installed JCA
 * security providers for KeyStore services and adds the Windows and macOS store providers only
 * when their keystore type is registered. It always adds the generic keystore provider, and adds
 * one smart-card provider per card terminal when the setting enables them. The list then goes to
 * IxsaStcpLastUsed before being returned read-only.
 */
package cz.sytebex.ixsa.dss;

import adis.www.epodpisfs.interfc.SignRequestCertCriteria;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.dss.card.IxsaStcpSmartCard;
import cz.sytebex.ixsa.dss.card.IxsaStcpSmartCardFactory;
import cz.sytebex.ixsa.dss.keystore.IxsaStcpKeystore;
import cz.sytebex.ixsa.dss.macos.IxsaStcpMacos;
import cz.sytebex.ixsa.dss.windows.IxsaStcpWindows;
import cz.sytebex.ixsa.interfc.IxsaAppInterface;
import cz.sytebex.ixsa.interfc.IxsaSigTokenConProvider;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.smartcardio.CardTerminal;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Základní logika pro zísakvání dostupné konfigurace úložišť.
 *
 */
public class IxsaAppBase implements IxsaAppInterface {

	private final Log log = LogFactory.getLog(IxsaDssImpl.class);

	public static List<java.security.Provider.Service> listKeyStoreServices() {
		List<java.security.Provider.Service> res = new ArrayList<>();

		for (Provider prov : Security.getProviders()) {
			// Null providers and null services are skipped; only services whose type equals
			// KeyStore, ignoring case, are kept, in provider order.
			if ((null != prov) && (null != prov.getServices()))
				for (java.security.Provider.Service service : prov.getServices()) {
					if (null != service && "KeyStore".equalsIgnoreCase(service.getType()))
						res.add(service);
				}
		}
		return res;
	}

	@Override
	public List<IxsaSigTokenConProvider> getAllAvailableProviders(SignRequestCertCriteria certCriteria,
			IxsaAppPropertiesInterface props) {

		List<java.security.Provider.Service> keyStoreServices = listKeyStoreServices();

		Map<String, Set<String>> keyStoreByTypeMap = new LinkedHashMap<>();

		for (Provider.Service s : keyStoreServices) {

			// Groups provider names by keystore algorithm; only the keys are consulted below, for
			// the platform checks.
			keyStoreByTypeMap.computeIfAbsent(s.getAlgorithm(), x -> new LinkedHashSet<>())
					.add(s.getProvider().getName());

			log.info(String.format("Nalezen poskytovatel KeyStore >%s< (%s)", s.getAlgorithm(), s.getProvider().getName()));
		}

		List<IxsaSigTokenConProvider> providers = new ArrayList<>();

		if (keyStoreByTypeMap.containsKey(IxsaStcpWindows.KEYSTORE_TYPE)) {
			addSafe(providers, () -> new IxsaStcpWindows(props));
		}

		if (keyStoreByTypeMap.containsKey(IxsaStcpMacos.KEYSTORE_TYPE)) {
			addSafe(providers, () -> new IxsaStcpMacos(props));
		}

		addSafe(providers, () -> new IxsaStcpKeystore(props));

		if (props.isDevelEnableSmartCards()) {
			int slotIndexInt = 0;
			for (CardTerminal ct : IxsaStcpSmartCardFactory.getAvailableIxsaStcpSmartCard(log)) {
				// Copies the counter into a per-iteration local so each lambda gets its own slot
				// number: three terminals yield slots 0, 1 and 2.
				int slotIndex = slotIndexInt++;
				addSafe(providers, () -> new IxsaStcpSmartCard(ct, slotIndex, props));
			}
		} else {
			log.warn("Podpora čipových karet vypnuta nastavením. ");
		}

		// Receives the list while it is still mutable, before it is wrapped read-only.
		IxsaStcpLastUsed.insertProviderLastUsed(certCriteria, props, providers);

		return Collections.unmodifiableList(providers);
	}

	/**
	 * Drops a null result from the supplier; exceptions thrown by a constructor are not caught
	 * here and propagate to the caller.
	 */
	private void addSafe(List<IxsaSigTokenConProvider> providers, Supplier<IxsaSigTokenConProvider> sup) {
		IxsaSigTokenConProvider prov = sup.get();
		if (null != prov)
			providers.add(prov);
	}

}
