/*
 * Mutable holder for one check outcome: pass flag, status texts, description.
 */
package adis.alib.env.mon;

public class CheckResult {
    public boolean ok;
    public String statusShort;
    public String statusStr;
    public String popis;
}
