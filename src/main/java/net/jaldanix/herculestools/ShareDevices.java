/*
 * Lets the user share with friends. On creation it fetches the friend list from the
 * Member_App_Friends web service and shows each friend as a checkable row. It then sends either
 * the checked friends' addresses or one typed address to the Member_App_Share service. Both the
 * fetch and the invite are Runnables called directly with run(), so each request runs on the
 * calling thread, and its result is posted as a Message to a Handler that fills Friendlist or
 * shows a result dialog. Friendlist is the shared state: Listhandler appends to it, the adapter
 * reads and toggles it, and InviteFriends reads its ischoosen flags.
 */
package net.jaldanix.herculestools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.jaldanix.WebServices.ErrorMapping;
import net.jaldanix.WebServices.WebServicesApi;

public class ShareDevices extends Activity 
{
	private String email_tmp = "";
	private InputMethodManager keyboard;
	private Button m_btnOK;
	private Button m_btnadd;
	private SharedPreferences prefs;
	private List<String> inviteEmails;
	private EditText txt_emailinput;
	private ImageView btn_titleback1, btn_titleback2;
	/**
	 * Selects what InviteFriends sends: true takes the checked friends, false takes the single
	 * typed address. The button listener sets it before each run.
	 */
	private boolean invite_by_list = true;
	private ListView ls_friends;
	/**
	 * Adapter for the friends ListView. Count, items and rows come from the activity's Friendlist,
	 * not from the arrays or friend_list held here, so entries appended to Friendlist appear once
	 * notifyDataSetChanged is called.
	 */
	public class FriendListadapter extends BaseAdapter
	{
		private LayoutInflater myInflater;
		String[] Nickname = null;
		String[] Emailaddress = null;
		boolean[]ischoosen = null;
		private ArrayList<FriendItem> friend_list;
		public FriendListadapter()
		{
			
		}
		public FriendListadapter(Context contexts,String[] _nickname,String[] _emailaddress,boolean[] _ischoosen)
		{
			myInflater = LayoutInflater.from(contexts);
			Nickname = _nickname;
			Emailaddress = _emailaddress;
			ischoosen = _ischoosen;
		}
		/**
		 * Copies the given entries into friend_list. onCreate passes the still-empty Friendlist,
		 * so the copy starts empty.
		 */
		public FriendListadapter(Context contexts,ArrayList<FriendItem> _friendlist)
		{
			myInflater = LayoutInflater.from(contexts);
			if(friend_list == null)
			{
				friend_list = new ArrayList<FriendItem>();
			}else
			{
				friend_list.clear();
			}
			friend_list.addAll(_friendlist);
			Log.d("ShareDevices","friend_list size = "+friend_list.size());
		}
		@Override
		public int getCount() {
			return Friendlist.size();
		}

