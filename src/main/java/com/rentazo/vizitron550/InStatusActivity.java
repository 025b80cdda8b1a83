/*
 * Shows the four input states stored under "in1" to "in4" and reloads them from storage every 10
 * seconds while the activity is alive. A button sends the "*CZ" command with the device password
 * to the active device. The TimerTask reaches Set on the main thread through handler, and
 * onDestroy cancels the timer. Sending goes through Send and CheckTime, which share the SMSdate
 * throttle with the other activities.
 */
package com.rentazo.vizitron550;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;

public class InStatusActivity extends ActionBarActivity {
    static String phoneNumber;
    static String password;
    static String smsMessage;
    static String value;
    static String name;
    /**
     * The timer is created in TimerStart and cancelled in onDestroy, so onDestroy relies on
     * onCreate having run init first.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * This handler is created along with the activity on the main thread, so Runnables posted to
     * it from the timer thread run where views may be changed.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_status);
        init();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further runs, so the timer thread stops posting Set calls after the
        // activity is gone.
        timer.cancel();
        super.onDestroy();
    }
    void init()
    {
        Set();
        TimerStart();
    }
    void Set()
    {
        // Each input falls back to the same Persian default text when nothing is stored under its
        // key.
        String str1 = mshDevice.getValue("in1", "بسته");
        String str2 = mshDevice.getValue("in2", "بسته");
        String str3 = mshDevice.getValue("in3", "بسته");
        String str4 = mshDevice.getValue("in4", "بسته");
        ((TextView)findViewById(R.id.txtIn1)).setText(str1);
        ((TextView)findViewById(R.id.txtIn2)).setText(str2);
        ((TextView)findViewById(R.id.txtIn3)).setText(str3);
        ((TextView)findViewById(R.id.txtIn4)).setText(str4);
    }
    public void onbtnInStatusClick(View v)
    {
        String msg = "";
        name = "in";
        value = "";
        // Send turns this into "*CZ" followed by the password, for example "*CZ1234".
        msg = "*CZpass";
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
        // The first "pass" is the placeholder; quoteReplacement keeps any $ or \ in the password
        // literal.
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
        Date currentDate = new Date(System.currentTimeMillis() + 1000);
        // This is the same SMSdate key the other activities use, so a recent send from any screen
        // makes this one refuse.
        Date smsdate = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        retVal = false;
        if (currentDate.after(smsdate)) {
            retVal = true;
            // The stamps are written before the SMS goes out, so a send that then throws still
            // starts the 25 s wait.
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
    // Timer
    // Refreshes the input states every 10 seconds
    private void TimerStart()
    {
        try {
            //set a new Timer
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer calls run() on its own thread, so the view update is passed to handler
                    // instead of touching the TextViews directly.
                    handler.post(new Runnable() {
                        public void run() {
                            Set();
                        }
                    });
                }
            };
            // The refresh starts after 10 s and then repeats every 10 s, until onDestroy
            // cancels the timer.
            timer.schedule(timerTask, 10000, 10000);
        } catch (Exception ex) {
            // If setup throws, a short toast shows the message and no periodic refresh happens.
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
