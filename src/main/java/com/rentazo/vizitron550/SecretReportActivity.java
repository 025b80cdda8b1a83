/*
 * Sends an on or off command for the "SR" setting to the active device by SMS. Send swaps "pass"
 * for the device password, asks for confirmation, and sends only when CheckTime's 25-second gap
 * has passed.
 */
package com.rentazo.vizitron550;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Toast;

import java.sql.Date;

public class SecretReportActivity extends ActionBarActivity {

	static String phoneNumber;
	static  String password;
	static String smsMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_secret_report);
	}
	
	public void onbtnOFFClick(View view)
	{
		// Example: with password 1234, this sends "*SR1234OFF" after confirmation.
		Send("*SRpassOFF");
	}
	
	public void onbtnONClick(View view)
	{
		Send("*SRpassON");
	}
	
	
	public void Send(final String message) {
		// Uses the default confirmation prompt.
		Send(message,"آیا پیامک ارسال شود؟");
	}	
	public void Send(final String message,final String alertMessage) {	
	  
		// The number and password are read fresh on each call. The "yes" handler sends whatever
		// these statics hold when it runs.
		phoneNumber = mshDevice.getActiveDeviceNumber();
		password = mshDevice.getActiveDevicePassword();		
		// The password is quoted, so a '$' or '\' in it is inserted literally.
		smsMessage=message.replaceFirst("pass",java.util.regex.Matcher.quoteReplacement(password));	
		
	        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	        alertDialog.setTitle("تاییدیه");
	        alertDialog.setMessage(alertMessage);	
	        // Sends only after "yes" and a passing CheckTime. Any exception from the send shows a
	        // failure toast instead.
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
		 * Uses the same "SMSdate" and "ChargeSMSdate" keys as PhonesActivity.CheckTime, so one
		 * send blocks sends from either screen for about 25 s. The next send passes once now+1s is
		 * after the stored time. If the key is unset, it defaults to now, so the check passes.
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
	
}
