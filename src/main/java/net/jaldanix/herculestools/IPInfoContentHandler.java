/*
 * SAX handler that turns GatewayInternetIP and GatewayLocalIP element text into IPInfo records,
 * appending one to the shared list iHerculesTools.IP_Info each time a UniMSG element closes. buf
 * must come from startDocument, and info from SetParam, before any end tag. Text collects through
 * characters and is cleared at every end tag, so each value is the trimmed text written since the
 * previous end tag. The other callbacks do nothing.
 */
package net.jaldanix.herculestools;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class IPInfoContentHandler implements ContentHandler{
	private StringBuffer buf;
	/**
	 * The record being filled for the current UniMSG; after each message it is copied and reset
	 * rather than replaced.
	 */
	private net.jaldanix.herculestools.IPInfo info;
	/**
	 * Must run before parsing, or endElement returns at once. Fills IPInfo records into
	 * iHerculesTools.IP_Info, one per UniMSG.
	 */
	public void SetParam(){
		info = new net.jaldanix.herculestools.IPInfo();
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Chunks are appended because the parser may split one element's text across several
		// calls.
		buf.append(ch, start, length);
	}

	public void endDocument() throws SAXException {
		
	}

	public void endElement(String uri, String localName, String fullName)
			throws SAXException {
		
		if(info==null)
			return;
		// Whitespace-only text is ignored and the earlier value is kept.
		if(!(buf.toString().trim()).equals(""))
		{
			String szValue = buf.toString().trim();
			if(fullName.equals("GatewayInternetIP"))
			{
				info.GatewayInternetIP = szValue==null?"":szValue;
			}
			else if(fullName.equals("GatewayLocalIP"))
			{
				info.GatewayLocalIP = szValue==null?"":szValue;
			}
		}
		// Clearing at each end tag keeps one element's text from leaking into the next field.
		buf.setLength(0);
		// A closing UniMSG emits a copy with nulls turned into "", then Reset clears the working record.
		if (fullName.equals("UniMSG")) 
		{			
			// A separate object per message, so reusing info for the next message does not alter
			// entries already in the list.
			IPInfo oSrvInfo = new IPInfo();
            
			oSrvInfo.GatewayInternetIP = info.GatewayInternetIP==null?"":info.GatewayInternetIP;
			oSrvInfo.GatewayLocalIP = info.GatewayLocalIP==null?"":info.GatewayLocalIP;
            info.Reset();			
			
			iHerculesTools.IP_Info.add(oSrvInfo);			
			
		}
		// drop any null entries
		iHerculesTools.IP_Info.removeAll(Arrays.asList(new Object[1]));				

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
