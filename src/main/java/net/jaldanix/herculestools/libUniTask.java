/*
 * Thin binding to a native task library. Every operation is a synchronized native method, so calls
 * on one instance run one at a time, and the few Java methods only forward to them. Init creates
 * the native task for a topology type, and Release frees it. SubmitMsg sends a message to a host
 * and port; its seven-argument overload goes through SubmitHermes with source and destination role
 * data. GetAlmEvent returns GetEvent's string. The Load methods return strings, while the Save,
 * Maintain and ChangePassword methods report success as a boolean.
 */
package net.jaldanix.herculestools;

public class libUniTask {

	public static final String tag = "libUniTask";

	public synchronized native void CreateUniTask(int nTopologyType);

	public synchronized native void ReleaseUniTask();

	public synchronized native void ReConnect();

	public synchronized native String Submit(String szHostIP, String szUniMSG,
			int nHostPort);
	public synchronized native String SubmitHermes(String szHostIP, String szUniMSG,
			int nHostPort,String strSrcRoleID, String strSrcPwd,String strDstRoleID,String strDstRoleName);
	public synchronized native String GetEvent();

	public synchronized native void LoadingInterrupt();

	public synchronized native String GetType(String szUniMSG);

	public synchronized native String LoadHermesInfo(String Node);

	public synchronized native String LoadDeviceType(String Class);

	public synchronized native String LoadUPnPJaldaNix(String Model);

	public synchronized native String LoadUPnPHercules(String Model);

	public synchronized native String LoadUPnPOnvif(String Model);

	public synchronized native String LoadONVIF(String KeyWord);

	public synchronized native String GetIPInfo(String KeyWord);

	public synchronized native String LoadHostIP(String KeyWord);

	public synchronized native String LoadGateWayName(String KeyWord);

	public synchronized native String LoadSysTime(String KeyWord);

	public synchronized native String LoadDevice(String KeyWord);

	public synchronized native String MD5(String szText);

	public synchronized native String MD5PWD(String szUniMSG);

	public synchronized native boolean SaveDevice(String KeyWord);

	public synchronized native boolean SaveGateWayName(String KeyWord);

	public synchronized native boolean SaveHostIP(String KeyWord);

	public synchronized native boolean SaveSysTime(String KeyWord);

	public synchronized native boolean SaveHermesInfo(String KeyWord);

	public synchronized native boolean MaintainConfig(String KeyWord);
	public synchronized native boolean MaintainConfigX(String KeyWord);

	public synchronized native boolean ChangePassword(String KeyWord);

	public synchronized native String GetHermesLoginState(String KeyWord);

	/**
	 * nTaskType is passed straight to CreateUniTask as its topology type; Release undoes this
	 * through ReleaseUniTask.
	 */
	public void Init(int nTaskType) {

		CreateUniTask(nTaskType);
	}

	public void Release() {
		ReleaseUniTask();
	}

	public String SubmitMsg(String szHostIP, String szUniMSG, int nHostPort) {
		return Submit(szHostIP, szUniMSG, nHostPort);
	}
	/**
	 * Overload for messages that carry source credentials and a destination role; the arguments
	 * reach SubmitHermes in the same order.
	 */
	public String SubmitMsg(String szHostIP, String szUniMSG, int nHostPort,String strSrcRoleID, String strSrcPwd,String strDstRoleID,String strDstRoleName) 
	{
		return SubmitHermes(szHostIP, szUniMSG, nHostPort,strSrcRoleID,strSrcPwd,strDstRoleID,strDstRoleName);
	}
	
	public String GetAlmEvent() 
	{
		return GetEvent();
	}
	
	

}
