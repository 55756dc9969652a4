/*
 * Serializable record of host network settings as seven strings, filled by
 * HostIPInfoContentHandler; Reset sets every field to an empty string.
 */
package net.jaldanix.herculestools;

import java.io.Serializable;

@SuppressWarnings("serial")
public class HostIPInfo  implements Serializable{

	public String DHCP;
	public String IP;
	public String HostName;
	public String Mask;
	public String Gateway;
	public String DNS1;
	public String DNS2;
	
	public void Reset()
	{
		DHCP = "";
		IP = "";
		HostName = "";
		Mask = "";
		Gateway = "";
		DNS1 = "";
		DNS2 = "";
	}
}
