/*
 * Mutable holder for one service: name, type, status, process id and check results.
 */
package adis.alib.env.mon;

import adis.alib.env.AdisType;

import java.util.List;

public class  Service {
    public String name;
    public AdisType adisType;
    public SubSystemStatus status;
    public String statusStr;
    public Long pid;
    public List<CheckResult> checks;
}
