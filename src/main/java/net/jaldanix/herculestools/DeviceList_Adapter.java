/*
 * ArrayAdapter that shows each DeviceItem's name and owner in a row and highlights the selected
 * device. Rows are cached per position in PosViewMap instead of reusing convertView.
 * notifyDataSetChanged empties that cache so the rows are rebuilt.
 */
package net.jaldanix.herculestools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class DeviceList_Adapter extends ArrayAdapter<DeviceItem> {
	
	Context context;
	int ResourceId;
	List<DeviceItem> deviceList;
	/**
	 * One inflated row per list position; the row's tag holds the DeviceHolder with its text
	 * views.
	 */
	HashMap<Integer, View> PosViewMap = new HashMap<Integer, View>();
	
	public DeviceList_Adapter(Context _context, int textViewResourceId, List<DeviceItem> objects) {
		super(_context, textViewResourceId, objects);
		
		context = _context;
		ResourceId = textViewResourceId;
		deviceList = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row;
		DeviceHolder holder;
		
		if(PosViewMap.get(position) == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(ResourceId, parent, false);
			
			holder = new DeviceHolder();
			holder.DeviceName = (TextView) row.findViewById(R.id.device_name);
			holder.Owner = (TextView) row.findViewById(R.id.owner_mail);
			holder._position = position;
			PosViewMap.put(position, row);
			row.setTag(holder);
		}
		else{
			row = PosViewMap.get(position);
			holder = (DeviceHolder)row.getTag();
		}
		
		// The highlight applies only when IP login is off. A cached row keeps its dark background
		// until the cache is cleared.
		if(!Common.m_bUseIP && position == MainActivity.g_nSelectedADevice)
			row.setBackgroundColor(Color.DKGRAY);
		
		
		DeviceItem device = getItem(position);
		
		holder.DeviceName.setText(device.getDeviceName());
		holder.Owner.setText(device.getOwner());
		holder._position = position;
		
		return row;
	}
	@Override
	public void notifyDataSetChanged() {
		// Clearing first makes the following getView calls inflate new rows, so changed data and
		// the current selection are applied to fresh views.
		PosViewMap.clear();
		super.notifyDataSetChanged();
	}
	
	public static class DeviceHolder{
		int _position;
		TextView DeviceName;
		TextView Owner;
	}
}
