/*
 * A SAX handler that gathers element text in buf and maps each recognised tag to a HostIPInfo
 * field. At each UniMSG end tag it appends a copy of the record to iHerculesTools.Host_Info and
 * resets it. SetParam must be called first, and startDocument creates buf before characters uses
 * it.
 */
package net.jaldanix.herculestools;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class HostIPInfoContentHandler implements ContentHandler{
	private StringBuffer buf;
	public Common ptrCommon = null;
	private net.jaldanix.herculestools.HostIPInfo ipInfo;
	public void SetParam(){
		// Fields start null. The first snapshot turns any missing field into "", and Reset gives
		// the same result for later messages.
		ipInfo = new net.jaldanix.herculestools.HostIPInfo();
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		buf.append(ch, start, length);
	}

	public void endDocument() throws SAXException {
		
	}

	public void endElement(String uri, String localName, String fullName)
			throws SAXException {
		
		if(ipInfo==null)
			return;
		if(!(buf.toString().trim()).equals(""))
		{
			String szValue = buf.toString().trim();
			// Several tags differ from the field names: Hostname fills HostName, SubMask fills
			// Mask, and DNSI and DNSII fill DNS1 and DNS2.
			if(fullName.equals("IP"))
			{
				ipInfo.IP = szValue==null?"":szValue;
			}
			else if(fullName.equals("Hostname"))
			{
				ipInfo.HostName = szValue==null?"":szValue;
			}
			else if(fullName.equals("SubMask"))
			{
				ipInfo.Mask = szValue==null?"":szValue;
			}
			else if(fullName.equals("Gateway"))
			{
				ipInfo.Gateway= szValue==null?"":szValue;
			}
			else if(fullName.equals("DNSI"))
			{
				ipInfo.DNS1 = szValue==null?"":szValue;;
			}
			else if(fullName.equals("DNSII"))
			{
				ipInfo.DNS2= szValue==null?"":szValue;
			}
			else if(fullName.equals("DHCP"))
			{
				ipInfo.DHCP = szValue==null?"":szValue;
			}			
		}
		// buf is cleared on every end tag, so the text of a container element such as UniMSG is
		// only what follows its last child, and that is normally blank.
		buf.setLength(0);
		if (fullName.equals("UniMSG")) 
		{			
			// Copying keeps the list entry separate from ipInfo, which Reset empties right after.
			HostIPInfo oSrvInfo = new HostIPInfo();
            
			oSrvInfo.DHCP = ipInfo.DHCP==null?"":ipInfo.DHCP;
			oSrvInfo.IP = ipInfo.IP==null?"":ipInfo.IP;
			oSrvInfo.HostName = ipInfo.HostName==null?"":ipInfo.HostName;
			oSrvInfo.Mask = ipInfo.Mask==null?"":ipInfo.Mask;
			oSrvInfo.Gateway = ipInfo.Gateway==null?"":ipInfo.Gateway;
			oSrvInfo.DNS1 = ipInfo.DNS1==null?"":ipInfo.DNS1;
			oSrvInfo.DNS2 = ipInfo.DNS2==null?"":ipInfo.DNS2;
			ipInfo.Reset();			
			
			iHerculesTools.Host_Info.add(oSrvInfo);			
		
		}
		// drop any null entries
		iHerculesTools.Host_Info.removeAll(Arrays.asList(new Object[1]));				
		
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
