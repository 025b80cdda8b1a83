/*
 * Lets the user choose one of six device texts (MA and Z1 to Z5) from a spinner, type a
 * replacement and send it to the active device as a command SMS. Choosing an item calls Set(int),
 * which sets the length limit, shows the stored current value, and trims and counts the typed
 * text. A TextWatcher keeps the remaining-characters counter current while the user types.
 * onbtnSendClick builds "*" + key + "pass" + text, and Send and CheckTime then confirm, throttle
 * and send it.
 */
package com.rentazo.vizitron550;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;

public class EnSmsTextActivity extends ActionBarActivity {
    static String phoneNumber;
    static String password;
    static String smsMessage;
    static String value;
    static String name;
    /**
     * Holds the character limit of the selected entry, set by Set(int): 40 for index 0 and 10
     * otherwise. Both the input filter and the counter read it.
     */
    int maxLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_en_sms_text);
        init();
    }
    private void init()
    {
        try{
            Spinner sp_EnSmsTXT = (Spinner)findViewById(R.id.spnEnsmsText);
            // Adapter
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                    this, R.array.EnSmsTXT, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_EnSmsTXT.setAdapter(adapter);
            // Each selection re-runs Set with the chosen position, so the limit, the shown current
            // value and the counter all follow the spinner.
            sp_EnSmsTXT.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    Spinner spinner = (Spinner)findViewById(R.id.spnEnsmsText);
                    int ind = spinner.getSelectedItemPosition();
                    Set(ind);
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0){
                }
            });
        }catch(Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Character Count Function
        EditText txt=(EditText) findViewById(R.id.txtText);
        // The watcher is attached outside the try, so it is added even if the spinner setup threw.
        // It reads maxLength on every change, so it uses the limit of the most recent Set call.
        txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditText txt = (EditText)findViewById(R.id.txtText);
                String str = txt.getText().toString();
                ((TextView)findViewById(R.id.txtCount)).setText((maxLength - str.length()) + "/" + maxLength);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    void Set(int index){
        String key = "";
        String defualtText = "";
        // The limit is reset to 10 before the switch, so every index except 0 keeps 10. An index
        // outside 0..5 leaves both key and default empty.
        maxLength = 10;
        switch (index){
            case 0: {key = "MA";
                defualtText = "ALARM";
                maxLength = 40;
                break;}
            case 1: {key = "Z1"; defualtText = "Zone1"; break;}
            case 2: {key = "Z2"; defualtText = "Zone2"; break;}
            case 3: {key = "Z3"; defualtText = "Zone3"; break;}
            case 4: {key = "Z4"; defualtText = "Zone4"; break;}
            case 5: {key = "Z5"; defualtText = "Zone5"; break;}
        }
        // Get Value
        String val = mshDevice.getValue(key, defualtText);
        // Set Filter Lenght
        InputFilter[] FilterArray = new InputFilter[1];
        // The filter stops typing past maxLength; text already in the box is cut by hand below.
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        ((EditText)findViewById(R.id.txtText)).setFilters(FilterArray);
        ((TextView)findViewById(R.id.txtCurrent)).setText(val);
        // Check Lenght
        EditText txt=(EditText) findViewById(R.id.txtText);
        String str = txt.getText().toString();
        // This matters when moving from index 0 to a zone: 25 typed characters are cut to the
        // first 10, and the counter then shows "0/10".
        if (str.length() > maxLength)
        {
            str = str.substring(0, maxLength);
        }
        txt.setText(str);
        // Display Counter

        ((TextView)findViewById(R.id.txtCount)).setText((maxLength - str.length()) + "/" + maxLength);

    }
    public void onbtnSendClick(View v) {
        String msg = "";
        // Get Current Index
        Spinner spinner = (Spinner) findViewById(R.id.spnEnsmsText);
        int ind = spinner.getSelectedItemPosition();
        switch (ind){
            case 0: {msg = "*MA"; break;}
            case 1: {msg = "*Z1"; break;}
            case 2: {msg = "*Z2"; break;}
            case 3: {msg = "*Z3"; break;}
            case 4: {msg = "*Z4"; break;}
            case 5: {msg = "*Z5"; break;}
        }
        // Drops the leading asterisk, so index 1 stores "Z1".
        name = msg.substring(1);
        // Get Txt Value
        EditText txtText = (EditText)findViewById(R.id.txtText);
        value = txtText.getText().toString();
        // Send
        msg = msg + "pass"+ value;
        // For example, index 2 with text "Door" builds "*Z2passDoor", which Send turns into "*Z2"
        // + password + "Door". The placeholder comes before the user text, so a "pass" the user
        // types is never the one replaced.
        Send(msg, "آیا پیامک ها ارسال شود؟");
    }
    void Save(String key, String val)
    {
        mshDevice.putValue(key, val);
    }
    void Set(String key)
    {
        String val = mshDevice.getValue(key, "");
        ((TextView)findViewById(R.id.txtCurrent)).setText(val);
    }
    public void Send(String msg)
    {
        Send(msg, "آیا پیامک ارسال شود؟");
    }

    public void Send(String msg, String alertMessage)
    {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // The first "pass" is the placeholder built by the caller; quoteReplacement keeps any $ or
        // \ in the password literal.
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
        // Every activity here reads and writes the same SMSdate key, so a send from any of them
        // starts the same wait. With nothing stored, the fallback is the current time, and the
        // first send passes.
        Date smsdate = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        retVal = false;
        if (currentDate.after(smsdate)) {
            retVal = true;
            // These stamps are written before the SMS goes out, so a send that then throws still
            // uses up the window.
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
