/*
 * Holds one device description as public strings plus five string lists, which are filled from
 * parsed XML, cleared with Reset and duplicated with Copy. The lists are created once in the
 * constructor. Reset empties them in place, while Copy swaps in fresh clones, so list references a
 * caller holds can go stale after Copy.
 */
package net.jaldanix.herculestools;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class DeviceType implements Serializable{

	public String DeviceMaker;
	public String DeviceModel;
	public String DeviceLib;
	public String DeviceKey;
	public String DeviceAccount;
	public String DevicePassword;
	public String VideoCount;
	public ArrayList<String> m_lstSz_Profile;
	public ArrayList<String> m_lstSz_VEncodeType;
	public ArrayList<String> m_lstSz_SizeH264;
	public ArrayList<String> m_lstSz_SizeMPEG4;
	public ArrayList<String> m_lstSz_SizeMJPEG;
	
	/**
	 * Creates the five lists but leaves every string field null until Reset or a direct assignment
	 * sets it.
	 */
	public DeviceType()
	{
		m_lstSz_Profile = new ArrayList<String>();
		m_lstSz_VEncodeType = new ArrayList<String>();
		m_lstSz_SizeH264 = new ArrayList<String>();
		m_lstSz_SizeMJPEG = new ArrayList<String>();
		m_lstSz_SizeMPEG4 = new ArrayList<String>();	
	}
	
	public void Reset()
	{
		DeviceMaker = "";
		DeviceModel = "";
		DeviceLib ="";
		DeviceKey = "";
		DeviceAccount = "";
		DevicePassword= "";
		VideoCount= "";
		m_lstSz_Profile.clear();
		m_lstSz_VEncodeType.clear();
		m_lstSz_SizeH264.clear();
		m_lstSz_SizeMJPEG.clear();
		m_lstSz_SizeMPEG4.clear();
		
	}
	
	/**
	 * Overwrites this object from tmp and returns this for chaining. Strings are shared, and each
	 * list is replaced by a shallow clone, so later changes to tmp's lists don't show here. tmp
	 * and its lists must be non-null.
	 */
	public DeviceType Copy(DeviceType tmp)
	{
		this.DeviceAccount = tmp.DeviceAccount;
		this.DeviceKey = tmp.DeviceKey;
		this.DeviceLib = tmp.DeviceLib;
		this.DeviceMaker = tmp.DeviceMaker;
		this.DeviceModel = tmp.DeviceModel;
		this.DevicePassword = tmp.DevicePassword;
		this.VideoCount = tmp.VideoCount;
		this.m_lstSz_Profile = (ArrayList<String>) tmp.m_lstSz_Profile.clone();
		this.m_lstSz_VEncodeType = (ArrayList<String>) tmp.m_lstSz_VEncodeType.clone();
		this.m_lstSz_SizeH264 = (ArrayList<String>) tmp.m_lstSz_SizeH264.clone();
		this.m_lstSz_SizeMJPEG = (ArrayList<String>) tmp.m_lstSz_SizeMJPEG.clone();
		this.m_lstSz_SizeMPEG4 = (ArrayList<String>) tmp.m_lstSz_SizeMPEG4.clone();
		return this;
	}
}
