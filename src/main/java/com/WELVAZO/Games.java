/*
 * Menu screen that keeps the USERNAME extra moving: it shows the name, the home button opens
 * MainActivity and the accrace image opens Gameacc, each passing the username on and finishing
 * this screen so it does not stay on the back stack.
 */
package com.WELVAZO;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Games extends AppCompatActivity {
    TextView PersonName;
    ImageButton btnhome1;
    ImageView accrace;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_games);
        btnhome1 = findViewById(R.id.btnhome1);
        PersonName = findViewById(R.id.PersonName);

        accrace = findViewById(R.id.accrace);

        Intent MyIntent = getIntent();
        // Read once and captured by both click listeners below; a missing extra gives null, which
        // is passed on unchanged.
        final String username = MyIntent.getStringExtra("USERNAME");
        PersonName.setText(username);

        btnhome1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent MyIntent1 = new Intent(getApplicationContext(), MainActivity.class);
                MyIntent1.putExtra("USERNAME", username);
                startActivity(MyIntent1);
                finish();
            }
        });

        // Entry point to the balance and load screen; Gameacc expects the USERNAME extra set here.
        accrace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent MyIntent1 = new Intent(getApplicationContext(), Gameacc.class);
                MyIntent1.putExtra("USERNAME", username);
                startActivity(MyIntent1);
                finish();
            }
        });
    }
}
