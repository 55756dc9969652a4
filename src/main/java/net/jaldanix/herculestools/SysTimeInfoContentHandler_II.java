/*
 * SAX content handler that gathers date, time, time zone, NTP server and UTC values from a UniMSG
 * reply into a SysTimeInfo_II and appends a finished copy to iHerculesTools.SysTime_InfoII. It
 * needs the same call order as the device-info handler: SetParam creates Info, startDocument
 * creates buf, characters appends text, and endElement stores the trimmed text for each tag.
 */
package net.jaldanix.herculestools;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class SysTimeInfoContentHandler_II  implements ContentHandler {
	// SysTime Element II
	private SysTimeInfo_II Info;
	// Buf
	private StringBuffer buf;
	public Common ptrCommon = null;
	// SetParam
	public void SetParam() {
		Info = new SysTimeInfo_II();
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
		// Nothing is stored or collected until SetParam has run.
		if( Info != null ) {
			if( !buf.toString().trim().equals("") ) {
				String szValue = buf.toString().trim();
				// Each value stays a string with no numeric check; for example, <Hour> 09 </Hour>
				// sets Hour to "09".
				if( fullName.equals("Year") ) {
					Info.Year = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("Month") ) {
					Info.Month = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("Day") ) {
					Info.Day = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("Hour") ) {
					Info.Hour = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("Minute") ) {
					Info.Minute = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("Second") ) {
					Info.Second = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("TimeZone") ) {
					Info.TimeZone = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("NTPURL") ) {
					Info.NTPURL = (szValue == null) ? "" : szValue;
				} else
				if( fullName.equals("UTC") ) {
					Info.UTC = (szValue == null) ? "" : szValue;
				}
			}
			// Clearing buf here keeps one element's text from carrying into the next element.
			buf.setLength(0);
			// add collected time info
			if( fullName.equals("UniMSG") ) {
				// Copies the fields into a new object, mapping null to "", then resets Info so the
				// next UniMSG block starts blank.
				SysTimeInfo_II oSrvInfo = new SysTimeInfo_II();
				oSrvInfo.Year = (Info.Year == null) ? "" : Info.Year;
				oSrvInfo.Month = (Info.Month == null) ? "" : Info.Month;
				oSrvInfo.Day = (Info.Day == null) ? "" : Info.Day;
				oSrvInfo.Hour = (Info.Hour == null) ? "" : Info.Hour;
				oSrvInfo.Minute = (Info.Minute == null) ? "" : Info.Minute;
				oSrvInfo.Second = (Info.Second == null) ? "" : Info.Second;
				oSrvInfo.TimeZone = (Info.TimeZone == null) ? "" : Info.TimeZone;
				oSrvInfo.NTPURL = (Info.NTPURL == null) ? "" : Info.NTPURL;
				oSrvInfo.UTC = (Info.UTC == null) ? "" : Info.UTC;
				Info.Reset();
				iHerculesTools.SysTime_InfoII.add(oSrvInfo);
			}

			// Removes null entries from the shared list after every closing tag.
			iHerculesTools.SysTime_InfoII.removeAll(Arrays.asList(new SysTimeInfo_II[]{null}));
		}
	}

	// Text
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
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
