/*
 * Confirms a load purchase and submits it. onCreate shows the package from the intent, then asks
 * the server for the user's record. showJSON writes that record's ewallet value into webMoney,
 * which the Pay handler later parses as the balance to compare against the package amount. If the
 * balance covers the amount and a network is available, the order is posted on a worker thread.
 * The response is handled on the UI thread: success opens BuyLoadFinalPayment with the same
 * extras, and any other reply is shown as a toast. The back image and the title both return to
 * BuyLoad with the username and the displayed wallet text.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class BuyLoadPayment extends AppCompatActivity {
    /**
     * Groups thousands with commas and shows at most two decimals without padding: 1500.5 becomes
     * "1,500.5", 1234567.891 becomes "1,234,567.89", and 50.0 becomes "50".
     */
    DecimalFormat currency = new DecimalFormat("###,###,###.##");
    /**
     * webMoney starts with the layout's text and receives the server balance only when showJSON
     * runs. The Pay handler parses it as a number.
     */
    TextView MemberName,webMoney,amountdue,title,paymenttop,telco_name,telco_brand,telco_package,phone,itgenoload;
    ImageView backone;
    Button proceed;
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*Hide Toolbar*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_buy_load_payment);

        MemberName = findViewById(R.id.MemberName);
        webMoney = findViewById(R.id.webMoney);
        backone = findViewById(R.id.backone);
        amountdue = findViewById(R.id.amountdue);
        proceed = findViewById(R.id.proceed);
        title = findViewById(R.id.title);
        // paymenttop is bound to the same view as title, so the click handler set on paymenttop
        // makes the title itself a back control.
        paymenttop = findViewById(R.id.title);
        telco_name = findViewById(R.id.telco_name);
        telco_brand = findViewById(R.id.telco_brand);
        telco_package = findViewById(R.id.telco_package);
        phone = findViewById(R.id.phone);


        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // GET DATA
        Intent intent = getIntent();
        String username = intent.getStringExtra("USERNAME");
        String telco = intent.getStringExtra("TELCO");
        String telco_name = intent.getStringExtra("TELCO_NAME");
        String phone = intent.getStringExtra("PHONE_NUMBER");
        String package_code = intent.getStringExtra("PACKAGE_CODE");
        String package_amount = intent.getStringExtra("PACKAGE_AMOUNT");
        //FORMATTING to ####
        Double currentamount = Double.parseDouble(package_amount);
        amountdue.setText(currency.format(currentamount));

        MemberName.setText(username);
        // The local String telco_name and phone shadow the fields of the same names, so this. is
        // needed to reach the views. The telco_name view shows the telco code, and telco_brand
        // shows the telco name.
        this.telco_name.setText(telco);
        telco_brand.setText(telco_name);
        this.phone.setText(phone);
        telco_package.setText(package_code);
        title.setText(package_amount +" MDP");
        // The button uses Double's own string form, so an amount of 100 reads "Pay 100.0", while
        // amountdue shows the formatted "100".
        proceed.setText("Pay "+currentamount);

        // BACK TO PREVIOUS PAGE
        backone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BACK TO PREVIOUS PAGE
                Intent intent = new Intent(getApplicationContext(), BuyLoad.class);
                intent.putExtra("USERNAME", username);
                // The wallet passed back is whatever webMoney currently shows: the server balance
                // once it has loaded, otherwise the layout's text.
                intent.putExtra("Wallet",webMoney.getText().toString());
                startActivity(intent);
                finish();
            }
        });

        paymenttop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BACK TO PREVIOUS PAGE
                Intent intent = new Intent(getApplicationContext(), BuyLoad.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("Wallet",webMoney.getText().toString());
                startActivity(intent);
                finish();
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                            Double amountcomparison = currentamount;
                            // This assumes showJSON has already put a numeric balance into
                            // webMoney; any other text makes parseDouble throw.
                            Double walletcomparison = Double.parseDouble(webMoney.getText().toString());
                            // The test is strict: an amount of 100 against a wallet of 80 shows
                            // the toast and sends nothing, while an amount equal to the wallet
                            // goes ahead.
                            if(amountcomparison>walletcomparison){
                                Toast.makeText(getApplicationContext(), "Insufficient MDP balance", Toast.LENGTH_SHORT).show();

                            }else{
                                // This toast appears before the connection check and before the
                                // server replies, so it does not mean the server has accepted the
                                // order.
                                Toast.makeText(getApplicationContext(), "Order Submitted", Toast.LENGTH_SHORT).show();
                                //CHECKING INTENET CONNECTION
                                ConnectivityManager cm =(ConnectivityManager)getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                                if (isConnected) {
                                    if (!amountcomparison.equals("") && !walletcomparison.equals("")) {

                                        // Show the progress bar and send the order on its own thread
                                        progressBar.setVisibility(View.VISIBLE);
                                        // PutData does network I/O, so it runs on this worker
                                        // thread, and every view change it triggers is posted back
                                        // through runOnUiThread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {

                                                //Starting Write and Read data with URL
                                                //Creating array for parameters
                                                String username2 = MemberName.getText().toString();
                                                // BuyLoadPayment.this is needed here because the
                                                // local String phone shadows the phone field inside
                                                // this anonymous class.
                                                String phonenumber = BuyLoadPayment.this.phone.getText().toString();
                                                String package2 = telco_package.getText().toString();


                                                // field and data are parallel: field[i] is the POST
                                                // parameter name for data[i], so both arrays must
                                                // keep the same order and length.
                                                String[] field = new String[5];
                                                field[0] = "telco";
                                                field[1] = "amountbuy";
                                                field[2] = "username";
                                                field[3] = "phone";
                                                field[4] = "telco_package";


                                                //Creating array for data
                                                String[] data = new String[5];
                                                data[0] = telco;
                                                // The raw PACKAGE_AMOUNT string is sent, not the
                                                // formatted amountdue text, so the server receives
                                                // "1500" and never "1,500".
                                                data[1] = package_amount;
                                                data[2] = username2;
                                                data[3] = phonenumber;
                                                data[4] = package2;




                                                String link = "https://203.0.113.10/welvazo.ph/" + "/apps/check_load_balance2.php";
                                                PutData putData = new PutData(link, "POST", field, data);

                                                // startPut begins the request and onComplete reports
                                                // its completion; only when both return true is the
                                                // result handled on the UI thread.
                                                if (putData.startPut()) {

                                                    if (putData.onComplete()) runOnUiThread(new Runnable() { public void run() {

                                                        progressBar.setVisibility(View.GONE);
                                                        String result = putData.getResult();

                                                        // Success is only the exact reply "Processing
                                                        // Purchase". Any other text, including an error
                                                        // message, is shown as a toast, and the user stays
                                                        // on this screen.
                                                        if (result.equals("Processing Purchase")) {
                                                            Toast.makeText(getApplicationContext(), "Loading Succesful", Toast.LENGTH_SHORT).show();
                                                            Intent intent = new Intent(getApplicationContext(), BuyLoadFinalPayment.class);
                                                            intent.putExtra("USERNAME",username);
                                                            intent.putExtra("TELCO",telco);
                                                            intent.putExtra("TELCO_NAME",telco_name);
                                                            // phone here is the local intent value, not the
                                                            // view, so the receipt receives the same extras this
                                                            // screen was opened with.
                                                            intent.putExtra("PHONE_NUMBER",phone);
                                                            intent.putExtra("PACKAGE_CODE",package_code);
                                                            intent.putExtra("PACKAGE_AMOUNT",package_amount);
                                                            startActivity(intent);
                                                            finish();
                                                        } else {

                                                            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();

                                                        }
                                                    }});

                                                }
                                                //End Write and Read data with URL

                                            }
                                        }).start();


                                    }
                                    else {
                                        Toast.makeText(getApplicationContext(), "Amount Missing", Toast.LENGTH_SHORT).show();

                                    }

                                } else {
                                    Intent intent = new Intent(getApplicationContext(), LoginOffline.class);
                                    startActivity(intent);
                                    finish();
                                }

                                //END INTENET CONNECTION
                            }






            }
        });



        //NETWORK
        String url = "https://203.0.113.10/welvazo.ph/apps/"+"search3.php?"+ "email="+Uri.encode(username);
        // Volley sends a GET request and delivers both callbacks on the main thread, so showJSON
        // can write to webMoney directly.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showJSON(response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BuyLoadPayment.this, "Connection Error... \n"+" Reconnecting "+username, Toast.LENGTH_SHORT).show();
                // On an error, this activity relaunches itself with its own extras and finishes.
                // Each failure therefore repeats the balance fetch until one succeeds.
                Intent intent = new Intent(getApplicationContext(), BuyLoadPayment.class);
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            }
        });

        // A new request queue is created on each onCreate and holds only this one request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

        //END NETWORK

    }
    //NETWORK
    public void showJSON(String response){

        // The response must be an object with a "result" array. Each entry must have every key
        // read below, or getString throws, the exception is printed, and the wallet text keeps its
        // current value.
        ArrayList<HashMap<String,String>> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");

            for (int i = 0;i<result.length();i++){
                JSONObject res = result.getJSONObject(i);

                String title = res.getString("title");

                String Date = res.getString("date");
                String data = res.getString("data");
                String id = res.getString("id");
                String banker_pending = res.getString("banker_pending");
                String ewallet = res.getString("ewallet");
                String mlk = res.getString("mlk");
                String bnb = res.getString("bnb");
                String usdt = res.getString("usdt");
                String busd = res.getString("busd");
                String xrp = res.getString("xrp");
                String slp = res.getString("slp");
                String hashcode = res.getString("hashcode");
                String profession = res.getString("profession");


                HashMap<String,String> activity = new HashMap<>();
                activity.put("title", "Date = "+title);
                activity.put("date", Date);
                activity.put("data",data);
                activity.put("id",id);
                activity.put("banker_pending",banker_pending);
                activity.put("ewallet",ewallet);
                activity.put("mlk",mlk);
                activity.put("bnb",bnb);
                activity.put("usdt",usdt);
                activity.put("busd",busd);
                activity.put("xrp",xrp);
                activity.put("slp",slp);
                activity.put("hashcode",hashcode);
                activity.put("profession",profession);


                // webMoney is set once per entry, so with several entries the last entry's ewallet
                // wins. An empty array leaves the wallet text unchanged.
                webMoney.setText(ewallet);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
