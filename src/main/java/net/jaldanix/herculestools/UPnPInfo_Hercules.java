/*
 * Holds one parsed Hercules device entry as public string fields. Reset sets every field to an
 * empty string so the same object can be filled again for the next entry.
 */
package net.jaldanix.herculestools;

import java.io.Serializable;

public class UPnPInfo_Hercules  implements Serializable
{
	public String DeviceMaker;
	public String DeviceKey;
	public String IP;
	public String MAC;
	public String ModelNumber;
	public String MsgType;
	public String Name;
	public String Port;
	public String Status;
	
	public void Reset()
	{
	 	  DeviceMaker="";
		  DeviceKey="";
		  IP="";
		  MAC="";
		  ModelNumber="";
		  MsgType="";
		  Name="";
		  Port="";
		  Status="";
	}
}
