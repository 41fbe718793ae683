/*
 * Signs in against the accounts saved on the device, with no network. The typed name is looked up
 * through DBHelper; an unknown name or a password that differs from the saved one shows a toast,
 * and a match records the login time and opens MainOffline with the username.
 */
package com.WELVAZO;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class LoginOffline extends AppCompatActivity {
    EditText username, password;
    Button btnLogin;
    DBHelper DB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login_offline);

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        DB = new DBHelper(this);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = String.valueOf(username.getText());
                String pass = String.valueOf(password.getText());

                Cursor res = DB.getpassworddata(user);
                // No saved row for this name; an empty name lands here too unless an account was
                // saved under the empty name.
                if (res.getCount() == 0) {
                    Toast.makeText(LoginOffline.this, "No Entry Exists", Toast.LENGTH_SHORT).show();
                    return;
                }
                // username is the table's primary key, so the cursor holds at most one row.
                res.moveToFirst();
                String saved = res.getString(0);
                res.close();
                // An exact, case-sensitive comparison with the stored string.
                if (!saved.equals(pass)) {
                    Toast.makeText(LoginOffline.this, "Wrong password", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The login row is written only after the password matches, so failed attempts
                // leave no record.
                DB.insertlogindata(user);
                Intent intent = new Intent(getApplicationContext(), MainOffline.class);
                intent.putExtra("USERNAME", user);
                startActivity(intent);
                finish();
            }
        });
    }
}
