/*
 * Serializable record of five strings for login status, product, session and version; Reset sets
 * each to an empty string.
 */
package net.jaldanix.herculestools;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LoginInfo implements Serializable{

	public String LoginStatus;
	public String ProductName;
	public String ProductID;
	public String SessionID;
	public String Version;
	
	public void Reset()
	{
		LoginStatus= "";
		ProductName= "";
		ProductID= "";
		SessionID= "";
		Version= "";
	}
}
