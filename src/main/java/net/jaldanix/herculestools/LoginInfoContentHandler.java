/*
 * Parses a login reply with SAX and turns it into LoginInfo records on the shared
 * iHerculesTools.LoginInfo list. Text is collected into a buffer and stored, trimmed, into the
 * current record when a ProductName, ProductOID, SessionID, Version or LOGIN element closes. When
 * a UniMSG element closes, a copy of the record is added to the list, with nulls turned into empty
 * strings, and the record is reset for the next message. Call SetParam before parsing: until Info
 * exists, endElement does nothing. startDocument must run before any text arrives, because it
 * creates the buffer.
 */
package net.jaldanix.herculestools;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class LoginInfoContentHandler implements ContentHandler {
	/**
	 * The record being filled for the current UniMSG; it stays null until SetParam is called.
	 */
	private LoginInfo Info;
	/**
	 * Holds the character data seen since the last end tag; it is created in startDocument, so
	 * characters() before that would throw.
	 */
	private StringBuffer buf;
	
	public void SetParam() {
		
		Info = new LoginInfo();
	}	

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several chunks, so the chunks are appended rather
		// than assigned.
		buf.append(ch, start, length);
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String uri, String localName, String fullName)
			throws SAXException {
		if(Info != null) {
			String nullStr = "";
			// Text that is empty after trimming, such as the indentation between child elements,
			// is skipped, so the field keeps its earlier value.
			if (buf.toString().trim().equals(nullStr) == false) {
				String szValue = buf.toString().trim();
				if (fullName.equals("ProductName")) {
					Info.ProductName = (szValue == null) ? "" : szValue;
				} else if (fullName.equals("ProductOID")) {
					// The ProductOID element fills the ProductID field.
					Info.ProductID = (szValue == null) ? "" : szValue;

				} else if (fullName.equals("SessionID")) {
					Info.SessionID = (szValue == null) ? "" : szValue;
				} else if (fullName.equals("Version")) {
					Info.Version = (szValue == null) ? "" : szValue;
				} else if (fullName.equals("LOGIN")) {
					Info.LoginStatus = (szValue == null) ? "" : szValue;
				}
				
			}
			// Clearing after every end tag keeps one element's text from being carried into the
			// next field.
			buf.setLength(0);	

		    //Add a copy of the LoginInfo to the list after finishing a UniMSG
			if (fullName.equals("UniMSG")){
				// A separate object is stored so that the Reset of Info below does not alter the
				// entry already on the list.
				LoginInfo oSrvInfo = new LoginInfo();
				oSrvInfo.ProductID = (Info.ProductID == null) ? "" : Info.ProductID;
				oSrvInfo.ProductName = (Info.ProductName == null) ? "" : Info.ProductName;
				oSrvInfo.SessionID = (Info.SessionID == null) ? "" : Info.SessionID;
				oSrvInfo.Version = (Info.Version == null) ? "" : Info.Version; 
				oSrvInfo.LoginStatus = (Info.LoginStatus == null) ? "" : Info.LoginStatus; 
				// The reset comes only after every field has been copied, so the stored copy keeps
				// this message's values.
				Info.Reset();
				iHerculesTools.LoginInfo.add(oSrvInfo);
			}
			String nullStringArray[] = new String[1];
			// Arrays.asList over a one-slot String array gives a list holding a single null, so
			// removeAll strips every null entry from the shared list; this runs after every end
			// tag, not only after UniMSG.
			iHerculesTools.LoginInfo.removeAll(Arrays.asList(nullStringArray));
		}
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
	 */
	public void endPrefixMapping(String prefix) throws SAXException {

	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name) throws SAXException {
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		// A fresh buffer for each parsed document, so text left over from an earlier parse is
		// dropped.
		buf = new StringBuffer();

	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {		

	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {

	}

}
