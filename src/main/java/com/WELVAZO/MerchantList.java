/*
 * Shows a greeting and two web views for the given username when a network is available. It loads
 * the merchant page with the username as a query parameter and a header page into the second view.
 * Without a connection it opens Login and finishes instead. The home button returns to
 * MainActivity with the same username.
 */
package com.WELVAZO;

import android.content.Context;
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

public class MerchantList extends AppCompatActivity {
    ImageButton btnhome1;
    TextView MemberName;
    WebView webTrans, imageView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_merchant_list);

        MemberName = (TextView)findViewById(R.id.MemberName);
        btnhome1 = (ImageButton)findViewById(R.id.btnhome1);

        Intent intent = getIntent();
        final String username = intent.getStringExtra("USERNAME");

        // An absent extra shows as "Hello null" because of string concatenation.
        MemberName.setText("Hello "+username);

        btnhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginintent = new Intent(getApplicationContext(), MainActivity.class);
                loginintent.putExtra("USERNAME", username);
                startActivity(loginintent);
                finish();
            }
        });

        webTrans = (WebView) findViewById(R.id.webTrans);
        // A plain WebViewClient keeps link navigation inside each web view instead of handing it
        // to an external browser.
        webTrans.setWebViewClient(new WebViewClient());

        imageView2 = (WebView) findViewById(R.id.imageView2);
        imageView2.setWebViewClient(new WebViewClient());

        ConnectivityManager connectivityManageriv = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfoiv = connectivityManageriv.getActiveNetworkInfo();
        // The pages are loaded and both views made visible only when there is an active network
        // that is connected or connecting. A null active network counts as offline.
        if(activeNetworkInfoiv != null && activeNetworkInfoiv.isConnectedOrConnecting()) {
            // Uri.encode escapes the username so characters like spaces or & cannot break the
            // query string.
            String url = "https://203.0.113.10/wallet//apps/app_merchants2.php?username=" + Uri.encode(username);
            webTrans.loadUrl(url);
            imageView2.loadUrl("https://203.0.113.10/wallet//apps/ads_header.php");
            imageView2.setVisibility(View.VISIBLE);
            webTrans.setVisibility(View.VISIBLE);
        }
        else {
            // Offline users are sent to Login and this screen is finished, so Back does not return
            // to the empty views.
            Intent goOffline = new Intent(getApplicationContext(), Login.class);
            startActivity(goOffline);
            finish();
        }

    }

}
