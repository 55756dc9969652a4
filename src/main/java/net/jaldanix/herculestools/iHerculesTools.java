/*
 * Acts as a process-wide static gateway between the settings screens and two native task objects:
 * m_Task for configuration jobs and m_Sdk for media login and video playback. Each LOAD_ method
 * fills an XML template, submits it through m_Task, clears one static result list and hands the
 * reply to a SAX content handler. Each SAVE_ or SYS_ method builds a request and returns m_Task's
 * boolean answer. Payloads that travel inside another message are entity-escaped before insertion
 * so the outer envelope stays well-formed. Init_UniTaskSDK must run before any m_Task call, and
 * Init_UniMediaSDK before any m_Sdk call, since both fields start null.
 */
package net.jaldanix.herculestools;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Holds only static members, so every caller in the process shares one m_Task, one m_Sdk and one
 * set of result lists; a load issued from one screen replaces what another screen read earlier.
 */
public class iHerculesTools {
	/**
	 * Null until Init_UniMediaSDK and again after Close_UniMediaSDK; Media_LOGIN and every video
	 * call dereference it without a check, so it must be initialized first.
	 */
	public static libUAMediaSDK m_Sdk = null;
	  
	/**
	 * Created by Init_UniTaskSDK and released by Close_UniTaskSDK; every LOAD_, SAVE_, SYS_, LOGIN
	 * and MD5 call goes through it and assumes it is set.
	 */
	public static libUniTask   			m_Task  = null;
	/**
	 * Nothing in this class assigns this field; Close_ServerSearch only drops whatever reference
	 * another caller stored here.
	 */
	public static ServerSearch 			m_Svr   = null;
	
	/**
	 * Returned unchanged by Get_StringEncodeType; no method here changes it.
	 */
	private static String strEncodeType = "UTF-8";
	/**
	 * Stays null until LOAD_HERMES_LOGIN_STATE runs; after that it always holds a non-null string.
	 */
	private static String HermesLoginState;
	/**
	 * Written by LOAD_DEVICE from the size of DeviceInfo after every device load attempt,
	 * including a failed parse, or directly through Set_TotalChannelNumber.
	 */
	private static int TotalChannels = 0;
     public static String Get_StringEncodeType() {
    	 return strEncodeType;
     }
	
     public static String Get_HermesLoginState() {
    	 return HermesLoginState;
     }
	
	public static int Get_TotalChannelNumber()
	{
		return TotalChannels;
	}
	
	public static void Set_TotalChannelNumber(int value)
	{
		TotalChannels = value;
	}
	
	
	/**
	 * One list per reply kind. Each is created once and never reassigned; the matching LOAD_
	 * method clears it just before parsing, and the GET_ methods hand out these same live
	 * instances, so a caller holding a reference sees the next load's contents and any change it
	 * makes is seen everywhere.
	 */
	public static ArrayList<LoginInfo> LoginInfo                 = new ArrayList<LoginInfo>();
	public static ArrayList<ServerInfo> ServerInfoArray      		= new ArrayList<ServerInfo>();
	public static ArrayList<GeneralSetting> General      				= new ArrayList<GeneralSetting>();
	public static ArrayList<HermesInfo> HermesInfo   				= new ArrayList<HermesInfo>();
	public static ArrayList<DeviceInfo> DeviceInfo      			= new ArrayList<DeviceInfo>();
	public static ArrayList<DeviceType> DeviceType      			= new ArrayList<DeviceType>();
	public static ArrayList<IPInfo> IP_Info                     = new ArrayList<IPInfo>();
	public static ArrayList<HostIPInfo> Host_Info					= new ArrayList<HostIPInfo>();
	public static ArrayList<SysTimeInfo_I> SysTime_InfoI				= new ArrayList<SysTimeInfo_I>();
	public static ArrayList<SysTimeInfo_II> SysTime_InfoII				= new ArrayList<SysTimeInfo_II>();
	public static ArrayList<GetServerType> GetServerType				= new ArrayList<GetServerType>();
	public static ArrayList<ONVIF> ONVIF_Info					= new ArrayList<ONVIF>();
	public static ArrayList<UPnPInfo_Onvif> UPnP_Onvif					= new ArrayList<UPnPInfo_Onvif>();
	public static ArrayList<UPnPInfo_Hercules> UPnP_Hercules				= new ArrayList<UPnPInfo_Hercules>();
	public static ArrayList<UPnPInfo_UPnP> UPnP_UPnP					= new ArrayList<UPnPInfo_UPnP>();
	
	
	/**
	 * LoginInfo has no CLEAR_ counterpart because LOGIN clears it itself before parsing each
	 * reply.
	 */
	public static ArrayList<LoginInfo> GET_LOGIN_INFO()
	{
		return LoginInfo;
	}
	
	public static ArrayList<ServerInfo> GET_SERVER_SEARCH()
	{
		return ServerInfoArray;
	}
	
	public static ArrayList<GeneralSetting> GET_GENERAL_INFO()
	{
		return General;
	}
	
	public static ArrayList<HermesInfo> GET_HERMES_INFO()
	{
		return HermesInfo;
	}
	
	public static ArrayList<DeviceInfo> GET_DEVICE_INFO()
	{
		return DeviceInfo;
	}
	
	public static ArrayList<DeviceType> GET_DEVICE_TYPE()
	{
		return DeviceType;
	}
	
	public static ArrayList<HostIPInfo> GET_HOST_INFO()
	{
		return Host_Info;
	}
	
	public static ArrayList<IPInfo> GET_IP_INFO()
	{
		return IP_Info;
	}
	
	public static ArrayList<SysTimeInfo_I> GET_SYSTIME_INFO1()
	{
		return SysTime_InfoI;
	}
	
	public static ArrayList<SysTimeInfo_II> GET_SYSTIME_INFO2()
	{
		return SysTime_InfoII;
	}
	
	public static ArrayList<GetServerType> GET_SERVER_TYPE()
	{
		return GetServerType;
	}
	
	public static ArrayList<ONVIF> GET_ONVIF_INFO()
	{
		return ONVIF_Info;
	}
	
	public static ArrayList<UPnPInfo_Onvif> GET_UPnP_Onvif()
	{
		return UPnP_Onvif;
	}
	
	public static ArrayList<UPnPInfo_Hercules> GET_UPnP_Hercules()
	{
		return UPnP_Hercules;
	}
	
	public static ArrayList<UPnPInfo_UPnP> GET_UPnP_UPnP()
	{
		return UPnP_UPnP;
	}
	
	/**
	 * Clears the shared list in place, so a reference obtained earlier from GET_SERVER_SEARCH
	 * becomes empty as well.
	 */
	public static void CLEAR_SERVER_SEARCH()
	{
		ServerInfoArray.clear();
	}
	
	public static void CLEAR_GENERAL_INFO()
	{
		General.clear();
	}
	
	public static void CLEAR_HERMES_INFO()
	{
		HermesInfo.clear();
	}
	
	public static void CLEAR_DEVICE_INFO()
	{
		DeviceInfo.clear();
	}
	
	public static void CLEAR_DEVICE_TYPE()
	{
		DeviceType.clear();
	}
	
	public static void CLEAR_HOST_INFO()
	{
		Host_Info.clear();
	}
	
	public static void CLEAR_IP_INFO()
	{
		IP_Info.clear();
	}
	
	public static void CLEAR_SYSTIME_INFO1()
	{
		SysTime_InfoI.clear();
	}
	
	public static void CLEAR_SYSTIME_INFO2()
	{
		SysTime_InfoII.clear();
	}
	
	public static void CLEAR_SERVER_TYPE()
	{
		GetServerType.clear();
	}
	
	public static void CLEAR_ONVIF_INFO()
	{
		ONVIF_Info.clear();
	}
	
	public static void CLEAR_UPnP_Onvif()
	{
		UPnP_Onvif.clear();
	}
	
	public static void CLEAR_UPnP_Hercules()
	{
		UPnP_Hercules.clear();
	}
	
	public static void CLEAR_UPnP_UPnP()
	{
		UPnP_UPnP.clear();
	}
 
	/**
	 * Delegates to the static ServerSearch.SearchServer with the last argument fixed to false and
	 * passes the progress dialog through untouched; nothing is stored in m_Svr here.
	 */
	public static void Init_ServerSearch ( InetAddress ip, String szHostIP, ProgressDialog pPDialog )
	{
		ServerSearch.SearchServer ( ip, szHostIP, pPDialog, false );
	}
	
