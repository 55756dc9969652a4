package net.jaldanix.herculestools;

import java.io.Serializable;

/**
 * Device and system fields from one UniMSG reply, all kept as the strings received.
 */
public class SysTimeInfo_I implements Serializable
{
	public String NVRName;		// NVR Name
	public String NTP;			// NTP
	public String ShowBoard;	// Show Board
	public String ShowTime;		// Show Time
	public String ShowCH;		// Show CH.
	public String DeviceID;		// Device ID
	public String DeviceIP;		// Device IP
	public String NVRLabel;		// NVR Label
	public String Version;		// Version Info
	public String NetType;		// Network Type
	public String DeviceTime;	// Device Time
	public String CtrlPort;		// Control Port
	public String MacAddr;		// Mac Address
	public String UPNP;			// UPnP Info
	// System Time Information
	public void Reset() {
		NVRName = "";
		NTP = "";
		ShowBoard = "";
		ShowTime = "";
		ShowCH = "";
		DeviceID = "";
		DeviceIP = "";
		NVRLabel = "";
		Version = "";
		NetType = "";
		DeviceTime = "";
		CtrlPort = "";
		MacAddr = "";
		UPNP = "";
	}
};
