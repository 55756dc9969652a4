/*
 * Holder of an owner, a device name and a port string, set once in the constructor with no
 * setters; the list adapter shows the name and owner.
 */
package net.jaldanix.herculestools;

public class DeviceItem {
	// member variable
	private String str_owner;
	private String str_deviceName;
	private String str_port;

	public DeviceItem(String _owner, String _deviceName, String _port) {
		str_owner = _owner;
		str_deviceName = _deviceName;
		str_port = _port;
	}

	public String getOwner() {
		return str_owner;
	}

	public String getDeviceName() {
		return str_deviceName;
	}

	public String getPort() {
		return str_port;
	}
}
