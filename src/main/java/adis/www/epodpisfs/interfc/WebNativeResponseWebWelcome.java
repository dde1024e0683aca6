/*
 * Status envelope from WebNativeResponseWeb whose data field carries a WelcomeResponse.
 */
package adis.www.epodpisfs.interfc;

public class WebNativeResponseWebWelcome extends WebNativeResponseWeb {
	public WelcomeResponse data;
}
