/*
 * Serializable record of one UPnP device, which UPnP_UPnPContentHandler fills field by field and
 * then copies. Reset empties all seven fields.
 */
package net.jaldanix.herculestools;

import java.io.Serializable;

public class UPnPInfo_UPnP implements Serializable {
	public String Description;
	public String DeviceKey;
	public String IP;
	public String Mac;
	public String ManufacturerName;
	public String ModelName;
	public String ModelNumber;

	public void Reset() {
		Description = "";
		DeviceKey = "";
		IP = "";
		Mac = "";
		ManufacturerName = "";
		ModelName = "";
		ModelNumber = "";
	}
}
