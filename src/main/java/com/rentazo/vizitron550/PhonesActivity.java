/*
 * Lets the user view and set the numbers stored in a device's SMS, GSM and phone slots, and sends
 * the matching command to that device by SMS. Each tab button picks a spinner list, a table and a
 * command prefix ("SA", "GA" or "LA"). The static selectedTab records the tab, and onbtnSendClick
 * reads it to build the command. Send fills in the active device's password, asks for
 * confirmation, and sends only if CheckTime allows it. The tables are rebuilt from mshDevice by
 * setNumbers after each send and every 10 s from a Timer whose task is posted to the UI thread
 * through handler.
 */
package com.rentazo.vizitron550;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PhonesActivity extends ActionBarActivity {
	/**
	 * View id of the last clicked tab button. If it matches none of the three cases in
	 * onbtnSendClick, the code stays empty. Because the field is static, every instance of this
	 * activity shares it.
	 */
	static int selectedTab;
	/**
	 * These three statics are written by Send and read later in the dialog's "yes" handler, so a
	 * second Send before that click replaces what the first one will send.
	 */
	static String phoneNumber;
	static  String password;
	static String smsMessage;
	Timer timer;
	TimerTask timerTask;
	/**
	 * Created on the UI thread along with the activity, so Runnables posted from the Timer thread
	 * run setNumbers on the main thread.
	 */
	final Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_phones);
        init();
	}
	
	/**
	 * The listeners must be set before performClick so that the simulated click runs the SMS
	 * handler. TimerStart runs even if the try block fails, because it sits after the catch.
	 */
	private void init()
	{
		try {
			ImageButton btn=(ImageButton) findViewById(R.id.btnSMS);
			btn.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View arg0) {											
						setSpinner(R.array.smsNum);
						setTables(R.id.tblSMS);
						selectedTab=R.id.btnSMS;
						ScrollView ll = (ScrollView) findViewById(R.id.llmain);
						ll.setBackgroundResource(R.drawable.bgsms);
						LinearLayout ll2 = (LinearLayout) findViewById(R.id.llmain2);
						ll2.setBackgroundResource(R.drawable.bgsms);
					}
				});
			 ImageButton btn1=(ImageButton) findViewById(R.id.btnGSM);
			 btn1.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						setSpinner(R.array.gsmNum);
						setTables(R.id.tblGSM);
						selectedTab=R.id.btnGSM;
						ScrollView ll = (ScrollView) findViewById(R.id.llmain);
						ll.setBackgroundResource(R.drawable.bggsm);	
						LinearLayout ll2 = (LinearLayout) findViewById(R.id.llmain2);
						ll2.setBackgroundResource(R.drawable.bggsm);					
					}
				});
			 ImageButton btn2=(ImageButton) findViewById(R.id.btnPhone);
			 btn2.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						setSpinner(R.array.phoneNum);
						setTables(R.id.tblPhone);
						selectedTab=R.id.btnPhone;	
						ScrollView ll = (ScrollView) findViewById(R.id.llmain);
						ll.setBackgroundResource(R.drawable.bgphone);	
						LinearLayout ll2 = (LinearLayout) findViewById(R.id.llmain2);
						ll2.setBackgroundResource(R.drawable.bgphone);
					}
				});
			// Looks up the same SMS button as btn. Clicking it makes SMS the default tab, which
			// sets selectedTab, the spinner and the table before any send.
			ImageButton btn3=(ImageButton) findViewById(R.id.btnSMS);
			setNumbers();
			btn3.performClick();
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(),
					Toast.LENGTH_LONG).show();
		}  	
		
		TimerStart();
	}

	@Override
	protected void onDestroy() {
		// Stops the periodic refresh so no further setNumbers calls are posted after the activity
		// is gone.
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Example: SMS tab, spinner slot 3, number 0912 gives "*SApass30912", and Send swaps "pass"
	 * for the password. The value is stored under "SA3" right away, before the dialog is answered,
	 * so the table shows it even if the user picks "no".
	 */
	public void onbtnSendClick(View view)
	{
		String code="";
		switch (selectedTab) {
		case R.id.btnSMS:{
			code="SA";
			break;
		}
		case R.id.btnGSM:{
			code="GA";
			break;
		}
		case R.id.btnPhone:{
			code="LA";
			break;
		}
		}
		Spinner spinner = (Spinner) findViewById(R.id.spnNum);
		// The zero-based spinner position matches the row index j, from 0 to 9, used for the keys
		// in setNumbers.
		int mem=spinner.getSelectedItemPosition();
		EditText txt=(EditText)findViewById(R.id.txtNumber);
		String num=txt.getText().toString();	
		String msg="*"+code+"pass"+mem+num;
  		Send(msg);
  		mshDevice.putValue(code+mem, num);
  		setNumbers();
	}
	
	public void onbtnNumsStatusClick(View view)
	{
		// Sends the status request command and shows a waiting text in the date label until
		// setNumbers rewrites it.
		Send("*CApass");
		TextView txt=(TextView) findViewById(R.id.txtDate);
		txt.setText("لطفا منتظر بمانید...");
	}
	
	/**
	 * Hides all three tables, then shows only the one whose id is passed in. The id is expected to
	 * be one of those three.
	 */
	public void setTables(int id)
	{
		TableLayout tbl=(TableLayout )findViewById(R.id.tblSMS);
		tbl.setVisibility(View.GONE);
		TableLayout tbl1=(TableLayout)findViewById(R.id.tblGSM);
		tbl1.setVisibility(View.GONE);
		TableLayout tbl2=(TableLayout)findViewById(R.id.tblPhone);
		tbl2.setVisibility(View.GONE);
		tbl=(TableLayout )findViewById(id);
		tbl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds a new adapter from the given string-array resource on each tab switch, which resets
	 * the spinner to its first item.
	 */
	public void setSpinner(int id)
	{
		Spinner  spinner = (Spinner) findViewById(R.id.spnNum);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, id, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(adapter);
	}
	
	/**
	 * For each of the three prefixes, shows slots 0 to 9. Each row holds the stored number, then a
	 * label with the slot index, aligned right. A key with no value shows an empty cell. One
	 * LayoutParams object with 20-pixel margins is shared by every row.
	 */
	public void setNumbers()
	{
		String date = mshDevice.getValue("PhoneDate","");
		TextView txt=(TextView) findViewById(R.id.txtDate);
		txt.setText("آخرین بروز رسانی : "+date);
		String[] ss={"SA","GA","LA"};			
		TableLayout.LayoutParams tableRowParams =new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);	
		int leftMargin=20;
		int topMargin=20;
		int rightMargin=20;
		int bottomMargin=20;		
		tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		
		TableLayout tbl=(TableLayout )findViewById(R.id.tblSMS);
		// Clears the old rows first, so the 10-second refresh replaces the 10 rows instead of
		// adding to them.
		tbl.removeAllViewsInLayout();
		for (int j = 0; j < 10; j++) {
			String num=mshDevice.getValue("SA"+j, "");
			TableRow row = new TableRow(getApplicationContext());
			TextView txt1=new TextView(getApplicationContext());
			txt1.setText(num);
			txt1.setTextAppearance(getApplicationContext(), R.style.myText);
			row.addView(txt1);
			TextView txt2=new TextView(getApplicationContext());
			txt2.setText("شماره "+j+": ");	
			txt2.setTextAppearance(getApplicationContext(), R.style.myText);
			row.addView(txt2);
			row.setLayoutParams(tableRowParams);
		    tbl.addView(row);		    
		    row.setGravity(Gravity.RIGHT);		    
		}
		tbl=(TableLayout )findViewById(R.id.tblGSM);
		tbl.removeAllViewsInLayout();
		for (int j = 0; j < 10; j++) {
			String num=mshDevice.getValue("GA"+j, "");
			TableRow row = new TableRow(getApplicationContext());
			TextView txt1=new TextView(getApplicationContext());
			txt1.setText(num);
			txt1.setTextAppearance(getApplicationContext(), R.style.myText);
			row.addView(txt1);
			TextView txt2=new TextView(getApplicationContext());
			txt2.setText("شماره "+j+": ");	
			txt2.setTextAppearance(getApplicationContext(), R.style.myText);
			row.addView(txt2);
			row.setLayoutParams(tableRowParams);
		    tbl.addView(row);
		    row.setGravity(Gravity.RIGHT);
		}
		tbl=(TableLayout )findViewById(R.id.tblPhone);
		tbl.removeAllViewsInLayout();
		for (int j = 0; j < 10; j++) {
			String num=mshDevice.getValue("LA"+j, "");
			TableRow row = new TableRow(getApplicationContext());
			TextView txt1=new TextView(getApplicationContext());
			txt1.setText(num);
			txt1.setTextAppearance(getApplicationContext(), R.style.myText);
			row.addView(txt1);
			TextView txt2=new TextView(getApplicationContext());
			txt2.setText("شماره "+j+": ");	
			txt2.setTextAppearance(getApplicationContext(), R.style.myText);
			row.addView(txt2);
			row.setLayoutParams(tableRowParams);
		    tbl.addView(row);
		    row.setGravity(Gravity.RIGHT);
		}
	}
	
	/**
	 * Uses the default confirmation prompt.
	 */
	public void Send(final String message) {
		Send(message,"آیا پیامک ارسال شود؟");
	}	
	/**
	 * The first "pass" in the message is replaced with the active device password, quoted so that
	 * '$' or '\' in it is inserted as it is.
	 */
	public void Send(final String message,final String alertMessage) {	
	  
		// Read on each call, so a change of active device applies to the next message.
		phoneNumber = mshDevice.getActiveDeviceNumber();
		password = mshDevice.getActiveDevicePassword();		
		smsMessage=message.replaceFirst("pass",java.util.regex.Matcher.quoteReplacement(password));	
		
	        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	        alertDialog.setTitle("تاییدیه");
	        alertDialog.setMessage(alertMessage);	
	        // The SMS goes out only after "yes" and only if CheckTime passes. Any exception while
	        // sending is caught and shown as a failure toast.
	        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which) {
	            	try {
	                    if (CheckTime()) {
	                        SmsManager smsManager = SmsManager.getDefault();
	                        smsManager.sendTextMessage(phoneNumber, null,smsMessage, null, null);
	                        Toast.makeText(getApplicationContext(), "پیام ارسال شد",Toast.LENGTH_LONG).show();
	                    }
	                } catch (Exception e) {
	                    Toast.makeText(getApplicationContext(), "پیامک قابل ارسال نیست",Toast.LENGTH_LONG).show();
	                }
	            }
	        });
	        alertDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which) {
	            	dialog.cancel();
	            }
	        });	        
	        alertDialog.show();	        
	    }		
		
		/**
		 * Limits sending by time. "SMSdate" holds the earliest next send time and defaults to now
		 * when unset, and d1 = now+1s is after that, so the first send passes. Example: a send at
		 * t=0 stores 25000. At t=10000, d1=11000 is not after 25000, so an error dialog appears
		 * and false is returned. At t=24500, d1=25500 passes, so the real minimum gap is just over
		 * 24 s.
		 */
		boolean CheckTime()
		{
			Date d1=new Date(System.currentTimeMillis() + 1000);
			Date d2=new Date(mshDevice.getValue("SMSdate",System.currentTimeMillis()));
			boolean result=d1.after(d2);
	        if (result) {
	        	mshDevice.putValue("SMSdate",System.currentTimeMillis() + 25000);
	            mshDevice.putValue("ChargeSMSdate",System.currentTimeMillis() + 50000);
	        }
	        else
	        {
	        	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	  	        alertDialog.setTitle("خطا");
	  	        alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");	        
	  	        alertDialog.setPositiveButton("بله",new DialogInterface.OnClickListener(){
	  	            public void onClick(DialogInterface dialog, int which) {
	  	            }
	  	        });	 
	  	        alertDialog.show();		        	
	        }
	        return result;
		}
		
		private void TimerStart()
		{
			try {			
				//set a new Timer
	            timer = new Timer();
			    
	            //initialize the TimerTask's job
	            timerTask = new TimerTask() {
					@Override
					public void run() {
						// TimerTask runs on the Timer's own thread, and setNumbers changes views,
						// so the work is passed to handler to run on the UI thread.
						handler.post(new Runnable() {
							public void run() {
								setNumbers();
							}
						});
					}
				};
	           
	            // Refreshes the tables every 10 s, starting 10 s after creation, until onDestroy
	            // cancels the timer.
	            timer.schedule(timerTask, 10000, 10000);
	        } catch (Exception ex) 
	        {  
	        	Toast.makeText(getApplicationContext(), ex.getMessage(),Toast.LENGTH_SHORT).show();
	        }   
			
		}
}
