/*
 * Exercises each SettingsActivity button against one stored device, checking stored device data,
 * the SMS sent, and whether the screen finishes or exits. Resets need two confirms, and the tests
 * check the state between them.
 */
package com.rentazo.vizitron550;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;

public class SettingsActivityTest extends AppTest {
    SettingsActivity settings;

    @Before
    public void open() {
        // Device password 1234 is the old password that the change and reset commands below embed.
        mshDevice.addDevice("خانه", NUMBER, "1234");
        settings = start(SettingsActivity.class);
    }

    @Test
    public void saveEditsActiveDeviceThenExits() {
        assertEquals("خانه", text(settings, R.id.edtName));
        assertEquals(NUMBER, text(settings, R.id.edittxtNumber));
        setText(settings, R.id.edtName, "دفتر");
        setText(settings, R.id.edittxtNumber, "09350000000");
        setText(settings, R.id.edittxtPassword, "4321");
        click(settings, "ذخیره");
        confirm();

        assertEquals("دفتر", mshDevice.getActiveDeviceName());
        assertEquals("09350000000", mshDevice.getActiveDeviceNumber());
        assertEquals("4321", mshDevice.getActiveDevicePassword());
        assertExit(nextStarted(settings));
    }

    @Test
    public void devicePasswordChangeSendsOldThenNew() {
        setText(settings, R.id.txtNewPass, "5678");
        click(settings, "تغییر رمز دستگاه");
        confirm();
        // The command is *PS, then the old password 1234, then the new 5678, sent to the stored
        // number.
        assertEquals(NUMBER + ": *PS12345678", lastSms());
    }

    @Test
    public void loginPasswordIsStoredAndScreenCloses() {
        setText(settings, R.id.txtNewLoginPass, "99");
        click(settings, "تغییر رمز ورود");
        // No confirm here: the login password is saved at once and read back with getPublicValue
        // under LoginPass.
        assertEquals("99", mshDevice.getPublicValue("LoginPass", ""));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void unitResetSendsAfterBothConfirms() {
        click(settings, "ریست دستگاه");
        confirm();
        // The first confirm alone must not send anything; the *RS command with password 1234 goes
        // out only after the second.
        assertNull(lastSms());
        confirm();
        assertEquals(NUMBER + ": *RS1234", lastSms());
    }

    @Test
    public void appResetClearsStoredDataThenExits() {
        mshDevice.putValue("out1name", "درب");
        click(settings, "ریست نرم افزار");
        confirm();
        // The first confirm already wipes stored values and every device; the second only leads to
        // the exit.
        assertEquals("-", mshDevice.getValue("out1name", "-"));
        assertEquals(0, mshDevice.getDeviceCount());
        confirm();
        assertExit(nextStarted(settings));
    }

    @Test
    public void deleteDropsDeviceFromListAndDrawerShowsTheRest() {
        mshDevice.addDevice("انبار", "09350000000", "1");
        mshDevice.addDevice("باغ", "09360000000", "2");
        // Ids here are 1 for the device from open(), then 2 and 3 for these two; id 1 is made
        // active so that it is the one deleted.
        mshDevice.setActiveDeviceId(1);
        click(settings, "حذف دستگاه");
        confirm();
        assertArrayEquals(new String[] {"انبار", "باغ"}, mshDevice.getDeviceList());
        assertEquals("09350000000", mshDevice.getActiveDeviceNumber());
        confirm();
        assertExit(nextStarted(settings));

        MainActivity main = start(MainActivity.class);
        idle();
        assertEquals("انبار", main.getSupportActionBar().getTitle());
        shadowOf(MainActivityTest.drawer(main)).performItemClick(1);
        idle();
        // Drawer position 1 maps to id 3, so ids are kept after a deletion rather than renumbered.
        assertEquals(3, mshDevice.getActiveDeviceId());
        assertEquals("باغ", main.getSupportActionBar().getTitle());
    }
}