		@Override
		public Object getItem(int position) {
			return Friendlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// pos is final so that the click listeners below can capture the row's position.
			final int pos = position;
			Log.d("ShareDevices","getView");
			Holder holder = null;
			// Rows are recycled: a row is inflated and its views cached in a Holder only when
			// convertView is null, otherwise the cached Holder is reused. Because of this, every
			// value and listener below is set again for the current position.
			if(convertView == null)
			{
				convertView = myInflater.inflate(R.layout.item_friends, null);
				holder = new Holder();
				
				holder.ischecked = (CheckBox)convertView.findViewById(R.id.chk_friend);
				holder.nickname = (TextView)convertView.findViewById(R.id.txt_FriendNickname);
				holder.emailaddress = (TextView)convertView.findViewById(R.id.txt_FriendEmail);
				convertView.setTag(holder);
			}else
			{
				holder = (Holder)convertView.getTag();
			}
			final FriendItem item = Friendlist.get(position);
			holder.ischecked.setChecked(item.ischoosen);
			
			// A checkbox changes its own checked state when clicked, so only the item flag is
			// flipped here and no redraw is needed.
			holder.ischecked.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					item.ischoosen = !item.ischoosen;
					Friendlist.set(pos, item);					
					Log.d("ShareDevices","Checked = " + Friendlist.get(pos).ischoosen);
				}
			});
			holder.nickname.setText(item.nickName);
			// Tapping the name or the address text also flips the flag, but the checkbox does not
			// change by itself, so notifyDataSetChanged redraws the row to show the new state.
			holder.nickname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					item.ischoosen = !item.ischoosen;
					Friendlist.set(pos, item);				
					FriendListadapter.this.notifyDataSetChanged();
				}
			});
			// The second text line shows roleId, which is the value InviteFriends sends as the
			// invite address.
			holder.emailaddress.setText(item.roleId);
			holder.emailaddress.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					item.ischoosen = !item.ischoosen;
					Friendlist.set(pos, item);
					FriendListadapter.this.notifyDataSetChanged();
				}
			});			
			return convertView;
		}
		
	}
	/**
	 * Caches a row's three views in the row's tag, so findViewById runs only once per inflated
	 * row.
	 */
	public class Holder
	{
		CheckBox ischecked;
		TextView nickname;
		TextView emailaddress;
	}
	private ArrayList<FriendItem> Friendlist;
	/**
	 * One friend entry, filled by Listhandler from the web-service bundle. ischoosen starts false
	 * and is flipped by row clicks.
	 */
	public class FriendItem
	{
		boolean ischoosen;
		String nickName;
		String roleId;
		String oid;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_devices);
		Log.d("ShareDevices","onCreate");
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		btn_titleback1 = (ImageView)findViewById(R.id.titleback1);
		btn_titleback1.setOnClickListener(btnListener);
		btn_titleback2 = (ImageView)findViewById(R.id.titleback2);
		btn_titleback2.setOnClickListener(btnListener);
		keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m_btnOK = (Button)findViewById(R.id.btn_OK);
		m_btnOK.setOnClickListener(btnListener);
		m_btnadd = (Button)findViewById(R.id.btn_list_add);
		m_btnadd.setOnClickListener(btnListener);
		txt_emailinput = (EditText)findViewById(R.id.txt_eMailAddress);
		ls_friends = (ListView)findViewById(R.id.listFriends);
		ls_friends.setOnTouchListener(new MyOnTouch());
		// Friendlist must exist before the adapter is built and before GetFriendList runs, because
		// both read it. GetFriendList is started last so the adapter is already attached when
		// Listhandler appends entries.
		if(Friendlist == null)
		{
			Friendlist = new ArrayList<FriendItem>();
		}else
		{
			Friendlist.clear();
		}
		
		listadapter = new FriendListadapter(this,Friendlist);
				
		ls_friends.setAdapter(listadapter);
		listadapter.notifyDataSetChanged();
		GetFriendList.run();
	}
	private FriendListadapter listadapter;
	/**
	 * Either title back image closes the screen. OK invites the checked friends, while the add
	 * button first checks the typed text against the e-mail pattern and shows an invalid-entry
	 * dialog if it fails. Both invite paths clear inviteEmails before running InviteFriends, so
	 * each request carries only the current selection.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) 
        {
			if(v == btn_titleback1 || v == btn_titleback2)
			{
				finish();
				return;
			}
			if (v == m_btnOK)
			{
				invite_by_list = true;
				if (inviteEmails == null)
					inviteEmails =  new ArrayList<String> ();
				else
					inviteEmails.clear();
				InviteFriends.run();
			}else if(v == m_btnadd)
			{
				if(CheckEmailFromat())
				{
					invite_by_list = false;
					if (inviteEmails == null)
						inviteEmails =  new ArrayList<String> ();
					else
						inviteEmails.clear();
					InviteFriends.run();
					
				}else
					new android.app.AlertDialog.Builder(ShareDevices.this)
		        	.setIcon(R.drawable.ic_information)
		        	.setTitle(R.string.cInformation)
		        	.setMessage(R.string.lblIsNotValid)
		        	.setPositiveButton(R.string.btnOK,null)
		        	.show();
			}
        }
    };
    /**
     * Receives the errorCode string from InviteFriends. Only I00004 takes the success dialog,
     * whose OK button closes the activity. Any other code is shown as the text ErrorMapping gives
     * for it, and the screen stays open.
     */
    private Handler inviteHandler = new Handler() 
    {
  		public void handleMessage(Message msg)  
  		{
  			String MsgString = (String) msg.obj;
  			if (!MsgString.equals("I00004"))
  			{		        	
  				new android.app.AlertDialog.Builder(ShareDevices.this)
 	        	.setIcon(R.drawable.ic_information)
 	        	.setTitle(R.string.cInformation)
 	        	.setMessage(ErrorMapping.getErrorCodeString(ShareDevices.this, MsgString))
 	        	.setPositiveButton(R.string.btnOK,new DialogInterface.OnClickListener() {
  		            public void onClick(DialogInterface dialog, int which) {
  		            }
  		        })
 	        	.show();
  			}
  			else
  			{		        	
  				new android.app.AlertDialog.Builder(ShareDevices.this)
 	        	.setIcon(R.drawable.ic_information)
 	        	.setTitle(getString(R.string.cInformation))
 	        	.setMessage(getString(R.string.FuncSucceed))
 	        	.setPositiveButton(getString(R.string.cOK),new DialogInterface.OnClickListener() {
  		            public void onClick(DialogInterface dialog, int which) {
  		            	finish();
  		            }
  		        })
 	        	.show();
  			}

  			super.handleMessage(msg);
  		}
    };
    /**
     * Fills inviteEmails and calls Member_App_Share with it. For each checked friend it sends
     * roleId, or nickName when roleId is empty. For example, two checked friends, one with an
     * empty roleId, send that friend's nickName and the other's roleId. If the list stays empty,
     * no request is made and no dialog appears.
     */
    private Runnable InviteFriends = new Runnable() 
    {
		@Override
		public void run() 
		{
    		if(invite_by_list)
    		{
    			for(int i = 0;i<Friendlist.size();i++)
    			{
    				if(Friendlist.get(i).ischoosen)
    				{
    					
    					if(Friendlist.get(i).roleId.equals(""))
    					{
    						inviteEmails.add(Friendlist.get(i).nickName.toString());
    					}else
    					{
    						inviteEmails.add(Friendlist.get(i).roleId.toString());
    					}
    				}
    			}
    		}
    		else
    		{
    			inviteEmails.add(txt_emailinput.getText().toString());    			
    		}
    		
    		if(inviteEmails.size() != 0)
    		{
    			WebServicesApi addDevice = new WebServicesApi(ShareDevices.this, "Member_App_Share");
	    		Bundle bundle_ws = addDevice.webServiceRequest(inviteEmails);
	    		Message message = inviteHandler.obtainMessage(1, bundle_ws.getString("errorCode"));
	    		inviteHandler.sendMessage(message);
    		}
    		    		
		}
	};
	/**
	 * Unpacks the bundle from GetFriendList. friendCount gives the number of nested bundles named
	 * member0, member1 and so on; a count of 3 reads member0 to member2, each giving nickName,
	 * roleId and oid. Entries are appended without clearing Friendlist first, and the demo roleId
	 * is compared ignoring case.
	 */
	private Handler Listhandler = new Handler() {
		public void handleMessage(Message msg)  
		{
			Log.d("ShareDevices", "Friendlist.size = "+ Friendlist.size());
			Bundle bundle_ws = (Bundle) msg.obj;
			int friendcount = bundle_ws.getInt("friendCount");
			for(int i = 0;i<friendcount;i++)
			{
				FriendItem item = new FriendItem();
				item.nickName = bundle_ws.getBundle("member"+String.valueOf(i)).getString("nickName");
				item.roleId = bundle_ws.getBundle("member"+String.valueOf(i)).getString("roleId");
				item.oid = bundle_ws.getBundle("member"+String.valueOf(i)).getString("oid");
				item.ischoosen = false;	
				// skip the built-in demo account
				if(item.roleId.equalsIgnoreCase("demo-account@vendor.example"))
				{}else	Friendlist.add(item);
			}			
			// Redraws the list once, after all entries have been added.
			listadapter.notifyDataSetChanged();
  			super.handleMessage(msg);
  		}
  	};
  	private Runnable GetFriendList = new Runnable() 
  	{
  		  @Override
  	  		public void run() {
  	    		// Requests the friend list with an empty argument and forwards the whole result
  	    		// bundle to Listhandler.
  	    		Bundle bundle_ws = new WebServicesApi(ShareDevices.this, "Member_App_Friends").webServiceRequest("");
  	    		Log.d("ShareDevices", "Friendlist.size = "+ Friendlist.size());
				Message message = Listhandler.obtainMessage(1, bundle_ws);
				Listhandler.sendMessage(message);
  	  		}
  	  	};
	/**
	 * Returns true only if the whole typed text matches Patterns.EMAIL_ADDRESS, so empty text
	 * fails.
	 */
	private boolean CheckEmailFromat()
	{
		String emailString = txt_emailinput.getText().toString();
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		return pattern.matcher(emailString).matches();
	}
    /**
     * Attached to the friends list in onCreate.
     */
    public class MyOnTouch implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return pageFlip(v,event);
		}
		// hides the soft keyboard when the list is touched
		public boolean pageFlip(View v,MotionEvent event)
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						Log.d("onTouchEvent","ACTION_DOWN");
						if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
							keyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					break;
				}
			}
			// Returning false leaves the event unconsumed, so the ListView still scrolls and its
			// rows still receive clicks.
			return false;
		}
	}
}
