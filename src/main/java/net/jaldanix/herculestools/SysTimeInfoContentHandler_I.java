/*
 * SAX content handler that gathers one device's status fields from a UniMSG reply into a
 * SysTimeInfo_I and appends a finished copy to iHerculesTools.SysTime_InfoI. SetParam must be
 * called before parsing, because endElement does nothing while Info is null. startDocument must
 * also run first, since it creates the text buffer. characters collects element text into buf,
 * endElement stores the trimmed text in the matching field and empties buf, and the end of UniMSG
 * copies the collected fields and then resets them.
 */
package net.jaldanix.herculestools;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class SysTimeInfoContentHandler_I  implements ContentHandler {
	// SysTime Element I
	private SysTimeInfo_I Info;
	// Buf
	private StringBuffer buf;
	public Common ptrCommon = null;
	// SetParam
	public void SetParam() {
		Info = new SysTimeInfo_I();
	}
	// Document Start
	@Override
	public void startDocument() throws SAXException {
		buf=new StringBuffer();
	}
	// Document End
	@Override
	public void endDocument() throws SAXException {
		
	}
	// Set Document Locator
	@Override
	public void setDocumentLocator(Locator locator) {
		
	}
	// Element Start
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		
	}
	// Element End
	@Override
	public void endElement(String uri, String localName, String fullName)
			throws SAXException {
		// Element names are compared using the qualified-name argument, so a prefixed tag such as
		// x:NTP matches no field.
		if( Info != null ) {
			// Whitespace-only text, such as the gap between child elements, is ignored, so a field
			// keeps its earlier value.
			if( !buf.toString().trim().equals("") ) {
				String szValue = buf.toString().trim();
				if( fullName.equals("NVRName") ) {
					Info.NVRName = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("NTP") ) {
					Info.NTP = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("ShowBoard") ) {
					Info.ShowBoard = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("ShowTime") ) {
					Info.ShowTime = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("ShowCH") ) {
					Info.ShowCH = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("DeviceID") ) {
					Info.DeviceID = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("DeviceIP") ) {
					Info.DeviceIP = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("NVRLabel") ) {
					Info.NVRLabel = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("Version") ) {
					Info.Version = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("NetType") ) {
					Info.NetType = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("DeviceTime") ) {
					Info.DeviceTime = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("CtrlPort") ) {
					Info.CtrlPort = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("MacAddr") ) {
					Info.MacAddr = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("UPNP") ) {
					Info.UPNP = (szValue == null) ? "" : szValue;
				}
			}
			// buf is emptied at every closing tag, so each leaf element sees only its own text.
			// For example, <NTP> on </NTP> leaves " on " in buf, and NTP becomes "on".
			buf.setLength(0);
			// add collected info
			if( fullName.equals("UniMSG") ) {
				// A new object is added and Info is reset, rather than adding Info itself, so a
				// later UniMSG block cannot overwrite the stored entry. Fields never set are null
				// in the first block and become empty strings here.
				SysTimeInfo_I oSrvInfo = new SysTimeInfo_I();
				oSrvInfo.NVRName = (Info.NVRName == null) ? "" : Info.NVRName;
				oSrvInfo.NTP = (Info.NTP == null) ? "" : Info.NTP;
				oSrvInfo.ShowBoard = (Info.ShowBoard == null) ? "" : Info.ShowBoard;
				oSrvInfo.ShowTime = (Info.ShowTime == null) ? "" : Info.ShowTime;
				oSrvInfo.DeviceID = (Info.DeviceID == null) ? "" : Info.DeviceID;
				oSrvInfo.ShowCH = (Info.ShowCH == null) ? "" : Info.ShowCH;
				oSrvInfo.DeviceIP = (Info.DeviceIP == null) ? "" : Info.DeviceIP;
				oSrvInfo.NVRLabel = (Info.NVRLabel == null) ? "" : Info.NVRLabel;
				oSrvInfo.Version = (Info.Version == null) ? "" : Info.Version;
				oSrvInfo.NetType = (Info.NetType == null) ? "" : Info.NetType;
				oSrvInfo.DeviceTime = (Info.DeviceTime == null) ? "" : Info.DeviceTime;
				oSrvInfo.CtrlPort = (Info.CtrlPort == null) ? "" : Info.CtrlPort;
				oSrvInfo.MacAddr = (Info.MacAddr == null) ? "" : Info.MacAddr;
				oSrvInfo.UPNP = (Info.UPNP == null) ? "" : Info.UPNP;
				Info.Reset();
				iHerculesTools.SysTime_InfoI.add(oSrvInfo);
			}

			// Drops any null entries from the shared list. This runs at every closing tag, not
			// only at UniMSG.
			iHerculesTools.SysTime_InfoI.removeAll(Arrays.asList(new SysTimeInfo_I[]{null}));
		}
	}

	// Text
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text may arrive in several chunks per element, so it is appended rather than assigned.
		buf.append(ch, start, length);
	}
	// Ignorable Whitespace
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
		
	}
	// Processing Instruction
	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
		
	}
	// Skipped Entity
	@Override
	public void skippedEntity(String name) throws SAXException {
		
	}
	// Prefix Mapping
	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		
	}
	// Prefix Mapping
	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		
	}
}
