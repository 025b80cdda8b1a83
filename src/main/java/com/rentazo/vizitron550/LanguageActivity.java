/*
 * Sends a language-switch command to the active device as an SMS; one button sends the EN form of
 * the "*LS" command and the other sends the FA form. Send puts the device password in place of
 * "pass" and asks for confirmation. On Yes, it sends only if CheckTime finds the shared SMSdate
 * window open.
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

public class LanguageActivity extends ActionBarActivity {
    /**
     * Send fills these static fields and the dialog's Yes handler reads them when clicked, so it
     * sends whatever the most recent Send call stored.
     */
    static String phoneNumber;
    static String password;
    static String smsMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
    }
    public void onbtnEnClick(View v) {
        // With password 1234 this goes out as "*LS1234EN"; the FA button differs only in its last
        // two letters.
        String msg = "*LSpassEN";
        Send(msg);
    }
    public void onbtnFaClick(View v) {
        String msg ="*LSpassFA";
        Send(msg);
    }
    public void Send(String msg)
    {
        Send(msg, "آیا پیامک ارسال شود؟");
    }
    public void Send(String msg, String alertMessage)
    {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // replaceFirst swaps only the first "pass", and quoteReplacement keeps any $ or \ in the
        // password literal.
        smsMessage = msg.replaceFirst("pass", java.util.regex.Matcher.quoteReplacement(password));

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialog.setTitle("تاییدیه");
        // Setting Dialog Message
        alertDialog.setMessage(alertMessage);
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        try {
                            // Send SMS
                            // Get time interval between two message. should greather 25 sec
                            if (CheckTime()) {
                                // Send Message
                                SmsManager smsManager = SmsManager.getDefault();
                                // No sent or delivery intents are passed, so the toast only means
                                // that this call returned without an exception.
                                smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                                // Set sms alert
                                Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                            }
                        }catch(Exception e){
                            Toast.makeText(getApplicationContext(), "پیامک قابل ارسال نیست",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("خیر",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Showing Alert Message
        alertDialog.show();

    }
    boolean CheckTime()
    {
        boolean retVal;
        String msg = "فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد";
        // Trace: a send at t=0 stores 25000. At t=24500 this value is 25500, which is after 25000,
        // so the send is allowed; at t=20000 it is 21000 and is refused.
        Date currentDate = new Date(System.currentTimeMillis() + 1000);
        Date smsdate = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        retVal = false;
        if (currentDate.after(smsdate)) {
            retVal = true;
            // The stamps are written before the SMS goes out, so a send that then throws still
            // starts the wait.
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25000);
            // Set Charge Date
            mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis() + 50000);
        }
        else{
            // When the check refuses, this dialog shows the interval message, its button only
            // closes it, and false is returned.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Setting Dialog Title
            alertDialog.setTitle("خطا");
            // Setting Dialog Message
            alertDialog.setMessage(msg);
            // Setting Positive "Yes" Button
            alertDialog.setPositiveButton("بله",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                        }
                    });
            alertDialog.show();
        }
        return retVal;
    }
}
