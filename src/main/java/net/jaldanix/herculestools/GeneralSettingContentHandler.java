/*
 * A SAX handler that fills one GeneralSetting from the HBName, Audio, AutoRun and Minimize
 * elements. At each UniMSG end tag it appends a copy to iHerculesTools.General and resets the
 * working object. Text is gathered in buf between end tags. SetParam must run before parsing, and
 * startDocument creates buf.
 */
package net.jaldanix.herculestools;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class GeneralSettingContentHandler implements ContentHandler{
	private StringBuffer buf;
	private net.jaldanix.herculestools.GeneralSetting general;
	/**
	 * Unlike the DeviceType handler, this does not call Reset, so fields start null and the first
	 * snapshot falls back to its defaults.
	 */
	public void SetParam(){
		general = new net.jaldanix.herculestools.GeneralSetting();
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		buf.append(ch, start, length);
	}

	public void endDocument() throws SAXException {
		
	}

	public void endElement(String uri, String localName, String fullName)
			throws SAXException {
		
		if(general==null)
			return;
		if(!(buf.toString().trim()).equals(""))
		{
			String szValue = buf.toString().trim();
			if(fullName.equals("HBName"))
			{
				general.HB_Name = szValue==null?"":szValue;
			}
			else if(fullName.equals("Audio"))
			{
				general.Audio = szValue==null?"0":szValue;
			}
			else if(fullName.equals("AutoRun"))
			{
				general.AutoRun = szValue==null?"0":szValue;
			}
			else if(fullName.equals("Minimize"))
			{
				general.Minimize = szValue==null?"0":szValue;
			}
		}
		buf.setLength(0);
		// Missing fields fall back to "" for HB_Name and "0" for the others only while they are
		// null. In the first UniMSG an absent Audio yields "0", but after Reset a later UniMSG
		// without Audio yields "".
		if (fullName.equals("UniMSG")) 
		{			
			GeneralSetting oSrvInfo = new GeneralSetting();
            
			oSrvInfo.HB_Name = general.HB_Name==null?"":general.HB_Name;
			oSrvInfo.Audio = general.Audio==null?"0":general.Audio;
			oSrvInfo.AutoRun = general.AutoRun==null?"0":general.AutoRun;
			oSrvInfo.Minimize = general.Minimize==null?"0":general.Minimize;
            general.Reset();			
			
			iHerculesTools.General.add(oSrvInfo);			
			
		}
		// drop any null entries
		iHerculesTools.General.removeAll(Arrays.asList(new Object[1]));				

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

	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		
	}

	public void startPrefixMapping(String prefix, String uri)
			throws SAXException 
	{
		
	}

}
