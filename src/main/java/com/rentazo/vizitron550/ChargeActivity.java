/*
 * Lets the user pick one of two operator panels, send a charge command SMS to the active device
 * and see the last stored charge text. Each button builds a command string that holds the literal
 * placeholder "pass". Send puts the device password in its place and asks for confirmation, and
 * the Yes handler sends only when CheckTime finds the shared SMSdate window open. The chosen panel
 * is stored under "Charge", and Set shows the values stored under "ChargeDate" and "ChargeTXT".
 */
package com.rentazo.vizitron550;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;

public class ChargeActivity extends ActionBarActivity {
    /**
     * These are static, so Send fills them and the confirm dialog's Yes handler reads them when it
     * is clicked; the handler sends whatever the most recent Send call stored.
     */
    static String phoneNumber;
    static String password;
    static String smsMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        Set();
    }
    public void Set()
    {
        try {
            // Set Latest SMS Text
            String val = mshDevice.getValue("ChargeTXT", "");
            // The stored date line goes above the stored text, with a newline between them; if
            // neither key holds a value, both fall back to the empty string and only the fixed
            // header is left.
            val = "آخرین بروزرسانی: " + mshDevice.getValue("ChargeDate", "") +
                    "\n" + val;
            TextView chargetxt = ((TextView)findViewById(R.id.txtCharge));
            chargetxt.setText(val);
        }catch (Exception ex)
        {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Shows llIrancell, hides llMci, changes the background and stores 1; onimgbtnMciClick mirrors
     * this with 2, so the two handlers must stay in step.
     */
    public void onimgbtnIrancellClick(View v) {
        LinearLayout ll = (LinearLayout)findViewById(R.id.llIrancell);
        ll.setVisibility(v.VISIBLE);
        LinearLayout llmci = (LinearLayout)findViewById(R.id.llMci);
        llmci.setVisibility(v.GONE);
        LinearLayout llm = (LinearLayout)findViewById(R.id.llmain);
        llm.setBackgroundResource(R.drawable.bgmtn);
        Save(1);
    }
    public void onimgbtnMciClick(View v) {
        LinearLayout ll = (LinearLayout)findViewById(R.id.llIrancell);
        ll.setVisibility(v.GONE);
        LinearLayout llmci = (LinearLayout)findViewById(R.id.llMci);
        llmci.setVisibility(v.VISIBLE);
        LinearLayout llm = (LinearLayout)findViewById(R.id.llmain);
        llm.setBackgroundResource(R.drawable.bgmci);
        Save(2);
    }
    public void onbtnIrancellClick(View v) {
        // The "pass" part is the placeholder that Send replaces, so with password 1234 the text
        // sent is "*CH123407*141*1#".
        String msg = "*CHpass07*141*1#";
        Send(msg);
        TextView chargetxt = ((TextView)findViewById(R.id.txtCharge));
        // This runs as soon as Send returns, which is when the dialog has only been shown, so the
        // wait text appears even if the user then picks No.
        chargetxt.setText("لطفا منتظر بمانید ...");
    }
    public void onbtnMciClick(View v) {
        String msg = "*CHpass08*140*11#";
        Send(msg);
        TextView chargetxt = ((TextView)findViewById(R.id.txtCharge));
        chargetxt.setText("لطفا منتظر بمانید ...");
    }
    public void onbtnChargeIrancellClick(View v) {
        String code = ((EditText)findViewById(R.id.txtIrancell)).getText().toString();
        String msg = "*CHpass22*141*" + code + "#";
        Send(msg);
    }
    public void onbtnChargeMciClick(View v) {
        String code = ((EditText)findViewById(R.id.txtMci)).getText().toString();
        String msg = "";
        // A code of exactly 13 characters selects the 20 form; any other length, empty included,
        // selects the 22 form, so a 16-digit code gives "*CHpass22*140*#<code>#".
        if (code.length() == 13) {
            msg = "*CHpass20*140*#" + code + "#";
        }
        else
        {
            msg = "*CHpass22*140*#" + code + "#";
        }
        Send(msg);
    }
    void Save(int operatorName)
    {
        mshDevice.putValue("Charge", operatorName);
    }
    public void Send(String msg)
    {
        Send(msg, "آیا پیامک ارسال شود؟");
    }
    public void Send(String msg, String alertMessage)
    {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // quoteReplacement makes any $ or \ in the password go in literally instead of being read
        // as a regex group reference.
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
        // Trace: a send at t=0 stores 25000. At t=20000 the check compares 21000 with 25000 and
        // refuses; at t=24500 it compares 25500 and allows. The one-second lead therefore lets a
        // send through after about 24 s.
        Date currentDate = new Date(System.currentTimeMillis() + 1000);
        Date smsdate = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        retVal = false;
        if (currentDate.after(smsdate)) {
            retVal = true;
            // Both stamps are written before sendTextMessage runs, so a send that then throws
            // still starts the wait.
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
