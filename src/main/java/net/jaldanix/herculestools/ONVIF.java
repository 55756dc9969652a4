/*
 * A serializable holder for one video stream's details, with every value kept as a string,
 * including picture size, bit rate, frame rate and the stream URI.
 */
package net.jaldanix.herculestools;

import java.io.Serializable;

public class ONVIF implements Serializable{
	
	//=============================================================================
	//    Public Fields
	//=============================================================================
	
	public String Token;
	public String Name;
	public String EncodeType;
	public String Width;
	public String Height;
	public String BitRate;
	public String FrameRate;
	public String StreamURI;

	//=============================================================================
	//    Public Methods
	//=============================================================================
	public void Reset() {
		// Sets every field to an empty string rather than null, so callers can compare values
		// without null checks; until Reset runs, the fields are null.
		Token = "";
		Name = "";
		EncodeType = "";
		Width = "";
		Height = "";
		BitRate = "";
		FrameRate = "";
		StreamURI = "";
	}
}
