/*
 * Serializable pair of gateway address strings; Reset sets both to empty strings.
 */
package net.jaldanix.herculestools;

import java.io.Serializable;

@SuppressWarnings("serial")
public class IPInfo  implements Serializable{

	public String GatewayInternetIP;
	public String GatewayLocalIP;

	public void Reset()
	{
		GatewayInternetIP= "";
		GatewayLocalIP= "";
	}
}
