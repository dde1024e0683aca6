/*
 * Holds the proxy settings edited in a settings window: values are copied in from a properties
 * object, changed through the setters, then validated and written back. Both loadFromProperties
 * and checkAndSaveTo call read() on the properties first. Nothing is stored unless validation
 * passes, and a failed write is then reported as saveError.
 */
package cz.sytebex.ixsa.cfg;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;

import java.util.EnumSet;
import java.util.Set;

/**
 * Konfigurace pro jak vypadá okno s editačním okruhem konfigurovatelných
 * parametrů. K lepší oddělení implementace od API spec.
 * 
 *
 */
public class IxsaAppPropertiesEdit {

	/**
	 * Validation failures, each carrying the Czech message to show for it.
	 */
	public enum PropCheckErr {
		proxyHost("Adresa musí být vyplněna."), //
		proxyPort("Port musí být číslo z intervalu 1 až 65535."), //
		saveError("Selhalo uložení nových hodnot nastavení.");

		private final String msg;

		private PropCheckErr(String msg) {
			this.msg = msg;
		}

		public String getMsg() {
			return msg;
		}
	};

	private boolean useProxy;

	private String proxyHost;

	private Integer proxyPort;

	public void loadFromProperties(IxsaAppPropertiesInterface props) {
		props.read();
		this.useProxy = props.isUseProxy();
		this.proxyHost = props.getProxyHost();
		this.proxyPort = props.getProxyPort();
	}

	/**
	 * Host and port are checked only when the proxy is enabled, so a disabled proxy with an empty
	 * host or null port yields an empty set.
	 */
	private Set<PropCheckErr> check() {
		Set<PropCheckErr> res = EnumSet.noneOf(PropCheckErr.class);
		if (useProxy) {
			if (proxyHost == null || proxyHost.trim().isEmpty())
				res.add(PropCheckErr.proxyHost);
			if (null == proxyPort || proxyPort.intValue() < 1 || proxyPort.intValue() > 65535)
				res.add(PropCheckErr.proxyPort);
		}
		return res;
	}

	/**
	 * An empty result means the three values were set and write() succeeded; otherwise the set
	 * lists the validation errors or saveError.
	 */
	public Set<PropCheckErr> checkAndSaveTo(IxsaAppPropertiesInterface props) {
		Set<PropCheckErr> res = check();
		if (res.isEmpty()) {
			props.read();
			props.setUseProxy(this.useProxy);
			props.setProxyHost(this.proxyHost);
			props.setProxyPort(this.proxyPort);
			if (!props.write())
				res.add(PropCheckErr.saveError);
		}
		return res;
	}

	public boolean isUseProxy() {
		return useProxy;
	}

	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public Integer getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(Integer proxyPort) {
		this.proxyPort = proxyPort;
	}

	/**
	 * Text that does not parse, including null, becomes null, which check() rejects when the proxy
	 * is on; "70000" parses but fails the 1 to 65535 range.
	 */
	public void setProxyPort(String proxyPort) {
		try {
			this.proxyPort = Integer.valueOf(proxyPort);
		} catch (Exception e) {
			this.proxyPort = null;
		}
	}

}