	/**
	 * Only drops the reference and makes no release call on the search object; when m_Svr is
	 * already null it does nothing.
	 */
	public static void Close_ServerSearch ()
	{
		if ( m_Svr != null )
			m_Svr = null;
	}
	
	/**
	 * Order matters: the SDK object is constructed, InitSDK is called, and only then is the viewer
	 * attached with setPlayer. Calling this again replaces m_Sdk with a fresh object.
	 */
	public static void Init_UniMediaSDK( Viewer vWin )
	{
		m_Sdk = new libUAMediaSDK ();
		m_Sdk.InitSDK();
		m_Sdk.setPlayer(vWin);
	}
	
	/**
	 * ReleaseTask runs before the reference is cleared, and the null check makes a second Close a
	 * no-op; video calls must not be made afterwards until Init_UniMediaSDK runs again.
	 */
	public static void Close_UniMediaSDK()
	{
		if ( m_Sdk != null )
		{
			m_Sdk.ReleaseTask();
			m_Sdk=null;
		}
	}
	
	/**
	 * Builds a login message with ServiceID V and a Password element, unlike the m_Task login
	 * template, which uses ServiceID C and a Pass element. The message is submitted directly
	 * rather than nested inside another message, so no entity escaping is applied.
	 */
	public static String Media_LOGIN( String szId, String szPass, String szIP, int port )
	{
		String  szLoginMsg = "<UniMSG>"                      +
				                   "<APP>UARGBASIC</APP>"      +
				                   "<ServiceID>V</ServiceID>"  +
				                   "<ClientType>I</ClientType>"+
				                   "<UserID>"+szId+"</UserID>" +
				                   "<Password>"+szPass+"</Password>"+
				             "</UniMSG>";		         
		 // Hands m_Sdk.Submit's reply back to the caller unparsed; unlike LOGIN, nothing is stored
		 // in a static list.
		 return m_Sdk.Submit ( szIP, szLoginMsg, port );
	}
	
	/**
	 * Passes the connection settings straight to m_Sdk for the given instance handle.
	 */
	public static void Set_Hercules( int nSDKInstance, int nConnectType, String szIP, int nPort, String szId, String szPass )
	{
		m_Sdk.HerculesSetting(nSDKInstance, nConnectType, szIP, nPort, szId, szPass);
	}
	public static void Set_Player(Viewer pPlayer )
	{
		m_Sdk.setPlayer( pPlayer );
	}
	public static void Stop_Video ( int nSDKInstance )
	{
		m_Sdk.StopVideo( nSDKInstance );
	}
	
	/**
	 * Returns the handle that Set_Hercules, Start_Video, Pause_Video, Resume_Video, Stop_Video,
	 * Check_Video_Status and Del_Instance take as nSDKInstance; each of those only forwards it to
	 * m_Sdk.
	 */
	public static int New_Instance()
	{
		return m_Sdk.NewInstance();
	}
	
	/**
	 * szChannel and nMode are forwarded unchanged to HRStartVideo; no validation happens here.
	 */
	public static void Start_Video( int nSDKInstance, String szChannel, int nMode )
	{
		m_Sdk.HRStartVideo(nSDKInstance,szChannel,nMode);
	}
	
	public static void Pause_Video(int nSDKInstance)
	{
		m_Sdk.PauseVideo(nSDKInstance);
	}
	
	public static void Resume_Video(int nSDKInstance)
	{
		m_Sdk.ResumeVideo(nSDKInstance);
	}
	
	public static void Del_Instance(int nSDKInstance)
	{
		m_Sdk.DelInstance(nSDKInstance);
	}
	
	/**
	 * Returns m_Sdk's status code verbatim; this class gives the value no meaning of its own.
	 */
	public static int Check_Video_Status ( int nSDKInstance )
	{
		return m_Sdk.CheckVideoStatus(nSDKInstance);
	}
	
	/**
	 * Drops entries whose IP is null or empty and keeps only the first entry for each remaining
	 * IP, preserving order. Example: IPs [A, empty, B, A] become [A, B]. The inner scan compares
	 * each item against all earlier ones, so the cost grows with the square of the list size.
	 */
	public static void FilterServerInfoArray ()
	{
		String    strIP1              = null;
		String    strIP2              = null;
		boolean   bNew                = true;
		// A copy is taken first because ServerInfoArray is cleared and refilled below; reading
		// from the original after clearing it would lose every entry.
		ArrayList<ServerInfo> ResultTemp = new ArrayList<ServerInfo>(ServerInfoArray);
		
		ServerInfoArray.clear();
		for ( int i = 0; i < ResultTemp.size(); i++ )
		{
			strIP1 = ResultTemp.get(i).IP;
			Log.i("===============","strIP1 = "+strIP1);
			// Entries without an IP are skipped outright, and since equals on a null earlier IP
			// returns false they never cause a later entry to be treated as a duplicate.
			if ( strIP1==null || strIP1.equals("") )
				continue;
			bNew   = true;
			
			// keep only the first entry for each IP
			for ( int j = 0; j < i; j++ )
			{
				strIP2 = ResultTemp.get(j).IP;
				if ( strIP1.equals(strIP2))
				{
					bNew = false;
					break;
				}
			}
			
			// Because the inner loop checks the snapshot rather than the rebuilt list, the first
			// occurrence of an IP wins even when later entries carry different fields.
			if ( bNew )
				ServerInfoArray.add(ResultTemp.get(i));
		}		
	}
	
	/**
	 * Appends one line of the form "[date time] text", with the time formatted in the default
	 * locale's date-time style. I/O failures are printed and swallowed, so logging never throws to
	 * the caller.
	 */
	public static void appendLog(String text)
	{       
	   // The path is relative, so it resolves against the process's current working directory.
	   File logFile = new File("sdcard/hbsettingtoolslog.file");
	   String szCurrentDate = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
	   String szLog = "["+szCurrentDate+"] " + text;
	   // If creation fails the error is only printed and the append below is still attempted;
	   // FileWriter in append mode also creates the file when it can.
	   if (!logFile.exists())
	   {
	      try
	      {
	         logFile.createNewFile();
	      } 
	      catch (IOException e)
	      {
	         e.printStackTrace();
	      }
	   }
	   try
	   {
	      //BufferedWriter for performance, true to set append to file flag
	      BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
	      // The writer is opened and closed on every call, so each line reaches the file when
	      // close flushes the buffer.
	      buf.append(szLog);
	      buf.newLine();
	      buf.close();
	   }
	   catch (IOException e)
	   {
	      e.printStackTrace();
	   }
	}
	
	/********** The Providing Service class of Native SDK  **********/
	public static String JOB_PROG_ID                 = "bs_DBAccess.DBAccess";
	
	/********** The Protocol Format of LOGIN for Native SDK *********/
	public static String str_LoginMsg                = "<UniMSG>" + 
			                                               "<APP>UARGBASIC</APP>" +
			                                               "<UserID>%ID%</UserID>" +
			                                               "<Pass>%PWD%</Pass>" +
			                                               "<ServiceID>C</ServiceID>" +
			                                               "<ClientType>I</ClientType>" +
			                                               "</UniMSG>";                                
	
	/********** The Protocol Format of "General Setting" Page for Native SDK ***/
	public static String Service_Protocol            = "<UniMSG>" + 
                                                                "<MsgType>RunOnlineJob</MsgType>" + 
                                                                "<JobProgID>%JobProgID%</JobProgID>" + 
                                                                "<JobCommand>%Command%</JobCommand>" + 
                                                                "<JobUniMsg>%Msg%</JobUniMsg>" + 
                                                                "</UniMSG>";    
	
	/*********** The OutSide usage of Native 'Maintain Config' Service *******/
    public static String       Maintain_Protocol     = "<UniMSG>"      +
                                                         "<MsgType>SubmitConsole</MsgType>" +
                                                         "<Parameter>%Msg%</Parameter>" +
                                                         "</UniMSG>";
    
