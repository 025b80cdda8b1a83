/*
 * Checks that SignalActivity picks a signal image from the stored Signal value and shows the
 * stored date, and that updating sends a query SMS and shows the reply's level after the screen
 * refreshes.
 */
package com.rentazo.vizitron550;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SignalActivityTest extends AppTest {

    @Test
    public void updateAsksUnitAndReplyShowsOnNextRefresh() throws Exception {
        mshDevice.addDevice("خانه", NUMBER, "1234");
        mshDevice.putValue("Signal", 16f);
        mshDevice.putValue("SignalDate", "2024-05-01 10:00");
        SignalActivity screen = start(SignalActivity.class);
        assertEquals(R.drawable.s4, image(screen, R.id.imgSignal));
        assertEquals("آخرین بروز رسانی : 2024-05-01 10:00", text(screen, R.id.txtDate));

        click(screen, "بروزرسانی آنتن دهی");
        confirm();
        assertEquals(NUMBER + ": *AN1234", lastSms());
        assertEquals("لطفا منتظر بمانید...", text(screen, R.id.txtDate));

        // A CSQ reply of 20 is above the top threshold, so the image becomes s5; the new date is
        // only checked for its leading digits.
        receive(SENDER, "+CSQ: 20,0");
        waitForRefresh(10);
        assertEquals(R.drawable.s5, image(screen, R.id.imgSignal));
        assertTrue(text(screen, R.id.txtDate).startsWith("آخرین بروز رسانی : 20"));
    }

    @Test
    public void signalImageChangesJustAboveEachThreshold() {
        // Each image begins at 6, 11, 14, 16 and 19, so each pair checks a value just below and at
        // a threshold.
        float[] values = {5, 6, 10, 11, 13, 14, 15, 16, 18, 19};
        int[] images = {R.drawable.s0, R.drawable.s1, R.drawable.s1, R.drawable.s2, R.drawable.s2,
                R.drawable.s3, R.drawable.s3, R.drawable.s4, R.drawable.s4, R.drawable.s5};
        for (int i = 0; i < values.length; i++) {
            mshDevice.putValue("Signal", values[i]);
            assertEquals("signal " + values[i], images[i], image(start(SignalActivity.class), R.id.imgSignal));
        }
    }
}
