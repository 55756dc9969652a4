/*
 * Discovers devices on the local network over UDP and records their replies. SearchServer sends a
 * DISCOVERY message to port 9529 and gathers every reply that forms a complete UniMSG into one
 * string wrapped in a Data element. It then parses that string with ServerInfoContentHandler,
 * which fills iHerculesTools.ServerInfoArray. XML_Parsing separately rebuilds a single reply as a
 * UniMSG string whose IP comes from the caller. All search state lives in static fields shared by
 * every call.
 */
package net.jaldanix.herculestools;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ServerSearch 
{
    private static String tag = "SERVERSEARCH";
    private static boolean finished = false;

    private static DatagramSocket sock = null;
    private static InetAddress address;
    private static DatagramPacket m_DataPack = null;
    private static int send_times;
    private static int receive_times;

    private static DatagramPacket recvPacket = null;
    private static byte[] recvData;
    private static byte[] data;

    private static int m_nPort = 9529;
    
    /**
     * Receive timeout in milliseconds for each wait on the socket, which bounds how long a search
     * takes.
     */
    private static int m_nTimeout = 100;
    public static String m_strSearchCode = "30";
    /**
     * Accumulated reply text; reset to the opening Data tag at the start of each search and closed
     * in the finally block.
     */
    private static String m_strRet = "<Data>";  	

   
    
    public static void SearchServer(InetAddress addressBroad , String strHostIP , ProgressDialog progressDialogSearching, boolean forgetMAC)
    {
    	m_strRet="<Data>";

    	String szSendMSG = "<UniMSG><MsgType>DISCOVERY</MsgType><ProductType></ProductType></UniMSG>";
    	
    	
    	try 
    	{
    		boolean isReceiveData = false;

    		// Port 0 binds to any free local port; broadcast must be enabled to send to a .255
    		// address.
    		sock = new DatagramSocket(0);
    		sock.setBroadcast(true);
    		sock.setSoTimeout(m_nTimeout);

        	String[] ip4=strHostIP.split("\\.");
    		String temp;
    		if(forgetMAC)
    			temp = ip4[0] + "." +ip4[1] + "." +ip4[2] + "." + ip4[3];
    		else
    			temp = ip4[0] + "." +ip4[1] + "." +ip4[2] + "." + "255";
        	
    		String strtempMsg = "";

    		address = InetAddress.getByName(temp);
    		m_DataPack =new DatagramPacket(szSendMSG.getBytes(),
    				szSendMSG.getBytes().length,
    				address,
    				m_nPort);      	
    		
    		// Each send is followed by up to receive_times waits of m_nTimeout ms each. The worst
    		// case is 3 × 8 × 100 = 2400 ms for a broadcast and 2 × 2 × 100 = 400 ms for a direct
    		// query.
    		if(forgetMAC)
    		{
    			send_times =2;
    			receive_times =2;
    		}else
    		{
        		send_times =3;
        		receive_times =8;
    		}
    		
    		for (int j=0; j<send_times; j++)
    		{
    			sock.send(m_DataPack);
		   			
    			Log.i("", "Send UDP: "+(j+1));
		  
    			for (int k=0 ; k<receive_times ; k++)
    			{		    	            
    				try 
    				{
		    	
    					// A fresh 2048-byte buffer is used for each wait; longer datagrams are cut
    					// to this size.
    					data = new byte[2048];
    					recvPacket = new DatagramPacket(data, data.length);
    					// receive() will block until a datagram packet is received
    					sock.receive(recvPacket);		
    			
    					Log.i("", "Receive UDP: 0-" + (k + 1));
    	    		            
    					// getData returns the whole buffer, so bytes past the received length stay
    					// zero; those NUL characters are stripped below.
    					recvData = recvPacket.getData();
    					
    					// Decodes with the encoding from iHerculesTools.Get_StringEncodeType,
    					// re-encodes as UTF-8, then decodes with the platform default charset.
    					byte[] bytes = new String(recvData , iHerculesTools.Get_StringEncodeType()).getBytes("UTF-8");

    					strtempMsg = new String(bytes).replace("\0", "");

    					if (strtempMsg != null){
    						isReceiveData = true;
    					}		    	
    					else
    						isReceiveData = false;
    	    		       
    					Log.i("", "isReceiveData=" + isReceiveData + ", strtempMsg=[" + strtempMsg + "]");
    	    			 			
    				}
    				catch (SocketTimeoutException e) 
    				{
    					Log.i("", "Receive UDP: 0-" + (k + 1) +" (timeout)");
    					isReceiveData = false;
    					Log.i("", "Socket receive time out :" + e.getMessage());
    				} 			
    				finally 
    				{
					
    					// Runs after both a reply and a timeout; a timeout clears isReceiveData,
    					// so nothing is appended. Only text that starts with <UniMSG> and ends
    					// with </UniMSG> once the NULs are removed is kept, so partial or foreign
    					// datagrams are skipped. A device that answers several sends is appended
    					// once per reply.
    					if (isReceiveData)
    					{
    						if (strtempMsg.startsWith("<UniMSG>") == true &&
    							strtempMsg.endsWith("</UniMSG>") == true){
    					
    							m_strRet += strtempMsg;
    							Log.i(tag, "m_strRet=" + m_strRet);
    						}	    					
    					}
    	        		else
    						Log.i("", "nothing received, strtempMsg=" + strtempMsg);    					

    					data = null;
    					recvPacket = null;
    					recvData = null;
    					strtempMsg = null;			
    				}				    								   						
    			}
    		}
    		if (sock != null)
    			sock.close();

    	}
    	catch (SocketException e) {
    		Log.e(tag, "SocketException :" + e.getMessage());
    	}
    	catch (UnknownHostException e) {
    		Log.e(tag, "UnknownHostException :" + e.getMessage());
    	}
    	catch (IOException e) {
    		Log.e(tag, "IOException :" + e.getMessage());
    	}finally 
    	{
    		// Closes the Data wrapper even after an exception, so the string below is always a
    		// full document, possibly with no replies in it.
    		m_strRet += "</Data>";
    		if (sock != null)
    			sock.close();
    		sock = null;
    		data = null;
    		m_DataPack = null;
    	}

    	// Parsing runs only when at least one reply was kept, that is, when the text differs from
    	// an empty Data element.
    	if (m_strRet.compareTo("<Data></Data>") != 0)
    	{

    		if (m_strRet.contains("UniMSG")) 
    		{
    			try 
    			{   	

    				SAXParserFactory factory = SAXParserFactory.newInstance();
    				// Without namespace handling, the handler receives the raw tag names it
    				// compares against.
    				factory.setNamespaceAware(false);
    				factory.setValidating(false);
    				SAXParser parser = factory.newSAXParser();
    				XMLReader reader = parser.getXMLReader();
    				// external entities in received data resolve to nothing
    				reader.setEntityResolver(new EntityResolver() {
    					@Override
    					public InputSource resolveEntity(String publicId, String systemId) {
    						return new InputSource(new StringReader(""));
    					}
    				});
    				ServerInfoContentHandler contentHandler = new ServerInfoContentHandler();
    				contentHandler.SetParam();
    				reader.setContentHandler(contentHandler);

    				InputSource inputSource = new InputSource(new StringReader(m_strRet));       		
    				reader.parse(inputSource);

    			} 
    			catch (IOException ex) 
    			{
    				// Parse and read errors are only printed; records added to the list before the
    				// error stay there.
    				System.out.println("读入文档时错: " + ex.getMessage());
    			} catch (SAXException ex) 
    			{
    				System.out.println("SAXException: " + ex.getMessage());
    			} catch (ParserConfigurationException e) 
    			{
    				System.out.println("ParserConfigurationException: " + e.getMessage());
    			}    		
    		}   		
    	}	
    }    
    
    /**
     * Parses one reply with DOM and rebuilds it as a UniMSG string, with srcIP as the IP element.
     * Each field takes the first child text of the first element with that tag. On a parse or
     * configuration error, the fields not yet read stay empty strings.
     */
    public static String XML_Parsing(String str,String srcIP)
	{      
		DocumentBuilderFactory iFactory = DocumentBuilderFactory.newInstance();
		
		InputSource iSource = new InputSource();
		
		String MsgType = "";
		String Port = "";
		String Name = "";
		String DeviceMaker = "";
		String Status = "";
		String OS = "";
		String MAC = "";
		String ModelNumber  = "";
		String DeviceKey ="";
		
		try
		{
			iSource.setCharacterStream(new StringReader(str));
			DocumentBuilder iBuilder = iFactory.newDocumentBuilder();
			Document iDoc = iBuilder.parse(iSource);
			
			NodeList iNode;
			
			iNode = iDoc.getElementsByTagName("MsgType");
			MsgType = ((Element) iNode.item(0)).getFirstChild().getNodeValue();
			
			iNode = iDoc.getElementsByTagName("IP");
			((Element) iNode.item(0)).getFirstChild().getNodeValue();
			
			iNode = iDoc.getElementsByTagName("Port");
			Port = ((Element) iNode.item(0)).getFirstChild().getNodeValue();
			
			iNode = iDoc.getElementsByTagName("Name");
			Name = ((Element) iNode.item(0)).getFirstChild().getNodeValue();
			
			iNode = iDoc.getElementsByTagName("Status");
			Status = ((Element) iNode.item(0)).getFirstChild().getNodeValue();
			
			iNode = iDoc.getElementsByTagName("DeviceMaker");
			DeviceMaker = ((Element) iNode.item(0)).getFirstChild().getNodeValue();
			
			iNode = iDoc.getElementsByTagName("ModelNumber");
			ModelNumber = ((Element) iNode.item(0)).getFirstChild().getNodeValue();
			
			iNode = iDoc.getElementsByTagName("MAC");
			MAC = ((Element) iNode.item(0)).getFirstChild().getNodeValue();
			
			iNode = iDoc.getElementsByTagName("OS");
			OS = ((Element) iNode.item(0)).getFirstChild().getNodeValue();
			
			iNode = iDoc.getElementsByTagName("DeviceKey");
			DeviceKey = ((Element) iNode.item(0)).getFirstChild().getNodeValue();

		}
		catch (ParserConfigurationException e)
		{ 
		}
		catch (SAXException e) 
		{ 
		}
		catch (IOException e) 
		{ 
		}
		
			return new StringBuilder("<UniMSG>")
    		.append("<MsgType>").append(MsgType).append("</MsgType>")
			.append("<IP>").append(srcIP).append("</IP>")
			.append("<Port>").append(Port).append("</Port>")
			.append("<Name>").append(Name).append("</Name>")
			.append("<Status>").append(Status).append("</Status>")
			.append("<DeviceMaker>").append(DeviceMaker).append("</DeviceMaker>")
			.append("<ModelNumber>").append(ModelNumber).append("</ModelNumber>")
			.append("<MAC>").append(MAC).append("</MAC>")
			.append("<OS>").append(OS).append("</OS>")
			.append("<DeviceKey>").append(DeviceKey).append("</DeviceKey>")
			.append("</UniMSG>")
			.toString();

	}
}
