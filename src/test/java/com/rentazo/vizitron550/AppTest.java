package com.rentazo.vizitron550;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * What the tests share: a fresh app with its static state reset, a user's clicks and confirms,
 * the SMS that the app sent and the unit's replies as SMS_RECEIVED broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The device is stored under NUMBER, and replies arrive from SENDER, a differently written
     * form of it. The tests expect the app to treat both as the same device.
     */
    static final String NUMBER = "09121234567";
    static final String SENDER = "+989121234567";

    Application app;

    /**
     * Runs before each test in every subclass, so each test starts logged out with no SMS
     * recorded.
     */
    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        // mshDevice keeps its context and login flag in static fields, which outlive a test.
        mshDevice.setAppContext(app);
        mshDevice.Login = false;
        // Cleared so lastSms() returns null until this test sends something.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /**
     * Static because start and timed are static. stopTimers empties it after every test.
     */
    private static final List<Timer> timers = new ArrayList<>();

    static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does.
        return timed(Robolectric.buildActivity(type).setup().get());
    }

    /** Keeps the screen's refresh timer, which the app cancels only at destroy, to stop it after the test. */
    static <T extends Activity> T timed(T activity) {
        Timer timer = timer(activity);
        if (timer != null) timers.add(timer);
        return activity;
    }

    /** The screen's refresh timer, or null where it has none. */
    static Timer timer(Activity activity) {
        try {
            // getDeclaredField looks only at the activity's own class, so a timer declared in a
            // superclass is not found.
            Field timer = activity.getClass().getDeclaredField("timer");
            timer.setAccessible(true);
            return (Timer) timer.get(activity);
        } catch (ReflectiveOperationException noTimer) {
            return null;
        }
    }

    @After
    public void stopTimers() {
        // A timer left running would redraw its old screen in the middle of a later test.
        for (Timer timer : timers) timer.cancel();
        timers.clear();
    }

    /** Clicks the view that shows this text or description, as a user would. */
    static void click(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        if (view == null) throw new AssertionError("no view shows " + label);
        view.performClick();
        idle();
    }

    private static View find(View view, String label) {
        // Only shown views match, so a button with the same label in a hidden tab is skipped.
        // String.valueOf turns a missing description into text that no label here matches.
        if (view.isShown() && (label.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && label.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the first matching view wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers yes to the dialog on screen. */
    static void confirm() {
        // Uses the latest dialog only. If none was shown, this throws NullPointerException.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The resource an image view shows. */
    static int image(Activity activity, int id) {
        // Only drawables made from a resource id report one.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The resource a view's background was made from. */
    static int background(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Waits for a screen's timer to refresh it, as it does every so many seconds. */
    static void waitForRefresh(int seconds) throws InterruptedException {
        // This is a real sleep because java.util.Timer runs on wall-clock time. The extra 500 ms
        // is margin, and idle then runs what was handed to the main thread. For example, 10 waits
        // 10.5 s.
        Thread.sleep(seconds * 1000 + 500);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last SMS handed to SmsManager, as "number: text", or null. */
    static String lastSms() {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // For example "09121234567: *CT1234".
        return sms == null ? null : sms.getDestinationAddress() + ": " + sms.getText();
    }

    /** Lets the next send through the 25-second gap, as if that time had passed. */
    static void waitGap() {
        // With 0 as the stored last-send time, any gap check against the clock passes.
        mshDevice.putValue("SMSdate", 0L);
    }

    /** The intent that ends the app through MainActivity; it is checked, never started. */
    static void assertExit(Intent intent) {
        // An intent with no component gives null here and fails with an exception rather than an
        // assertion.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("EXIT", false));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns, so the next call sees the following start or
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Brings in an SMS as Android does: an SMS_RECEIVED broadcast with an SMS-DELIVER PDU. */
    void receive(String from, String body) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {pdu(from, body)});
        app.sendBroadcast(intent);
        idle();
    }

    private static byte[] pdu(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The address length counts digits, not bytes: 12 for SENDER.
        String digits = from.replace("+", "");
        pdu.write(0);    // no service centre
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(digits.length());
        // 0x91 marks an international number and 0x81 one of unknown type.
        pdu.write(from.startsWith("+") ? 0x91 : 0x81);
        // Semi-octets swap each digit pair and pad an odd count with F. For example "09" is
        // written as 0x90.
        String semiOctets = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < semiOctets.length(); i += 2) {
            pdu.write(Integer.parseInt("" + semiOctets.charAt(i + 1) + semiOctets.charAt(i), 16));
        }
        pdu.write(0);    // protocol
        pdu.write(0x08); // UCS-2 text
        pdu.writeBytes(new byte[] {0x62, 0x21, 0x21, 0, 0, 0, 0}); // time stamp
        // UCS-2 is written as UTF-16BE, two bytes per character, so "Balance 12500 Rial" gives a
        // length byte of 36. Bodies over 127 characters overflow that single byte.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.writeBytes(text);
        return pdu.toByteArray();
    }
}
