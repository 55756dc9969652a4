/*
 * Turns the discovery replies gathered by ServerSearch into ServerInfo records, driven by SAX
 * parser callbacks. characters collects element text, endElement stores each trimmed value into
 * the field named by its tag, and the closing UniMSG tag copies the record into
 * iHerculesTools.ServerInfoArray. SetParam must be called before parsing, because endElement
 * returns at once while the working record is null. startDocument supplies the buffer that
 * characters writes to. One working record is reused for every UniMSG in the document.
 */
package net.jaldanix.herculestools;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ServerInfoContentHandler implements ContentHandler{
/**
 * Field values of the UniMSG currently being read; its fields start as null and hold empty strings
 * after each Reset.
 */
private ServerInfo m_Serverinfo;
private StringBuffer buf;
	
	public void SetParam()
	{
		m_Serverinfo = new  ServerInfo();	
	}
	
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException{
        // Text for one element may arrive in several calls, so chunks are joined until the end
        // tag.
        buf.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException{
    }

    @Override
    public void endElement(String uri, String localName, String fullName) throws SAXException {                   
        if (m_Serverinfo == null) 
        {
            return;
        }
        String nullStr = "";
        // Only non-blank text is stored, so an empty element leaves the field at its previous
        // value: null on the first message, or an empty string afterwards.
        if (!buf.toString().trim().equals(nullStr)) 
        {
        	String szValue = buf.toString().trim();        
            if (fullName.equals("MsgType"))
            {
            	m_Serverinfo.MsgType = szValue == null ? "" : szValue;
            }
            else if (fullName.equals("IP"))
            {
            	m_Serverinfo.IP  = szValue == null ? "" : szValue;
            }
            else if (fullName.equals("Port"))
            {            
            	m_Serverinfo.Port  = szValue == null ? "" : szValue;
            }
            else if (fullName.equals("Name"))
            {            
            	m_Serverinfo.Name  = szValue == null ? "" : szValue;
            }
            else if (fullName.equals("Status"))
            {            
            	m_Serverinfo.Status  = szValue == null ? "" : szValue;
            }
            else if (fullName.equals("DeviceMaker"))
            { 
            	m_Serverinfo.DeviceMaker = szValue == null ? "" : szValue;
            }
            else if (fullName.equals("ModelNumber"))
            { 
            	m_Serverinfo.ModelNumber = szValue == null ? "" : szValue;
            }
            else if (fullName.equals("MAC"))
            { 
            	m_Serverinfo.MAC = szValue == null ? "" : szValue;
            }
            else if (fullName.equals("OS"))
            { 
            	m_Serverinfo.OS = szValue == null ? "" : szValue;
            }
            else if (fullName.equals("DeviceKey"))
            { 
            	m_Serverinfo.DeviceKey = szValue == null ? "" : szValue;
            }
        }
        // Emptied after every end tag, including the outer Data wrapper, whose end matches no
        // field.
        buf.setLength(0);  
        if (fullName.equals("UniMSG")) 
        {
        	// Copies into a new object before Reset, because the working record is cleared and
        	// reused for the next message.
        	ServerInfo oSrvInfo = new ServerInfo();      	
    		oSrvInfo.MsgType= m_Serverinfo.MsgType;
        	oSrvInfo.IP = m_Serverinfo.IP;
        	oSrvInfo.Port = m_Serverinfo.Port;       	
        	oSrvInfo.Name = m_Serverinfo.Name == null ? "" : m_Serverinfo.Name;
        	oSrvInfo.Status = m_Serverinfo.Status;
        	oSrvInfo.DeviceMaker = m_Serverinfo.DeviceMaker;
        	oSrvInfo.ModelNumber = m_Serverinfo.ModelNumber;
        	oSrvInfo.MAC = m_Serverinfo.MAC;
        	oSrvInfo.OS = m_Serverinfo.OS;
        	oSrvInfo.DeviceKey = m_Serverinfo.DeviceKey;      	
        	m_Serverinfo.Reset();
        	// A reply is kept only if it has a non-empty MsgType and IP; for example, a reply
        	// without an IP element leaves IP null or empty and is dropped. Each UniMSG is added
        	// separately, so repeated replies from one device give repeated entries.
        	if(oSrvInfo.MsgType != null && !oSrvInfo.MsgType.equals("") && oSrvInfo.IP != null && !oSrvInfo.IP.equals("")){
        		iHerculesTools.ServerInfoArray.add(oSrvInfo);
        		 
        	}
        }
    	iHerculesTools.ServerInfoArray.removeAll(Arrays.asList((Object)null));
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
