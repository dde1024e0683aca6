/*
 * Status envelope from WebNativeResponseWeb whose data field holds a PKCS#11 configuration.
 */
package adis.www.epodpisfs.interfc;

public class WebNativeResponseKonfiguracePKCS11Knihovny extends WebNativeResponseWeb {
	public KonfiguracePKCS11Knihovny data;
}
