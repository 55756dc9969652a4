/*
 * SAX handler that turns a device list document into DeviceInfo entries appended to the shared
 * iHerculesTools.DeviceInfo list. Text gathered between tags is stored, by closing tag name, into
 * one working DeviceInfo. A StreamXML value is parsed again by DeviceInfo_StreamXML_ContentHandler
 * into that same object's stream fields. Each closing Video tag snapshots the working object into
 * a new list entry and resets it. SetParam must be called before parsing, and startDocument must
 * run before any text arrives, since it creates the buffer.
 */
package net.jaldanix.herculestools;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DeviceInfoContentHandler implements ContentHandler {

	/**
	 * Working record for the channel being read; it is null until SetParam, and while it is null
	 * endElement ignores every tag.
	 */
	private DeviceInfo info;
	/**
	 * Text of the current element. It is cleared after every closing tag, so a parent element
	 * keeps only the text that follows its last child.
	 */
	private StringBuffer buf;
	/**
	 * Number of Video elements closed since the last SetParam. The shared list is not cleared
	 * here, so this counts the current parse, not the list size.
	 */
	private int count = 0;
	
    /**
     * Starts a fresh parse with a new working record, whose fields stay null until set, and a zero
     * count.
     */
    public void SetParam() {
    	info = new DeviceInfo();
    	count = 0;
    }
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may deliver one text node in several chunks, so chunks are appended rather than
        // assigned.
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
		// Whitespace-only text sets nothing, so the field keeps its previous value, which after a
		// Reset is the empty string. Matching is on the qualified tag name, exact and
		// case-sensitive.
		if (!buf.toString().trim().equals("")) {
			szValue = buf.toString().trim();

			if (fullName.equals("NetworkIP")) {
				info.NetworkIP = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("NetworkPort")) {
				info.NetworkPort = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("MAC")) {
				info.MAC = (szValue == null) ? "" : szValue;
			} 
			// Device
			else if (fullName.equals("DeviceName")) {
				info.DeviceName = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("DeviceAccount")) {
				info.DeviceAccount = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("DevicePassword")) {
				info.DevicePassword = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("DeviceLib")) {
				info.DeviceLib = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("DeviceNode")) {
				info.DeviceNode = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("DevicePort")) {
				info.DevicePort = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("DeviceModel")) {
				info.DeviceModel = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("DeviceOID")) {
				info.DeviceOID = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("DeviceDetailOID")) {
				info.DeviceDetailOID = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("DeviceKey")) {
				info.DeviceKey = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("ParentDeviceKey")) {
				info.ParentDeviceKey = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("OID")) {
				info.OID = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("ONVIF")) {
				info.ONVIF = (szValue == null) ? "" : szValue;
			}
			// VideoCodec
			else if (fullName.equals("AudioOn")) {
				info.AudioOn = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("Rotation")) {
				info.Rotation = (szValue == null) ? "" : szValue;
			}
			// Video
			else if (fullName.equals("ServiceID")) {
				info.ServiceID = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("VideoChannel")) {
				info.VideoChannel = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("RecordMethod")) {
				info.RecordMethod = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("DetailXML")) {
				info.DetailXML = (szValue == null) ? "" : szValue;
			} else if (fullName.equals("StreamXML")) {
				szValue = (szValue == null) ? "" : szValue;
				if( !szValue.equals("")){
					// The outer parser has already decoded entities. These replacements turn any
					// literal &lt; and &gt; still in the text into angle brackets, making the
					// value parseable as XML.
					szValue = szValue.replace("&lt;", "<");
					szValue = szValue.replace("&gt;", ">");
					info.StreamXML = szValue;
					try {
						SAXParserFactory spf = SAXParserFactory.newInstance();
					    spf.setNamespaceAware(false);

					    spf.setValidating(false);

					    SAXParser sp = spf.newSAXParser();
					    XMLReader xr = sp.getXMLReader();
					    // The nested handler writes the stream fields straight into info, so they
					    // become part of the channel being built.
					    DeviceInfo_StreamXML_ContentHandler StreamXMLHandler = new DeviceInfo_StreamXML_ContentHandler();
					    StreamXMLHandler.SetParam(info);

					    xr.setContentHandler(StreamXMLHandler);
					    InputSource inputSource = new InputSource(new StringReader(szValue));
					    xr.parse(inputSource);
					} catch (IOException e) {
					    System.out.println("IOException: " + e.getMessage());     
					} catch (SAXException e) {
					    System.out.println("SAXException: " + e.getMessage());
					} catch (ParserConfigurationException e) {
					    System.out.println("ParserConfigurationException: " + e.getMessage());
					}
				}
				else{
					info.StreamXML = "";
					info.StreamPort = "";
					info.D_VEncodeType = "";
					info.D_VideoSize = "";
					info.D_Profile = "";
					info.D_StreamParam = "";
					info.D_Type = "";
					info.L_VEncodeType = "";
					info.L_VideoSize = "";
					info.L_Profile = "";
					info.L_StreamParam = "";
					info.L_Type = "";
				}

			}
		}
		buf.setLength(0);
		// A closing Video tag ends one channel. Every field is copied into a new object, with
		// nulls (fields never seen since SetParam) becoming "". The list entry is thus independent
		// of the working record, which Reset then blanks for the next channel.
		if (fullName.equals("Video")) {
			DeviceInfo _info = new DeviceInfo();

			_info.NetworkIP = (info.NetworkIP == null) ? "" : info.NetworkIP;
			_info.NetworkPort = (info.NetworkPort == null) ? "" : info.NetworkPort;
			_info.MAC = (info.MAC == null) ? "" : info.MAC;

			_info.DeviceName = (info.DeviceName == null) ? "" : info.DeviceName;
			_info.DeviceAccount = (info.DeviceAccount == null) ? "" : info.DeviceAccount;
			_info.DevicePassword = (info.DevicePassword == null) ? "" : info.DevicePassword;
			_info.DeviceLib = (info.DeviceLib == null) ? "" : info.DeviceLib;
			_info.DeviceNode = (info.DeviceNode == null) ? "" : info.DeviceNode;
			_info.DevicePort = (info.DevicePort == null) ? "" : info.DevicePort;
			_info.DeviceModel = (info.DeviceModel == null) ? "" : info.DeviceModel;
			_info.DeviceOID = (info.DeviceOID == null) ? "" : info.DeviceOID;
			_info.DeviceDetailOID = (info.DeviceDetailOID == null) ? "" : info.DeviceDetailOID;
			_info.DeviceKey = (info.DeviceKey == null) ? "" : info.DeviceKey;
			_info.ParentDeviceKey = (info.ParentDeviceKey == null) ? "" : info.ParentDeviceKey;
			_info.OID = (info.OID == null) ? "" : info.OID;
			_info.ONVIF = (info.ONVIF == null) ? "" : info.ONVIF;

			_info.AudioOn = (info.AudioOn == null) ? "" : info.AudioOn;
			_info.Rotation = (info.Rotation == null) ? "" : info.Rotation;

			_info.ServiceID = (info.ServiceID == null) ? "" : info.ServiceID;
			_info.VideoChannel = (info.VideoChannel == null) ? "" : info.VideoChannel;
			_info.RecordMethod = (info.RecordMethod == null) ? "" : info.RecordMethod;
			_info.DetailXML = (info.DetailXML == null) ? "" : info.DetailXML;
			_info.StreamXML = (info.StreamXML == null) ? "" : info.StreamXML;
			_info.StreamPort = (info.StreamPort == null) ? "" : info.StreamPort;
			_info.D_VEncodeType = (info.D_VEncodeType == null) ? "" : info.D_VEncodeType;
			_info.D_VideoSize = (info.D_VideoSize == null) ? "" : info.D_VideoSize;
			_info.D_Profile = (info.D_Profile == null) ? "" : info.D_Profile;
			_info.D_StreamParam = (info.D_StreamParam == null) ? "" : info.D_StreamParam;
			_info.D_Type = (info.D_Type == null) ? "" : info.D_Type;
			_info.L_VEncodeType = (info.L_VEncodeType == null) ? "" : info.L_VEncodeType;
			_info.L_VideoSize = (info.L_VideoSize == null) ? "" : info.L_VideoSize;
			_info.L_Profile = (info.L_Profile == null) ? "" : info.L_Profile;
			_info.L_StreamParam = (info.L_StreamParam == null) ? "" : info.L_StreamParam;
			_info.L_Type = (info.L_Type == null) ? "" : info.L_Type;
			info.Reset();
			
			iHerculesTools.DeviceInfo.add(_info);
			// For example, three Video elements yield three new list entries and a count of 3.
			++count;
		}
		// Runs after every closing tag, so the total channel number tracks count during the parse
		// and equals it at the end.
		iHerculesTools.Set_TotalChannelNumber(count);
		// removeAll drops every element equal to any member of the given list. That list holds a
		// single null, so all null entries leave the shared list; for example, [a, null, b, null]
		// becomes [a, b].
		iHerculesTools.DeviceInfo.removeAll(Arrays.asList(new DeviceInfo[1]));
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
        // Each parse gets a new buffer, so no text carries over from a previous document.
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
