/*
 * Builds the HTTP-backed variant of the signing client. An Apache HttpClient configured from the
 * application properties is passed to IxsClient, and an anonymous adapter forwards each interface
 * call to it, with the base URL taken from the server base.
 */
package cz.sytebex.ixsa.client;

import adis.www.epodpisfs.client.IxsClient;
import adis.www.epodpisfs.client.IxsServerBase;
import adis.www.epodpisfs.interfc.KonfiguracePKCS11Knihovny;
import adis.www.epodpisfs.interfc.SignTask;
import adis.www.epodpisfs.interfc.WelcomeResponse;
import adis.www.epodpisfs.interfc.types.OperacniSystem;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.interfc.IxsaClientInterface;

import org.apache.commons.logging.Log;
import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;

public class IxsaNetClientFactory {

	private static HttpClient createHttpClient(IxsaAppPropertiesInterface props) {

		HttpClientBuilder hcb = HttpClientBuilder.create();
		// Optionally lets the builder pick up JVM system properties such as proxy and TLS
		// settings.
		if (props.isUseSystemProperties()) {
			hcb = hcb.useSystemProperties();
		}

		if (props.isUseProxy()) {

			// When the proxy is enabled, every request is routed through the configured host and
			// port, so the port must be set at this point.
			hcb.setRoutePlanner(
					new DefaultProxyRoutePlanner(new HttpHost(props.getProxyHost(), props.getProxyPort().intValue())));
		}

		return hcb.build();
	}

	public static IxsaClientInterface createIxsaClient(IxsaAppPropertiesInterface props, IxsServerBase serverBase, Log log) {

		HttpClient httpClient = createHttpClient(props);

		IxsClient cli = new IxsClient(serverBase, httpClient);

		return new IxsaClientInterface() {

			@Override
			public SignTask updateTask(SignTask signTask) {
				return cli.updateTask(signTask);
			}

			@Override
			public WelcomeResponse getWelcome(int apiVersion) {
				return cli.getWelcome(apiVersion);
			}

			@Override
			public SignTask getTask(String networkId) {
				return cli.getTask(networkId);
			}

			@Override
			public String getBaseUrl() {
				return serverBase.getBaseUrl();
			}

			@Override
			public KonfiguracePKCS11Knihovny getPkcsKonfigurace(OperacniSystem os, String atr) {
				return cli.getKonfiguracePKCS(os, atr);
			}
		};

	}

}
