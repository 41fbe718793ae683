/*
 * Shows the user's profile page. It greets the user and, when a network is active or connecting,
 * loads the profile page for the username plus an ads page and an ads header into three web views;
 * otherwise it opens Login and finishes. The home button goes back to ProfileMenu with the same
 * username.
 */
package com.WELVAZO;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MyProfile extends AppCompatActivity {
    TextView MemberName;
    ImageButton btnhome1;
    WebView webads2, webTrans,imageView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must precede setContentView; the title, status bar and action bar
        // are all hidden.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_my_profile);

        MemberName = (TextView) findViewById(R.id.MemberName);
        btnhome1 = (ImageButton) findViewById(R.id.btnhome1);

        //receive the intent
        Intent intent = getIntent();

        //get the attached extras from the intent
        String username = intent.getStringExtra("USERNAME");

        // use the values in the activity
        MemberName.setText("Hello " + username);

        //on click button
        btnhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent io = new Intent(getApplicationContext(), ProfileMenu.class);
                // username is captured by this listener, which compiles because it is never
                // reassigned after the extra is read.
                io.putExtra("USERNAME", username);
                startActivity(io);
                finish();
            }
        });



        // Each web view gets a plain WebViewClient so links inside its page keep loading in the
        // same view.
        webTrans = (WebView) findViewById(R.id.webTrans);
        // To display the result in Webview.
        webTrans.setWebViewClient(new WebViewClient());

        webads2 = (WebView) findViewById(R.id.webads2);
        webads2.setWebViewClient(new WebViewClient());

        imageView2 = (WebView) findViewById(R.id.imageView2);
        imageView2.setWebViewClient(new WebViewClient());

        ConnectivityManager conn = (ConnectivityManager) getApplication()
                .getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = conn.getActiveNetworkInfo();

        // A null NetworkInfo means no active network and takes the Login branch.
        if( network!=null && network.isConnectedOrConnecting()){
            webads2.loadUrl("https://203.0.113.10/wallet.example//ads2.php");
            String myprofile="https://203.0.113.10/wallet.example//apps/myprofile.php?username=";
            // The username is URL-encoded into the query, e.g. "a&b" becomes a%26b so it cannot
            // start another parameter.
            String fullPath2 = myprofile +Uri.encode(username);
            webTrans.loadUrl(fullPath2);
            imageView2.loadUrl("https://203.0.113.10/wallet.example//apps/ads_header.php");
            imageView2.setVisibility(View.VISIBLE);
            webads2.setVisibility(View.VISIBLE);
            webTrans.setVisibility(View.VISIBLE);
            return;
        }
        else
        {
            // No username is passed to Login.
            Intent LoginForm = new Intent(getApplicationContext(), Login.class);
            startActivity(LoginForm);
            finish();
        }

    }



}
