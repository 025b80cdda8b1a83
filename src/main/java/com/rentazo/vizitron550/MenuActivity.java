/*
 * Settings hub: each handler opens one screen with a plain intent, and finishing that screen
 * returns here. The exit handler instead clears the stack down to MainActivity and passes EXIT so
 * that its init ends the app.
 */
package com.rentazo.vizitron550;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

public class MenuActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
    }

    public void onbtnInStatusClick(View view) {
        Intent intent = new Intent(this, InStatusActivity.class);
        startActivity(intent);
    }

    public void onbtnSettingClick(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }


    public void onbtnNumbersClick(View view) {
        Intent intent = new Intent(this, PhonesActivity.class);
        startActivity(intent);
    }

    public void onbtnTextClick(View view) {
        Intent intent = new Intent(this, EnSmsTextActivity.class);
        startActivity(intent);
    }

    public void onbtnOutStatusClick(View view) {
        Intent intent = new Intent(this, OutNamesActivity.class);
        startActivity(intent);
    }

    public void onbtnLanguageClick(View view) {
        Intent intent = new Intent(this, LanguageActivity.class);
        startActivity(intent);
    }

    public void onbtnSecretClick(View view) {
        Intent intent = new Intent(this, SecretReportActivity.class);
        startActivity(intent);
    }

    public void onbtnAboutUsClick(View view) {
        Intent intent = new Intent(this, AboutUsActivity.class);
        startActivity(intent);
    }

    public void onbtnExitClick(View view) {
        // This is the same exit path as LoginActivity. MainActivity is recreated without the
        // screens above it, and its init acts on the EXIT extra.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }

    public void onbtnHelpClick(View view) {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
    }


    public void onbtnChargeClick(View view) {
        Intent intent = new Intent(this, ChargeActivity.class);
        startActivity(intent);
    }


    public void onbtnSignalClick(View view) {
        Intent intent = new Intent(this, SignalActivity.class);
        startActivity(intent);
    }
}