    /**
     * Used by LOAD_HOST_IP, the time loads and the SYS_ methods: the three placeholders are
     * filled, the whole message is entity-escaped, and the result becomes the %Msg% parameter of
     * Maintain_Protocol. The Command element is always empty in this template, so requests with
     * arguments are written out by hand instead, as in SAVE_HOST_IP and SAVE_TIME.
     */
    public static String       Maintain_Command      = "<UniMSG>" +
                                                         "<ConnectType>%Connect%</ConnectType>"     +
                                                         "<TaskType>"                               +
                                                         "<JobType>%Job%</JobType>"                 +
                  										 "<CommandType>%Command%</CommandType>"     +
                  										 "<Command/>"                               +
                                                         "</TaskType>"                              +
                                                         "</UniMSG>";
    /**
     * The LOAD_UPnP_ methods replace the literal RunOnlineJob in this template with another
     * message type before filling %Command% and %Msg%, so the MsgType element becomes
     * <MsgType>UniUPNPLib.UniUPNP</MsgType>.
     */
    public static String       UPnP_Protocol         = "<UniMSG>" +
    		                                              "<MsgType>RunOnlineJob</MsgType>" +
    		                                              "<Command>%Command%</Command>" +
    		                                              "<CommandMsg>%Msg%</CommandMsg>" +
    		                                               "</UniMSG>";
	
	/******* Initialization of "Maintain Config" Native SDK for OutSide usage ******/
    public static void Init_UniTaskSDK() 
    {
    	// Init receives 0; a second call replaces m_Task with a new object.
    	m_Task = new libUniTask();
		m_Task.Init(0);
    }
    
	/**
	 * Release runs before the reference is cleared; after this every m_Task-based method needs
	 * Init_UniTaskSDK again.
	 */
	public static void Close_UniTaskSDK()
	{
		if ( m_Task != null )
		{
			m_Task.Release();
			m_Task = null;
		}
    }
	
	/******* The "Log in" function (Send "Log in" information) ******/ 
	public static void LOGIN( String szIP, String usr, String pwd, int commandPort )
	{
		String szResponse = "";
		
			 // Fills the login template by plain substitution of %ID% and %PWD%; no escaping is
			 // applied because the message is sent as-is rather than nested inside another
			 // message.
			 String Context = str_LoginMsg.replace("%ID%", usr).replace("%PWD%", pwd);

		 // Only this method talks to m_Task by address and port; the other requests go through
		 // command-specific m_Task methods with no address.
		 szResponse = m_Task.Submit( szIP, Context, commandPort );
		 // Cleared only after Submit returns, so during the network call readers still see the
		 // previous login's entries.
		 LoginInfo.clear();
	         
	     // The same parser setup recurs in every LOAD_ method: with namespace awareness and
	     // validation off, handlers receive raw qualified element names and no DTD or schema is
	     // checked.
	     SAXParserFactory factory = SAXParserFactory.newInstance();
	     factory.setNamespaceAware(false);
	     factory.setValidating(false);
	     
	     SAXParser parser;
		try {
			parser = factory.newSAXParser();
		

	     XMLReader reader = parser.getXMLReader();
	     
	     // SetParam is called on each new handler before it is registered; every LOAD_ method
	     // follows this create, SetParam, setContentHandler order.
	     LoginInfoContentHandler handler = new LoginInfoContentHandler();
	     handler.SetParam();
	     reader.setContentHandler(handler);
	     
	     InputSource inputSource = new InputSource( new StringReader(szResponse) );
	     // I/O, parse and configuration errors are printed to standard output and swallowed, so
	     // after a malformed reply LoginInfo no longer holds the previous login's entries and the
	     // caller receives no error.
	     reader.parse(inputSource);
	     
		} catch (IOException e) {
		    System.out.println("IOException: " + e.getMessage());
	   } catch (SAXException e) {
		    System.out.println("SAXException: " + e.getMessage());
	   } catch (ParserConfigurationException e) {
		    System.out.println("ParserConfigurationException: " + e.getMessage());
	   }	
	}
	
	/**
	 * Delegates hashing to m_Task, so Init_UniTaskSDK must have run.
	 */
	public static String MD5 (String Context)
	{
		return       m_Task.MD5(Context);
	}
	
    /******** The "Save Password" function (Send "Saved account and password") ********/
	public static boolean SAVE_PASSWORD(String new_usr, String new_pwd)
	{
		// The inner message is concatenated and then every < and > is turned into an entity, so it
		// becomes text inside JobUniMsg instead of child elements. Example: <UserID>a</UserID>
		// becomes &lt;UserID&gt;a&lt;/UserID&gt;.
		String Service_Msg = "<UniMSG>"              +
				                   "<UserID>"+new_usr+"</UserID>"+
				                   "<Pass>"+new_pwd+"</Pass>"+
				             "</UniMSG>";
		Service_Msg = Service_Msg.replace("<", "&lt;");
		Service_Msg = Service_Msg.replace(">", "&gt;"); 
		
		String Change_Password = "ChangePwd";
		// Fills the three Service_Protocol placeholders: %Command% with ChangePwd, %JobProgID%
		// with JOB_PROG_ID and %Msg% with the escaped payload.
		String Context = Service_Protocol.replace("%Command%", Change_Password);
		Context        = Context.replace("%JobProgID%", JOB_PROG_ID).replace("%Msg%", Service_Msg);

		// The boolean from m_Task is returned unchanged; no reply is parsed here.
		return        m_Task.ChangePassword(Context);		
	}
	
	/******** display the "General Setting" inform ********/
	public static void LOAD_GATEWAY_NAME()
	{
		String szResponse = "";
		String LOAD_GATEWAY_NAME = "LoadGatewayName";
		
		// A load request puts an empty string in %Msg%, leaving JobUniMsg empty, so only the
		// command name selects what is returned.
		String Context = Service_Protocol.replace("%Command%", LOAD_GATEWAY_NAME);
		Context        = Context.replace("%JobProgID%", JOB_PROG_ID).replace("%Msg%", "");
		
		// The request goes through a command-specific m_Task method rather than Submit, so no
		// address or port is passed here.
		szResponse     = m_Task.LoadGateWayName(Context);
		
		// Cleared after the reply arrives and just before parsing, so a failed parse still removes
		// the earlier values.
		General.clear();
		SAXParserFactory factory = SAXParserFactory.newInstance();
	     factory.setNamespaceAware(false);
	     factory.setValidating(false);
	     
	     SAXParser parser;
		try {
			parser = factory.newSAXParser();
		

	     XMLReader reader = parser.getXMLReader();
	     
	     GeneralSettingContentHandler handler = new GeneralSettingContentHandler();
	     handler.SetParam();
	     reader.setContentHandler(handler);
	     
	     InputSource inputSource = new InputSource( new StringReader(szResponse) );
	     reader.parse(inputSource);
	     
		} catch (IOException e) {
		    System.out.println("IOException: " + e.getMessage());
	   } catch (SAXException e) {
		    System.out.println("SAXException: " + e.getMessage());
	   } catch (ParserConfigurationException e) {
		    System.out.println("ParserConfigurationException: " + e.getMessage());
	   }	
	}
	
	/******** The "General Settings" function (Send "Set Gateway name(Host Box name)/Audio Setting/..." information) *******/
	public static boolean SAVE_GATEWAY_NAME (GeneralSetting GS_info)
	{
		// Each GeneralSetting field is inserted through string conversion, so a null field appears
		// as the text null inside its element.
		String Service_Msg = "<UniMSG>"                        +
                                   "<HBName>"+GS_info.HB_Name+"</HBName>"+
                                   "<Audio>"+GS_info.Audio+"</Audio>"+
                                   "<AutoRun>"+GS_info.AutoRun+"</AutoRun>"+
                                   "<Minimize>"+GS_info.Minimize+"</Minimize>"+
                             "</UniMSG>";
		
		// Escaped for the same reason as in SAVE_PASSWORD: the payload must be text content of
		// JobUniMsg, not child elements.
		Service_Msg = Service_Msg.replace("<", "&lt;");
		        Service_Msg = Service_Msg.replace(">", "&gt;"); 
		        
		String SaveGatewayName = "SaveGatewayName";
		String Context = Service_Protocol.replace("%Command%", SaveGatewayName);
		       Context = Context.replace("%JobProgID%", JOB_PROG_ID).replace("%Msg%", Service_Msg);
		       
		// Returns m_Task's answer directly; the General list is not updated here, so a
		// LOAD_GATEWAY_NAME call is needed to see the saved values.
		return       m_Task.SaveGateWayName(Context);
	}
	
