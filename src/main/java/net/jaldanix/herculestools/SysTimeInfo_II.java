/*
 * Holds one parsed set of date, time, time zone, NTP and UTC values as strings. Reset blanks every
 * field to "" so the content handler can reuse one instance for each UniMSG block.
 */
package net.jaldanix.herculestools;

import java.io.Serializable;

public class SysTimeInfo_II  implements Serializable 
{
	public String Year;
	public String Month;
	public String Day;
	public String Hour;
	public String Minute;
	public String Second;
	public String TimeZone;
	public String NTPURL;
	public String UTC;
	// System Time Information
	public void Reset() {
		Year = "";
		Month = "";
		Day = "";
		Hour = "";
		Minute = "";
		Second = "";
		TimeZone = "";
		NTPURL = "";
		UTC = "";
	}
};
