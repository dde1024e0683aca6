/*
 * Base response envelope holding statusCode and satusMessage; subclasses add typed data.
 */
package adis.www.epodpisfs.interfc;

public class WebNativeResponseWeb {
	public Integer statusCode;
	public String satusMessage;

}
