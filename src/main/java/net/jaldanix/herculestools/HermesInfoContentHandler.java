/*
 * A SAX handler that reads the six HermesInfo elements into a working record. At each UniMSG end
 * tag it appends a copy to iHerculesTools.HermesInfo and then resets the record. characters
 * appends to buf, and endElement stores the trimmed text under the matching tag and clears buf.
 * Call SetParam before parsing; startDocument creates buf.
 */
package net.jaldanix.herculestools;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class HermesInfoContentHandler implements ContentHandler{
	private StringBuffer buf;
	private net.jaldanix.herculestools.HermesInfo hermesinfo;
	/**
	 * Without this call the record stays null and endElement returns at once for every tag. The
	 * fields start null, not "".
	 */
	public void SetParam(){
		hermesinfo = new net.jaldanix.herculestools.HermesInfo();
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		buf.append(ch, start, length);
	}

	public void endDocument() throws SAXException {
		
	}

	public void endElement(String uri, String localName, String fullName)
			throws SAXException {
		
		if(hermesinfo==null)
			return;
		// Whitespace-only text is ignored, so an empty element keeps the field's previous value.
		if(!(buf.toString().trim()).equals(""))
		{
			String szValue = buf.toString().trim();
			// Tag names match the field names exactly and are compared case-sensitively; an
			// unknown tag only clears buf.
			if(fullName.equals("HermesEnable"))
			{
				hermesinfo.HermesEnable = szValue==null?"":szValue;
			}
			else if(fullName.equals("RoleID"))
			{
				hermesinfo.RoleID = szValue==null?"":szValue;
			}
			else if(fullName.equals("RoleName"))
			{
				hermesinfo.RoleName = szValue==null?"":szValue;
			}
			else if(fullName.equals("Pwd"))
			{
				hermesinfo.Pwd = szValue==null?"":szValue;
			}
			else if(fullName.equals("EnableStatic"))
			{
				hermesinfo.EnableStatic = szValue==null?"":szValue;
			}
			else if(fullName.equals("ExternalPort"))
			{
				hermesinfo.ExternalPort = szValue==null?"":szValue;
			}
		}
		buf.setLength(0);
		// A copy is appended because the working record is reset and reused for the next UniMSG;
		// null fields become "" in the copy.
		if (fullName.equals("UniMSG")) 
		{			
			HermesInfo oSrvInfo = new HermesInfo();
            
			oSrvInfo.HermesEnable = hermesinfo.HermesEnable==null?"":hermesinfo.HermesEnable;
			oSrvInfo.RoleID = hermesinfo.RoleID==null?"":hermesinfo.RoleID;
			oSrvInfo.RoleName = hermesinfo.RoleName==null?"":hermesinfo.RoleName;
			oSrvInfo.Pwd = hermesinfo.Pwd==null?"":hermesinfo.Pwd;
			oSrvInfo.EnableStatic = hermesinfo.EnableStatic==null?"":hermesinfo.EnableStatic;
			oSrvInfo.ExternalPort = hermesinfo.ExternalPort==null?"":hermesinfo.ExternalPort;
			hermesinfo.Reset();			
			
			iHerculesTools.HermesInfo.add(oSrvInfo);			
			
		}
		// drop any null entries
		iHerculesTools.HermesInfo.removeAll(Arrays.asList(new Object[1]));				
		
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
