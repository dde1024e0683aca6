/*
 * Public-field holder for a single networkId string value.
 */
package adis.www.epodpisfs.interfc;

public class WebNativeResponseId {
	public String networkId;
}
