/*
 * SAX handler that turns a flat XML listing of Hercules devices into UPnPInfo_Hercules objects
 * appended to the shared static list iHerculesTools.UPnP_Hercules. Text from characters builds up
 * in buf, and each closing tag stores the trimmed text into the matching field of the working
 * record. A closing Line tag copies that record into a new object, resets the working one and adds
 * the copy to the list. SetParam must be called before parsing, or info stays null and endElement
 * does nothing. startDocument creates buf, so characters and endElement rely on it running first.
 */
package net.jaldanix.herculestools;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class UPnP_HerculesContentHandler implements ContentHandler {
   /**
    * Working record reused across Line elements; it stays null until SetParam runs.
    */
   private UPnPInfo_Hercules info;
  /**
   * Text seen since the last closing tag, including text split across several characters calls.
   */
  private StringBuffer buf;

    public UPnP_HerculesContentHandler()
    {
    }
    /**
     * Creates the working record; without this call endElement ignores every tag.
     */
    public void SetParam() {
        info = new UPnPInfo_Hercules();
    }
    public void characters(char[] ch, int start, int length) throws SAXException {
        buf.append(ch, start, length);
    }

    public void endDocument() throws SAXException {

    }

    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        if (info != null) {
            String nullStr = "";
            // Empty or whitespace-only text leaves the field unchanged, so an empty tag keeps the
            // previous value: null before the first Line completes, and an empty string after a
            // Reset.
            if (!buf.toString().trim().equals(nullStr)) {
                String szValue = buf.toString().trim();
                // Tag names match qName exactly and case-sensitively; unknown tags, Line included,
                // fall through without storing anything.
                if (qName.equals("DeviceMaker"))
                    info.DeviceMaker = (szValue == null ? "" : szValue);
                else
                if (qName.equals("DeviceKey"))
                    info.DeviceKey = (szValue == null ? "" : szValue);
                else
                if (qName.equals("IP"))
                    info.IP = (szValue == null ? "" : szValue);
                else
                if (qName.equals("MAC"))
                    info.MAC = (szValue == null ? "" : szValue);
                else
                if (qName.equals("ModelNumber"))
                    info.ModelNumber = (szValue == null ? "" : szValue);
                else
                if (qName.equals("MsgType"))
                    info.MsgType = (szValue == null ? "" : szValue);
                else
                if (qName.equals("Name"))
                    info.Name = (szValue == null ? "" : szValue);
                else
                if (qName.equals("Port"))
                    info.Port = (szValue == null ? "" : szValue);
                else if (qName.equals("Status"))
                    info.Status = (szValue == null ? "" : szValue);
            }
            // Clearing on every closing tag keeps one element's text from being prefixed to the
            // next, e.g. the IP text is gone before the Name text arrives.
            buf.setLength(0);
            if(qName.equals("Line"))
            {

            	// A fresh copy is needed because info is reset and reused; adding info itself
            	// would make every list entry the same object. Fields whose tag never appeared are
            	// still null and become empty strings.
            	UPnPInfo_Hercules oSrvInfo = new UPnPInfo_Hercules();
				oSrvInfo.DeviceMaker = (info.DeviceMaker == null ? "" : info.DeviceMaker);
				oSrvInfo.DeviceKey = (info.DeviceKey == null ? "" : info.DeviceKey);
				oSrvInfo.IP = (info.IP == null ? "" : info.IP);
				oSrvInfo.MAC = (info.MAC == null ? "" : info.MAC);
				oSrvInfo.ModelNumber = (info.ModelNumber == null ? "" : info.ModelNumber);
				oSrvInfo.MsgType = (info.MsgType == null ? "" : info.MsgType);
				oSrvInfo.Name = (info.Name == null ? "" : info.Name);
				oSrvInfo.Port = (info.Port == null ? "" : info.Port);
				oSrvInfo.Status = (info.Status == null ? "" : info.Status);
				info.Reset();
                iHerculesTools.UPnP_Hercules.add(oSrvInfo);

            }
            // Arrays.asList(new Object[1]) is a one-element list holding null, so removeAll strips
            // every null entry from the shared list after each closing tag.
            iHerculesTools.UPnP_Hercules.removeAll(Arrays.asList(new Object[1]));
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
        // The only place buf is created, so characters and endElement depend on this running
        // before them.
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
