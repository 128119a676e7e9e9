/*
 * Inflates its layout on creation and sets up no listeners, data loading or other behavior beyond
 * what the base activity provides.
 */
package com.gardara.wjlr.activity.hospital;

import android.os.Bundle;

import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;

public class Appointment_Registration_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment__registration_);

    }


}
