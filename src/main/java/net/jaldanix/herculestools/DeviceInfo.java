/*
 * Flat, serializable record of one video channel as read from the device list XML, with every
 * value kept as a string. The parsers fill it field by field, and Reset blanks it so one instance
 * can be reused between channels.
 */
package net.jaldanix.herculestools;

import java.io.Serializable;

public class DeviceInfo implements Serializable{
	// Channel number, 1-based, as the device screens number the list they save
	public String ChNumber;
	//Network
	public String NetworkIP;
	public String NetworkPort;
	public String MAC;
	// Device
	public String DeviceName;
	public String DeviceAccount;
	public String DevicePassword;
	public String DeviceLib;
	public String DeviceNode;
	public String DevicePort;
	public String DeviceModel;
	public String DeviceOID;
	public String DeviceDetailOID;
	public String DeviceKey;
	public String ParentDeviceKey;
	public String OID;
	public String ONVIF;
	// VideoCodec
	public String AudioOn;
	public String Rotation;
	public String ServiceID;
	// Video
	public String VideoChannel;
	public String RecordMethod;
	public String DetailXML;
	/**
	 * Holds the nested stream XML after unescaping; the D_ and L_ fields below are parsed out of
	 * it.
	 */
	public String StreamXML;
	// StreamXML
	public String StreamPort;
	public String D_VEncodeType;
	public String D_VideoSize;
	public String D_Profile;
	public String D_StreamParam;
	public String D_Type;
	public String L_VEncodeType;
	public String L_VideoSize;
	public String L_Profile;
	public String L_StreamParam;
	public String L_Type;
	
	/**
	 * Sets every field to the empty string rather than null, so a reused instance keeps no value
	 * from the previous channel and readers need no null checks.
	 */
	public void Reset(){
		ChNumber = "";
		NetworkIP = "";
		NetworkPort = "";
		MAC = "";

		DeviceName = "";
		DeviceAccount = "";
		DevicePassword = "";
		DeviceLib = "";
		DeviceNode = "";
		DevicePort = "";
		DeviceModel = "";
		DeviceOID = "";
		DeviceDetailOID = "";
		DeviceKey = "";
		ParentDeviceKey = "";
		OID = "";
		ONVIF = "";

		AudioOn = "";
		Rotation = "";
		ServiceID = "";

		VideoChannel = "";
		RecordMethod = "";
		DetailXML = "";
		
		StreamXML = "";
		StreamPort = "";
		D_VEncodeType = "";
		D_VideoSize = "";
		D_Profile = "";
		D_StreamParam = "";
		D_Type = "";
		L_VEncodeType = "";
		L_VideoSize = "";
		L_Profile = "";
		L_StreamParam = "";
		L_Type = "";
	}
}
