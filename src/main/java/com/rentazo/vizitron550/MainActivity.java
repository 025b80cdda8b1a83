/*
 * Main screen for devices driven by SMS commands: a drawer picks the device, the screen draws its
 * stored output, arm, phone-line and power states, and buttons send text commands. Picking a
 * drawer entry builds a PlaceholderFragment, and its attach makes that device active in mshDevice
 * and refreshes the title and widgets. Each command goes through Send, which puts the device
 * password into the text, asks for confirmation, applies the spacing rule in CheckTime, sends the
 * SMS and stores the state it expects so that Set redraws it. A one-second Timer repeats that
 * redraw on the main thread until onDestroy cancels it.
 */
package com.rentazo.vizitron550;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Name of the active device, set by myRefresh and shown by restoreActionBar.
     */
    private CharSequence mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        init();
    }

    @Override
    protected void onDestroy() {
        // Stops the refresh Timer so that it no longer posts myRefresh to a destroyed activity.
        // The timer field is created in init during onCreate, so it is set by the time this runs.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every return, so a label changed in OutNamesActivity shows at once. The login
        // screen is pushed on top only while the shared Login flag is still false.
        Set();
        if(!mshDevice.Login)
            loginCheck();
    }


    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("خروج")
                .setMessage("آیا می خواهید خارج شوید؟")
                .setPositiveButton("بله", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(1);
                        finish();
                    }

                })
                .setNegativeButton("خیر", null)
                .show();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        // the section number is the id of the device at this position of the drawer's list
        int number = position + 1;
        SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE);
        // Device ids run from 1 to count_device in the "setting" preferences, and devices flagged
        // invalid are not counted, so the position counts valid devices only. Example: three
        // devices with device_2 invalid and position 1: i=1 is valid with shown 0, i=2 is skipped,
        // and i=3 has shown 1, so number is 3. If nothing matches, number stays at position+1.
        for (int i = 1, shown = 0; i <= settings.getInt("count_device", 0); i++)
            if (settings.getBoolean("device_" + i + "_isValid", true) && shown++ == position) number = i;
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance(number))
                .commit();
    }

    public void onSectionAttached(int number) {
        // Called from the fragment's onAttach, so replacing the fragment is what switches the
        // active device.
        mshDevice.setActiveDeviceId(number);
        myRefresh();
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_add_device:
                intent = new Intent(this, AddDevice.class);
                startActivity(intent);
                ret = true;
                break;
            case R.id.menu_setting:
                intent = new Intent(this, MenuActivity.class);
                startActivity(intent);
                ret = true;
                break;
            case R.id.menu_Exit:
                System.exit(1);
                finish();
                ret = true;
                break;
            case R.id.menu_home:
                ret = super.onOptionsItemSelected(item);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    public void myRefresh() {
        // The title follows the active device, and Set redraws the widgets from that device's
        // stored values.
        mTitle = mshDevice.getActiveDeviceName();
        restoreActionBar();
        Set();
    }

    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The device number is kept in the fragment's arguments, which the framework restores when
         * it recreates the fragment.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);

            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            // The host must be MainActivity, because the cast fails under any other activity.
            super.onAttach(activity);
            ((MainActivity) activity).onSectionAttached(
                    getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }



    /**
     * Created during activity construction on the main thread, so the runnables posted to it from
     * the Timer threads run where views may be touched.
     */
    final Handler handler = new Handler();

    void init()
    {
        // Save  App Context And SetActice Device for Use
        mshDevice.setAppContext(getApplicationContext());
        mshDevice.setActiveDeviceId(1);
        myRefresh();
        // Exit if requested ===
        if(getIntent().getBooleanExtra("EXIT", false)) {
            System.exit(1);
            finish();
        }
        checkInfo();
        Set();
        // Start refresh timer =========
        TimerStart();
    }

    public void loginCheck(){
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
    }


    public void checkInfo()
    {
    }


    public void onPortClick(View view) {

        // The tag has the form name_value. For example, r1_on gives "*r1passon", and Send turns it
        // into "*r11234on" when the password is 1234. A tag with no underscore fails at str[1],
        // which shows a toast and sends nothing.
        String[] str = ((String) view.getTag()).split("_");
        try {
            name = str[0];
            value = str[1];
            Send("*" + str[0] + "pass" + str[1]);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void onbtnOutStatusClick(View view) {
        // The empty value ends up stored under "out" after a confirmed send.
        name = "out";
        value = "";
        Send("*CTpass");
    }

    public void onbtnArmClick(View view) {
        // Send stores "on" under "arm" when it sees the name "arm".
        name = "arm";
        value = "on";
        Send("*ARpass");
    }

    public void onbtnDisArmClick(View view) {
        name = "arm";
        value = "off";
        Send("*DIpass");
    }

    void Set() {

        // Any exception in the view lookups or casts ends the redraw silently and leaves the
        // widgets that come after it unchanged.
        try {
            final String on = "on", off = "off";
            final String strOut1 = "خروجی 1";
            final String strOut2 = "خروجی 2";
            final String sms = "sms";
            final String call = "call";
            final String remote = "remote";
            final String strInfo = "          ";
            // Missing keys fall back to "off", so a device with nothing stored draws its outputs
            // off, disarmed, phone disconnected and power cut.
            String r1 = mshDevice.getValue("r1", off);
            String r2 = mshDevice.getValue("r2", off);

            // *** Out Ports ****************
            if (r1.equals(off)) {
                ((ImageView) findViewById(R.id.imgOFF1)).setImageResource(R.drawable.off2);
                ((ImageView) findViewById(R.id.imgON1)).setImageResource(R.drawable.on1);
            } else if (r1.equals(on)) {
                ((ImageView) findViewById(R.id.imgOFF1)).setImageResource(R.drawable.off1);
                ((ImageView) findViewById(R.id.imgON1)).setImageResource(R.drawable.on2);
            }

            if (r2.equals(off)) {
                ((ImageView) findViewById(R.id.imgOFF2)).setImageResource(R.drawable.off2);
                ((ImageView) findViewById(R.id.imgON2)).setImageResource(R.drawable.on1);
            } else if (r2.equals(on)) {
                ((ImageView) findViewById(R.id.imgOFF2)).setImageResource(R.drawable.off1);
                ((ImageView) findViewById(R.id.imgON2)).setImageResource(R.drawable.on2);
            }

            String out1name = mshDevice.getValue("out1name", strOut1);
            String out2name = mshDevice.getValue("out2name", strOut2);
            ((TextView) findViewById(R.id.txtOut1)).setText(out1name);
            ((TextView) findViewById(R.id.txtOut2)).setText(out2name);
            // *** End Out Ports *******************


            // *** Arm & DisArm *****************
            String arm = mshDevice.getValue("arm", off);
            String armType = mshDevice.getValue("armType", sms);
            String armInfo = mshDevice.getValue("armInfo", strInfo);

            // Any value except "off", unknown ones included, is drawn as armed.
            if (arm.equals(off)) {
                ((ImageView) findViewById(R.id.imgArm)).setImageResource(R.drawable.arm1);
                ((ImageView) findViewById(R.id.imgDisArm)).setImageResource(R.drawable.disarm2);
            } else {
                ((ImageView) findViewById(R.id.imgArm)).setImageResource(R.drawable.arm2);
                ((ImageView) findViewById(R.id.imgDisArm)).setImageResource(R.drawable.disarm1);
            }

            // Types other than sms, call and remote, such as "anik", which Send stores after
            // arming, show the launcher icon.
            if (armType.equals(sms)) {
                ((ImageView) findViewById(R.id.imgInfo)).setImageResource(R.drawable.sms);
            } else if (armType.equals(call)) {
                ((ImageView) findViewById(R.id.imgInfo)).setImageResource(R.drawable.phone);
            } else if (armType.equals(remote)) {
                ((ImageView) findViewById(R.id.imgInfo)).setImageResource(R.drawable.remote);
            } else {
                ((ImageView) findViewById(R.id.imgInfo)).setImageResource(R.drawable.ic_launcher);
            }

            ((TextView) findViewById(R.id.txtInfo)).setText(armInfo);
            // *** End Arm & DisArm ****************


            // *** Lines *********************
            if (mshDevice.getValue("line", off).equals(off)) {
                ((ImageView) findViewById(R.id.imgphone)).setImageResource(R.drawable.phone2);
                ((TextView) findViewById(R.id.txtphone)).setText("تلفن قطع");
            } else {
                ((ImageView) findViewById(R.id.imgphone)).setImageResource(R.drawable.phone1);
                ((TextView) findViewById(R.id.txtphone)).setText("تلفن وصل");
            }

            if (mshDevice.getValue("power", off).equals(off)) {
                ((ImageView) findViewById(R.id.imgpower)).setImageResource(R.drawable.power2);
                ((TextView) findViewById(R.id.txtpower)).setText("برق قطع");
            } else {
                ((ImageView) findViewById(R.id.imgpower)).setImageResource(R.drawable.power1);
                ((TextView) findViewById(R.id.txtpower)).setText("برق وصل");
            }
            // *** End Lines ***************
        } catch (Exception ex) {
        }
    }


    // Shows the port as on briefly, then redraws it as off after 3 seconds
    void SetMom(String port) {
        // Lowercased to match the lowercase keys that Set reads, such as r1.
        final String momPort = port.toLowerCase();
        mshDevice.putValue(momPort, "on");
        Set();

        // A one-shot Timer of its own stores "off" after 3 seconds and then ends; the refresh
        // timer keeps its field.
        final Timer momTimer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                // Cancelling its own Timer ends that Timer's thread after this single run. Each
                // SetMom call starts a separate Timer, so presses at 0 s and 2 s store "off" at 3
                // s and again at 5 s.
                momTimer.cancel();
                handler.post(new Runnable() {
                    public void run() {
                        mshDevice.putValue(momPort, "off");
                        Set();
                    }
                });
            }
        };
        momTimer.schedule(timerTask, 3000);
    }


    /**
     * These fields carry the command of the most recent Send into the confirmation callback, which
     * reads them only when the user confirms.
     */
    static String name;
    static String value;
    static String phoneNumber;
    static String password;
    static String smsMessage;

    static boolean result = false;


    public void Send(String str) {
        Send(str, "آیا پیامک ارسال شود؟");
    }

    public void Send(String str, String strMessage) {

        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // Only the first "pass" is replaced. quoteReplacement keeps a "$" or "\" in the password
        // literal instead of letting it act as a group reference.
        smsMessage = str.replaceFirst("pass", java.util.regex.Matcher.quoteReplacement(password));

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(strMessage);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The spacing rule is checked after confirmation. If it refuses, CheckTime
                    // shows its own dialog and nothing is sent or stored.
                    if (CheckTime()) {
                        SmsManager smsManager = SmsManager.getDefault();
                        // No sent or delivery intents are given, so the state below is stored as
                        // soon as the call returns, not when the device receives it.
                        smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);

                        // Arm commands are checked first, then momentary ("NF", exact case) ports,
                        // and all other commands store name and value lowercased.
                        if (MainActivity.name.equals("arm")) {
                            mshDevice.putValue(MainActivity.name.toLowerCase(), MainActivity.value.toLowerCase());
                            mshDevice.putValue("armType", "anik");
                            mshDevice.putValue("armInfo", "          ");
                            Set();
                        } else if (MainActivity.value.equals("NF")) {
                            SetMom(MainActivity.name);
                        } else {
                            mshDevice.putValue(MainActivity.name.toLowerCase(), MainActivity.value.toLowerCase());
                            Set();
                        }

                        Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                    }
                }
                catch(Exception e){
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


    boolean CheckTime()
    {
        // The current time gets 1 second of slack against the stored mark, which is set 25 s
        // ahead. Example: a send at 0 ms stores 25000; at 10000 the test compares 11000 with 25000
        // and refuses; at 24500 it compares 25500 and allows.
        Date currentDate = new Date(System.currentTimeMillis() + 1000);
        // With nothing stored, the mark defaults to now, so the first send always passes.
        Date myDate = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean res = currentDate.after(myDate);

        if (res) {
            // A second mark, 50 s ahead, is stored under ChargeSMSdate.
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25000);
            mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis() + 50000);

        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("خطا");
            alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");

            alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            alertDialog.show();
        }

        return res;
    }


    Timer timer;
    TimerTask timerTask;

    private void TimerStart()
    {
        try {
            timer = new Timer();
            timerTask = new TimerTask() {
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            myRefresh();
                        }
                    });
                }
            };
            // The first tick comes 1 s after start and then one every 1 s. Each tick posts
            // myRefresh through the handler because Timer runs its task on its own thread.
            timer.schedule(timerTask, 1000, 1000);    //1000 ms
        }catch(Exception ex){ Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();}
    }

}
