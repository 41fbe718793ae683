/*
 * Shows the receipt screen after a load purchase. It reads the buyer's name and the package amount
 * from the launching intent and shows the amount twice, once plain and once with an " MDP" suffix.
 * It also loads a server page, chosen by the encoded username, into an embedded web view. The Done
 * control returns to MainActivity with only the username and finishes this screen, so the receipt
 * is not left on the back stack.
 */
package com.WELVAZO;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class BuyLoadFinalPayment extends AppCompatActivity {
        TextView PersonName,referenceno,amountmdp,datetrans,amountbuy,done;
        WebView webload;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);


            /*Hide Toolbar*/
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().hide();
            // The no-title feature and the fullscreen flags are set before setContentView, because
            // a window feature cannot be requested once content has been added.
            setContentView(R.layout.activity_buy_load_final_payment);

            amountmdp = findViewById(R.id.amountmdp);
            amountbuy = findViewById(R.id.amountbuy);
            PersonName = findViewById(R.id.PersonName);
            done = findViewById(R.id.done);
            // GET DATA
            Intent intent = getIntent();
            String username = intent.getStringExtra("USERNAME");
            String telco = intent.getStringExtra("TELCO");
            String telco_name = intent.getStringExtra("TELCO_NAME");
            String phone = intent.getStringExtra("PHONE_NUMBER");
            String package_code = intent.getStringExtra("PACKAGE_CODE");
            String package_amount = intent.getStringExtra("PACKAGE_AMOUNT");

            PersonName.setText(username);
            amountbuy.setText(package_amount);
            // If the PACKAGE_AMOUNT extra is absent, string concatenation renders "null MDP"
            // instead of failing.
            amountmdp.setText(package_amount +" MDP");

            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("USERNAME",username);
                    startActivity(intent);
                    finish();

                }
            });


            webload = findViewById(R.id.webload);
            // A plain WebViewClient keeps link navigation inside this web view instead of handing
            // it to an external browser.
            webload.setWebViewClient(new WebViewClient());
            // Uri.encode escapes characters such as spaces or & in the username, so "a b" becomes
            // "a%20b" and cannot break the query string.
            String url = "https://203.0.113.10/welvazo.ph//apps/buyload_reference2.php?username="+Uri.encode(username);
            webload.loadUrl(url);
        }
    }
