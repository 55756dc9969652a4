package net.jaldanix.herculestools;

import java.net.InetAddress;

/**
 * Process-wide state shared through static fields; nothing here synchronizes access.
 */
public class Common {

    public static iHerculesTools SDK = new iHerculesTools();

    public static int m_nTotalChannels = 0;

    public static boolean isPressBack = false;

    public static boolean m_bUseIP = false; // If this is true, it means users can select IP login.
    public static boolean isAutoLogin = false;
    public static boolean m_bLoginActivity = false; // True when users are at the LoginActivity

    public static boolean isBACKPressed = false;
    public static boolean isLOGOUTPressed = false;

    public static int whichPosition;
    public static InetAddress BroadCastIP;

    public static boolean m_bUserLogout = true;

    public static boolean m_bBoxRestarted = false; // True after a network change or restart, until MainActivity resumes

    // HerculesTools version
    public static String m_strProductVer = "";

    public static String loginID = "";
    public static String loginPwd = "";
    public static String loginIP = "";
    /**
     * Login fields start empty except the port, which starts at 8013.
     */
    public static String loginPort = "8013";

}
