/*
 * Profile menu: shows the username and offers three buttons, home, own profile and group. Each
 * button starts its screen with the username and finishes this one, so the menu is not left on the
 * back stack.
 */
package com.WELVAZO;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileMenu extends AppCompatActivity {
    TextView PersonName;
    ImageButton btnhome1;
    Button btnmyprofile, btnmygroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_profile_menu);

        PersonName = (TextView) findViewById(R.id.PersonName);
        btnhome1 = (ImageButton) findViewById(R.id.btnhome1);
        btnmyprofile = (Button) findViewById(R.id.btnmyprofile);
        btnmygroup = (Button) findViewById(R.id.btnmygroup);
        final String username = getIntent().getStringExtra("USERNAME");
        PersonName.setText(username);

        // Pairs of a view and its target class; the views are the ones looked up above, so no
        // further findViewById is needed.
        Object[][] targets = {{btnhome1, MainActivity.class}, {btnmyprofile, MyProfile.class}, {btnmygroup, MyGroup.class}};
        // Each listener captures its own target pair from this iteration.
        for (final Object[] target : targets) {
            ((View) target[0]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is cast back from Object, so a wrong entry in the table would fail
                    // only when tapped.
                    Intent intent = new Intent(getApplicationContext(), (Class<?>) target[1]);
                    intent.putExtra("USERNAME", username);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
}
