/*
 * Feeds device replies to SmsReceiver and checks what it stores and returns. receive() goes
 * through the full path, where the sender's number selects which stored device becomes active and
 * receives the values; parse() calls getPersianText directly, storing into the currently active
 * device and returning the display text. Values are stored per device, so switching the active id
 * changes what value() reads.
 */
package com.rentazo.vizitron550;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SmsReceiverTest extends AppTest {

    @Before
    public void addDevices() {
        // Device 1 has a different number; device 2 holds NUMBER, which SENDER is matched against.
        mshDevice.addDevice("خانه", "09350000000", "1111");
        mshDevice.addDevice("انبار", NUMBER, "2222");
        mshDevice.setActiveDeviceId(1);
    }

    static String parse(String reply) {
        return SmsReceiver.getPersianText(reply, mshDevice.getAppContext(), null);
    }

    static String value(String key) {
        // Absent keys read as empty, so an empty assertion also covers nothing having been stored.
        return mshDevice.getValue(key, "");
    }

    @Test
    public void replyFromStoredNumberIsStoredForThatDeviceAndShown() {
        receive(SENDER, "Disconnect Power");
        assertEquals(2, mshDevice.getActiveDeviceId());
        assertEquals("off", value("power"));
        assertTrue(ShadowToast.showedToast("برق قطع"));

        mshDevice.setActiveDeviceId(1);
        // Device 1 never got the value, showing storage is per device.
        assertEquals("", value("power"));
    }

    @Test
    public void replyFromUnknownNumberStoresNothing() {
        receive("+989359999999", "Disconnect Power");
        assertEquals(1, mshDevice.getActiveDeviceId());
        assertEquals("", value("power"));
        mshDevice.setActiveDeviceId(2);
        assertEquals("", value("power"));
        // The unknown sender is reported in a toast instead, and the active device stays 1.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sender=+989359999999"));
    }

    @Test
    public void zoneListAndZoneAndAlarmTexts() {
        parse("Zone1: Close Zone2: Open Zone3: Close Zone4: Open");
        assertEquals("بسته", value("in1"));
        assertEquals("باز", value("in2"));
        assertEquals("بسته", value("in3"));
        assertEquals("باز", value("in4"));

        // Names and alarm texts are stored lowercased; the zone name is also returned in the
        // display text.
        assertEquals("زون 3 kitchen", parse("Message.Zone3:Kitchen"));
        assertEquals("kitchen", value("Z3"));
        parse("Alarm message is:Thief");
        assertEquals("thief", value("MA"));
    }

    @Test
    public void powerAndLineWords() {
        parse("Connect Power");
        assertEquals("on", value("power"));
        parse("برق قطع");
        assertEquals("off", value("power"));
        parse("Connect Line");
        assertEquals("on", value("line"));
        parse("خط تلفن قطع");
        assertEquals("off", value("line"));
    }

    @Test
    public void sevenFieldSystemReply() {
        // Fields are taken by position: arm state, source letter S meaning sms followed by the
        // number, then power, line, out1 and out2; the trailing signal value is not checked here.
        parse("System: Arm by S09121112233 : On: Off: On: Off: 20");
        assertEquals("on", value("arm"));
        assertEquals("sms", value("armType"));
        assertEquals("09121112233", value("armInfo"));
        assertEquals("on", value("power"));
        assertEquals("off", value("line"));
        assertEquals("on", value("r1"));
        assertEquals("off", value("r2"));
    }

    @Test
    public void eightFieldSystemReply() {
        // In the labelled form, Call: gives armType call.
        parse("System: Disarm by Call:09121112233 Power: Off Line: On Out1: Off Out2: On Signal: 17");
        assertEquals("off", value("arm"));
        assertEquals("call", value("armType"));
        assertEquals("09121112233", value("armInfo"));
        assertEquals("off", value("power"));
        assertEquals("on", value("line"));
        assertEquals("off", value("r1"));
        assertEquals("on", value("r2"));
    }

    @Test
    public void triggerAndRelayReplies() {
        // Positions map to in1 through in7, with in6 and in7 using the cut and connected words
        // instead of active and inactive; the last field is the arm state.
        parse("Triger: Off: On : Off: On : Off: On : Disarm");
        assertEquals("غیر فعال", value("in1"));
        assertEquals("فعال", value("in2"));
        assertEquals("قطع", value("in6"));
        assertEquals("وصل", value("in7"));
        assertEquals("غیر فعال", value("in5"));
        assertEquals("off", value("arm"));

        parse("R1=On R2=Off R3=Off R4=Off R5=Off R6=Off System= Arm");
        assertEquals("on", value("r1"));
        assertEquals("off", value("r2"));
        assertEquals("on", value("arm"));
    }

    @Test
    public void signalBands() {
        String[][] bands = {{"19", "آنتن دهی خیلی خوب"}, {"18", "آنتن دهی خوب"}, {"14", "آنتن دهی متوسط"},
                {"11", "آنتن دهی ضعیف"}, {"06", "آنتن دهی خیلی ضعیف"}, {"7", "آنتن دهی خیلی ضعیف"},
                {"05", "بدون آنتن"}};
        for (String[] band : bands) {
            assertEquals(band[1], parse("+CSQ: " + band[0] + ",0"));
        }
        // Only the last reply, 05, remains stored.
        assertEquals(5.0f, mshDevice.getValue("Signal", 0.0f), 0);
        assertTrue(value("SignalDate").length() > 0);
    }

    @Test
    public void newPasswordReplacesTheDevicePassword() {
        parse("New Pass: 5678");
        assertEquals("5678", mshDevice.getActiveDevicePassword());
    }

    @Test
    public void numberListsAndSingleSlots() {
        parse("L0:09121111111 L1:09122222222 L2: ");
        assertEquals("09121111111", value("LA0"));
        assertEquals("09122222222", value("LA1"));
        // An empty slot is stored as empty.
        assertEquals("", value("LA2"));
        assertTrue(value("PhoneDate").length() > 0);

        // Single-slot replies are matched regardless of case and written to the upper-case key.
        parse("sa3 : 09123333333");
        assertEquals("09123333333", value("SA3"));
        parse("la4 : 09124444444");
        assertEquals("09124444444", value("LA4"));
    }

    @Test
    public void chargeReplyIsKeptOnlyWhileChargeTimeIsAhead() {
        parse("Credit 12000 Rial");
        // With no future ChargeSMSdate the charge text is dropped.
        assertEquals("", value("ChargeTXT"));

        // This sets ChargeSMSdate to 50 seconds ahead of now, in milliseconds.
        mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis() + 50000);
        parse("Credit 12000 Rial");
        assertEquals("credit 12000 rial", value("ChargeTXT"));
        assertTrue(value("ChargeDate").length() > 0);
    }
}
