/*
 * Serializable record of three server strings; Reset sets each to an empty string.
 */
package net.jaldanix.herculestools;

import java.io.Serializable;

@SuppressWarnings("serial")
public class GetServerType implements Serializable{

	public String OS;
	public String Type;
	public String CCLabel;

	public void Reset()
	{
        OS = "";
        Type = "";
        CCLabel = "";
	}
}
