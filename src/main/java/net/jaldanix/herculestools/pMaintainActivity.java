/*
 * Screen offering three device actions (restart, service restart and reset), each confirmed in an
 * alert dialog and carried out by a Common.SDK call. On success, Progressing shows a spinner that
 * cannot be cancelled, a Timer updates its countdown text every second, and a ProgressThread
 * sleeps for the action's wait time. When the thread ends it messages handler, which stops the
 * timer, closes the spinner and calls Close_UniTaskSDK. The handler then sets
 * Common.m_bBoxRestarted and brings MainActivity to the top. A failed call shows an error dialog
 * that finishes the activity with RESULT_OK.
 */
package net.jaldanix.herculestools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class pMaintainActivity extends Activity {

	public String tag = "MAINTAIN";

	public Button   btn_Machine,
	btn_Reset, btn_Service;
	private ProgressDialog progressDialogLoading;
	private TextView lbl_forMachine, lbl_forService, lbl_forReset;
	private ImageView btn_titleback1, btn_titleback2;
	/**
	 * iCount is the number of seconds shown in the countdown and iSleep the wait in milliseconds;
	 * Progressing sets both from one value.
	 */
	private int iCount = 60,iSleep=0;
	private ProgressThread progThread;
	/**
	 * A single Timer for the activity; once cancel has been called, schedule on it throws
	 * IllegalStateException.
	 */
	private Timer _timer = new Timer();

	private void setTimerTask() {
		// Sends what=1 every 1000 ms after a 777 ms delay. The update goes through doActionHandler
		// so that the dialog is changed on the main thread rather than the timer thread.
		_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);
			}
		}, 777, 1000);
	}

	// Handler
	Handler doActionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Post-decrement shows the current value, then lowers it. The first tick repeats the
			// count set when the dialog was built, e.g. 60, 60, 59 for a restart.
			progressDialogLoading.setMessage(getString(R.string.lblSysProcessing) + " " + String.valueOf(iCount--) + getString(R.string.lblSysSec));

		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_maintain);
		lbl_forMachine = (TextView) findViewById(R.id.txt_GWName);
		lbl_forService = (TextView) findViewById(R.id.lblReStart);
		lbl_forReset = (TextView) findViewById(R.id.lblReService);

		//Button Click
		btn_Machine = (Button) findViewById(R.id.btn_ReStart);

		btn_Service = (Button) findViewById(R.id.btn_ReService);

		btn_Reset = (Button) findViewById(R.id.btn_Reset);
		btn_Machine.setOnClickListener(btnListener);
		btn_Reset.setOnClickListener(btnListener);
		btn_Service.setOnClickListener(btnListener);

		//TitleBtnClick
		btn_titleback1 = (ImageView) findViewById(R.id.titleback1);
		btn_titleback1.setOnClickListener(btnListener);
		btn_titleback2 = (ImageView) findViewById(R.id.titleback2);
		btn_titleback2.setOnClickListener(btnListener);

	}

	private View.OnClickListener btnListener=new View.OnClickListener() {
		@Override
		public void onClick(View btn) {
			if (btn == btn_Machine)
			{
				// Dialog ids: 1 confirms SYS_RESTART, 2 SYS_RESERVICE, 3 SYS_RESET, 0 is the error
				// dialog and 99 the progress spinner.
				pMaintainActivity.this.showDialog(1);
			}
			else if (btn == btn_Service)
			{
				pMaintainActivity.this.showDialog(2);
			}
			else if (btn == btn_Reset)
			{
				pMaintainActivity.this.showDialog(3);
			}
			else if (btn == btn_titleback1 || btn == btn_titleback2)
			{
				pMaintainActivity.this.finish();

			}
		}
	};


	@Override
	protected Dialog onCreateDialog(int id) {

		// Every case returns, so there is no fall-through. showDialog keeps the dialog it gets for
		// an id, so each case builds once per activity instance.
		switch (id) {
			case 1:
				return new AlertDialog.Builder(pMaintainActivity.this)
						.setIcon(R.drawable.ic_elook)
						.setTitle(getString(R.string.cWarning))
						.setMessage(getString(R.string.lblSysReStart))
						.setPositiveButton(getString(R.string.cOK),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {

										// Wait times for Progressing are in milliseconds: 60333
										// for restart, 30333 for service restart and 7777 for
										// reset.
										if (Common.SDK.SYS_RESTART()) {
											dialog.dismiss();
											Progressing(60333);
										} else {
											showDialog(0);
										}

									}
								})
						.setNegativeButton(getString(R.string.cCancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {

										dialog.dismiss();
									}
								}).show();


			case 2:
				return new AlertDialog.Builder(pMaintainActivity.this)
						.setIcon(R.drawable.ic_elook)
						.setTitle(getString(R.string.cWarning))
						.setMessage(getString(R.string.lblSysReService))
						.setPositiveButton(getString(R.string.cOK),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {

										if (Common.SDK.SYS_RESERVICE()) {
											dialog.dismiss();
											Progressing(30333);
										} else {
											showDialog(0);
										}

									}
								})
						.setNegativeButton(getString(R.string.cCancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {

										dialog.dismiss();
									}
								}).show();

			case 3:
				return new AlertDialog.Builder(pMaintainActivity.this)
						.setIcon(R.drawable.ic_elook)
						.setTitle(getString(R.string.cWarning))
						.setMessage(getString(R.string.lblSysReSet))
						.setPositiveButton(getString(R.string.cOK),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {

										if (Common.SDK.SYS_RESET()) {
											dialog.dismiss();
											Progressing(7777);
										} else {
											showDialog(0);
										}

									}
								})
						.setNegativeButton(getString(R.string.cCancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {

										dialog.dismiss();
									}
								}).show();
			case 0:
				return new AlertDialog.Builder(pMaintainActivity.this)
						.setIcon(R.drawable.ic_elook)
						.setTitle(getString(R.string.cWarning))
						.setMessage(getString(R.string.FuncNetError))
						.setPositiveButton(getString(R.string.cOK),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {

										dialog.dismiss();
										pMaintainActivity.this.setResult(RESULT_OK);
										pMaintainActivity.this.finish();
									}
								}).show();
			case 99:// 不明進度的對話窗


				// The timer starts when the spinner is built, which showDialog does only the first
				// time id 99 is shown.
				setTimerTask();
				progressDialogLoading = new ProgressDialog(
						pMaintainActivity.this);
				progressDialogLoading
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialogLoading.setMessage(getString(R.string.lblSysProcessing) + " " + String.valueOf(iCount) + getString(R.string.lblSysSec));
				progressDialogLoading.setCanceledOnTouchOutside(false);
				// The spinner cannot be cancelled by Back or by touching outside it, so it closes
				// only when handler dismisses it after the wait.
				progressDialogLoading.setCancelable(false);
				return progressDialogLoading;
		}
		return null;
	}

	private void Progressing(int Sec) {

		// Integer division gives the seconds shown, e.g. 7777 gives iCount 7 and iSleep 7777. Both
		// must be set before showDialog(99), which reads iCount when building the dialog.
		iCount=Sec/1000;
		iSleep=Sec;
		showDialog(99);
		// An earlier thread that is still running is interrupted before being replaced; its
		// finally block still posts a completion message.
		if (progThread != null && progThread.isAlive()) {
			progThread.interrupt();
			progThread = null;
		}
		progThread = new ProgressThread(handler);
		progThread.start();

	}

	private class ProgressThread extends Thread {

		// Class constructor
		ProgressThread(Handler h) {
			mHandler = h;
		}

		@Override
		public void run() {

			try {

				// The finally block sends the completion message with total -1 whether the sleep
				// finishes or is interrupted.
				sleep(iSleep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("total", -1);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}

		}

		Handler mHandler;
	}

	/**
	 * Created on the main thread, so ProgressThread's message is handled there and may dismiss
	 * dialogs and start activities.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int total = msg.getData().getInt("total");
			// ProgressThread only ever sends -1, and a missing key would read as 0, so every
			// message reaching here takes this branch.
			if (total <= 0) {
				progThread.interrupt();
				_timer.cancel();
				dismissDialog(99);
				Common.SDK.Close_UniTaskSDK();
				Common.m_bBoxRestarted=true;
				Log.i(tag, "To open mainactivity");
				Intent intent = new Intent(pMaintainActivity.this, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and closes
				// the activities above it, this one included.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				pMaintainActivity.this.startActivity(intent);

			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown if the activity closes before the wait ends; cancelling a Timer a
		// second time has no effect.
		_timer.cancel();
		System.gc();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

}
