/*
 * Tests the login gate. With no "LoginPass" stored, the screen logs in and finishes at once. A
 * wrong password shows txtError and keeps the screen open. The exit button hands back an exit
 * intent to MainActivity.
 */
package com.rentazo.vizitron550;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    @Test
    public void withoutStoredPasswordLogsInAtOnce() {
        LoginActivity login = start(LoginActivity.class);
        assertTrue(mshDevice.Login);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsErrorAndStaysThenRightOneLogsIn() {
        // SavePublic stores the password the screen compares against; resetApp has already set the
        // static Login flag to false.
        mshDevice.SavePublic("LoginPass", "1111");
        LoginActivity login = start(LoginActivity.class);
        assertEquals(View.GONE, login.findViewById(R.id.txtError).getVisibility());

        // A wrong entry leaves Login false and the activity open, so a second try follows on the
        // same screen.
        setText(login, R.id.txtLogin, "2222");
        click(login, "ورود");
        assertEquals(View.VISIBLE, login.findViewById(R.id.txtError).getVisibility());
        assertFalse(mshDevice.Login);
        assertFalse(login.isFinishing());

        setText(login, R.id.txtLogin, "1111");
        click(login, "ورود");
        assertTrue(mshDevice.Login);
        assertTrue(login.isFinishing());
    }

    @Test
    public void exitGoesBackToMainWithExitExtra() {
        mshDevice.SavePublic("LoginPass", "1111");
        LoginActivity login = start(LoginActivity.class);
        click(login, "خروج");
        assertExit(nextStarted(login));
    }
}
