/*
 * A serializable record of six device strings, matching DeviceType's string fields without
 * VideoCount or the lists; Reset sets each to an empty string.
 */
package net.jaldanix.herculestools;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DeviceTypeClassify implements Serializable{

	public String DeviceMaker;
	public String DeviceModel;
	public String DeviceLib;
	public String DeviceKey;
	public String DeviceAccount;
	public String DevicePassword;
	
	public void Reset()
	{
		DeviceMaker = "";
		DeviceModel = "";
		DeviceLib ="";
		DeviceKey = "";
		DeviceAccount = "";
		DevicePassword= "";
	}
}
