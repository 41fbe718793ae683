/*
 * Base for screens that show only a username and one line of text. Each subclass picks, through
 * its constructor, the screen its home button returns to, and builds the text from the intent that
 * started it; onCreate fills both views, and the button starts the back screen with the same
 * username before finishing this one.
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

// a screen that shows the user and what its caller hands it, with a button back to where the caller came from
abstract class PlainScreen extends AppCompatActivity {
    TextView PersonName, details;
    ImageButton btnhome1;
    /**
     * Set once by the subclass constructor and used only as the home button's target.
     */
    private final Class<?> back;

    PlainScreen(Class<?> back) {
        this.back = back;
    }

    /**
     * Called once in onCreate with the starting intent; extras that are absent come back as null
     * from getStringExtra.
     */
    abstract String details(Intent intent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_plain);

        PersonName = (TextView) findViewById(R.id.PersonName);
        details = (TextView) findViewById(R.id.details);
        btnhome1 = (ImageButton) findViewById(R.id.btnhome1);
        final String username = getIntent().getStringExtra("USERNAME");
        PersonName.setText(username);
        details.setText(details(getIntent()));

        btnhome1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), back);
                i.putExtra("USERNAME", username);
                startActivity(i);
                // Finishing keeps these screens from piling up on the back stack as the user goes
                // back and forth.
                finish();
            }
        });
    }
}