	/******** Display the Hercules service of "Host Box information" inform ********/
	public static void LOAD_HERMES_INFO()
	{
		String szResponse = "";
		String LOAD_HERMES_INFO = "LoadHermesInfo";
		
		String Context = Service_Protocol.replace("%Command%", LOAD_HERMES_INFO);
		       // Same request shape as LOAD_GATEWAY_NAME, with LoadHermesInfo as the command and
		       // HermesInfo as the list that is refreshed.
		       Context = Context.replace("%JobProgID%", JOB_PROG_ID).replace("%Msg%", "");
		
		       szResponse = m_Task.LoadHermesInfo(Context);     
		       
		HermesInfo.clear();
		SAXParserFactory factory = SAXParserFactory.newInstance();
	    factory.setNamespaceAware(false);
	    factory.setValidating(false);
	     
	    SAXParser parser;
		try {
			parser = factory.newSAXParser();
		

	     XMLReader reader = parser.getXMLReader();
	     
	     HermesInfoContentHandler handler = new HermesInfoContentHandler();
	     handler.SetParam();
	     reader.setContentHandler(handler);
	     
	     InputSource inputSource = new InputSource( new StringReader(szResponse) );
	     reader.parse(inputSource);
	     
		} catch (IOException e) {
		    System.out.println("IOException: " + e.getMessage());
	   } catch (SAXException e) {
		    System.out.println("SAXException: " + e.getMessage());
	   } catch (ParserConfigurationException e) {
		    System.out.println("ParserConfigurationException: " + e.getMessage());
	   }	
	}

	/******** The "Hercules service of Host Box" function ( Send "Enable Hercules Service/Set Host Box nammme/..." information) ********/
	public static boolean SAVE_HERMES_INFO(HermesInfo HI_info)
	{
		// Each HermesInfo field is written through string conversion in the element order shown,
		// then escaped and sent as the SaveHermesInfo command.
		String Service_Msg = "<UniMSG>"                                                         +
                                   "<HermesEnable>"+HI_info.HermesEnable+"</HermesEnable>"      +
				                   "<RoleID>"+HI_info.RoleID+"</RoleID>"                        +
			                       "<RoleName>"+HI_info.RoleName+"</RoleName>"                  +
				                   "<Pwd>"+HI_info.Pwd+"</Pwd>"                                 +
				                   "<EnableStatic>"+HI_info.EnableStatic+"</EnableStatic>"      +
				                   "<ExternalPort>"+HI_info.ExternalPort+"</ExternalPort>"      +
				             "</UniMSG>";
		
			Service_Msg = Service_Msg.replace("<", "&lt;");
            Service_Msg = Service_Msg.replace(">", "&gt;"); 
            
            String SaveHermesInfo = "SaveHermesInfo";
		    String Context = Service_Protocol.replace("%Command%", SaveHermesInfo);
		           Context = Context.replace("%JobProgID%", JOB_PROG_ID).replace("%Msg%", Service_Msg);
		           
		// The result is m_Task's boolean; HermesInfo keeps its old contents until the next
		// LOAD_HERMES_INFO.
		return       m_Task.SaveHermesInfo(Context);
	}
	
	/************ Display the "device setting" function **************/
	public static void LOAD_DEVICE()
	{
		// The device load differs from the other loads in two ways: the request is repeated when
		// the reply lacks the envelope, and the channel count is updated afterwards.
		String szResponse = "";
		String LOAD_DEVICE = "LoadVideo";
		
		String Context = Service_Protocol.replace("%Command%", LOAD_DEVICE);
		Context        = Context.replace("%JobProgID%", JOB_PROG_ID).replace("%Msg%", "");
		
		/*********this while can check the szResponse contains "<UniMSG>", three tries at most ****/
		int nTry = 0;
		// Runs at most three times: nTry is incremented only when the reply lacks <UniMSG>, and
		// the loop stops when it reaches 3. Trace: two bad replies then a good one give three
		// calls, a good first reply gives one call with nTry still 0. Appending an empty string
		// turns a null reply into the text null, so contains never receives null.
		do{
			szResponse = m_Task.LoadDevice(Context) + "";
			}
			while(!szResponse.contains("<UniMSG>") && ++nTry < 3);
		// The raw reply is logged with an empty tag before it is parsed.
		Log.i("",""+szResponse);
		DeviceInfo.clear();
		// The factory setup sits inside the try here, unlike the other loads, but the handled
		// exceptions are the same.
		try{	
		SAXParserFactory factory = SAXParserFactory.newInstance();
	     factory.setNamespaceAware(false);
	     factory.setValidating(false);
	     SAXParser parser;
	    
			parser = factory.newSAXParser();
			
			 XMLReader reader = parser.getXMLReader();
		     
		     DeviceInfoContentHandler handler = new DeviceInfoContentHandler();
		     handler.SetParam();
		     reader.setContentHandler(handler);
		     
		     InputSource inputSource = new InputSource( new StringReader(szResponse) );
		     reader.parse(inputSource); 
		      
		} catch (IOException e) {
		    System.out.println("IOException: " + e.getMessage());
		   } catch (SAXException e) {
			    System.out.println("SAXException: " + e.getMessage());
		   } catch (ParserConfigurationException e) {
			    System.out.println("ParserConfigurationException: " + e.getMessage());
		   } finally{
			   // Runs in finally, so TotalChannels matches DeviceInfo's size after every load
			   // attempt, including one whose parse threw a handled exception.
			   Set_TotalChannelNumber(DeviceInfo.size());
		   }
	 }
		   
		   /**
		    * Serializes every DeviceInfo into a numbered channel element, wraps them in a single
		    * Device element, escapes the whole message and sends it as the UpdateDevice command,
		    * returning m_Task's answer without parsing any reply.
		    */
		   public static boolean SAVE_DEVICE(ArrayList<DeviceInfo> dev_info)
		   {
			   String Device_Msg = "";
			   // An empty list still sends a request, whose payload before escaping is
			   // <UniMSG><Device></Device></UniMSG>.
			   int Count = dev_info.size();
			   
			   for(int i=0;i<Count;i++)
			   {
				DeviceInfo CamInfo = dev_info.get(i);
				// Channel tags are one-based and follow list order: index 0 becomes <Ch1>, index 1
				// <Ch2>, so reordering the list renumbers the channels. The D- and L- prefixed
				// stream settings are nested in StreamXML inside each channel.
				Device_Msg = Device_Msg  + "<Ch" + (i+1) + ">"                              +
						          "<NetworkIP>" + CamInfo.NetworkIP + "</NetworkIP>"        +
					        	  "<NetworkPort>" + CamInfo.NetworkPort + "</NetworkPort>"  +
						          "<MAC>" + CamInfo.MAC + "</MAC>"                          + 
						          "<DeviceName>" + CamInfo.DeviceName + "</DeviceName>"     +
						          "<DeviceAccount>" + CamInfo.DeviceAccount +"</DeviceAccount>"+
						          "<DevicePassword>" + CamInfo.DevicePassword + "</DevicePassword>" + 
						          "<DeviceKey>" + CamInfo.DeviceKey + "</DeviceKey>"            +
				                  "<ParentDeviceKey>" + CamInfo.ParentDeviceKey + "</ParentDeviceKey>"+
						          "<DeviceLib>" + CamInfo.DeviceLib + "</DeviceLib>"            +
				                  "<VideoChannel>" + CamInfo.VideoChannel + "</VideoChannel>"   +
				                  "<DetailXML>" + CamInfo.DetailXML + "</DetailXML>"            +
			                      "<StreamXML>"                                                 +
				                  "<StreamPort>" + CamInfo.StreamPort + "</StreamPort>"         +
				                  "<D-VEncodeType>" + CamInfo.D_VEncodeType + "</D-VEncodeType>"+
				                  "<D-VideoSize>" + CamInfo.D_VideoSize + "</D-VideoSize>"      +
				                  "<D-Profile>" + CamInfo.D_Profile + "</D-Profile>"            +
				                  "<D-StreamParam>" + CamInfo.D_StreamParam + "</D-StreamParam>"+
				                  "<D-Type>" + CamInfo.D_Type + "</D-Type>"                     +
				                  "<L-VEncodeType>" + CamInfo.L_VEncodeType + "</L-VEncodeType>"+
				                  "<L-VideoSize>" + CamInfo.L_VideoSize + "</L-VideoSize>"      +
				                  "<L-Profile>" + CamInfo.L_Profile + "</L-Profile>"            +
				                  "<L-StreamParam>" + CamInfo.L_StreamParam + "</L-StreamParam>"+
				                  "<L-Type>" + CamInfo.L_Type + "</L-Type>"                     +
				                  "</StreamXML>"+"</Ch" + (i+1) + ">";
			   } 
			   		         Device_Msg = "<UniMSG><Device>" + Device_Msg + "</Device></UniMSG>";
			   		         // Escaping the complete document, wrapper included, turns it into
			   		         // text for the JobUniMsg element of Service_Protocol.
			   		         Device_Msg = Device_Msg.replace("<", "&lt;");
			   		         Device_Msg = Device_Msg.replace(">", "&gt;");
			   		         
			   		  String Update_Device = "UpdateDevice";
					  String Context = Service_Protocol.replace("%Command%", Update_Device);
					         Context = Context.replace("%JobProgID%", JOB_PROG_ID).replace("%Msg%", Device_Msg);			 
			   		 return		 
			m_Task.SaveDevice(Context);
		   }
		   
