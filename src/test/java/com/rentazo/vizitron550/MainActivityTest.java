/*
 * Starts MainActivity from the package's launcher intent and checks the title, menu, login
 * redirect, drawer, state drawing, SMS commands and the 25-second gap. Values are stored with
 * putValue before launch, and the refresh checks wait for the screen's timer to redraw from
 * storage.
 */
package com.rentazo.vizitron550;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

    /**
     * Goes through the launcher intent so the declared launch entry is what starts. Returns the
     * controller so tests can pause and resume, and registers the screen's timer to be stopped
     * after the test.
     */
    ActivityController<MainActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        timed(controller.get());
        idle();
        return controller;
    }

    @Test
    public void launcherShowsActiveDeviceMenuAndLoginUntilLoggedIn() {
        mshDevice.addDevice("خانه", NUMBER, "1234");
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();

        assertEquals("خانه", main.getSupportActionBar().getTitle());
        assertNotNull(main.findViewById(R.id.imgON1));
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.menu_add_device));
        assertNotNull(menu.findItem(R.id.menu_setting));
        assertNotNull(menu.findItem(R.id.menu_Exit));
        // Login is false after resetApp, so the first resume starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        mshDevice.Login = true;
        // With Login set to true, a pause and resume starts nothing, which shows the login check
        // runs on each resume.
        controller.pause().resume();
        assertNull(nextStarted(main));
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        assertEquals(MenuActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void addedDeviceBecomesActiveAndJoinsTheDrawer() {
        mshDevice.Login = true;
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        shadowOf(main).clickMenuItem(R.id.menu_add_device);
        AddDevice add = Robolectric.buildActivity(AddDevice.class, nextStarted(main)).setup().get();
        setText(add, R.id.edtName, "دفتر");
        setText(add, R.id.edittxtNumber, NUMBER);
        setText(add, R.id.edittxtPassword, "4321");
        click(add, "ثبت");

        assertTrue(add.isFinishing());
        // The saved device is the only one, and it becomes active with the typed name, number and
        // password.
        assertEquals(1, mshDevice.getDeviceCount());
        assertEquals("دفتر", mshDevice.getActiveDeviceName());
        assertEquals(NUMBER, mshDevice.getActiveDeviceNumber());
        assertEquals("4321", mshDevice.getActiveDevicePassword());
        // The drawer refills its list in onResume, so the new device appears only after this pause
        // and resume.
        controller.pause().resume();
        assertEquals("دفتر", drawer(main).getItemAtPosition(0));
    }

    /**
     * onCreateView returns the ListView as the fragment's whole view, so the fragment's view is
     * the list itself.
     */
    static ListView drawer(MainActivity main) {
        return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    @Test
    public void drawerPickMakesThatDeviceActive() throws Exception {
        mshDevice.addDevice("خانه", NUMBER, "1");
        mshDevice.addDevice("انبار", "09350000000", "2");
        mshDevice.putValue("out1name", "درب انبار");
        MainActivity main = launch().get();
        ListView list = drawer(main);
        assertEquals(2, list.getCount());
        // The drawer selects position 0 when it is created, which leaves device id 1 active.
        // Clicking position 1 below makes id 2 active.
        assertEquals(1, mshDevice.getActiveDeviceId());

        shadowOf(list).performItemClick(1);
        // Waits one timer refresh so the screen has redrawn for the newly active device before its
        // title and first output name are read.
        waitForRefresh(1);
        assertEquals(2, mshDevice.getActiveDeviceId());
        assertEquals("انبار", main.getSupportActionBar().getTitle());
        assertEquals("درب انبار", text(main, R.id.txtOut1));
    }

    @Test
    public void mainScreenDrawsStoredState() throws Exception {
        mshDevice.addDevice("خانه", NUMBER, "1");
        mshDevice.putValue("r1", "on");
        mshDevice.putValue("r2", "off");
        mshDevice.putValue("out2name", "چراغ");
        mshDevice.putValue("arm", "on");
        mshDevice.putValue("armType", "call");
        mshDevice.putValue("armInfo", "09120000000");
        mshDevice.putValue("line", "on");
        MainActivity main = launch().get();

        // Each output draws a pair of images: r1 "on" gives on2 and off1, and r2 "off" gives on1
        // and off2. Output 1 has no stored name, so it shows its default label.
        assertEquals(R.drawable.on2, image(main, R.id.imgON1));
        assertEquals(R.drawable.off1, image(main, R.id.imgOFF1));
        assertEquals(R.drawable.on1, image(main, R.id.imgON2));
        assertEquals(R.drawable.off2, image(main, R.id.imgOFF2));
        assertEquals("خروجی 1", text(main, R.id.txtOut1));
        assertEquals("چراغ", text(main, R.id.txtOut2));
        // armType "call" shows the phone icon with armInfo as its text, and line "on" draws phone1
        // with its text. No power value is stored, and the power icon shows power2.
        assertEquals(R.drawable.arm2, image(main, R.id.imgArm));
        assertEquals(R.drawable.disarm1, image(main, R.id.imgDisArm));
        assertEquals(R.drawable.phone, image(main, R.id.imgInfo));
        assertEquals("09120000000", text(main, R.id.txtInfo));
        assertEquals(R.drawable.phone1, image(main, R.id.imgphone));
        assertEquals("تلفن وصل", text(main, R.id.txtphone));
        assertEquals(R.drawable.power2, image(main, R.id.imgpower));
        assertEquals("برق قطع", text(main, R.id.txtpower));

        // The stored values change without touching the screen, so the redraw after one refresh
        // comes from the timer: arm "off" gives arm1 and disarm2, and armType "remote" gives the
        // remote icon.
        mshDevice.putValue("arm", "off");
        mshDevice.putValue("armType", "remote");
        waitForRefresh(1);
        assertEquals(R.drawable.arm1, image(main, R.id.imgArm));
        assertEquals(R.drawable.disarm2, image(main, R.id.imgDisArm));
        assertEquals(R.drawable.remote, image(main, R.id.imgInfo));
    }

    @Test
    public void outputButtonSendsCommandThenStoresAndDrawsState() {
        mshDevice.addDevice("خانه", NUMBER, "1234");
        MainActivity main = launch().get();
        main.findViewById(R.id.imgON1).performClick();
        // Nothing is sent until the confirmation dialog is answered yes.
        assertNull(lastSms());
        confirm();

        assertEquals(NUMBER + ": *R11234ON", lastSms());
        // After the send, r1 is stored as "on" and its image is redrawn at once, with no refresh
        // needed.
        assertEquals("on", mshDevice.getValue("r1", ""));
        assertEquals(R.drawable.on2, image(main, R.id.imgON1));
    }

    @Test
    public void momentaryButtonFlashesOnThenStoresOff() throws Exception {
        mshDevice.addDevice("خانه", NUMBER, "1234");
        MainActivity main = launch().get();
        // The momentary button has no id in use here and is found by its tag R2_NF. It sends the
        // NF command.
        main.findViewById(android.R.id.content).findViewWithTag("R2_NF").performClick();
        confirm();

        assertEquals(NUMBER + ": *R21234NF", lastSms());
        // One refresh later r2 is stored as "on", and after a further wait it is back to "off".
        waitForRefresh(1);
        assertEquals("on", mshDevice.getValue("r2", ""));
        waitForRefresh(2);
        assertEquals("off", mshDevice.getValue("r2", ""));
    }

    @Test
    public void armStoresArmedAndResetsArmType() {
        mshDevice.addDevice("خانه", NUMBER, "1234");
        mshDevice.putValue("armType", "call");
        MainActivity main = launch().get();
        main.findViewById(R.id.imgArm).performClick();
        confirm();

        assertEquals(NUMBER + ": *AR1234", lastSms());
        assertEquals("on", mshDevice.getValue("arm", ""));
        // Arming replaces a stored armType of "call" with "anik", and imgInfo then shows
        // ic_launcher.
        assertEquals("anik", mshDevice.getValue("armType", ""));
        assertEquals(R.drawable.arm2, image(main, R.id.imgArm));
        assertEquals(R.drawable.ic_launcher, image(main, R.id.imgInfo));
    }

    @Test
    public void secondSendInsideTwentyFiveSecondsShowsErrorAndSendsNothing() {
        mshDevice.addDevice("خانه", NUMBER, "1234");
        MainActivity main = launch().get();
        click(main, "وضعیت خروجی ها");
        confirm();
        assertEquals(NUMBER + ": *CT1234", lastSms());

        // A disarm inside the gap shows the gap error, leaves *CT1234 as the last SMS and does not
        // change arm. After waitGap, the same press sends *DI1234.
        main.findViewById(R.id.imgDisArm).performClick();
        confirm();
        assertEquals("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد", dialogMessage());
        assertEquals(NUMBER + ": *CT1234", lastSms());
        assertEquals("off", mshDevice.getValue("arm", "off"));

        waitGap();
        main.findViewById(R.id.imgDisArm).performClick();
        confirm();
        assertEquals(NUMBER + ": *DI1234", lastSms());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        MainActivity main = launch().get();
        main.onBackPressed();
        assertEquals("آیا می خواهید خارج شوید؟", dialogMessage());
        // Answering no to the exit question keeps the activity running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());
    }
}
