/*
 * Drives the SIM charge screen through its operator switch, balance request and voucher top-up,
 * and checks each SMS handed to SmsManager and the saved operator choice. Every send first clears
 * the 25-second gap, then clicks and confirms, because the SMS goes out only after the dialog is
 * answered yes.
 */
package com.rentazo.vizitron550;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class ChargeActivityTest extends AppTest {

    /**
     * Checks that one operator panel is visible and the other gone, that llmain carries that
     * operator's background, and the "Charge" value saved for it: 1 after the Irancell pick and 2
     * after the MCI pick, in the tests below.
     */
    static void assertOperator(ChargeActivity charge, int shown, int hidden, int background, int saved) {
        assertEquals(View.VISIBLE, charge.findViewById(shown).getVisibility());
        assertEquals(View.GONE, charge.findViewById(hidden).getVisibility());
        assertEquals(background, background(charge, R.id.llmain));
        assertEquals(saved, mshDevice.getValue("Charge", 0));
    }

    static void send(ChargeActivity charge, String button) {
        waitGap();
        click(charge, button);
        confirm();
    }

    @Test
    public void irancellBalanceReplyIsShownAndVoucherTopsUp() {
        mshDevice.addDevice("خانه", NUMBER, "1234");
        ChargeActivity charge = start(ChargeActivity.class);
        // The MCI click comes first, so the Irancell state checked below comes from the Irancell
        // click and not from whatever the screen shows at start.
        click(charge, "همراه اول");
        click(charge, "ایرانسل");
        assertOperator(charge, R.id.llIrancell, R.id.llMci, R.drawable.bgmtn, 1);

        send(charge, "اعتبار باقیمانده");
        assertEquals(NUMBER + ": *CH123407*141*1#", lastSms());
        assertEquals("لطفا منتظر بمانید ...", text(charge, R.id.txtCharge));
        // The reply comes in as an SMS_RECEIVED broadcast; a freshly started screen shows it
        // lowercased after a line break, which is what the endsWith check reads.
        receive(SENDER, "Balance 12500 Rial");
        assertTrue(text(start(ChargeActivity.class), R.id.txtCharge).endsWith("\nbalance 12500 rial"));

        setText(charge, R.id.txtIrancell, "1234567890");
        send(charge, "شارژ سیم کارت");
        assertEquals(NUMBER + ": *CH123422*141*1234567890#", lastSms());
    }

    @Test
    public void mciSendsItsCommandsAndThirteenCharacterVoucherTakesCode20() {
        mshDevice.addDevice("خانه", NUMBER, "1234");
        ChargeActivity charge = start(ChargeActivity.class);
        click(charge, "همراه اول");
        assertOperator(charge, R.id.llMci, R.id.llIrancell, R.drawable.bgmci, 2);
        send(charge, "اعتبار باقیمانده");
        assertEquals(NUMBER + ": *CH123408*140*11#", lastSms());

        // Codes of 12, 13 and 14 characters. Only the 13-character one takes command 20, so
        // "1234567890123" gives *CH123420*140*#1234567890123#, and the other two take 22.
        for (String code : new String[] {"123456789012", "1234567890123", "12345678901234"}) {
            setText(charge, R.id.txtMci, code);
            send(charge, "شارژ سیم کارت");
            String command = code.length() == 13 ? "20" : "22";
            assertEquals(NUMBER + ": *CH1234" + command + "*140*#" + code + "#", lastSms());
        }
    }
}
