/*
 * Edits the labels of the two outputs. init fills the fields from mshDevice or the default labels,
 * and OK writes both back and closes.
 */
package com.rentazo.vizitron550;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

public class OutNamesActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_names);

        // Run ===
        init();
    }


    private void init()
    {
        String strOut1 = "خروجی 1";
        String strOut2 = "خروجی 2";
        // These use the same keys and defaults as MainActivity.Set, so an unsaved label looks the
        // same on both screens.
        String out1name = mshDevice.getValue("out1name", strOut1);
        String out2name = mshDevice.getValue("out2name", strOut2);

        ((EditText) findViewById(R.id.txtOut1)).setText(out1name);
        ((EditText) findViewById(R.id.txtOut2)).setText(out2name);
    }


    public void onbtnOKClick(View view) {
        String out1name = ((EditText) findViewById(R.id.txtOut1)).getText().toString();
        String out2name = ((EditText) findViewById(R.id.txtOut2)).getText().toString();

        // Save Data ============ =============
        mshDevice.putValue("out1name", out1name);
        // Both labels are saved as typed, empty text included. MainActivity shows them on its next
        // Set, which runs in onResume.
        mshDevice.putValue("out2name", out2name);
        finish();
    }
}
