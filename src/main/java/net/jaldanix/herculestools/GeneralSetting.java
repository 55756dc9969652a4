/*
 * Serializable holder for four general-setting strings; fields start null, and Reset sets each to
 * an empty string.
 */
package net.jaldanix.herculestools;

import java.io.Serializable;

@SuppressWarnings("serial")
public class GeneralSetting  implements Serializable{

	public String HB_Name;
	public String Audio;
	public String AutoRun;
	public String Minimize;

	public void Reset()
	{
           HB_Name = "";
           Audio = "";
           AutoRun = "";
           Minimize ="";
	}
}
