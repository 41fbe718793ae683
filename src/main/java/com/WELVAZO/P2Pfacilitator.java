/*
 * Shows one facilitator offer handed over by the previous screen and lets the user place an order
 * against it in two steps. onCreate copies ten intent extras into labels and starts with only the
 * amount field and process button visible. A valid amount swaps in the computed figures and a
 * submit button. Submit posts the amount, transaction type, username and license ID on a
 * background thread, then returns to the main thread to act on the reply. Refresh relaunches the
 * screen with the same extras, and home leaves for P2P2.
 */
package com.WELVAZO;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.vishnusivadas.advanced_httpurlconnection.PutData;

import java.text.DecimalFormat;

public class P2Pfacilitator extends AppCompatActivity {

    TextView transactiontype,PersonName,  nickname,nickname2, limit, accountnum, mop, feeamount, ccoinname,termsmember,amountentered,qtyamount,buyamountcompute,licenseid;
    ImageButton refresh,btnhome1;
    Button btnsubmit, btnprocess;
    EditText enteramount;
    LinearLayout amountpanel;
    RelativeLayout computepanel,acctdetails;
    ProgressBar progroll;

    DecimalFormat currency = new DecimalFormat("###,###,###.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature has to be requested before setContentView is called, so this
        // order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_p2p_facilitator);

        PersonName = (TextView) findViewById(R.id.PersonName);
        nickname = (TextView) findViewById(R.id.nickname);
        nickname2 = (TextView) findViewById(R.id.nickname2);
        transactiontype = (TextView) findViewById(R.id.transactiontype);
        refresh = (ImageButton) findViewById(R.id.refresh);
        termsmember = (TextView) findViewById(R.id.termsmember);
        limit = (TextView) findViewById(R.id.limit);
        accountnum = (TextView) findViewById(R.id.accountnum);
        btnhome1 = (ImageButton) findViewById(R.id.btnhome1);
        mop = (TextView) findViewById(R.id.mop);
        feeamount = (TextView) findViewById(R.id.feeamount);
        progroll = (ProgressBar) findViewById(R.id.progroll);

        // The fee label is fixed text and plays no part in the figure computed when an amount is
        // processed.
        feeamount.setText("5");

        btnprocess = (Button) findViewById(R.id.btnprocess);
        enteramount = (EditText) findViewById(R.id.enteramount);
        ccoinname = (TextView) findViewById(R.id.ccoinname);
        amountpanel = (LinearLayout) findViewById(R.id.amountpanel);
        amountentered = (TextView) findViewById(R.id.amountentered);

        btnsubmit = (Button) findViewById(R.id.btnsubmit);

        acctdetails = (RelativeLayout) findViewById(R.id.acctdetails);
        computepanel = (RelativeLayout) findViewById(R.id.computepanel);
        qtyamount = (TextView) findViewById(R.id.qtyamount);
        buyamountcompute = (TextView) findViewById(R.id.buyamountcompute);
        licenseid = (TextView) findViewById(R.id.licenseid);

        // Start in the entry step: the echoed amount, submit button, compute panel, account
        // details and spinner stay hidden until a valid amount is processed or a post is under
        // way.
        amountentered.setVisibility(View.GONE);
        btnsubmit.setVisibility(View.GONE);
        computepanel.setVisibility(View.GONE);
        acctdetails.setVisibility(View.GONE);
        progroll.setVisibility(View.GONE);


        //get intent data from previous page
        final Intent intent = getIntent();
        // Kept as final locals so the click listeners, the nested submit thread and the refresh
        // relaunch can all read them later.
        final String username = intent.getStringExtra("USERNAME");
        final String transact2 = intent.getStringExtra("TRANSACT");
        final String facilitator = intent.getStringExtra("FACILITATOR");
        final String nickx = intent.getStringExtra("NICK");
        final String limityy = intent.getStringExtra("LIMIT");
        final String acct_no = intent.getStringExtra("ACCTNO");
        final String lic_id = intent.getStringExtra("LIC_ID");
        final String coin_name = intent.getStringExtra("COIN_NAME");
        final String mopp = intent.getStringExtra("MOP");
        final String terrms = intent.getStringExtra("TERMS");


        PersonName.setText(username);
        nickname.setText(nickx);
        nickname2.setText(facilitator);
        transactiontype.setText(transact2);
        limit.setText(limityy);
        accountnum.setText(acct_no);
        licenseid.setText(lic_id);
        ccoinname.setText(coin_name);
        mop.setText(mopp);
        termsmember.setText(terrms);

        btnhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only USERNAME is passed on, and finish removes this screen from the back stack.
                Intent intent = new Intent(getApplicationContext(), P2P2.class);
                intent.putExtra("USERNAME", username);
                startActivity(intent);
                finish();
            }
        });

        btnprocess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The raw field text is checked as a string before any parsing, so
                // Double.parseDouble below never sees invalid input.
                final String amountbuy = String.valueOf(enteramount.getText());

                // matches needs the whole string to fit: "12", "12." and ".5" pass, while "",
                // "-3", "1,000" and " 5" fail and reach the toast below.
                if (amountbuy.matches("[0-9]+[.]?[0-9]*|[.][0-9]+")) {

                    amountentered.setText(amountbuy);
                    amountentered.setVisibility(View.VISIBLE);
                    btnsubmit.setVisibility(View.VISIBLE);
                    // Hiding the process button and the entry field ends step one, so the amount
                    // can't be changed once the submit button is showing.
                    btnprocess.setVisibility(View.GONE);
                    computepanel.setVisibility(View.VISIBLE);
                    acctdetails.setVisibility(View.GONE);
                    enteramount.setVisibility(View.GONE);

                    // The shown buy figure is the entered amount minus 2, formatted by
                    // String.valueOf(double), so "10" gives "8.0" and "12.5" gives "10.5".
                    String buy = String.valueOf(Double.parseDouble(amountbuy) - 2);


                    // qtyamount keeps the text exactly as typed, for example "10", not the parsed
                    // double.
                    qtyamount.setText(amountbuy);
                    buyamountcompute.setText(buy);

                    // The submit listener is set here so that it captures the validated amountbuy
                    // and runs only after a valid amount has been processed.
                    btnsubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The captured values are copied into final locals so the anonymous
                            // Runnable can read them.
                            final String license_id = lic_id;
                            final String order_taker = username;
                            final String trans888 = transact2;
                            final String coinvolume = amountbuy;

                            // The spinner is shown on the main thread before the request starts
                            // and is hidden again only when a completed result comes back.
                            progroll.setVisibility(View.VISIBLE);
                            // The request runs on its own thread because Android does not allow
                            // network calls on the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    // field and data are parallel arrays: each name field[i] is
                                    // sent with the value data[i], so both must keep the same
                                    // order and length.
                                    String[] field = new String[4];
                                    field[0] = "coinvolume";
                                    field[1] = "trans888";
                                    field[2] = "order_taker";
                                    field[3] = "license_id";

                                    String[] data = new String[4];
                                    data[0] = coinvolume;
                                    data[1] = trans888;
                                    data[2] = order_taker;
                                    data[3] = license_id;


                                    PutData putData = new PutData("https://203.0.113.10/payapp.example//apps/apps_p2p_submit_transaction.php", "POST", field, data);

                                    // The reply is handled only when both startPut and onComplete
                                    // return true.
                                    if (putData.startPut()) {
                                        // Views may only be touched on the main thread, so the
                                        // spinner, toast and navigation are posted through
                                        // runOnUiThread.
                                        if (putData.onComplete()) runOnUiThread(new Runnable() { public void run() {
                                            progroll.setVisibility(View.GONE);
                                            String result = putData.getResult();

                                            // Only the exact reply "Order Success" opens the order
                                            // lookup screen; any other server text, such as an
                                            // error message, is shown as a toast.
                                            if (result.equals("Order Success")) {
                                                Intent intent = new Intent(getApplicationContext(), P2pFindOrder.class);
                                                intent.putExtra("USERNAME", username);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                            }
                                        }});
                                    }
                                }
                            }).start();

                        }
                    });

                } else {
                    // The toast reuses the transaction type from the intent.
                    Toast.makeText(getApplicationContext(), "Please enter amount to " + transact2, Toast.LENGTH_SHORT).show();
                }

            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Relaunching with all ten extras and then finishing resets every panel to its
                // first-step state while keeping the same offer details.
                Intent intent = new Intent(getApplicationContext(), P2Pfacilitator.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("FACILITATOR", facilitator);
                intent.putExtra("TRANSACT", transact2);
                intent.putExtra("NICK", nickx);
                intent.putExtra("LIMIT", limityy);
                intent.putExtra("ACCTNO", acct_no);
                intent.putExtra("LIC_ID", lic_id);
                intent.putExtra("COIN_NAME", coin_name);
                intent.putExtra("MOP", mopp);
                intent.putExtra("TERMS", terrms);
                startActivity(intent);
                finish();

            }
        });

    }
}
