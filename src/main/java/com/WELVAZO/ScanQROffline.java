package com.WELVAZO;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// shows offline send by QR; its button leads back to MainOffline
public class ScanQROffline extends AppCompatActivity {
    TextView PersonName, details;
    ImageButton btnhome1;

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
        details.setText("Offline send by QR");

        btnhome1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MainOffline.class);
                i.putExtra("USERNAME", username);
                startActivity(i);
                finish();
            }
        });
    }
}
