/*
 * Mutable result holder: service list, error text, start and end times.
 */
package adis.alib.env.mon;

import java.util.Date;
import java.util.List;

public class ResultJson {
    public List<Service> services;
    public String error;
    public Date start;
    public Date end;


}