		   /**
		    * Builds a UPnP query whose MsgType is UniUPNPLib.UniUPNP and whose Command is Onvif,
		    * sends it through LoadUPnPOnvif and parses the reply after clearing UPnP_Onvif. The
		    * two methods below differ only in command text, m_Task method, list and handler.
		    */
		   public static void LOAD_UPnP_Onvif()
		   {
			  String szResponse = "";
			  String MSG_TYPE = "UniUPNPLib.UniUPNP";
			  String UPNP_COMMAND = "Onvif";
			  // The template has no placeholder for MsgType, so the literal RunOnlineJob is the
			  // replacement target.
			  String Context = UPnP_Protocol.replace("RunOnlineJob", MSG_TYPE);
			         Context = Context.replace("%Command%", UPNP_COMMAND);
			         Context = Context.replace("%Msg%", "");
			         
			         
			         szResponse = m_Task.LoadUPnPOnvif(Context);
		              
			         UPnP_Onvif.clear();
			         SAXParserFactory factory = SAXParserFactory.newInstance();
				     factory.setNamespaceAware(false);
				     factory.setValidating(false);
				     
				     SAXParser parser;
					try {
						parser = factory.newSAXParser();
					

				     XMLReader reader = parser.getXMLReader();
				     
				     UPnP_OnvifContentHandler handler = new UPnP_OnvifContentHandler();
				     handler.SetParam();
				     reader.setContentHandler(handler);
				     
				     InputSource inputSource = new InputSource( new StringReader(szResponse) );
				     reader.parse(inputSource);
				     
					} catch (IOException e) {
					    System.out.println("IOException: " + e.getMessage());
				   } catch (SAXException e) {
					    System.out.println("SAXException: " + e.getMessage());
				   } catch (ParserConfigurationException e) {
					    System.out.println("ParserConfigurationException: " + e.getMessage());
				   }
			
		   }
		   
		   /**
		    * Same flow as LOAD_UPnP_Onvif with the command Hercules, LoadUPnPHercules and the
		    * UPnP_Hercules list.
		    */
		   public static void LOAD_UPnP_Hercules()
		   {
			  String szResponse = "";
			  String MSG_TYPE = "UniUPNPLib.UniUPNP";
			  String UPNP_COMMAND = "Hercules";
			  String Context = UPnP_Protocol.replace("RunOnlineJob", MSG_TYPE);
			         Context = Context.replace("%Command%", UPNP_COMMAND);
			         Context = Context.replace("%Msg%", "");
			         szResponse = m_Task.LoadUPnPHercules(Context);
		              
			         UPnP_Hercules.clear();
			         SAXParserFactory factory = SAXParserFactory.newInstance();
				     factory.setNamespaceAware(false);
				     factory.setValidating(false);
				     
				     SAXParser parser;
					try {
						parser = factory.newSAXParser();
					

				     XMLReader reader = parser.getXMLReader();
				     
				     UPnP_HerculesContentHandler handler = new UPnP_HerculesContentHandler();
				     handler.SetParam();
				     reader.setContentHandler(handler);
				     
				     InputSource inputSource = new InputSource( new StringReader(szResponse) );
				     reader.parse(inputSource);
				     
					} catch (IOException e) {
					    System.out.println("IOException: " + e.getMessage());
				   } catch (SAXException e) {
					    System.out.println("SAXException: " + e.getMessage());
				   } catch (ParserConfigurationException e) {
					    System.out.println("ParserConfigurationException: " + e.getMessage());
				   }
			
		   }

		   /**
		    * Same flow with the command UPNP; the parsed reply refreshes UPnP_UPnP.
		    */
		   public static void LOAD_UPnP_UPnP()
		   {
			  String szResponse = "";
			  String MSG_TYPE = "UniUPNPLib.UniUPNP";
			  String UPNP_COMMAND = "UPNP";
			  String Context = UPnP_Protocol.replace("RunOnlineJob", MSG_TYPE);
			         Context = Context.replace("%Command%", UPNP_COMMAND);
			         Context = Context.replace("%Msg%", "");
			         szResponse = m_Task.LoadUPnPJaldaNix(Context);
		              
			         UPnP_UPnP.clear();
			         SAXParserFactory factory = SAXParserFactory.newInstance();
				     factory.setNamespaceAware(false);
				     factory.setValidating(false);
				     
				     SAXParser parser;
					try {
						parser = factory.newSAXParser();
					

				     XMLReader reader = parser.getXMLReader();
				     
				     UPnP_UPnPContentHandler handler = new UPnP_UPnPContentHandler();
				     handler.SetParam();
				     reader.setContentHandler(handler);
				     
				     InputSource inputSource = new InputSource( new StringReader(szResponse) );
				     reader.parse(inputSource);
				     
					} catch (IOException e) {
					    System.out.println("IOException: " + e.getMessage());
				   } catch (SAXException e) {
					    System.out.println("SAXException: " + e.getMessage());
				   } catch (ParserConfigurationException e) {
					    System.out.println("ParserConfigurationException: " + e.getMessage());
				   }
			
		   }
		   
		   /**
		    * Requests basic information about one device, identified by the library, address, port
		    * and credentials taken from dev. Returns false when the reply contains ERROR: or when
		    * parsing throws a handled exception, and true only after a parse completes.
		    */
		   public static boolean LOAD_ONVIF(DeviceInfo dev)
		   {
			   boolean Result = false;
			   String szResponse = "";
			   String Command = "GetBasicInfo";
			   String ServiceID = "V";
			   String DeviceLib = dev.DeviceLib;
			   String NetworkIP = dev.NetworkIP;
			   String NetworkPort = dev.NetworkPort;
			   String DeviceAccount = dev.DeviceAccount;
			   String DevicePassword = dev.DevicePassword;
			   		  
			   
			   // Command GetBasicInfo and ServiceID V are fixed; only the device fields vary, each
			   // inserted through string conversion, so a null field becomes the text null.
			   String Msg = "<UniMSG><Command>" + Command + "</Command>"  +
					                 "<ServiceID>" + ServiceID + "</ServiceID>" + 
					                 "<DeviceLib>" + DeviceLib + "</DeviceLib>" + 
					                 "<NetworkIP>" + NetworkIP + "</NetworkIP>" + 
					                 "<NetworkPort>" + NetworkPort + "</NetworkPort>"  + 
					                 "<DeviceAccount>" + DeviceAccount + "</DeviceAccount>" +
					                 "<DevicePassword>" + DevicePassword + "</DevicePassword>" + "</UniMSG>";
			   
			   Msg = Msg.replace("<", "&lt;");
			   Msg = Msg.replace(">", "&gt;");
			   String STC = "ExecParameter";
			   // Swaps Maintain_Protocol's MsgType from SubmitConsole to ExecParameter before
			   // placing the escaped payload in Parameter; no other request here uses that message
			   // type.
			   String Context = Maintain_Protocol.replace("SubmitConsole", STC);
			          Context = Context.replace("%Msg%", Msg);
			          
			   Log.i("iHerculesTools", "Start to send load ONVIF.");
			   szResponse = m_Task.LoadONVIF(Context);
			   Log.i("iHerculesTools", "Get response from load ONVIF.");
			   // Cleared even when the reply turns out to be an error, so after a failed call the
			   // list never holds the previous device's entries.
			   ONVIF_Info.clear();
			   
			   // An ERROR: marker anywhere in the reply counts as failure, and no parse is
			   // attempted.
			   if( szResponse.contains("ERROR:") )
			   {
				   Result = false;
			   }
			   else
			   {
				   try{ SAXParserFactory factory = SAXParserFactory.newInstance();
				     factory.setNamespaceAware(false);
				     factory.setValidating(false);
				     
				     SAXParser parser;
					
						parser = factory.newSAXParser();
					

				     XMLReader reader = parser.getXMLReader();
				     
				     ONVIFContentHandler handler = new ONVIFContentHandler();
				     handler.SetParam();
				     reader.setContentHandler(handler);
				     
				     InputSource inputSource = new InputSource( new StringReader (szResponse) );
				     reader.parse(inputSource);
				     
					} catch (IOException e) {
					    System.out.println("IOException: " + e.getMessage());
					    // Unlike the void loads, a handled parse failure ends the method with
					    // false, so Result = true below is reached only after a successful parse.
					    return false;
				   } catch (SAXException e) {
					    System.out.println("SAXException: " + e.getMessage());
					    return false;
				   } catch (ParserConfigurationException e) {
					    System.out.println("ParserConfigurationException: " + e.getMessage());
					    return false;
				   }
					Result = true;
			   }
			   return Result;
		   }
		   
