package com.rentazo.vizitron550;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Saves a new device's name, number and password; the new device becomes the active one.
 */
public class AddDevice extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
    }

    /**
     * Bound from the layout's click handler. Name, number and password are passed on as typed,
     * with no check here for empty input.
     */
    public void onbtnOKClick(View view) {
        String name = ((EditText) findViewById(R.id.edtName)).getText().toString();
        String number = ((EditText) findViewById(R.id.edittxtNumber)).getText().toString();
        String password = ((EditText) findViewById(R.id.edittxtPassword)).getText().toString();

        // Save Data ============
        mshDevice.addDevice(name, number, password);
        // Returning here lets the drawer refill on resume and list the new device.
        finish();
    }
}
