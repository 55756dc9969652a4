/*
 * Serializable record of six strings read from UniMSG messages by HermesInfoContentHandler; Reset
 * sets every field to an empty string.
 */
package net.jaldanix.herculestools;

import java.io.Serializable;

@SuppressWarnings("serial")
public class HermesInfo implements Serializable{

	public String HermesEnable;
	public String RoleID;
	public String RoleName;
	public String Pwd;
	public String EnableStatic;
	public String ExternalPort;

	public void Reset()
	{
		HermesEnable ="";
		RoleID = "";
		RoleName = "";
		Pwd = "";
		EnableStatic = "";
		ExternalPort = "";
	}
}