		   /************ The "LAN Setting" function (Display LAN information) *****************/
		   public static void LOAD_HOST_IP()
		   {
			   String szResponse = "";
			   String ConnectType = "Control";
			   String JobType = "IP";
			   String CommandType = "IPStatus";
			   
			   // The LAN status request fills Maintain_Command with ConnectType Control, JobType
			   // IP and CommandType IPStatus, then places the escaped result in
			   // Maintain_Protocol's Parameter.
			   String Command = Maintain_Command.replace("%Connect%", ConnectType);
			   		  Command = Command.replace("%Job%", JobType);
			   		  Command = Command.replace("%Command%", CommandType);
			   		  Command = Command.replace("<", "&lt;");
			   		  Command = Command.replace(">", "&gt;");
			   		  
			   String Context = Maintain_Protocol.replace("%Msg%", Command);
			   // Goes through the Maintain_Protocol path, while LOAD_IP_INFO fetches its IP data
			   // through Service_Protocol with JOB_PROG_ID.
			   szResponse = m_Task.LoadHostIP(Context);	
				
			   Host_Info.clear();
			   SAXParserFactory factory = SAXParserFactory.newInstance();
			    factory.setNamespaceAware(false);
			    factory.setValidating(false);
			     
			    SAXParser parser;
				try {
					parser = factory.newSAXParser();
				

			     XMLReader reader = parser.getXMLReader();
			     
			     HostIPInfoContentHandler handler = new HostIPInfoContentHandler();
			     handler.SetParam();
			     reader.setContentHandler(handler);
			     
			     InputSource inputSource = new InputSource( new StringReader(szResponse) );
			     reader.parse(inputSource);
			     
				} catch (IOException e) {
				    System.out.println("IOException: " + e.getMessage());
			   } catch (SAXException e) {
				    System.out.println("SAXException: " + e.getMessage());
			   } catch (ParserConfigurationException e) {
				    System.out.println("ParserConfigurationException: " + e.getMessage());
			   }	   
		   }
	
		   /**
		    * With IP_ADDRESS true the host is switched to DHCP and HI_info is not read at all;
		    * with false a static configuration is sent from HI_info's IP, mask, gateway and two
		    * DNS fields. Both branches escape the command, wrap it in Maintain_Protocol and return
		    * SaveHostIP's answer.
		    */
		   public static boolean SAVE_HOST_IP(boolean IP_ADDRESS, HostIPInfo HI_info)
		   {
			   boolean Result = false;
			   String Command = "";
			   String CType            = "Control";
			   String JobType          = "IP";
			   String CommandType_DHCP = "DHCP";
			   String CommandType_IP   = "IPSet";

			   if(IP_ADDRESS == true)
			   {
				  // Written out by hand, though it has the same shape as a filled
				  // Maintain_Command; <Command></Command> and <Command/> are equivalent XML.
				  Command = "<UniMSG>"+
                                       "<ConnectType>" + CType + "</ConnectType>" +
                                       "<TaskType>"+
			                           "<JobType>" + JobType + "</JobType>" +
		                               "<CommandType>" + CommandType_DHCP + "</CommandType>"+
			                           "<Command></Command>"+
				                       "</TaskType>"+
                                       "</UniMSG>";
				  Command = Command.replace("<", "&lt;");
		          Command = Command.replace(">", "&gt;");
		          Command = Maintain_Protocol.replace("%Msg%", Command);
		          Result = m_Task.SaveHostIP(Command);
			   }
			   else
			   {
				   // DNS1 and DNS2 are sent in elements named DNSI and DNSII; the receiver sees
				   // those element names, not the field names.
				   Command = "<UniMSG>"+
                                   "<ConnectType>" + CType + "</ConnectType>" +
                                   "<TaskType>"+
		                           "<JobType>" + JobType + "</JobType>" +
	                               "<CommandType>" + CommandType_IP + "</CommandType>"+
		                           "<Command><IP>" + HI_info.IP + "</IP>" +
				                   "<SubMask>"+HI_info.Mask+"</SubMask>"+
				                   "<Gateway>"+HI_info.Gateway+"</Gateway>"+
				                   "<DNSI>"+HI_info.DNS1+"</DNSI>"+
				                   "<DNSII>"+HI_info.DNS2+"</DNSII>"+
			                       "</Command>"+
				                   "</TaskType>"+
			                       "</UniMSG>";
				  Command = Command.replace("<", "&lt;");
		          Command = Command.replace(">", "&gt;");
		          Command = Maintain_Protocol.replace("%Msg%", Command);
		          Result = m_Task.SaveHostIP(Command);
			   }
			   
			   return Result;
		   }
		   
		   /**
		    * Loads the first set of time data: JobType SYSTEM with CommandType NVRStatus, parsed
		    * after clearing SysTime_InfoI.
		    */
		   public static void LOAD_TIME1()
		   {
			   String szResponse = "";
			   String ConnectType = "Control";
			   String JobType = "SYSTEM";
			   String CommandType = "NVRStatus";
			   
			   String Command = Maintain_Command.replace("%Connect%", ConnectType);
			   		  Command = Command.replace("%Job%", JobType);
			   		  Command = Command.replace("%Command%", CommandType);
			   		  Command = Command.replace("<", "&lt;");
			   		  Command = Command.replace(">", "&gt;");
			   		  
			   String Context = Maintain_Protocol.replace("%Msg%", Command);
			   // Both time loads call LoadSysTime; only the command text, the handler and the list
			   // differ.
			   szResponse = m_Task.LoadSysTime(Context);	
			   		  
			   		  SysTime_InfoI.clear();
			   		  SAXParserFactory factory = SAXParserFactory.newInstance();
				     factory.setNamespaceAware(false);
				     factory.setValidating(false);
				     
				     SAXParser parser;
					try {
						parser = factory.newSAXParser();
					

				     XMLReader reader = parser.getXMLReader();
				     
				     SysTimeInfoContentHandler_I handler = new SysTimeInfoContentHandler_I();
				     handler.SetParam();
				     reader.setContentHandler(handler);

				     InputSource inputSource = new InputSource(new StringReader(szResponse));
				     reader.parse(inputSource);
				     
					} catch (IOException e) {
					    System.out.println("IOException: " + e.getMessage());
				   } catch (SAXException e) {
					    System.out.println("SAXException: " + e.getMessage());
				   } catch (ParserConfigurationException e) {
					    System.out.println("ParserConfigurationException: " + e.getMessage());
				   }						   
		   }
		   
