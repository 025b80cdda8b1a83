/*
 * Covers the SMS-text screen, whose spinner picks the text to change. It checks the current value
 * shown for the pick, the length limit and countdown on the edit box, and the SMS that sends a new
 * text.
 */
package com.rentazo.vizitron550;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import org.junit.Test;

public class EnSmsTextActivityTest extends AppTest {

    static void pick(EnSmsTextActivity texts, int item) {
        ((Spinner) texts.findViewById(R.id.spnEnsmsText)).setSelection(item);
        idle();
    }

    @Test
    public void zoneNameShowsCurrentAndSendsNewName() {
        mshDevice.addDevice("خانه", NUMBER, "1234");
        mshDevice.putValue("Z3", "garage");
        EnSmsTextActivity texts = start(EnSmsTextActivity.class);
        // Runs pending main-looper work before the first current text is read.
        idle();
        assertEquals("ALARM", text(texts, R.id.txtCurrent));
        // Item 3 shows the stored Z3 value, and item 4, with nothing stored, falls back to Zone4.
        // The send then uses the selected item, which gives *Z41234Door.
        pick(texts, 3);
        assertEquals("garage", text(texts, R.id.txtCurrent));
        pick(texts, 4);
        assertEquals("Zone4", text(texts, R.id.txtCurrent));

        setText(texts, R.id.txtText, "Door");
        click(texts, "ارسال");
        confirm();
        assertEquals(NUMBER + ": *Z41234Door", lastSms());
    }

    @Test
    public void alarmTextTakesFortyZoneNameTenAndCounterFollows() {
        EnSmsTextActivity texts = start(EnSmsTextActivity.class);
        idle();
        assertEquals("40/40", text(texts, R.id.txtCount));
        // The counter shows characters left: 25 typed out of 40 leaves 15/40, and a 44-character
        // text is cut to 40, leaving 0/40.
        setText(texts, R.id.txtText, "0123456789012345678901234");
        assertEquals("15/40", text(texts, R.id.txtCount));
        setText(texts, R.id.txtText, "01234567890123456789012345678901234567890123");
        assertEquals(40, text(texts, R.id.txtText).length());
        assertEquals("0/40", text(texts, R.id.txtCount));

        // Item 1 lowers the limit to 10, so the 40-character text already in the box is cut to its
        // first ten characters.
        pick(texts, 1);
        assertEquals("0123456789", text(texts, R.id.txtText));
        assertEquals("0/10", text(texts, R.id.txtCount));
        setText(texts, R.id.txtText, "abcdefghijkl");
        assertEquals("abcdefghij", text(texts, R.id.txtText));
    }
}
