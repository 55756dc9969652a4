/*
 * A SAX handler that turns a document of Line elements into DeviceType entries appended to
 * iHerculesTools.DeviceType. Text from characters accumulates in buf. Each end tag stores the
 * trimmed text into the working field named by the tag and clears buf. Each Line end tag snapshots
 * the working object, resets it and appends the snapshot. SetParam must be called before parsing,
 * and startDocument creates buf, which characters needs.
 */
package net.jaldanix.herculestools;

import java.util.ArrayList;
import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class DeviceTypeContentHandler implements ContentHandler{

	/**
	 * Collects character data since the previous end tag, so each leaf element sees only its own
	 * text plus whitespace that trim removes.
	 */
	private StringBuffer buf;
	/**
	 * Working record for the Line being read; it is reused across lines and emptied after each
	 * snapshot.
	 */
	private net.jaldanix.herculestools.DeviceType DeviceType;

	/**
	 * Without this call DeviceType stays null and endElement ignores every tag. Reset puts "" in
	 * each string so snapshots never hold null.
	 */
	public void SetParam(){
		DeviceType = new DeviceType();
		DeviceType.Reset();	  
	}
	
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		buf.append(ch, start, length);
	}

	public void endDocument() throws SAXException {
		
	}

	public void endElement(String uri, String localName, String fullName)
			throws SAXException {
		
		if(DeviceType==null)
			return;
		
		// Whitespace-only text is skipped, so an empty element such as DeviceLib with no text
		// leaves the field at its previous value, which is "" after a Reset.
		if(!(buf.toString().trim()).equals(""))
		{
			String szValue = buf.toString().trim();
			if(fullName.equals("DeviceMaker"))
			{
				DeviceType.DeviceMaker = szValue==null?"":szValue;
			}
			else if(fullName.equals("DeviceModel"))
			{
				DeviceType.DeviceModel = szValue==null?"":szValue;
			}
			else if(fullName.equals("DeviceLib"))
			{
				DeviceType.DeviceLib = szValue==null?"":szValue;
			}
			else if(fullName.equals("DeviceKey"))
			{
				DeviceType.DeviceKey = szValue==null?"":szValue;
			}
			else if(fullName.equals("DeviceAccount"))
			{
				DeviceType.DeviceAccount = szValue==null?"":szValue;
			}
			else if(fullName.equals("DevicePassword"))
			{
				DeviceType.DevicePassword = szValue==null?"":szValue;
			}
			else if(fullName.equals("Profile"))
			{
				// Profile and the size tags append to their lists, so two Profile elements in one
				// Line holding "a#b" and "c" give [a, b, c].
				StringSplit(DeviceType.m_lstSz_Profile,szValue);
			}
			else if(fullName.equals("VideoCount"))
			{
				DeviceType.VideoCount = szValue==null?"":szValue;
			}
			else if(fullName.equals("VEncodeType"))
			{
				// only the first VEncodeType list of a line is kept
				if(szValue!=null && DeviceType.m_lstSz_VEncodeType.isEmpty())
					StringSplit(DeviceType.m_lstSz_VEncodeType,szValue);
			}
			else if(fullName.equals("H.264"))
			{
				if(szValue!=null)
					StringSplit(DeviceType.m_lstSz_SizeH264,szValue);
			}
			else if(fullName.equals("MJPEG"))
			{
				if(szValue!=null)
					StringSplit(DeviceType.m_lstSz_SizeMJPEG,szValue);
			}
			else if(fullName.equals("MPEG4"))
			{
				if(szValue!=null)
					StringSplit(DeviceType.m_lstSz_SizeMPEG4,szValue);
			}

		}
		buf.setLength(0);
		// The lists are cloned before Reset clears them; in the other order the appended entry
		// would carry empty lists.
		if (fullName.equals("Line")) 
		{
			// Copies field by field rather than adding the working object, because that object is
			// reused for the next Line.
			DeviceType oSrvInfo = new DeviceType();
			
			oSrvInfo.DeviceMaker = DeviceType.DeviceMaker==null?"":DeviceType.DeviceMaker;
			oSrvInfo.DeviceModel = DeviceType.DeviceModel==null?"":DeviceType.DeviceModel;
			oSrvInfo.DeviceLib = DeviceType.DeviceLib==null?"":DeviceType.DeviceLib;
			oSrvInfo.DeviceKey = DeviceType.DeviceKey==null?"":DeviceType.DeviceKey;
			oSrvInfo.DeviceAccount = DeviceType.DeviceAccount==null?"":DeviceType.DeviceAccount;
			oSrvInfo.DevicePassword = DeviceType.DevicePassword==null?"":DeviceType.DevicePassword;
			oSrvInfo.VideoCount = DeviceType.VideoCount==null?"":DeviceType.VideoCount;
			oSrvInfo.m_lstSz_Profile = (ArrayList<String>)DeviceType.m_lstSz_Profile.clone();
			oSrvInfo.m_lstSz_VEncodeType = (ArrayList<String>)DeviceType.m_lstSz_VEncodeType.clone();
			oSrvInfo.m_lstSz_SizeH264 = (ArrayList<String>)DeviceType.m_lstSz_SizeH264.clone();
			oSrvInfo.m_lstSz_SizeMJPEG = (ArrayList<String>)DeviceType.m_lstSz_SizeMJPEG.clone();
			oSrvInfo.m_lstSz_SizeMPEG4 = (ArrayList<String>)DeviceType.m_lstSz_SizeMPEG4.clone();
			DeviceType.Reset();
			
			iHerculesTools.DeviceType.add(oSrvInfo);		
		}
			
		// drop any null entries
		iHerculesTools.DeviceType.removeAll(Arrays.asList(new Object[1]));		

	}

	public void endPrefixMapping(String prefix) throws SAXException {
		
	}

	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
		
	}

	public void processingInstruction(String target, String data)
			throws SAXException {
		
	}

	public void setDocumentLocator(Locator locator) {
		
	}

	public void skippedEntity(String name) throws SAXException {
		
	}

	public void startDocument() throws SAXException {
		buf = new StringBuffer();	
	}

	public void startElement(String uri, String localName, String fullName,
			Attributes atts) throws SAXException {
		
	}

	public void startPrefixMapping(String prefix, String uri)
			throws SAXException 
	{
		
	}
	// splits a '#'-separated value and normalises the codec/size names
	private void StringSplit(ArrayList<String> list,String value)
	{
		int len=0;
		// String.split drops trailing empty pieces, so "a#b#" gives two entries, while "a##b"
		// keeps an empty middle one.
		String[] Split = value.split("#");
		String sz = null;
		for(len=0; len<Split.length; len++)
		{
			// For example "1920X1080" becomes "1920x1080" and "H.264" becomes "h264". The
			// replacements match any substring and run in this order.
			sz = Split[len].replace("X", "x");
			sz = sz.replace("H.264", "h264");
			sz = sz.replace("MJPEG", "mjpeg");
			sz = sz.replace("MPEG4", "mpeg4");
			list.add(sz);
		}
	}
}
