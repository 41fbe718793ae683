/*
 * Signs a user in online, or hands over to the offline sign-in when the device has no network. The
 * credentials are posted from a new thread, and the reply is handled back on the UI thread: "Login
 * Success" saves the account to the local store and opens the home screen with the username, and
 * any other reply is shown as a toast.
 */
package com.WELVAZO;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.vishnusivadas.advanced_httpurlconnection.PutData;

public class Login extends AppCompatActivity {
    EditText username, password;
    Button btnLogin;
    DBHelper DB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        DB = new DBHelper(this);

        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Checked before the listener is set: with no active or connecting network this screen is
        // replaced by LoginOffline and onCreate returns, so the button never gets a listener.
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            startActivity(new Intent(getApplicationContext(), LoginOffline.class));
            finish();
            return;
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String user = String.valueOf(username.getText());
                final String pass = String.valueOf(password.getText());
                // Empty fields stop here, before any thread or request is started.
                if (user.equals("") || pass.equals("")) {
                    Toast.makeText(getApplicationContext(), "All fields required", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The post is made off the main thread, and the views and the database are touched
                // only inside runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Field names and values pair by index: field[i] is sent with data[i].
                        String[] field = new String[2];
                        field[0] = "username";
                        field[1] = "password";

                        String[] data = new String[2];
                        data[0] = user;
                        data[1] = pass;

                        PutData putData = new PutData("https://203.0.113.10/wallet.example//apps/login2.php", "POST", field, data);
                        // If starting or completing the put returns false, nothing is shown and
                        // the user can tap again.
                        if (putData.startPut() && putData.onComplete()) runOnUiThread(new Runnable() { public void run() {
                            String result = putData.getResult();
                            // An exact match on the reply text; any other text, error messages
                            // included, becomes the toast.
                            if (result.equals("Login Success")) {
                                // keep the account on the device, so that it can sign in offline
                                DB.saveuserdata(user, pass);
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.putExtra("USERNAME", user);
                                startActivity(intent);
                                // Finishing removes the login screen, so back from the home screen
                                // does not return to it.
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                            }
                        }});
                    }
                }).start();
            }
        });
    }
}
