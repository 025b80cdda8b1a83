/*
 * Shows the activity_soft_setting layout and adds no behavior beyond what ActionBarActivity
 * already provides.
 */
package com.rentazo.vizitron550;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class SoftSettingActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_setting);
    }

}
