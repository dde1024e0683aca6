/*
 * Turns a host into a service base URL by formatting the host into urlFormat.
 */
package adis.www.epodpisfs.client;

public class IxsServerBase {
	private final String host;
	private final String urlFormat;
	
	
	public String getBaseUrl() {
		// The local pattern has no %s, so String.format ignores the host for it.
		return String.format(urlFormat, host);
	}
	
	public static IxsServerBase createByHost(String host) {
		if (null == host) {
			return null;
		}
		final String lcHost = host.toLowerCase();
		// Suffixes are matched on the lowercased host, which is also the host that gets stored; a
		// host matching no suffix yields null.
		if (lcHost.endsWith(".mfcr.cz") || lcHost.endsWith(".xav.cz") || lcHost.endsWith(".ats") || lcHost.endsWith(".zoub")) {
			return new IxsServerBase(lcHost, "https://%s/sign/pub/api/v1");
		} else if (lcHost.endsWith("localhost") || lcHost.endsWith(".lh")) {
			// lokální hosty míří na pevný testovací server
			return new IxsServerBase(lcHost, "https://sign-test.example/sign/pub/api/v1");
		}
		return null;
	}

	public IxsServerBase(String host, String urlFormat) {
		this.host = host;
		this.urlFormat = urlFormat;
	}

	public String getHost() {
		return host;
	}
}
