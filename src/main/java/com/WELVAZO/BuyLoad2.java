/*
 * Network picker with a fixed set of seven network buttons instead of a fetched list. Each button
 * reveals the buy-for panel, writes its network name into a label and replaces the inactive button
 * with Next. Next copies that name and the typed phone number into a confirmation panel, and No
 * hides that panel again. On start it fills in the user name and wallet from the intent. When
 * online it loads two ad pages into web views; otherwise it opens LoginOffline.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class BuyLoad2 extends AppCompatActivity   {
    /**
     * One button per network. Their listeners differ only in the name string they write.
     */
    ImageButton t_smart,t_dito,t_globe,t_tm,t_tnt,t_sun,t_cherry;
    /**
     * btnpale stands where Next will appear and is hidden once a network button is tapped.
     */
    Button btnpale,btnnext,backno,proceed;
    TextView telconame,wallet,PersonName,phone_number,telco_name;
    LinearLayout buyfor;RelativeLayout confirminfo;EditText phonenumber;ImageButton btnhome1;
    WebView adsontop,ads3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_buy_load2);
        t_smart=(ImageButton)findViewById(R.id.t_smart);
        t_dito=(ImageButton)findViewById(R.id.t_dito);
        t_globe=(ImageButton)findViewById(R.id.t_globe);
        t_tm=(ImageButton)findViewById(R.id.t_tm);
        t_tnt=(ImageButton)findViewById(R.id.t_tnt);
        t_sun=(ImageButton)findViewById(R.id.t_sun);
        t_cherry=(ImageButton)findViewById(R.id.t_cherry);

        btnpale=(Button)findViewById(R.id.btnpale);
        btnnext=(Button)findViewById(R.id.btnnext);
        telconame=(TextView)findViewById(R.id.telconame);
        phonenumber=(EditText)findViewById(R.id.phonenumber);
        buyfor=(LinearLayout)findViewById(R.id.buyfor);
        proceed=(Button)findViewById(R.id.proceed);
        backno=(Button)findViewById(R.id. backno);
        phone_number=(TextView)findViewById(R.id.phone_number);
        telco_name=(TextView)findViewById(R.id.telco_name);
        confirminfo=(RelativeLayout)findViewById(R.id.confirminfo);
        // Next, the buy-for panel and the confirmation panel all start hidden, so a network must
        // be picked before a number can be entered.
        btnnext.setVisibility(View.GONE);
        buyfor.setVisibility(View.GONE);
        confirminfo.setVisibility(View.GONE);
        PersonName = (TextView) findViewById(R.id.PersonName);
        wallet = (TextView) findViewById(R.id.wallet);
        btnhome1=(ImageButton)findViewById(R.id.btnhome1);
        Intent intent = getIntent();
        final String username = intent.getStringExtra("USERNAME");
        // The wallet text is read under the key Wallet and is only displayed here.
        final String walletValue = intent.getStringExtra("Wallet");

      PersonName.setText(username);  wallet.setText(walletValue);

        // Home returns to MainActivity with the user name and finishes this screen.
        btnhome1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        MainActivity.class);
                i.putExtra("USERNAME", username);
                startActivity(i);
                finish();
            }
        });

        // Setting a plain WebViewClient keeps links opened inside these views instead of handing
        // them to an external browser.
        adsontop = (WebView) findViewById(R.id.adsontop); adsontop.setWebViewClient(new WebViewClient());
        ads3 = (WebView) findViewById(R.id.ads3); ads3.setWebViewClient(new WebViewClient());
        //loads the ad pages when online
        ConnectivityManager connMgr = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Ads load only with an active or connecting network. Otherwise LoginOffline is started
        // and this activity finishes. finish() does not end onCreate, so the listeners below are
        // still attached.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            adsontop.loadUrl("https://203.0.113.10/app//apps/ads_header2.php"); adsontop.setVisibility(View.VISIBLE);
            ads3.loadUrl("https://203.0.113.10/app//apps/ads2.php");  ads3.setVisibility(View.VISIBLE);

        } else {
            Intent i = new Intent(getApplicationContext(),
                    LoginOffline.class);

            startActivity(i);
            finish();
        }

        // Reveals the panel, labels it with this network's name and swaps the inactive button for
        // Next. Choosing another network just overwrites the name.
        t_smart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buyfor.setVisibility(View.VISIBLE);
                telconame.setText("Smart");
                btnnext.setVisibility(View.VISIBLE);
                btnpale.setVisibility(View.GONE);
            }
        });
        t_dito.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buyfor.setVisibility(View.VISIBLE);
                telconame.setText("DITO");
                btnnext.setVisibility(View.VISIBLE);
                btnpale.setVisibility(View.GONE);
            }
        });
        t_globe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buyfor.setVisibility(View.VISIBLE);
                telconame.setText("Globe");
                btnnext.setVisibility(View.VISIBLE);
                btnpale.setVisibility(View.GONE);
            }
        });
        t_tm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buyfor.setVisibility(View.VISIBLE);
                telconame.setText("TM");
                btnnext.setVisibility(View.VISIBLE);
                btnpale.setVisibility(View.GONE);
            }
        });
        t_tnt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buyfor.setVisibility(View.VISIBLE);
                telconame.setText("TNT");
                btnnext.setVisibility(View.VISIBLE);
                btnpale.setVisibility(View.GONE);
            }
        });
        t_sun.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buyfor.setVisibility(View.VISIBLE);
                telconame.setText("Sun");
                btnnext.setVisibility(View.VISIBLE);
                btnpale.setVisibility(View.GONE);
            }
        });

        t_cherry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buyfor.setVisibility(View.VISIBLE);
                telconame.setText("Cherry");
                btnnext.setVisibility(View.VISIBLE);
                btnpale.setVisibility(View.GONE);
            }
        });

        // Copies the chosen name and the number as typed, empty included, into the confirmation
        // panel and shows it.
        btnnext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               String telconames=String.valueOf(telconame.getText());
                String phone= String.valueOf(phonenumber.getText());
                confirminfo.setVisibility(View.VISIBLE);
                phone_number.setText(phone);
                telco_name.setText(telconames);
            }
        });
        // No hides the confirmation panel but leaves the buy-for panel and its values unchanged,
        // so Next can be pressed again.
        backno.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirminfo.setVisibility(View.GONE);
            }
        });
    }
}
