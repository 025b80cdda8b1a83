/*
 * Each test starts with one stored device, drives a screen through its labels, and checks what the
 * screen shows, what it stores and the SMS it sends. The last test closes each timer-driven screen
 * and checks that its timer was cancelled.
 */
package com.rentazo.vizitron550;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Input status, output names, language, secret report, the four plain screens and the timers. */
public class ScreensTest extends AppTest {

    @Before
    public void addDevice() {
        mshDevice.addDevice("خانه", NUMBER, "1234");
    }

    @Test
    public void inputStatusShowsStoredInputsAndAsksForThem() {
        // in2 and in3 are left unset, and the screen shows them with the same default text as a
        // closed input.
        mshDevice.putValue("in1", "باز");
        mshDevice.putValue("in4", "باز");
        InStatusActivity in = start(InStatusActivity.class);
        assertEquals("باز", text(in, R.id.txtIn1));
        assertEquals("بسته", text(in, R.id.txtIn2));
        assertEquals("بسته", text(in, R.id.txtIn3));
        assertEquals("باز", text(in, R.id.txtIn4));

        click(in, "دریافت وضعیت ورودی ها");
        // Nothing goes out before the confirm.
        assertNull(lastSms());
        confirm();
        assertEquals(NUMBER + ": *CZ1234", lastSms());
    }

    @Test
    public void outputNamesStartFromStoredOrDefaultAndSave() {
        // out1 starts from its stored name and out2 from its default. Saving stores both and
        // closes the screen.
        mshDevice.putValue("out1name", "درب");
        OutNamesActivity names = start(OutNamesActivity.class);
        assertEquals("درب", text(names, R.id.txtOut1));
        assertEquals("خروجی 2", text(names, R.id.txtOut2));
        setText(names, R.id.txtOut1, "چراغ");
        setText(names, R.id.txtOut2, "پمپ");
        click(names, "ذخیره");

        assertEquals("چراغ", mshDevice.getValue("out1name", ""));
        assertEquals("پمپ", mshDevice.getValue("out2name", ""));
        assertTrue(names.isFinishing());
    }

    /**
     * Sends two commands from one screen and clears the 25-second gap between them, so the second
     * send is not refused.
     */
    void sendsBoth(Activity screen, String label1, String sms1, String label2, String sms2) {
        click(screen, label1);
        confirm();
        assertEquals(NUMBER + ": " + sms1, lastSms());
        waitGap();
        click(screen, label2);
        confirm();
        assertEquals(NUMBER + ": " + sms2, lastSms());
    }

    @Test
    public void languageSendsEnglishAndPersian() {
        sendsBoth(start(LanguageActivity.class), "انگلیسی", "*LS1234EN", "فارسی", "*LS1234FA");
    }

    @Test
    public void secretReportSendsOnAndOff() {
        sendsBoth(start(SecretReportActivity.class), "روشن", "*SR1234ON", "خاموش", "*SR1234OFF");
    }

    @Test
    public void plainScreensShowTheirContent() {
        // Each plain screen is checked only for one text somewhere in its content view.
        Object[][] screens = {
            {AboutUsActivity.class, "نسخه 1.0"}, {HelpActivity.class, "گزارش مخفی: روشن یا خاموش"},
            {SoftSettingActivity.class, "تنظیمات نرم افزار"}, {SystemSettingActivity.class, "تنظیمات سیستم"}};
        for (Object[] screen : screens) {
            // The cast is unchecked because each row holds its class as an Object.
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<? extends Activity>) screen[0]);
            ArrayList<View> found = new ArrayList<>();
            activity.findViewById(android.R.id.content)
                    .findViewsWithText(found, (String) screen[1], View.FIND_VIEWS_WITH_TEXT);
            assertFalse((String) screen[1], found.isEmpty());
        }
    }

    @Test
    public void closingARefreshingScreenStopsItsTimer() {
        // Each of these four screens has a timer field. After destroy, scheduling on that timer
        // must throw IllegalStateException, which java.util.Timer does once it has been cancelled.
        for (Class<? extends Activity> type : Arrays.asList(
                MainActivity.class, InStatusActivity.class, PhonesActivity.class, SignalActivity.class)) {
            // The controller is kept so the screen can be driven on through pause, stop and
            // destroy.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            Timer timer = timer(timed(screen.get()));
            screen.pause().stop().destroy();
            try {
                // The task is set for a minute ahead, so even on a live timer it would not run
                // before the test fails.
                timer.schedule(new TimerTask() {
                    public void run() {
                    }
                }, 60000);
                fail(type.getSimpleName() + " left its timer running");
            } catch (IllegalStateException cancelled) {
            }
        }
    }
}
