/*
 * Shows the user's group page. It greets the user, builds a referral link from the username, and
 * loads the group page, an ads page and an ads header into three web views when a network is
 * active or connecting. Without one it opens Login and finishes this screen, leaving the web views
 * unloaded. The home button returns to ProfileMenu with the same username, and the link button
 * copies the referral text to the clipboard.
 */
package com.WELVAZO;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MyGroup extends AppCompatActivity {
    TextView MemberName2,referral;
    ImageButton btnhome1;
    WebView webads2, webgroup,imageView2;
    Button btnlink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the window ends up with no
        // title, status bar or action bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_my_group);
        MemberName2 = (TextView) findViewById(R.id.MemberName2);
        btnhome1 = (ImageButton) findViewById(R.id.btnhome1);
        btnlink = (Button) findViewById(R.id.btnlink);
        referral = (TextView) findViewById(R.id.referral);

        //receive the intent
        Intent intent = getIntent();

        //get the attached extras from the intent
        final String username = intent.getStringExtra("USERNAME");

        // use the values in the activity
        MemberName2.setText("Hello " + username);

        // The username is URL-encoded into the referral query, e.g. "ann lee" becomes ann%20lee; a
        // missing USERNAME extra makes Uri.encode return null, which the concatenation turns into
        // the text null.
        referral.setText("https://203.0.113.10/wallet.example//register.php?referral="+Uri.encode(username));


        //on click button
        btnhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent io = new Intent(getApplicationContext(), ProfileMenu.class);
                io.putExtra("USERNAME", username);
                startActivity(io);
                finish();
            }
        });

        // copy the referral link to the clipboard
        btnlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies whatever the referral label shows at click time, which is the link built
                // above.
                ClipData clip = ClipData.newPlainText("TextView", referral.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(MyGroup.this, "Copied.", Toast.LENGTH_SHORT).show();
            }
        });



        webgroup = (WebView) findViewById(R.id.webgroup);
        // A plain WebViewClient keeps links clicked inside a page loading in this WebView instead
        // of handing them to an external browser.
        webgroup.setWebViewClient(new WebViewClient());

        webads2 = (WebView) findViewById(R.id.webads2);
        webads2.setWebViewClient(new WebViewClient());

        imageView2 = (WebView) findViewById(R.id.imageView2);
        imageView2.setWebViewClient(new WebViewClient());


        ConnectivityManager conn = (ConnectivityManager) getApplication()
                .getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnectedOrConnecting.
        NetworkInfo network = conn.getActiveNetworkInfo();

        if( network!=null && network.isConnectedOrConnecting()){
            String mygroup="https://203.0.113.10/wallet.example//apps/mygroup2.php?username=";
            // Encoding keeps characters such as '&' in the username inside the single username
            // parameter.
            String fullPath2 = mygroup +Uri.encode(username);

            webgroup.loadUrl(fullPath2);
            webads2.loadUrl("https://203.0.113.10/wallet.example//apps/ads2.php");
            imageView2.loadUrl("https://203.0.113.10/wallet.example//apps/ads_header.php");

            imageView2.setVisibility(View.VISIBLE);
            webgroup.setVisibility(View.VISIBLE);
            webads2.setVisibility(View.VISIBLE);
            return;
        }
        else
        {
            // Offline path: opens Login without passing the username and finishes this activity.
            Intent LoginForm = new Intent(getApplicationContext(), Login.class);
            startActivity(LoginForm);
            finish();
        }

    }



}