		   /**
		    * Companion of LOAD_TIME1: JobType TIME with CommandType TimeStatus, parsed after
		    * clearing SysTime_InfoII.
		    */
		   public static void LOAD_TIME2()
		   {
			   String szResponse = "";
			   String ConnectType = "Control";
			   String JobType = "TIME";
			   String CommandType = "TimeStatus";
			   
			   String Command = Maintain_Command.replace("%Connect%", ConnectType);
			   		  Command = Command.replace("%Job%", JobType);
			   		  Command = Command.replace("%Command%", CommandType);
			   		  Command = Command.replace("<", "&lt;");
			   		  Command = Command.replace(">", "&gt;");
			   		  
			   String Context = Maintain_Protocol.replace("%Msg%", Command);
			   szResponse = m_Task.LoadSysTime(Context);	
			   		  
			   		  SysTime_InfoII.clear();
			   		  SAXParserFactory factory = SAXParserFactory.newInstance();
				     factory.setNamespaceAware(false);
				     factory.setValidating(false);
				     
				     SAXParser parser;
					try {
						parser = factory.newSAXParser();
					

				     XMLReader reader = parser.getXMLReader();
				     
				     SysTimeInfoContentHandler_II handler = new SysTimeInfoContentHandler_II();
				     handler.SetParam();
				     reader.setContentHandler(handler);

				     InputSource inputSource = new InputSource( new StringReader( szResponse) );
				     reader.parse(inputSource);
				     
					} catch (IOException e) {
					    System.out.println("IOException: " + e.getMessage());
				   } catch (SAXException e) {
					    System.out.println("SAXException: " + e.getMessage());
				   } catch (ParserConfigurationException e) {
					    System.out.println("ParserConfigurationException: " + e.getMessage());
				   }						   
		   }
		   
	/**
	 * Sends two maintenance requests per call, chosen by Command. Manual and Sync send a
	 * ChangeTime with T_info2's date fields followed by a SYSTEM NTPSet; Time sends a UTCTimeZone
	 * with T_info2's time zone followed by a TIME NTPSet carrying T_info2's NTP URL. Any other
	 * Command sends nothing and returns false, and Command must be non-null because equals is
	 * called on it.
	 */
	public static boolean SAVE_TIME(String Command, SysTimeInfo_I T_info1, SysTimeInfo_II T_info2)
		   {
			   boolean Result = false;
			   String ConnectType = "Control";
			   String JobType = "";
			   String CommandType = "";
			   String Msg1 = "";
			   String Msg2 = "";
			   
			   if(Command.equals("Manual") )
			   {
				   JobType = "TIME";
				   CommandType = "ChangeTime";
				   
				   // Only year, month, day, hour and minute are sent; the message has no seconds
				   // element.
				   Msg1       =     "<UniMSG>"                                         +
		                                 "<ConnectType>"+ConnectType+"</ConnectType>"     +
		                                 "<TaskType>"                                     +
		                             "<JobType>"+JobType+"</JobType>"                      +
		          			             "<CommandType>"+CommandType+"</CommandType>"           +
		          			             "<Command>"                                            +
		                                 "<Year>"+T_info2.Year+"</Year>"                              +
		          		                 "<Month>"+T_info2.Month+"</Month>"                                      +
		          		                 "<Day>"+T_info2.Day+"</Day>"                                   +
		          		                 "<Hour>"+T_info2.Hour+"</Hour>"                              +
		          		                 "<Minute>"+T_info2.Minute+"</Minute>"                      +
		          			             "</Command>"                                          +
		                                 "</TaskType>"                                         +
		                                 "</UniMSG>";
				   
				   JobType = "SYSTEM";
				   CommandType = "NTPSet";
				   
				   // The empty NTP element is the only difference from the Sync branch, which puts
				   // the text Sync PC in the same element.
				   Msg2       = "<UniMSG>"+
                                        "<ConnectType>"+ConnectType+"</ConnectType>"+
                                        "<TaskType>"+
                             	    "<JobType>"+ JobType+"</JobType>"+
           			                "<CommandType>"+CommandType+"</CommandType>"+
           			                "<Command>"+
                                            "<NTP/>"+
           			                "</Command>"+
                                        "</TaskType>"+
                                       "</UniMSG>";  
				   
				   // Each message is escaped separately and placed in its own copy of
				   // Maintain_Protocol, so two complete requests are sent.
				   Msg1 = Msg1.replace("<", "&lt;");
				   Msg1 = Msg1.replace(">", "&gt;");
				   Msg2 = Msg2.replace("<", "&lt;");
				   Msg2 = Msg2.replace(">", "&gt;");
				   
				   String Context = Maintain_Protocol.replace("%Msg%", Msg1);
				   String Context2 = Maintain_Protocol.replace("%Msg%", Msg2);
				   
				   // The && short-circuits: when the first request fails the second is never sent
				   // and the method returns false, so the NTP change is attempted only after the
				   // time change succeeds.
				   if( m_Task.SaveSysTime(Context) && m_Task.SaveSysTime(Context2) )
				   {
					   Result = true;
				   }
				   else
				   {
					   Result = false;
				   } 
			   }
			   else if(Command.equals("Time"))
			   {
				   JobType = "TIME";
				   CommandType = "UTCTimeZone";
				   
				   // The UTC element is always yes; only the time zone comes from T_info2.
				   Msg1                = "<UniMSG>"                                            +
				                             "<ConnectType>" + ConnectType + "</ConnectType>"      +
				                             "<TaskType>"                                          +
				                             "<JobType>" + JobType + "</JobType>"                  +
				                             "<CommandType>"+CommandType+"</CommandType>"          +
				                             "<Command>"                                           +
				                             "<UTC>yes</UTC>"                                      +
				                             "<TimeZone>"+T_info2.TimeZone+"</TimeZone>" 		           +
				                             "</Command>"                                          +
		                                     "</TaskType>"                                          +
		                                     "</UniMSG>";
				   
				   // In this branch NTPSet is sent under JobType TIME, whereas the Manual and Sync
				   // branches send it under SYSTEM.
				   JobType = "TIME";
				   CommandType = "NTPSet";
				   
				   Msg2       = "<UniMSG>"+
                                        "<ConnectType>"+ConnectType+"</ConnectType>"+
                                        "<TaskType>"+
                             	    "<JobType>"+ JobType+"</JobType>"+
           			                "<CommandType>"+CommandType+"</CommandType>"+
           			                "<Command>"+
                                            "<NTPURL>"+T_info2.NTPURL+"</NTPURL>"+
           			                "</Command>"+
                                        "</TaskType>"+
                                       "</UniMSG>";
				   
				     Msg1 = Msg1.replace("<", "&lt;");
			         Msg1 = Msg1.replace(">", "&gt;");
			   		 Msg2 = Msg2.replace("<", "&lt;");
			   		 Msg2 = Msg2.replace(">", "&gt;"); 

			   		 String Context = Maintain_Protocol.replace("%Msg%", Msg1);
			   		 String Context2 = Maintain_Protocol.replace("%Msg%", Msg2);
			   
			   		 // Same short-circuit rule: the NTP URL is sent only after the time-zone
			   		 // request succeeds.
			   		 if( m_Task.SaveSysTime(Context) && m_Task.SaveSysTime(Context2) )
			   		 {
			   			 Result = true;
			   		 }
			   		 else
			   		 {
			   			 Result = false;
			   		 }
			   }
			   else if(Command.equals("Sync"))
			   {
				   // Builds the same ChangeTime message as the Manual branch; only the NTP element
				   // content below differs.
				   JobType = "TIME";
				   CommandType = "ChangeTime";
				   
				   Msg1       =     "<UniMSG>"                                         +
		                                 "<ConnectType>"+ConnectType+"</ConnectType>"     +
		                                 "<TaskType>"                                     +
		                             "<JobType>"+JobType+"</JobType>"                      +
		          			             "<CommandType>"+CommandType+"</CommandType>"           +
		          			             "<Command>"                                            +
		                                 "<Year>"+T_info2.Year+"</Year>"                              +
		          		                 "<Month>"+T_info2.Month+"</Month>"                                      +
		          		                 "<Day>"+T_info2.Day+"</Day>"                                   +
		          		                 "<Hour>"+T_info2.Hour+"</Hour>"                              +
		          		                 "<Minute>"+T_info2.Minute+"</Minute>"                      +
		          			             "</Command>"                                          +
		                                 "</TaskType>"                                         +
		                                 "</UniMSG>";
				   
				   JobType = "SYSTEM";
				   CommandType = "NTPSet";
				   
				   Msg2       = "<UniMSG>"+
                                        "<ConnectType>"+ConnectType+"</ConnectType>"+
                                        "<TaskType>"+
                             	    "<JobType>"+ JobType+"</JobType>"+
           			                "<CommandType>"+CommandType+"</CommandType>"+
           			                "<Command>"+
                                            "<NTP>Sync PC</NTP>"+
           			                "</Command>"+
                                        "</TaskType>"+
                                       "</UniMSG>";   
				   
				   Msg1 = Msg1.replace("<", "&lt;");
				   Msg1 = Msg1.replace(">", "&gt;");
			   	   Msg2 = Msg2.replace("<", "&lt;");
			   	   Msg2 = Msg2.replace(">", "&gt;");
			   
			   	   String Context = Maintain_Protocol.replace("%Msg%", Msg1);
			   	   String Context2 = Maintain_Protocol.replace("%Msg%", Msg2);
			   		 	
				   if( m_Task.SaveSysTime(Context) && m_Task.SaveSysTime(Context2) )
				   {
					   Result = true;
				   }
				   else
				   {
					   Result = false;
				   }
			   }		   
			   // Result stays false when Command matches none of the three modes.
			   return Result;
	    }
		   
