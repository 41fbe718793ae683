/*
 * Shows the activity_paybills_specific layout and does nothing else.
 */
package com.WELVAZO;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PaybillsSpecific extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paybills_specific);
    }
}
