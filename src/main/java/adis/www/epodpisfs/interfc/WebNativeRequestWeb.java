/*
 * Public-field message naming a method and path, with a SignTask as data.
 */
package adis.www.epodpisfs.interfc;

public class WebNativeRequestWeb {
	public String method;
	public String path;
	public SignTask data;
}
