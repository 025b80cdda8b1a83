package com.rentazo.vizitron550;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Only shows activity_about_us: the app's name and version.
 */
public class AboutUsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before setContentView so the AppCompat action bar is set up first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
