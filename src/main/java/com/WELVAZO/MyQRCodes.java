/*
 * Acts as a navigation hub: reads the username from the launching intent, greets the user, and
 * wires seven buttons that each open another screen with the same USERNAME extra and then finish
 * this one. Referral opens MyProfile, receive opens ScanPhone, and the home, messages, pay,
 * transactions and profile buttons open MainActivity, Inbox, ScanQr, MyTransactions and
 * ProfileMenu. The header web view is loaded only when a network is active or connecting;
 * otherwise LoginOffline opens and this screen finishes, even though the buttons were already
 * wired.
 */
package com.WELVAZO;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MyQRCodes extends AppCompatActivity {

    Button referralcode,receivecode;
    ImageButton btnTrans,btnhome,mymessages,payqr,btnprofile;
    WebView adsontop;
    TextView MemberName2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; the screen shows no title, status
        // bar or action bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_my_q_r_codes);

        MemberName2 = (TextView) findViewById(R.id.MemberName2);
        btnhome = (ImageButton) findViewById(R.id.btnhome);
        mymessages = (ImageButton) findViewById(R.id.mymessages);
        payqr = (ImageButton) findViewById(R.id.payqr);
        btnTrans = (ImageButton) findViewById(R.id.btnTrans);
        btnprofile = (ImageButton) findViewById(R.id.btnprofile);
        referralcode = (Button) findViewById(R.id.referralcode);
        receivecode = (Button) findViewById(R.id.receivecode);


        //receive the intent
        Intent intent = getIntent();

        //get the attached extras from the intent
        //we should use the same key as we used to attach the data
        //to the intent
        final String username = intent.getStringExtra("USERNAME");

        // use the values in the activity
        MemberName2.setText("Hello " + username);



///////REFERRAL
        referralcode.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)

            {
                // The referral button opens MyProfile, carrying the username.
                Intent intentf = new Intent(getApplicationContext(), MyProfile.class);
                intentf.putExtra("USERNAME", username);
                startActivity(intentf);

                // finish() after startActivity removes this hub from the back stack, so Back from
                // the next screen does not come here; every button below does the same.
                finish();

            }
        });



///////RECEIVE
        receivecode.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)

            {
                // The receive button opens ScanPhone with the username.
                Intent intentforgot = new Intent(getApplicationContext(), ScanPhone.class);
                intentforgot.putExtra("USERNAME", username);
                startActivity(intentforgot);

                finish();

            }
        });




        //on click button
        btnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home leads to MainActivity; each navigation intent carries only USERNAME.
                Intent io = new Intent(getApplicationContext(), MainActivity.class);
                io.putExtra("USERNAME", username);
                startActivity(io);
                finish();
            }
        });

        //messages
        mymessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent io = new Intent(getApplicationContext(), Inbox.class);
                io.putExtra("USERNAME", username);
                startActivity(io);
                finish();
            }
        });
        //payqr
        payqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent io = new Intent(getApplicationContext(), ScanQr.class);
                io.putExtra("USERNAME", username);
                startActivity(io);
                finish();
            }
        });

        //my trans
        btnTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent io = new Intent(getApplicationContext(), MyTransactions.class);
                io.putExtra("USERNAME", username);
                startActivity(io);
                finish();
            }
        });

        btnprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent io = new Intent(getApplicationContext(), ProfileMenu.class);
                io.putExtra("USERNAME", username);
                startActivity(io);
                finish();
            }
        });



        adsontop = (WebView) findViewById(R.id.adsontop);
        // A plain WebViewClient keeps link navigation inside this view.
        adsontop.setWebViewClient(new WebViewClient());


        ConnectivityManager conn = (ConnectivityManager) getApplication()
                .getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which the check below treats
        // as offline.
        NetworkInfo network = conn.getActiveNetworkInfo();

        // Only the header needs the network; the navigation buttons above are wired either way.
        if( network!=null && network.isConnectedOrConnecting()){
            adsontop.loadUrl("https://203.0.113.10/wallet.example//apps/ads_header.php");
            adsontop.setVisibility(View.VISIBLE);
            return;
        }
        else
        {
            // The offline branch here goes to LoginOffline rather than Login, and without the
            // username.
            Intent LoginForm = new Intent(getApplicationContext(), LoginOffline.class);
            startActivity(LoginForm);
            finish();
        }


    }
}
