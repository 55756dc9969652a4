/*
 * SAX handler that turns XAddr, Type and Version element text into UPnPInfo_Onvif records. It
 * appends one record to the shared list iHerculesTools.UPnP_Onvif each time a Line element closes,
 * so a response with three Line elements adds three records. startDocument supplies buf and
 * SetParam supplies the working record before any end tag. Text collects through characters, is
 * trimmed when an element ends, and is then cleared. The other callbacks do nothing.
 */
package net.jaldanix.herculestools;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class UPnP_OnvifContentHandler implements ContentHandler{
	private StringBuffer buf;
	/**
	 * Working record for the current Line, reused for each Line after Reset; null until SetParam
	 * runs.
	 */
	private net.jaldanix.herculestools.UPnPInfo_Onvif info;
	/**
	 * Must run before parsing, or endElement returns at once. Fills UPnPInfo_Onvif records into
	 * iHerculesTools.UPnP_Onvif, one per Line.
	 */
	public void SetParam(){
		info = new net.jaldanix.herculestools.UPnPInfo_Onvif();
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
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
			if(fullName.equals("XAddr"))
			{
				info.XAddr = szValue==null?"":szValue;
			}
			else if(fullName.equals("Type"))
			{
				info.Type = szValue==null?"":szValue;
			}
			else if(fullName.equals("Version"))
			{
				info.Version = szValue==null?"":szValue;
			}
		}
		// Cleared at every end tag, so a field gets only the text written since the previous end
		// tag.
		buf.setLength(0);
		// A closing Line emits a copy with nulls turned into "", then Reset clears the working record.
		if (fullName.equals("Line")) 
		{			
			UPnPInfo_Onvif oSrvInfo = new UPnPInfo_Onvif();
            
			oSrvInfo.XAddr = info.XAddr==null?"":info.XAddr;
			oSrvInfo.Type = info.Type==null?"":info.Type;
			oSrvInfo.Version = info.Version==null?"":info.Version;
            info.Reset();			
			
			iHerculesTools.UPnP_Onvif.add(oSrvInfo);			
			
		}
		// drop any null entries
		iHerculesTools.UPnP_Onvif.removeAll(Arrays.asList(new Object[1]));				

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
		// A new buffer per document, so text left by an earlier parse is not carried over;
		// characters needs it to exist before it is called.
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
