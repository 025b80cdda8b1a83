/*
 * Settings screen for the active device: it prefills and saves the device's name, number and
 * password, changes the app login password, and runs the device reset, app reset and device delete
 * actions. Device commands go through Send, which puts the stored password in place of the first
 * "pass", asks for confirmation, and sends one SMS only if CheckTime finds the 25 s window has
 * passed. Send hands its text to the dialog through static fields. Saving, app reset and delete
 * end in a non-cancelable dialog that reopens MainActivity and closes this screen.
 */
package com.rentazo.vizitron550;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;

public class SettingsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // init must run after setContentView, because findViewById returns null until the layout
        // is set.
        init();
    }

    void init() {
        // Prefills the three fields from the active device so the user edits the current values.
        String phoneNumber = mshDevice.getActiveDeviceNumber();
        String password = mshDevice.getActiveDevicePassword();
        String name = mshDevice.getActiveDeviceName();

        EditText numberEditText = (EditText) findViewById(R.id.edittxtNumber);
        numberEditText.setText(phoneNumber);

        EditText passEditText = (EditText) findViewById(R.id.edittxtPassword);
        passEditText.setText(password);

        EditText nameEditText = (EditText) findViewById(R.id.edtName);
        nameEditText.setText(name);

        Button btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The fields are read again at click time, so whatever the user typed is saved; an
                // empty field is passed to putValue as an empty string.
                TextView edtName = (TextView) findViewById(R.id.edtName);
                String strName = edtName.getText().toString();

                TextView edtPhone = (TextView) findViewById(R.id.edittxtNumber);
                String strPhoneNumber = edtPhone.getText().toString();

                TextView edtPassword = (TextView) findViewById(R.id.edittxtPassword);
                String strPassword = edtPassword.getText().toString();

                // These writes happen before the dialog appears, and the dialog offers no way to
                // undo them.
                mshDevice.putValue("name", strName);
                mshDevice.putValue("number", strPhoneNumber);
                mshDevice.putValue("password", strPassword);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
                alertDialog.setTitle("");
                alertDialog.setMessage("دستگاه با موفقیت ویرایش شد. برای اعمال تغییرات مجددا وارد نرم افزار شوید");
                // Back and outside taps cannot dismiss it, so its single button is the only way to
                // close it.
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
                            // MainActivity in the task, the EXIT extra is passed along, and finish
                            // removes this screen as well.
                            mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mainActivity.putExtra("EXIT", true);
                            startActivity(mainActivity);
                            finish();
                        } catch (Exception ex) {

                        }
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Builds *PS, then "pass", then the new password; Send swaps that first "pass" for the current
     * password. Example: current 4321 and new 9876 give *PSpass9876, sent as *PS43219876. An empty
     * field sends just *PS and the current password.
     */
    public void onbtnChangeClick(View view) {
        name = "PS";
        EditText altTxt = (EditText) findViewById(R.id.txtNewPass);
        String newPass = altTxt.getText().toString();
        Send("*PSpass" + newPass);
    }

    /**
     * Saves through SavePublic under LoginPass and closes the screen at once, with no confirmation
     * or length check, so an empty field passes an empty string.
     */
    public void onbtnLoginChangeClick(View view) {
        EditText altTxt = (EditText) findViewById(R.id.txtNewLoginPass);
        String newPass = altTxt.getText().toString();
        mshDevice.SavePublic("LoginPass", newPass);
        finish();
    }

    /**
     * The user confirms twice: here, and again in the dialog that Send shows before the command
     * goes out.
     */
    public void onbtnResetClick(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage("سیستم ریست می شود آیا مطمئن هستید؟");
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                name = "RS";
                Send("*RSpass");
            }
        });
        alertDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

            }
        });
        alertDialog.show();
    }

    public void onbtnResetSoftClick(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage("نرم افزار ریست می شود آیا مطمئن هستید؟");
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Reset runs as soon as the user confirms, before the follow-up dialog appears.
                mshDevice.Reset();

                //show alert
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
                alertDialog.setTitle("");
                alertDialog.setMessage("نرم افزار با موفقیت ریست شد. برای اعمال تغییرات مجددا وارد نرم افزار شوید");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
                            mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mainActivity.putExtra("EXIT", true);
                            startActivity(mainActivity);
                            finish();
                        } catch (Exception ex) {

                        }
                    }
                });
                alertDialog.show();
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
     * Same flow as the app reset: confirm, act at once, then a non-cancelable dialog whose button
     * returns to MainActivity.
     */
    public void onbtnDeletetClick(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage("دستگاه حذف می شود آیا مطمئن هستید؟");
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Removes the active device before the dialog shows. Afterwards the first device
                // still listed is active.
                mshDevice.DeleteActiveDevice();

                //show alert
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
                alertDialog.setTitle("");
                alertDialog.setMessage("دستگاه با موفقیت حذف شد. برای اعمال تغییرات مجددا وارد نرم افزار شوید");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
                            mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mainActivity.putExtra("EXIT", true);
                            startActivity(mainActivity);
                            finish();
                        } catch (Exception ex) {

                        }
                    }
                });
                alertDialog.show();
            }
        });
        alertDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

            }
        });
        alertDialog.show();

    }

    static String name = "";
    /**
     * These three are static, so every instance shares them; Send fills them and the positive
     * button reads them when clicked, sending whatever the latest Send call stored.
     */
    static String phoneNumber;
    static String password;
    static String smsMessage;

    public void Send(String message) {
        Send(message, "آیا پیامک ارسال شود؟");
    }

    public void Send(final String message, String alertMessage) {
        // Number and password are read when Send is called, not when the user confirms.
        // replaceFirst swaps only the first "pass"; a message without it is sent unchanged.
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // The password is quoted, so a "$" or "\" in it is inserted as it is.
        smsMessage = message.replaceFirst("pass", java.util.regex.Matcher.quoteReplacement(password));
        // show alert
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(alertMessage);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // CheckTime moves SMSdate forward before sendTextMessage, so a send that then
                    // throws still blocks the next try for 25 s; when it is too soon it shows its
                    // own error dialog and nothing is sent.
                    if (CheckTime()) {
                        SmsManager smsManager = SmsManager.getDefault();
                        // No sent or delivery intents are given, so the toast only means the call
                        // returned, not that the message arrived.
                        smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                        Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Any exception from CheckTime or the SMS call ends here, such as a missing
                    // SMS permission or an empty number.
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
   * Allows a send only when now + 1 s is after the SMSdate value; the fallback passed to getValue
   * is the current time, so with no value the check passes. On success it writes SMSdate 25 s
   * ahead and ChargeSMSdate 50 s ahead. Example: a send at t=0 writes 25000 ms; at t=20000 it
   * compares 21000 with 25000 and fails, at t=24500 it compares 25500 and passes, so the real gap
   * is just over 24 s.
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
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
            alertDialog.setTitle("خطا");
            alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            // An empty listener is enough, since an AlertDialog button closes the dialog after its
            // listener runs.
            alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
        return result;
    }

}
