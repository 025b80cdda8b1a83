/*
 * Lets the user into the app only after they type the stored password, or at once if none is
 * stored. On success it sets the shared mshDevice.Login flag and finishes, which returns to
 * MainActivity. Exit instead asks MainActivity to end the app.
 */
package com.rentazo.vizitron550;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class LoginActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        init();
    }

    void init()
    {
        // If there is no password then log in right away
        String PassWord = mshDevice.getPublicValue("LoginPass", "");
        // An empty stored password means none was set, so the form is skipped and
        // MainActivity.onResume no longer reopens this screen.
        if (PassWord.equals("")) {
            mshDevice.Login = true;
            finish();
        }
    }

    public void onbtnLoginClick(View view) {
        String PassWord = mshDevice.getPublicValue("LoginPass", "");
        String Check = ((EditText) findViewById(R.id.txtLogin)).getText().toString();
        // The typed text must match exactly, case included. On a mismatch the error label appears
        // and the screen stays open for another try.
        if (!PassWord.equals(Check)) {
            ((TextView) findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
        } else {
            // Do Login =====
            mshDevice.Login = true;
            finish();
        }
    }

    public void onbtnExitClick(View view) {
        // CLEAR_TOP removes the screens above MainActivity, and the EXIT extra tells its init to
        // stop the process.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }
}
