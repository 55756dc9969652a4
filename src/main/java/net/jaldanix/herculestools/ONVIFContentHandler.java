/*
 * Collects video profile details from an XML document fed through a SAX parser, and appends one
 * ONVIF record per Profile element to the shared list iHerculesTools.ONVIF_Info. SetParam must be
 * called before parsing, because endElement does nothing while the working record is null;
 * startDocument creates the buffer that characters fills. Text between tags builds up in the
 * buffer, and each end tag copies it into the matching field. The closing Profile tag then takes a
 * snapshot of the working record and resets it for the next profile.
 */
package net.jaldanix.herculestools;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ONVIFContentHandler implements ContentHandler{
/**
 * Working record, filled field by field across one Profile and reused for every later profile
 * after Reset.
 */
private ONVIF info;
private StringBuffer buf;

//具體方法：當碰到某一段時，該如何處理：
//當發現有<Token>時，如何處理？
//當有文字時，如何指定？
	
	public void SetParam()
	{
		info = new  ONVIF();	
	}
	
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException{
        // The parser may deliver one element's text in several chunks, so chunks are appended
        // rather than assigned.
        buf.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException{
    }

    @Override
    public void endElement(String uri, String localName, String fullName) throws SAXException {                   
        if (info == null) 
        {
            return;
        }
        String nullStr = "";
        // Text that is only whitespace, such as indentation between container tags, is skipped so
        // it never overwrites a field; for example <Width> 1920 </Width> stores "1920".
        if (!buf.toString().trim().equals(nullStr)) 
        {
        	String szValue = buf.toString().trim();        
            // Tag names are matched exactly and case-sensitively against the raw qualified name,
            // so Bitrate and Framerate must appear with that spelling.
            if (fullName.equals("Token"))
            {
                info.Token = szValue == null ? "" : szValue;
            }
            else if (fullName.equals("Name"))
            {            
            	info.Name  = szValue == null ? "0" : szValue;
            }
            else if (fullName.equals("EncodeType"))
            {            
            	info.EncodeType  = szValue == null ? "0" : szValue;
            }
            else if (fullName.equals("Width"))
            {            
            	info.Width  = szValue == null ? "0" : szValue;
            }
            else if (fullName.equals("Height"))
            {            
            	info.Height  = szValue == null ? "0" : szValue;
            }
            else if (fullName.equals("Bitrate"))
            {            
            	info.BitRate  = szValue == null ? "0" : szValue;
            }
            else if (fullName.equals("Framerate"))
            {            
            	info.FrameRate  = szValue == null ? "0" : szValue;
            }
            else if (fullName.equals("StreamURI"))
            {            
            	info.StreamURI  = szValue == null ? "0" : szValue;
            }          
        }
        // Cleared after every end tag, leaf or container, so one element's text never carries into
        // the next.
        buf.setLength(0);  
        if (fullName.equals("Profile")) 
        {
        	// A fresh copy is added because info is reset and refilled for the next profile; null
        	// fields become empty strings in the copy.
        	ONVIF oSrvInfo = new ONVIF();      	
        	oSrvInfo.Token = info.Token == null ? "" : info.Token;
        	oSrvInfo.Name = info.Name == null ? "" : info.Name;
        	oSrvInfo.EncodeType = info.EncodeType == null ? "" : info.EncodeType;
        	oSrvInfo.Width = info.Width == null ? "" : info.Width;
        	oSrvInfo.Height = info.Height == null ? "" : info.Height;
        	oSrvInfo.BitRate = info.BitRate == null ? "" : info.BitRate;
        	oSrvInfo.FrameRate = info.FrameRate == null ? "" : info.FrameRate;
        	oSrvInfo.StreamURI = info.StreamURI == null ? "" : info.StreamURI;
        	info.Reset();
    		iHerculesTools.ONVIF_Info.add(oSrvInfo);     	
        } 
        // Removes any null entries from the shared list each time an element ends.
        iHerculesTools.ONVIF_Info.removeAll(Arrays.asList((Object)null));
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException{
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException{
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException{
    }

    @Override
    public void setDocumentLocator(Locator locator){
    }

    @Override
    public void skippedEntity(String name) throws SAXException{
    }

    @Override
    public void startDocument() throws SAXException{
        buf = new StringBuffer();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException{
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException{
    }

}
