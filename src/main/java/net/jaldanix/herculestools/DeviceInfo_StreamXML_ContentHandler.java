/*
 * SAX handler for the nested stream XML of one channel. Text is gathered per element and stored in
 * a scratch DeviceInfo by closing tag name; hyphenated tags such as D-Profile map to underscore
 * fields such as D_Profile. When UniMSG closes, the scratch values are copied into the caller's
 * DeviceInfo given to SetParam, and the scratch is reset.
 */
package net.jaldanix.herculestools;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class DeviceInfo_StreamXML_ContentHandler implements ContentHandler {

	/**
	 * Caller's record that receives the results. endElement does nothing while it is null, so
	 * SetParam must precede the parse.
	 */
	private DeviceInfo info;	
	/**
	 * Scratch record; nothing reaches info until UniMSG closes, so a document without a closing
	 * UniMSG leaves info untouched.
	 */
	private DeviceInfo tmp;
	
	private StringBuffer buf;
	
    public void SetParam(DeviceInfo src) {
    	info = src;
    	tmp = new DeviceInfo();
    }
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        buf.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
	public void endElement(String uri, String localName, String fullName)
			throws SAXException {
		String szValue;
		if (info == null)
			return;
		// Blank text leaves the scratch field unchanged, and tags outside the listed names are
		// ignored.
		if (!buf.toString().trim().equals("")) {
			szValue = buf.toString().trim();

			if (fullName.equals("StreamPort")) {
				tmp.StreamPort = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("D-VEncodeType")) {
				tmp.D_VEncodeType = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("D-VideoSize")) {
				tmp.D_VideoSize = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("D-Profile")) {
				tmp.D_Profile = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("D-StreamParam")) {
				tmp.D_StreamParam = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("D-Type")) {
				tmp.D_Type = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("L-VEncodeType")) {
				tmp.L_VEncodeType = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("L-VideoSize")) {
				tmp.L_VideoSize = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("L-Profile")) {
				tmp.L_Profile = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("L-StreamParam")) {
				tmp.L_StreamParam = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("L-Type")) {
				tmp.L_Type = (szValue == null) ? "" : szValue;
			}
		}
		buf.setLength(0);
		// All eleven stream fields are copied, with nulls becoming "". Reset leaves blanks, so a
		// second UniMSG overwrites info with "" for any field it lacks; for example, one holding
		// only StreamPort clears D_Profile.
		if (fullName.equals("UniMSG")) {
			info.StreamPort = (tmp.StreamPort == null) ? "" : tmp.StreamPort;
			info.D_VEncodeType = (tmp.D_VEncodeType == null) ? "" : tmp.D_VEncodeType;
			info.D_VideoSize = (tmp.D_VideoSize == null) ? "" : tmp.D_VideoSize;
			info.D_Profile = (tmp.D_Profile == null) ? "" : tmp.D_Profile;
			info.D_StreamParam = (tmp.D_StreamParam == null) ? "" : tmp.D_StreamParam;
			info.D_Type = (tmp.D_Type == null) ? "" : tmp.D_Type;
			info.L_VEncodeType = (tmp.L_VEncodeType == null) ? "" : tmp.L_VEncodeType;
			info.L_VideoSize = (tmp.L_VideoSize == null) ? "" : tmp.L_VideoSize;
			info.L_Profile = (tmp.L_Profile == null) ? "" : tmp.L_Profile;
			info.L_StreamParam = (tmp.L_StreamParam == null) ? "" : tmp.L_StreamParam;
			info.L_Type = (tmp.L_Type == null) ? "" : tmp.L_Type;
			tmp.Reset();
		}
	}

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
    }

    @Override
    public void startDocument() throws SAXException {
        // A fresh buffer per document keeps text from a previous parse out of the first element.
        buf = new StringBuffer();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes atts) throws SAXException {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {
    }
}
