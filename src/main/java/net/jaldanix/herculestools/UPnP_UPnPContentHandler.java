/*
 * SAX handler that builds UPnPInfo_UPnP entries from a flat XML device listing and appends them to
 * the static list iHerculesTools.UPnP_UPnP. Character data collects in buf. Each closing tag
 * stores the trimmed text in the matching field, and a closing Line tag copies the working record
 * into a new object and resets it. The copy is kept only if its DeviceKey is non-empty. SetParam
 * must run before parsing so that info is not null, and startDocument must run before any text
 * arrives so that buf exists.
 */
package net.jaldanix.herculestools;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class UPnP_UPnPContentHandler implements ContentHandler {
	/**
	 * Reused working record; while it is null, endElement skips all processing.
	 */
	private UPnPInfo_UPnP info;
	private StringBuffer buf;

	public void SetParam() {
		info = new UPnPInfo_UPnP();
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		buf.append(ch, start, length);
	}

	public void endDocument() throws SAXException {

	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (info != null) {
			String nullStr = "";
			// Whitespace-only text is skipped, so an empty tag does not overwrite a value already
			// stored.
			if (!buf.toString().trim().equals(nullStr)) {
				String szValue = buf.toString().trim();
				// The MAC tag is matched as "Mac" here, case-sensitively, so a tag spelled "MAC"
				// is ignored.
				if (qName.equals("Description"))
					info.Description = (szValue == null ? "" : szValue);
				else if (qName.equals("DeviceKey"))
					info.DeviceKey = (szValue == null ? "" : szValue);
				else if (qName.equals("IP"))
					info.IP = (szValue == null ? "" : szValue);
				else if (qName.equals("Mac"))
					info.Mac = (szValue == null ? "" : szValue);
				else if (qName.equals("ManufacturerName"))
					info.ManufacturerName = (szValue == null ? "" : szValue);
				else if (qName.equals("ModelName"))
					info.ModelName = (szValue == null ? "" : szValue);
				else if (qName.equals("ModelNumber"))
					info.ModelNumber = (szValue == null ? "" : szValue);
			}
			// Reset after every closing tag so each element's value starts from an empty buffer.
			buf.setLength(0);
			if (qName.equals("Line")) {
				// Copy before Reset: info is reused for the next Line, and null fields (tags never
				// seen) become empty strings.
				UPnPInfo_UPnP oSrvInfo = new UPnPInfo_UPnP();
				oSrvInfo.Description = (info.Description == null ? ""
						: info.Description);
				oSrvInfo.DeviceKey = (info.DeviceKey == null ? ""
						: info.DeviceKey);
				oSrvInfo.IP = (info.IP == null ? "" : info.IP);
				oSrvInfo.Mac = (info.Mac == null ? "" : info.Mac);
				oSrvInfo.ManufacturerName = (info.ManufacturerName == null ? ""
						: info.ManufacturerName);
				oSrvInfo.ModelName = (info.ModelName == null ? "" : info.ModelName);
				oSrvInfo.ModelNumber = (info.ModelNumber == null ? ""
						: info.ModelNumber);
				info.Reset();
				// An entry is kept only if its DeviceKey tag was present and non-blank; otherwise
				// the whole Line is discarded.
				if (!oSrvInfo.DeviceKey.equals("")) {
					
					iHerculesTools.UPnP_UPnP.add(oSrvInfo);
				}
			}
			// Removes all null elements from the shared list, since the argument is a list
			// containing a single null.
			iHerculesTools.UPnP_UPnP.removeAll(Arrays.asList(new Object[1]));
		}
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {

	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {

	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {

	}

	@Override
	public void setDocumentLocator(Locator locator) {

	}

	@Override
	public void skippedEntity(String name) throws SAXException {

	}

	public void startDocument() throws SAXException {
		buf = new StringBuffer();

	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {

	}

}