	/**
	 * Sends SYSTEM with ResetMachine through MaintainConfig, while SYS_RESERVICE and SYS_RESET use
	 * MaintainConfigX; the boolean comes straight from m_Task.
	 */
	public static boolean SYS_RESTART()
	{
		String ConnectType = "Control";
		String JobType = "SYSTEM";
		String CommandType = "ResetMachine";
		
		String Command = Maintain_Command.replace("%Connect%", ConnectType);
		        Command = Command.replace("%Job%", JobType);
		        Command = Command.replace("%Command%", CommandType);
		        Command = Command.replace("<", "&lt;");
		        Command = Command.replace(">", "&gt;");
		        
        String Context = Maintain_Protocol.replace("%Msg%", Command);
        
        return    m_Task.MaintainConfig(Context);		
	}
	
	/**
	 * Same construction as SYS_RESTART with CommandType ResetService, submitted through
	 * MaintainConfigX.
	 */
	public static boolean  SYS_RESERVICE()
	{
		String ConnectType = "Control";
		String JobType = "SYSTEM";
		String CommandType = "ResetService";
		
		String Command = Maintain_Command.replace("%Connect%", ConnectType);
		        Command = Command.replace("%Job%", JobType);
		        Command = Command.replace("%Command%", CommandType);
		        Command = Command.replace("<", "&lt;");
		        Command = Command.replace(">", "&gt;");
		        
        String Context = Maintain_Protocol.replace("%Msg%", Command);	
        
        return    m_Task.MaintainConfigX(Context);		
	}
	
	public static boolean SYS_RESET()
	{
		String ConnectType = "Control";
		// Uses JobType DB rather than SYSTEM, with CommandType LoadDefault, submitted through
		// MaintainConfigX.
		String JobType = "DB";
		String CommandType = "LoadDefault";
		
		String Command = Maintain_Command.replace("%Connect%", ConnectType);
		        Command = Command.replace("%Job%", JobType);
		        Command = Command.replace("%Command%", CommandType);
		        Command = Command.replace("<", "&lt;");
		        Command = Command.replace(">", "&gt;");
		        
        String Context = Maintain_Protocol.replace("%Msg%", Command);	
        
        return    m_Task.MaintainConfigX(Context);
	}
	
	/*********** Display the "Devicetype information" of "Setting" function **************/
	public static void LOAD_DEVICE_TYPE()
	{
		String szResponse = "";
		String LOAD_DEVICE_TYPE = "LoadDeviceType";
		
		String Context = Service_Protocol.replace("%Command%", LOAD_DEVICE_TYPE);
		       // Service_Protocol load with the LoadDeviceType command; the parsed reply refreshes
		       // DeviceType.
		       Context = Context.replace("%JobProgID%", JOB_PROG_ID).replace("%Msg%", "");
		       
		       szResponse = m_Task.LoadDeviceType(Context);      
		       
		       DeviceType.clear();
		       SAXParserFactory factory = SAXParserFactory.newInstance();
			    factory.setNamespaceAware(false);
			    factory.setValidating(false);
			     
			    SAXParser parser;
				try {
					parser = factory.newSAXParser();
				

			     XMLReader reader = parser.getXMLReader();
			     
			     DeviceTypeContentHandler handler = new DeviceTypeContentHandler();
			     handler.SetParam();
			     reader.setContentHandler(handler);
			     
			     InputSource inputSource = new InputSource( new StringReader ( szResponse ) );
			     reader.parse(inputSource);
			     
				} catch (IOException e) {
				    System.out.println("IOException: " + e.getMessage());
			   } catch (SAXException e) {
				    System.out.println("SAXException: " + e.getMessage());
			   } catch (ParserConfigurationException e) {
				    System.out.println("ParserConfigurationException: " + e.getMessage());
			   }
	}
	
	/************* Display the high level IP information of "LAN Setting" *******************/
	public static void LOAD_IP_INFO()
	{
		String szResponse = "";
		String GET_IP_INFO = "GetIPInfo";
		
		String Context = Service_Protocol.replace("%Command%", GET_IP_INFO);
		       // GetIPInfo goes through Service_Protocol and JOB_PROG_ID, unlike LOAD_HOST_IP,
		       // which uses the Maintain_Protocol path.
		       Context = Context.replace("%JobProgID%", JOB_PROG_ID).replace("%Msg%", "");
		       
		szResponse = m_Task.GetIPInfo(Context);
		
		IP_Info.clear();
		SAXParserFactory factory = SAXParserFactory.newInstance();
	     factory.setNamespaceAware(false);
	     factory.setValidating(false);
	     
	     SAXParser parser;
		try {
			parser = factory.newSAXParser();
		

	     XMLReader reader = parser.getXMLReader();
	     
	     IPInfoContentHandler handler = new IPInfoContentHandler();
	     handler.SetParam();
	     reader.setContentHandler(handler);
	     
	     InputSource inputSource = new InputSource( new StringReader( szResponse ) );
	     reader.parse(inputSource);
	     
		} catch (IOException e) {
		    System.out.println("IOException: " + e.getMessage());
	   } catch (SAXException e) {
		    System.out.println("SAXException: " + e.getMessage());
	   } catch (ParserConfigurationException e) {
		    System.out.println("ParserConfigurationException: " + e.getMessage());
	   }
	}
	
	/*********** Check the current login server type ********/
	public static void GET_TYPE()
	{
		String szResponse = "";
		String GET_TYPE = "GetType";
		
		String Context = Service_Protocol.replace("%Command%", GET_TYPE);
		// The GetType reply is parsed after clearing GetServerType; like the other void loads,
		// failures are only printed.
		Context        = Context.replace("%JobProgID%", JOB_PROG_ID).replace("%Msg%", "");

		szResponse = m_Task.GetType(Context);
		GetServerType.clear();
		SAXParserFactory factory = SAXParserFactory.newInstance();
	     factory.setNamespaceAware(false);
	     factory.setValidating(false);
	     
	     SAXParser parser;
		try {
			parser = factory.newSAXParser();
		

	     XMLReader reader = parser.getXMLReader();
	     
	     GetServerTypeContentHandler handler = new GetServerTypeContentHandler();
	     handler.SetParam();
	     reader.setContentHandler(handler);
	     
	     InputSource inputSource = new InputSource( new StringReader( szResponse ) );
	     reader.parse(inputSource);
	     
		} catch (IOException e) {
		    System.out.println("IOException: " + e.getMessage());
	   } catch (SAXException e) {
		    System.out.println("SAXException: " + e.getMessage());
	   } catch (ParserConfigurationException e) {
		    System.out.println("ParserConfigurationException: " + e.getMessage());
	   }
	}
	
	/**
	 * The only load whose reply is stored as a raw string instead of being parsed into a list.
	 */
	public static void LOAD_HERMES_LOGIN_STATE()
	{
		String GET_HLOGIN_STATE = "GetHLoginState";
		
		String Context = Service_Protocol.replace("%Command%", GET_HLOGIN_STATE);
		       Context = Context.replace("%JobProgID%", JOB_PROG_ID).replace("%Msg%", "");
		       
			   HermesLoginState = m_Task.GetHermesLoginState(Context);
		
		       // Concatenating an empty string turns a null reply into the text null, so
		       // Get_HermesLoginState never returns null after this call.
		       HermesLoginState = HermesLoginState+"";
	}
	
	/**
	 * Forwards to m_Task, so Init_UniTaskSDK must have run first.
	 */
	public static void LoadingInterrupt()
	{
		m_Task.LoadingInterrupt();
	}
	
	/**
	 * Forwards to m_Task without touching any result list; later loads still have to be issued to
	 * refresh them.
	 */
	public static void ReConnect()
	{
		m_Task.ReConnect();
	}
}
