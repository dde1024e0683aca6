/*
 * Status envelope from WebNativeResponseWeb whose data field carries a SignTask.
 */
package adis.www.epodpisfs.interfc;

public class WebNativeResponseWebSignTask extends WebNativeResponseWeb {
	public SignTask data;
}
