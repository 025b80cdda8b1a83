/*
 * Shows the device's last reported signal level as one of six images with the time of the last
 * update, and lets the user ask for a fresh reading by SMS. On create, Set draws the Signal and
 * SignalDate values and TimerStart redraws them every 10 s until onDestroy cancels the timer. The
 * update button sends *AN through the same confirm, throttle and send steps as SettingsActivity,
 * on the same SMSdate key, so a send from either screen delays the next one from both.
 */
package com.rentazo.vizitron550;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SignalActivity extends ActionBarActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal);
        init();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the Timer's background thread, which would otherwise keep calling Set
        // after the screen is gone.
        timer.cancel();
        super.onDestroy();
    }
    void init(){
        Set();
        TimerStart();
    }

    /**
     * The waiting text is set at once, even if the user then declines or CheckTime refuses the
     * send; the next timer tick redraws the date within 10 s.
     */
    public void onbtnSignalUpdateClick(View view) {
        Send("*ANpass");
        TextView txtDate = (TextView) findViewById(R.id.txtDate);
        txtDate.setText("لطفا منتظر بمانید...");
    }

    /**
     * With nothing stored, the fallback 0 gives s0 and the empty date leaves only the label text.
     */
    void Set(){
        Float Number =mshDevice.getValue("Signal", 0.0F);
        String date = mshDevice.getValue("SignalDate", "");

        final ImageView img = (ImageView) findViewById(R.id.imgSignal);
        // Strict lower bounds pick the image: above 18 is s5, above 15 s4, above 13 s3, above 10
        // s2, above 5 s1, the rest s0. Example: 16 gives s4, while exactly 15 gives s3.
        if (Number > 18)
            img.setImageResource(R.drawable.s5);
        else if (Number > 15)
            img.setImageResource(R.drawable.s4);
        else if (Number > 13)
            img.setImageResource(R.drawable.s3);
        else if (Number > 10)
            img.setImageResource(R.drawable.s2);
        else if (Number > 5)
            img.setImageResource(R.drawable.s1);
        else
            img.setImageResource(R.drawable.s0);

        TextView txtDate = (TextView) findViewById(R.id.txtDate);
        txtDate.setText("آخرین بروز رسانی : " + date);
    }

    /**
     * Static and shared by every instance; Send fills them and the positive button reads them when
     * clicked.
     */
    static String phoneNumber;
    static String password;
    static String smsMessage;

    public void Send(String message) {
        Send(message, "آیا پیامک ارسال شود؟");
    }

    public void Send(final String message, String alertMessage) {
        // The number and password are read now, not when the user confirms.
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // This copies SettingsActivity.Send, quoting the password the same way.
        smsMessage = message.replaceFirst("pass", java.util.regex.Matcher.quoteReplacement(password));
        // show alert
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignalActivity.this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(alertMessage);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // CheckTime moves SMSdate forward before the send, so a send that throws still
                    // starts the 25 s wait.
                    if (CheckTime()) {
                        SmsManager smsManager = SmsManager.getDefault();
                        smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                        Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "پیامک قابل ارسال نیست", Toast.LENGTH_LONG).show();

                }
            }
        });
        alertDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

            }
        });
        alertDialog.show();
    }

    /**
     * Same rule as SettingsActivity.CheckTime on the same SMSdate key: now + 1 s must be after the
     * stored time, so the real minimum gap is just over 24 s.
     */
    boolean CheckTime() {

        boolean result = false;
        Date curDate = new Date(System.currentTimeMillis() + (1 * 1000));
        Date thisDate = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        result = curDate.after(thisDate);
        if (result) {
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + (25 * 1000));
            mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis() + (50 * 1000));
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignalActivity.this);
            alertDialog.setTitle("خطا");
            alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
        return result;
    }
    Timer timer;
    TimerTask timerTask;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it; the
     * activity is constructed on the main thread, so posts run there.
     */
    final Handler handler = new Handler();
    /**
     * Re-reads the stored signal every 10 s so that a reply saved elsewhere appears without
     * reopening the screen. onDestroy cancels the timer.
     */
    private void TimerStart() {
        try {
            timer = new Timer();
            timerTask =  new TimerTask() {
                public void run() {
                    //use a handler to refresh the signal display on the UI thread
                    handler.post(new Runnable() {
                        public void run() {
                            Set();
                        }
                    });
                }
            };

            //schedule the timer, after the first 10000ms the TimerTask will run every 10000ms
            timer.schedule(timerTask, (10 * 1000), (10 * 1000));
        } catch (Exception ex) {
            // Only the exception text is shown; the screen still works, just without the periodic
            // refresh.
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
