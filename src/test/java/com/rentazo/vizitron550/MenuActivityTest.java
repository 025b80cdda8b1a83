/*
 * Clicks each menu button in turn and checks that the next started intent names that button's
 * screen. The exit button ends in the same MainActivity exit intent that the login screen uses.
 * Each click's intent is taken off the queue before the next click, so one button's intent cannot
 * be counted for another.
 */
package com.rentazo.vizitron550;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuActivityTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreenAndExitGoesThroughMain() {
        MenuActivity menu = start(MenuActivity.class);
        Object[][] buttons = {
            {"وضعیت ورودی ها", InStatusActivity.class}, {"تنظیمات دستگاه", SettingsActivity.class},
            {"شماره ها", PhonesActivity.class}, {"متن پیامک ها", EnSmsTextActivity.class},
            {"نام خروجی ها", OutNamesActivity.class}, {"زبان دستگاه", LanguageActivity.class},
            {"گزارش مخفی", SecretReportActivity.class}, {"شارژ سیم کارت", ChargeActivity.class},
            {"آنتن دهی", SignalActivity.class}, {"راهنما", HelpActivity.class},
            {"درباره ما", AboutUsActivity.class}};
        for (Object[] button : buttons) {
            click(menu, (String) button[0]);
            assertEquals(((Class<?>) button[1]).getName(), nextStarted(menu).getComponent().getClassName());
        }
        click(menu, "خروج");
        assertExit(nextStarted(menu));
    }
}
