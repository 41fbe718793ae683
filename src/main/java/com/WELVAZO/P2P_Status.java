/*
 * Shows one peer-to-peer order's details and lets the signed-in user cancel or approve it.
 * onCreate binds the views, hides most panels, sends the user to LoginOffline when there is no
 * network, loads an instructions page into the WebView and then fetches the order with a Volley
 * GET whose reply goes to showJSON. showJSON fills the text views, computes the total and picks
 * which status panel and action buttons to show from the transaction type, the status, whether the
 * user is the facilitator and whether a reply exists. It then sets up handlers that post the
 * username and order id on a background thread and reopen this screen on success. Most actions
 * take two taps: a first button opens a confirmation panel that holds the real action button.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vishnusivadas.advanced_httpurlconnection.PutData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in these view fields: onCreate binds them, and showJSON and the click
 * handlers change their text and visibility afterwards.
 */
public class P2P_Status extends AppCompatActivity {
    WebView instructions_p2p;
    /**
     * Groups thousands and keeps at most two decimals with no trailing zeros, so 3000.5 prints as
     * "3,000.5" and 1234567.891 as "1,234,567.89".
     */
    DecimalFormat currency = new DecimalFormat("###,###,###.##");
    LinearLayout p_question,p_feedback,p_follow;
    LinearLayout bothparties;
    TextView PersonName,ordernumber,fiat_amount,trans_fee,netprice,tcoin_value;
    TextView tfacilitator,trequestby,tdate_reg,p2ptrans,totalcamount,text_view_countdown,requester_name,
            tfaci_nickname,chhatid,tfaci_reply,fmop, tcoin_name;
    ImageButton btnhome1;
    TextView order_stat;
    Button gotochat;
    ProgressBar progressBar,progressBar_cancel,progressBar_facilitator,progressBar_requester;
    /**
     * Buttons ending in 2 or named r_..._out open or close a confirmation panel, while
     * approval_facilitator, approval_requester_final and cancel_order send the actual request.
     */
    Button r_approve_out,approval_facilitator2,cancel_order2,r_cancel_out,
            approval_requester_final,approval_requester,r_approve_requester_out;
    /**
     * The first three panels show the order's state (pending, done, cancelled), and the three r_
     * panels are confirmation overlays for cancel and the two kinds of approval.
     */
    RelativeLayout whenpending, whenok,whencancelled,r_cancel, r_approve, r_approve_requester;
    Button cancel_order,approval_facilitator;
    LinearLayout requestername;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which is why these window
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_p2p_status);

        // USERNAME and ORDERID are the only inputs this screen needs, and the action handlers pass
        // the same two keys when they reopen it.
        Intent intent = getIntent();
        String username = intent.getStringExtra("USERNAME");
        String orderid = intent.getStringExtra("ORDERID");


        p_question = findViewById(R.id.p_question);
        p_feedback = findViewById(R.id.p_feedback);
        p_follow = findViewById(R.id.p_follow);
        bothparties = findViewById(R.id.bothparties);

        // Only the section shared by both parties is shown; the question, feedback and follow
        // panels start hidden.
        p_question.setVisibility(View.GONE);
        p_feedback.setVisibility(View.GONE);
        p_follow.setVisibility(View.GONE);
        bothparties.setVisibility(View.VISIBLE);

        btnhome1 = findViewById(R.id.btnhome1);
        PersonName = findViewById(R.id.PersonName);
        ordernumber = findViewById(R.id.ordernumber);
        fiat_amount = findViewById(R.id.fiat_amount);
        trans_fee = findViewById(R.id.trans_fee);
        netprice = findViewById(R.id.netprice);
        tcoin_value = findViewById(R.id.tcoin_value);
        tfacilitator = findViewById(R.id.tfacilitator);
        trequestby = findViewById(R.id.trequestby);
        tfaci_nickname = findViewById(R.id.tfaci_nickname);
        tdate_reg = findViewById(R.id.tdate_reg);
        order_stat = findViewById(R.id.order_stat);
        p2ptrans = findViewById(R.id.p2ptrans);
        chhatid = findViewById(R.id.chhatid);
        gotochat = findViewById(R.id.gotochat);
        progressBar = findViewById(R.id.progressBar);
        tfaci_reply = findViewById(R.id.tfaci_reply);
        fmop = findViewById(R.id.fmop);
        totalcamount = findViewById(R.id.totalcamount);
        text_view_countdown = findViewById(R.id.text_view_countdown);
        tcoin_name = findViewById(R.id.tcoin_name);

        requester_name = findViewById(R.id.requester_name);
        requestername = findViewById(R.id.requestername);
        // The requester's name row stays hidden unless showJSON finds that the user is the
        // facilitator of an ongoing order.
        requestername.setVisibility(View.GONE);

        progressBar_cancel = findViewById(R.id.progressBar_cancel);
        progressBar_facilitator = findViewById(R.id.progressBar_facilitator);
        progressBar_requester = findViewById(R.id.progressBar_requester);
        // Each spinner appears only while its own request is running.
        progressBar_cancel.setVisibility(View.GONE);
        progressBar_facilitator.setVisibility(View.GONE);
        progressBar_requester.setVisibility(View.GONE);
        r_cancel_out = findViewById(R.id.r_cancel_out);
        r_cancel = findViewById(R.id.r_cancel);
        r_cancel.setVisibility(View.GONE);

        cancel_order2 =findViewById(R.id.cancel_order2);
        cancel_order2.setVisibility(View.GONE);

        approval_facilitator2 =findViewById(R.id.approval_facilitator2);
        r_approve_out = findViewById(R.id.r_approve_out);
        r_approve = findViewById(R.id.r_approve);
        r_approve.setVisibility(View.GONE);
        approval_facilitator2.setVisibility(View.GONE);

        approval_requester = findViewById(R.id.approval_requester);
        approval_requester_final = findViewById(R.id.approval_requester_final);
        r_approve_requester_out = findViewById(R.id.r_approve_requester_out);
        r_approve_requester = findViewById(R.id.r_approve_requester);
        r_approve_requester.setVisibility(View.GONE);

        approval_facilitator =findViewById(R.id.approval_facilitator);
        cancel_order = findViewById(R.id.cancel_order);
        approval_requester.setVisibility(View.GONE);
        approval_facilitator.setVisibility(View.GONE);

        // Closes the requester confirmation panel and brings back the button that opens it.
        r_approve_requester_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approval_requester.setVisibility(View.VISIBLE);
                r_approve_requester.setVisibility(View.GONE);

            }
        });

        // Opens the requester confirmation panel, which holds approval_requester_final, and hides
        // the button that opened it.
        approval_requester.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approval_requester.setVisibility(View.GONE);
                r_approve_requester.setVisibility(View.VISIBLE);
            }
        });

        // First step of cancelling: shows the confirmation panel and the real cancel_order button,
        // which is hidden at setup, and hides this entry button.
        cancel_order2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                r_cancel.setVisibility(View.VISIBLE);
                cancel_order.setVisibility(View.VISIBLE);
                cancel_order2.setVisibility(View.GONE);
            }
        });
        
        // Dismisses the cancel confirmation and shows the entry button again.
        r_cancel_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                r_cancel.setVisibility(View.GONE);
                cancel_order2.setVisibility(View.VISIBLE);
            }
        });
        
        // First step of facilitator approval: opens the panel, shows the real approve button and
        // clears any spinner left from an earlier attempt.
        approval_facilitator2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                r_approve.setVisibility(View.VISIBLE);
                approval_facilitator.setVisibility(View.VISIBLE);
                approval_facilitator2.setVisibility(View.GONE);
                progressBar_facilitator.setVisibility(View.GONE);
            }
        });
        
        // Dismisses the facilitator confirmation and shows the entry button again.
        r_approve_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                r_approve.setVisibility(View.GONE);
                approval_facilitator2.setVisibility(View.VISIBLE);
            }
        });
        
        instructions_p2p = findViewById(R.id.instructions_p2p);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to another app.
        instructions_p2p.setWebViewClient(new WebViewClient());
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so both null and a
        // not-connecting network count as offline.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if(networkInfo==null || !networkInfo.isConnectedOrConnecting()){
            Intent i = new Intent(getApplicationContext(), LoginOffline.class);
            startActivity(i);
            finish();
            // The return stops setup here, so no views are wired and no order request is sent once
            // the offline screen has been started.
            return;
        }else{
            // The instructions page is loaded only after connectivity has been confirmed.
            instructions_p2p.loadUrl("https://203.0.113.10/app.example//instructions/p2p_order.php");
            instructions_p2p.setVisibility(View.VISIBLE);
        }

        // The chat id is never shown; it is only read in showJSON and passed to the chat screen as
        // MESSAGEID.
        chhatid.setVisibility(View.GONE);
        cancel_order.setVisibility(View.GONE);

        whenpending = findViewById(R.id.whenpending);
        whenok = findViewById(R.id.whenok);
        whencancelled = findViewById(R.id.whencancelled);


        // These hold the facilitator and requester names invisibly; showJSON reads the facilitator
        // text back to work out the user's role.
        tfacilitator.setVisibility(View.GONE);
        trequestby.setVisibility(View.GONE);

        // All status panels start hidden, and showJSON reveals one of them from the order status.
        whenpending.setVisibility(View.GONE);
        whenok.setVisibility(View.GONE);
        whencancelled.setVisibility(View.GONE);





        // The spinner stays up until showJSON parses a row. PersonName holds the username, and
        // showJSON reads it back as personid.
        progressBar.setVisibility(View.VISIBLE);
        PersonName.setText(username);
        ordernumber.setText(orderid);

        // Home goes back to the pending orders list with fixed filters "pending" and "All", and
        // finishes this screen so it is not left on the back stack.
        btnhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),P2P_Pending_Orders.class);
                i.putExtra("USERNAME",username);
                i.putExtra("TTRANS3","pending");
                i.putExtra("SSTATUS","All");
                startActivity(i);
                finish();





            }
        });

        // The order id is concatenated directly into the query string; the success callback runs
        // on the main thread, so showJSON can change views directly.
        StringRequest stringRequest = new StringRequest("https://203.0.113.10/app.example//apps/p2p_order_info2.php?orderid="+ orderid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a null error message into the text "null", so the
                        // toast never receives a null.
                        Toast.makeText(P2P_Status.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                    }
                });
        // A new queue is created for this screen and holds just this one request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Expects an object whose "result" array holds rows with the fourteen string keys read below;
     * getString throws for a missing key, and that ends parsing through the catch at the bottom.
     */
    public void showJSON(String response) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");



            // Every row overwrites the same views and replaces the same click handlers, so with
            // several rows the texts and handlers come from the last one.
            for (int i = 0; i < result.length(); i++) {

                JSONObject jo = result.getJSONObject(i);

                String amount = jo.getString("amount");
                String coin_value = jo.getString("coin_value");
                String fee = jo.getString("fee");
                String netamount = jo.getString("netamount");
                String date_reg = jo.getString("date_reg");
                String facilitator = jo.getString("facilitator");
                String nickname = jo.getString("nickname");
                String requestby = jo.getString("requestby");
                String status = jo.getString("status");
                String transaction = jo.getString("transaction");
                String chatid = jo.getString("chatid");
                String replied = jo.getString("replied");
                String mop = jo.getString("mop");
                String coin = jo.getString("coin");




                // Values go into a map and are read straight back under the same keys, so each
                // t-prefixed string equals the JSON field above.
                HashMap<String, String> order = new HashMap<>();
                order.put("amount", amount);
                order.put("coin_value", coin_value);
                order.put("fee", fee);
                order.put("netamount", netamount);
                order.put("date_reg", date_reg);
                order.put("facilitator", facilitator);
                order.put("nickname", nickname);
                order.put("requestby", requestby);
                order.put("status", status);
                order.put("transaction", transaction);
                order.put("chatid", chatid);
                order.put("replied", replied);
                order.put("mop", mop);
                order.put("coin", coin);

                final String ttransaction = order.get("transaction");
                final String ttstatus = order.get("status");
                final String tfiat_amount = order.get("amount");
                final String tcoinvalue = order.get("coin_value");
                final String ttrans_fee = order.get("fee");
                final String tnetprice = order.get("netamount");
                final String tdate_r = order.get("date_reg");
                final String tfacii = order.get("facilitator");
                final String tfacinickname = order.get("nickname");
                final String trequested = order.get("requestby");
                final String tchadid = order.get("chatid");
                final String tfacireply = order.get("replied");
                final String tfmop = order.get("mop");
                final String tcoin = order.get("coin");



                p2ptrans.setText(ttransaction);
                order_stat.setText(ttstatus);
                fiat_amount.setText(tfiat_amount);
                trans_fee.setText(ttrans_fee);
                netprice.setText(tnetprice);
                tcoin_value.setText(tcoinvalue);
                tfacilitator.setText(tfacii);
                tfaci_nickname.setText(tfacinickname);
                trequestby.setText(trequested);
                tdate_reg.setText(tdate_r);
                chhatid.setText(tchadid);
                tfaci_reply.setText(tfacireply);
                fmop.setText(tfmop);
                tcoin_name.setText(tcoin);


                // The requester is shown only in the requestername row, which is made visible just
                // for the facilitator.
                requester_name.setText(trequested);


                // The fetch spinner is hidden as soon as a row has been parsed.
                progressBar.setVisibility(View.GONE);

                // These are read back from the views just filled: personid is the USERNAME extra,
                // ttan the transaction type, tfaci the facilitator, tfaciid the "replied" field
                // and requested the requester.
                String personid = String.valueOf(PersonName.getText());
                String orderidid = String.valueOf(ordernumber.getText());
                String ttan = String.valueOf(p2ptrans.getText());
                String tfaci = String.valueOf(tfacilitator.getText());
                String tfaciid = String.valueOf(tfaci_reply.getText());
                String requested = String.valueOf(requester_name.getText());






                // The total is netamount times coin_value; for example "2" and "1500.25" give
                // 3000.5, which the currency format shows as "3,000.5".
                double totalamount = Double.parseDouble(tnetprice) *
                        Double.parseDouble(tcoinvalue);






                // With no reply yet, the cancel entry is offered by default; the branches below
                // can still hide or keep it.
                if(tfaciid.equals("")){
                    approval_requester.setVisibility(View.GONE);
                    cancel_order2.setVisibility(View.VISIBLE);
                }

                totalcamount.setText(currency.format(totalamount));




                // Sell order: while ongoing, the facilitator keeps the cancel option and sees the
                // requester's name, and the other party can cancel until a reply exists; after
                // that the other party gets facilitator approval instead.
                if (ttan.equals("Sell") ){
                        if(ttstatus.equals("ongoing")){
                            if (tfaci.equals(personid)){
                                approval_requester.setVisibility(View.GONE);
                                cancel_order2.setVisibility(View.VISIBLE);
                                requestername.setVisibility(View.VISIBLE);
                                // A non-empty reply hides the countdown for the facilitator too,
                                // but the cancel option stays available to them.
                                if (!tfaciid.equals(""))
                                {
                                    text_view_countdown.setVisibility(View.GONE);

                                }

                            }
                            else
                            {
                                // Example: the user "ann" is not the facilitator "bob" and the
                                // reply is non-empty, so the countdown hides,
                                // approval_facilitator2 shows and cancel_order2 is hidden again.
                                cancel_order2.setVisibility(View.VISIBLE);
                                if (!tfaciid.equals(""))
                                {
                                    text_view_countdown.setVisibility(View.GONE);
                                    approval_facilitator2.setVisibility(View.VISIBLE);
                                    cancel_order2.setVisibility(View.GONE);
                                }
                            }
                            // Any ongoing Sell order shows the pending panel, whichever role the
                            // user has.
                            whenpending.setVisibility(View.VISIBLE);
                    }
                else
                {
                    // A finished order shows the cancelled panel only for the exact status
                    // "cancel"; any other status that is not "ongoing" counts as completed.
                    if(ttstatus.equals("cancel"))
                    {
                        whencancelled.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        whenok.setVisibility(View.VISIBLE);
                    }

                    // Finished orders offer no cancel or approval entry, so no action request can
                    // start from this screen.
                    approval_requester.setVisibility(View.GONE);
                    cancel_order2.setVisibility(View.GONE);
                }


                }





                // Buy order: the roles are reversed compared with Sell, because here the
                // facilitator gets the approval entry as well as cancel. The other party can
                // cancel only until a reply exists, and after that has no action.
                if (ttan.equals("Buy") ){
                if(ttstatus.equals("ongoing")){
                    if (tfaci.equals(personid))
                    {
                        approval_requester.setVisibility(View.GONE);
                        approval_facilitator2.setVisibility(View.VISIBLE);
                        cancel_order2.setVisibility(View.VISIBLE);
                        requestername.setVisibility(View.VISIBLE);
                        // For the facilitator, a reply only hides the countdown; both the approve
                        // and cancel entries stay.
                        if (!tfaciid.equals(""))
                        {
                            text_view_countdown.setVisibility(View.GONE);

                        }
                    }
                    else
                    {
                        cancel_order2.setVisibility(View.VISIBLE);
                        // Once the facilitator has replied, the other party loses the cancel
                        // option and gets no approval entry in a Buy order.
                        if (!tfaciid.equals(""))
                        {
                            text_view_countdown.setVisibility(View.GONE);
                            cancel_order2.setVisibility(View.GONE);
                        }
                    }
                    whenpending.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Same outcome as for Sell: "cancel" shows the cancelled panel and any other
                    // non-ongoing status shows the completed panel.
                    if(ttstatus.equals("cancel"))
                    {
                        whencancelled.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        whenok.setVisibility(View.VISIBLE);
                    }

                    approval_requester.setVisibility(View.GONE);
                    cancel_order2.setVisibility(View.GONE);
                }


                }


                // Opens the chat for this order with the user, the hidden chat id, a fixed sender
                // label and the order id; this screen stays on the back stack.
                gotochat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(P2P_Status.this, Message_Center.class);
                        i.putExtra("USERNAME", personid);
                        i.putExtra("MESSAGEID", tchadid);
                        i.putExtra("SENDER","P2P Transaction");
                        i.putExtra("ORDERID", orderidid);
                        startActivity(i);
                    }
                });

                // Sends the cancellation; the button is hidden before the request starts so a
                // second tap cannot send it twice.
                cancel_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        progressBar_cancel.setVisibility(View.VISIBLE);
                        cancel_order.setVisibility(View.GONE);

                        // The request runs on its own thread because Android does not allow
                        // network I/O on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {


                                // Field names and data values are matched by position, so username
                                // goes with personid and orderid with orderidid.
                                String[] field = new String[2];
                                field[0] = "username";
                                field[1] = "orderid";

                                //Creating array for data
                                String[] data = new String[2];
                                data[0] = personid;
                                data[1] = orderidid;

                                // creating obj
                                PutData putData = new PutData("https://203.0.113.10/app.example//apps/p2p_cancel_order2.php", "POST", field, data);

                                // The UI update runs only when both startPut and onComplete return
                                // true; if either is false, nothing is posted back to the main
                                // thread.
                                if (putData.startPut() && putData.onComplete()) runOnUiThread(new Runnable() { public void run() {
                                    progressBar_cancel.setVisibility(View.GONE);

                                    String result = putData.getResult();

                                    // The server reply must equal "Order Cancelled" exactly. On a
                                    // match this screen is reopened with the same extras so it
                                    // reloads the new status, and finish drops the old copy.
                                    if (result.equals("Order Cancelled")) {


                                        Intent i = new Intent(getApplicationContext(), P2P_Status.class);
                                        i.putExtra("USERNAME", personid);
                                        i.putExtra("ORDERID", orderidid);

                                        startActivity(i);
                                        finish();


                                    } else {

                                        // Any other reply is shown as a toast and the cancel
                                        // button comes back so the user can try again.
                                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                        cancel_order.setVisibility(View.VISIBLE);
                                    }
                                }});


                            }
                        }).start();

                    }
                });

                // Requester final approval follows the same post-then-reopen steps as cancel, but
                // with its own endpoint and spinner.
                approval_requester_final.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        progressBar_requester.setVisibility(View.VISIBLE);
                        approval_requester_final.setVisibility(View.GONE);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {


                                String[] field = new String[2];
                                field[0] = "username";
                                field[1] = "orderid";

                                //Creating array for data
                                String[] data = new String[2];
                                data[0] = personid;
                                data[1] = orderidid;

                                // creating obj
                                PutData putData = new PutData("https://203.0.113.10/app.example//apps/p2p_approval_requester2.php", "POST", field, data);

                                if (putData.startPut() && putData.onComplete()) runOnUiThread(new Runnable() { public void run() {
                                    progressBar_requester.setVisibility(View.GONE);

                                    String result = putData.getResult();

                                    // Success is recognised only by the exact text "Transaction
                                    // Approved"; any other reply is shown and the button is
                                    // restored.
                                    if (result.equals("Transaction Approved")) {


                                        Intent i = new Intent(getApplicationContext(), P2P_Status.class);
                                        i.putExtra("USERNAME", personid);
                                        i.putExtra("ORDERID", orderidid);

                                        startActivity(i);
                                        finish();

                                    } else {

                                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                        approval_requester_final.setVisibility(View.VISIBLE);
                                    }
                                }});


                            }
                        }).start();

                    }
                });

                // Facilitator approval follows the same steps again, with its own endpoint,
                // spinner and button.
                approval_facilitator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {



                        progressBar_facilitator.setVisibility(View.VISIBLE);
                        approval_facilitator.setVisibility(View.GONE);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {


                                String[] field = new String[2];
                                field[0] = "username";
                                field[1] = "orderid";

                                //Creating array for data
                                String[] data = new String[2];
                                data[0] = personid;
                                data[1] = orderidid;

                                // creating obj
                                PutData putData = new PutData("https://203.0.113.10/app.example//apps/p2p_approval_facilitator2.php", "POST", field, data);

                                if (putData.startPut() && putData.onComplete()) runOnUiThread(new Runnable() { public void run() {
                                    progressBar_facilitator.setVisibility(View.GONE);

                                    String result = putData.getResult();

                                    // The same "Transaction Approved" text as for requester
                                    // approval counts as success here; on success the screen
                                    // reopens to show the updated state.
                                    if (result.equals("Transaction Approved")) {


                                        Intent i = new Intent(getApplicationContext(), P2P_Status.class);
                                        i.putExtra("USERNAME", personid);
                                        i.putExtra("ORDERID", orderidid);

                                        startActivity(i);
                                        finish();


                                    } else {

                                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                        approval_facilitator.setVisibility(View.VISIBLE);
                                    }
                                }});


                            }
                            }).start();


                    }
                });





                }



            } catch(JSONException e){
                // A malformed reply is only logged, so views and handlers set before the failure
                // stay as they were.
                e.printStackTrace();
            }
        }
    }
