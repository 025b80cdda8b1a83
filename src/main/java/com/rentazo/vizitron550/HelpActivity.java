package com.rentazo.vizitron550;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Only shows activity_help: one line for each screen of the menu.
 */
public class HelpActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before setContentView so the AppCompat action bar is set up first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
