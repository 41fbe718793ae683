/*
 * Shows the signed-in user's name, taken from the USERNAME extra of the launching intent, on a
 * full-screen page without title or action bar. Its home button returns to MainActivity.
 */
package com.WELVAZO;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Banker extends AppCompatActivity {
    TextView PersonName; ImageButton btnhome1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_banker);

        btnhome1=(ImageButton)findViewById(R.id.btnhome1);
        PersonName = (TextView) findViewById(R.id.PersonName);
        // Held final so the home listener can pass the same name back under USERNAME. A missing
        // extra is shown and forwarded as null.
        final String username = getIntent().getStringExtra("USERNAME");
        PersonName.setText(username);

        btnhome1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        MainActivity.class);
                i.putExtra("USERNAME", username);
                startActivity(i);
                // finish() removes this screen, so going back from MainActivity does not return
                // here.
                finish();

            }

        });
    }
}
