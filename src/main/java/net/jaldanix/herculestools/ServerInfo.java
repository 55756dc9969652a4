/*
 * Holds the reply fields of one discovered device as strings; it is Serializable so instances can
 * be serialized whole.
 */
package net.jaldanix.herculestools;

import java.io.Serializable;

public class ServerInfo implements Serializable 
{
	public String MsgType;
	public String IP;
	public String Port;	
	public String Name;
	public String Status;
	public String DeviceMaker;
	public String ModelNumber;
	public String MAC;
	public String OS;
	public String DeviceKey;
		
	/**
	 * Sets every field to an empty string rather than null.
	 */
	public void Reset()
	{
		MsgType = "";
		IP = "";
		Port = "";	
		Name = "";
		Status = "";
		DeviceMaker = "";
		ModelNumber = "";
		MAC = "";
		OS = "";
		DeviceKey = "";			
	}
}
