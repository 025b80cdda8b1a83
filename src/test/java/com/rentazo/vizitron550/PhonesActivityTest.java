/*
 * Tests the numbers screen, whose three tabs each show a table of slots on their own background.
 * It covers sending one number to a slot and asking the unit for its phone list.
 */
package com.rentazo.vizitron550;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;

public class PhonesActivityTest extends AppTest {

    /**
     * Reads the text of the first child, a TextView, in the table's row at the given slot.
     */
    static String row(Activity activity, int table, int slot) {
        TableRow row = (TableRow) ((ViewGroup) activity.findViewById(table)).getChildAt(slot);
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    /**
     * Checks that exactly one of the three tables is visible and that both llmain and llmain2
     * carry that tab's background.
     */
    static void assertTab(Activity activity, int table, int background) {
        for (int id : new int[] {R.id.tblSMS, R.id.tblGSM, R.id.tblPhone}) {
            assertEquals(id == table ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
        assertEquals(background, background(activity, R.id.llmain));
        assertEquals(background, background(activity, R.id.llmain2));
    }

    @Test
    public void gsmTabSendsNumberForSlotAndShowsItInItsTable() {
        mshDevice.addDevice("خانه", NUMBER, "1234");
        PhonesActivity phones = start(PhonesActivity.class);
        assertTab(phones, R.id.tblSMS, R.drawable.bgsms);

        click(phones, "شماره های تماس سیم کارت");
        assertTab(phones, R.id.tblGSM, R.drawable.bggsm);
        Spinner slots = (Spinner) phones.findViewById(R.id.spnNum);
        // The slot spinner offers ten slots. Slot 3 with number 0912 sends *GA1234 followed by 3
        // and then 0912, stores GA3, and fills row 3 of the GSM table.
        assertEquals(10, slots.getCount());
        slots.setSelection(3);
        setText(phones, R.id.txtNumber, "0912");
        click(phones, "ثبت شماره");
        confirm();

        assertEquals(NUMBER + ": *GA123430912", lastSms());
        assertEquals("0912", mshDevice.getValue("GA3", ""));
        assertEquals("0912", row(phones, R.id.tblGSM, 3));
        // Row 3 of the SMS table stays empty, so a number sent from the GSM tab does not show in
        // the SMS table.
        assertEquals("", row(phones, R.id.tblSMS, 3));
    }

    @Test
    public void listRequestWaitsAndReplyShowsInPhoneTableOnRefresh() throws Exception {
        mshDevice.addDevice("خانه", NUMBER, "1234");
        PhonesActivity phones = start(PhonesActivity.class);
        click(phones, "شماره های تماس خط تلفن");
        assertTab(phones, R.id.tblPhone, R.drawable.bgphone);
        click(phones, "دریافت شماره ها از دستگاه");
        confirm();
        assertEquals(NUMBER + ": *CA1234", lastSms());
        assertEquals("لطفا منتظر بمانید...", text(phones, R.id.txtDate));

        // The reply "la3 : ..." puts the number in slot 3 of the phone table. It shows only after
        // the screen's timer redraws, and the test allows ten seconds for that.
        receive(SENDER, "la3 : 09121112233");
        waitForRefresh(10);
        assertEquals("09121112233", row(phones, R.id.tblPhone, 3));
    }
}
