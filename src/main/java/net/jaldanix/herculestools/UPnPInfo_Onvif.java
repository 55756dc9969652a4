/*
 * Serializable holder for an ONVIF XAddr, type and version, whose Reset sets all three to empty
 * strings.
 */
package net.jaldanix.herculestools;

import java.io.Serializable;

public class UPnPInfo_Onvif implements Serializable
{
	  public String XAddr;
	  public String Type;  
	  public String Version;  
	  public void Reset()
	    {
	    	XAddr="";
	    	Type="";
	    	Version=""; 
	    }
}
