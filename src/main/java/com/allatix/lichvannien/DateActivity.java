/*
 * Shows the activity_date layout and has no logic of its own.
 */
package com.allatix.lichvannien;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class DateActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_date);
    }
}
