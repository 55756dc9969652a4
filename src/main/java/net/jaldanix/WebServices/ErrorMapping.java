/*
 * Maps a message code such as "W00003" to localized text. The code's letter picks one of three
 * code tables and a matching string-array resource, and the code's position in that table indexes
 * the resource. A code found in no table, or containing none of the letters, gets the
 * Code_not_found string.
 */
package net.jaldanix.WebServices;

import android.content.Context;

import net.jaldanix.herculestools.R;

public class ErrorMapping {

	private static final String[] ErrorString = new String[]{"E00001","E00002","E00003","E00004",
														"E00005","E00006","E00007","E00008"};
	private static final String[] WarningString = new String[]{"W00001","W00002","W00003","W00004",
														"W00005","W00006","W00007","W00008",
														"W00009","W00010","W00011","W00012",
														"W00013","W00014","W00015","W00016",
														"W00017","W00018","W00019","W00020","W00021"};
	private static final String[] InfoString = new String[]{"I00001","I00002","I00003","I00004",
														"I00005","I00006","I00007","I00008",
														"I00009","I00010","I00011","I00012",
														"I00013","I00014","I00015"};
	
	/**
	 * Letters are tested in the order E, W, I, anywhere in the string. For example, "W00003" has
	 * no E but has a W, so it matches WarningString[2] and returns WebServicesWarning[2]. ecode
	 * must be non-null. Each resource array must list its texts in its table's order and be at
	 * least as long as the table.
	 */
	public static String getErrorCodeString(Context ctxt,String ecode){
		if(ecode.lastIndexOf("E")!=-1){
			String[] other = ctxt.getResources().getStringArray(R.array.WebServicesError);
			int idx=0;
			for(String t:ErrorString){
				if(t.equals(ecode)){
					return other[idx];
				}
				idx++;
			}
			
		}else if(ecode.lastIndexOf("W")!=-1){
			String[] other = ctxt.getResources().getStringArray(R.array.WebServicesWarning);
			int idx=0;
			for(String t:WarningString){
				if(t.equals(ecode)){
					return other[idx];
				}
				idx++;
			}
			
		}else if(ecode.lastIndexOf("I")!=-1){
			String[] other = ctxt.getResources().getStringArray(R.array.WebServicesInfo);
			int idx=0;
			for(String t:InfoString){
				if(t.equals(ecode)){
					return other[idx];
				}
				idx++;
			}
			
		}
		return ctxt.getResources().getString(R.string.Code_not_found);

	}
	
}
