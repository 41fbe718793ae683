/*
 * Shows the signed-in user's wallet balance and sends a request to load an amount into an account.
 * onCreate reads USERNAME from the launching intent and queues a Volley GET whose body showJSON
 * parses to fill the balance field. The send button checks connectivity and that both fields are
 * filled, then posts username, amount and account with PutData on a background thread, and reads
 * the reply back on the UI thread. A reply of "Balance Available" forwards the three values to
 * AccTransfer; any other reply is shown as a toast. Every navigation here calls finish(), so this
 * screen is not left on the back stack.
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
import android.widget.EditText;
import android.widget.ImageButton;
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

public class Gameacc extends AppCompatActivity {
    TextView PersonName, webMoney;
    ProgressBar progressBar;
    ImageButton btnhome1;
    Button sendload;
    EditText acc_amount, acc_account;
    /**
     * Groups digits in threes and keeps at most two fraction digits, dropping trailing zeros:
     * 1234567.5 formats as "1,234,567.5" and 1000 as "1,000" under a locale using comma grouping
     * and a dot decimal.
     */
    DecimalFormat currency = new DecimalFormat("###,###,###.##");

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // hide() is called on the result directly, so the activity's theme must supply an action
        // bar.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_gameacc);

        btnhome1 = findViewById(R.id.btnhome1);
        PersonName = findViewById(R.id.PersonName);
        webMoney = findViewById(R.id.webMoney);
        sendload = findViewById(R.id.sendload);
        progressBar = findViewById(R.id.progressBar);
        // Stays hidden until a send starts, and is hidden again once the reply is handled.
        progressBar.setVisibility(View.GONE);
        acc_amount = findViewById(R.id.acc_amount);
        acc_account = findViewById(R.id.acc_account);

        Intent MyIntent = getIntent();
        // The username is passed on to every next screen and is also the email key for the balance
        // query.
        final String username = MyIntent.getStringExtra("USERNAME");
        PersonName.setText(username);

        btnhome1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent MyIntent1 = new Intent(getApplicationContext(), Games.class);
                MyIntent1.putExtra("USERNAME", username);
                startActivity(MyIntent1);
                finish();
            }
        });

        String api = "https://203.0.113.10/walletapp/apps/search3.php?email=" + Uri.encode(username);

        // This StringRequest constructor issues a GET, and Volley delivers both callbacks on the
        // main thread, so showJSON may update views directly.
        StringRequest stringRequest = new StringRequest(api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the activity relaunches itself with the same USERNAME and
                        // finishes, so a fresh onCreate repeats the fetch; each further failure
                        // repeats this cycle.
                        Toast.makeText(Gameacc.this, "Connection Error... \n Reconnecting " + username, Toast.LENGTH_SHORT).show();
                        Intent MyIntent = new Intent(getApplicationContext(), Gameacc.class);
                        MyIntent.putExtra("USERNAME", username);
                        startActivity(MyIntent);
                        finish();
                    }
                });
        // A new request queue is created for each creation of this activity.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

        sendload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // String.valueOf on the Editable gives the typed text, so an empty field yields ""
                // and is caught by the check below.
                String accaccount = String.valueOf(acc_account.getText());
                String accamount = String.valueOf(acc_amount.getText());

                ConnectivityManager cm =
                        (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

                // getActiveNetworkInfo returns null with no network, which the null check turns
                // into "not connected" instead of a NullPointerException.
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                if (isConnected) {
                    // Only emptiness is checked; the amount is sent as typed text and the server
                    // decides whether it is valid.
                    if (accaccount.equals("") || accamount.equals("")) {
                        Toast.makeText(getApplicationContext(), "All fields required", Toast.LENGTH_SHORT).show();
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        // Android does not allow network I/O on the main thread, so the post runs
                        // on a plain worker thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //use this to store String
                                String[] field = new String[3];
                                // Field names and values are paired by index, so field[i] is sent
                                // with data[i].
                                field[0] = "username";
                                field[1] = "accamount";
                                field[2] = "accaccount";

                                //Creating array for parameters
                                String[] data = new String[3];
                                data[0] = username;
                                data[1] = accamount;
                                data[2] = accaccount;

                                PutData putData = new PutData("https://203.0.113.10/walletapp//apps/acc_addload2.php", "POST", field, data);
                                // The UI update runs only when both startPut() and onComplete()
                                // return true; otherwise the progress bar stays visible and
                                // nothing is shown.
                                if (putData.startPut()) {
                                    // Views and startActivity are touched from the UI thread,
                                    // hence runOnUiThread.
                                    if (putData.onComplete()) runOnUiThread(new Runnable() { public void run() {
                                        progressBar.setVisibility(View.GONE);
                                        String result = putData.getResult();

                                        // Exact, case-sensitive match; any other text, including a
                                        // server error message, is toasted as is.
                                        if (result.equals("Balance Available")) {
                                            Intent MyIntent = new Intent(getApplicationContext(), AccTransfer.class);
                                            MyIntent.putExtra("USERNAME", username);
                                            MyIntent.putExtra("ACCACCOUNT", accaccount);
                                            MyIntent.putExtra("ACCAMOUNT", accamount);
                                            startActivity(MyIntent);
                                            finish();
                                        } else {
                                            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                        }
                                    }});
                                }
                            }
                        }).start();
                    }
                } else {
                    // With no network the user goes to LoginOffline, and the username is not
                    // passed along.
                    Intent MyIntent1 = new Intent(getApplicationContext(), LoginOffline.class);
                    startActivity(MyIntent1);
                    finish();
                }
            }
        });
    }

    /**
     * Expects an object whose "result" array holds elements with all fourteen keys read below; a
     * missing key throws JSONException, which stops the loop and is only printed. The balance
     * shown comes from each element's ewallet, so with several elements the last one's value stays
     * on screen; with an empty array the field is left unchanged.
     */
    public void showJSON(String response) {
        ArrayList<String> listdata = new ArrayList<String>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject jo = result.getJSONObject(i);
                String title = jo.getString("title");
                String date = jo.getString("date");
                String data = jo.getString("data");
                String id = jo.getString("id");
                String banker_pending = jo.getString("banker_pending");
                String ewallet = jo.getString("ewallet");
                String mlk = jo.getString("mlk");
                String bnb = jo.getString("bnb");
                String usdt = jo.getString("usdt");
                String busd = jo.getString("busd");
                String xrp = jo.getString("xrp");
                String slp = jo.getString("slp");
                String hashcode = jo.getString("hashcode");
                String profession = jo.getString("profession");

                HashMap<String, String> map = new HashMap<>();
                // The title is stored with a "Date = " prefix, so "Jan" becomes "Date = Jan".
                map.put("title", "Date = " + title);
                map.put("date", date);
                map.put("data", data);
                map.put("id", id);
                map.put("banker_pending", banker_pending);
                map.put("ewallet", ewallet);
                map.put("mlk", mlk);
                map.put("bnb", bnb);
                map.put("usdt", usdt);
                map.put("busd", busd);
                map.put("xrp", xrp);
                map.put("slp", slp);
                map.put("hashcode", hashcode);
                map.put("profession", profession);

                // The wallet value is parsed as a double and formatted, so "2500.5" is shown as
                // "2,500.5".
                double money = Double.parseDouble(ewallet);
                webMoney.setText(currency.format(money));
            }
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }
}
