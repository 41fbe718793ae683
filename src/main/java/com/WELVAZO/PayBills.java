/*
 * Shows the bill-payment menu for the user named in the USERNAME extra and sends each choice to a
 * PaybillsDetails screen. Every category tile, and the search icon, starts PaybillsDetails with
 * the same username plus a Biller extra, then finishes this activity. The Biller extra holds
 * either a fixed category label or the typed search text. While the menu is showing, a Volley
 * request asks the server for the user's e-wallet balance, and showJSON writes it into webMoney.
 * The home button and the back key both go to MainActivity and pass the username along.
 */
package com.WELVAZO;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayBills extends AppCompatActivity {
    /**
     * Tile views, one per category; each gets its own click listener in onCreate, and viewall
     * opens the full list.
     */
    LinearLayout electric,water,cableinternet,telecoms,creditcard,loans,government,insurance,transport,realestate,healthcare,schools,paymentsolution,viewall;
    ImageButton btnhome1;
    ImageView gosearch;
    TextView MemberName,webMoney;
    WebView webTrans,imageView2;
    EditText etsearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView; Android rejects it once the
        // content view exists, so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Assumes the activity theme supplies an action bar; if it does not, getSupportActionBar
        // returns null and this call throws.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_pay_bills);
        MemberName = (TextView)findViewById(R.id.MemberName);
        btnhome1 = (ImageButton) findViewById(R.id.btnhome1);
        webMoney = (TextView)findViewById(R.id.webMoney);
        gosearch = (ImageView)findViewById(R.id.gosearch);
        etsearch = (EditText)findViewById(R.id.etsearch);
        electric = (LinearLayout)findViewById(R.id.electric);
        water = (LinearLayout)findViewById(R.id.water);
        cableinternet = (LinearLayout)findViewById(R.id.cableinternet);
        telecoms = (LinearLayout)findViewById(R.id.telecoms);
        creditcard = (LinearLayout)findViewById(R.id.creditcard);
        loans = (LinearLayout)findViewById(R.id.loans);
        government = (LinearLayout)findViewById(R.id.government);
        insurance = (LinearLayout)findViewById(R.id.insurance);
        transport = (LinearLayout)findViewById(R.id.transport);
        realestate = (LinearLayout)findViewById(R.id.realestate);
        healthcare = (LinearLayout)findViewById(R.id.healthcare);
        schools = (LinearLayout)findViewById(R.id.schools);
        paymentsolution = (LinearLayout)findViewById(R.id.paymentsolution);
        viewall = (LinearLayout)findViewById(R.id.viewall);
    // Captured as final so every listener below can send it on; if the extra is absent it is null,
    // and setText(null) shows an empty name.
    final String username = getIntent().getStringExtra("USERNAME");
        MemberName.setText(username);
        // Home starts a new MainActivity rather than going back, passing the username that this
        // screen received.
        btnhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeintent = new Intent(getApplicationContext(), MainActivity.class);
                homeintent.putExtra("USERNAME",username);

                // finish() runs after startActivity so this menu is removed instead of staying
                // under the new screen; the same pair ends every listener below.
                startActivity(homeintent); finish();
            }
        });
        // The search path puts the raw typed text, which may be empty, into Biller, exactly where
        // the tiles put a category label.
        gosearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = etsearch.getText().toString();
                Intent billerdetails = new Intent(getApplicationContext(), PaybillsDetails.class);
                billerdetails.putExtra("USERNAME", username);
                billerdetails.putExtra("Biller", search);
                // Only this path sets Search, and PaybillsDetails shows its search heading only
                // when this extra is non-empty; the tile listeners leave it unset, so their
                // heading stays hidden.
                billerdetails.putExtra("Search", "Search Result for :");
                startActivity(billerdetails); finish();
            }
        });
        // Each tile sends a fixed label, such as "Electric", that PaybillsDetails shows as its
        // heading and also sends to the server as the billcat query value.
        electric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billerdetails = new Intent(getApplicationContext(), PaybillsDetails.class);
                billerdetails.putExtra("USERNAME", username);
                billerdetails.putExtra("Biller","Electric");
                startActivity(billerdetails); finish();
            }
        });
        water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billerdetails = new Intent(getApplicationContext(), PaybillsDetails.class);
                billerdetails.putExtra("USERNAME", username);
                billerdetails.putExtra("Biller","Water");
                startActivity(billerdetails); finish();
            }
        });
        cableinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billerdetails = new Intent(getApplicationContext(), PaybillsDetails.class);
                billerdetails.putExtra("USERNAME", username);
                // Labels may contain spaces; PaybillsDetails percent-encodes them, so "Cable
                // Internet" goes out as billcat=Cable%20Internet.
                billerdetails.putExtra("Biller","Cable Internet");
                startActivity(billerdetails); finish();
            }
        });
        telecoms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billerdetails = new Intent(getApplicationContext(), PaybillsDetails.class);
                billerdetails.putExtra("USERNAME", username);
                billerdetails.putExtra("Biller","Telecoms");
                startActivity(billerdetails); finish();
            }
        });
        creditcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billerdetails = new Intent(getApplicationContext(), PaybillsDetails.class);
                billerdetails.putExtra("USERNAME", username);
                billerdetails.putExtra("Biller","Credit Card");
                startActivity(billerdetails); finish();
            }
        });
        loans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billerdetails = new Intent(getApplicationContext(), PaybillsDetails.class);
                billerdetails.putExtra("USERNAME", username);
                billerdetails.putExtra("Biller","Loans");
                startActivity(billerdetails); finish();
            }
        });
        government.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billerdetails = new Intent(getApplicationContext(), PaybillsDetails.class);
                billerdetails.putExtra("USERNAME", username);
                billerdetails.putExtra("Biller","Government");
                startActivity(billerdetails); finish();
            }
        });

        insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billerdetails = new Intent(getApplicationContext(), PaybillsDetails.class);
                billerdetails.putExtra("USERNAME", username);
                billerdetails.putExtra("Biller","Insurance");
                startActivity(billerdetails); finish();
            }
        });
        transport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billerdetails = new Intent(getApplicationContext(), PaybillsDetails.class);
                billerdetails.putExtra("USERNAME", username);
                billerdetails.putExtra("Biller","Transport");
                startActivity(billerdetails); finish();
            }
        });
        realestate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billerdetails = new Intent(getApplicationContext(), PaybillsDetails.class);
                billerdetails.putExtra("USERNAME", username);
                billerdetails.putExtra("Biller","Real Estate");
                startActivity(billerdetails); finish();
            }
        });
        healthcare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billerdetails = new Intent(getApplicationContext(), PaybillsDetails.class);
                billerdetails.putExtra("USERNAME", username);
                billerdetails.putExtra("Biller","Health Care");
                startActivity(billerdetails); finish();
            }
        });
        schools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billerdetails = new Intent(getApplicationContext(), PaybillsDetails.class);
                billerdetails.putExtra("USERNAME", username);
                billerdetails.putExtra("Biller","Schools");
                startActivity(billerdetails); finish();
            }
        });
        paymentsolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billerdetails = new Intent(getApplicationContext(), PaybillsDetails.class);
                billerdetails.putExtra("USERNAME", username);
                billerdetails.putExtra("Biller","Payment Solution");
                startActivity(billerdetails); finish();
            }
        });
        // View-all uses the same route as the tiles, with the label "Biller List" in place of a
        // category name.
        viewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billerdetails = new Intent(getApplicationContext(), PaybillsDetails.class);
                billerdetails.putExtra("USERNAME", username);
                billerdetails.putExtra("Biller","Biller List");
                startActivity(billerdetails); finish();
            }
        });
String url1 = "https://203.0.113.10/payportal/apps/search3.php?email=" + Uri.encode(username);
        // This StringRequest form sends a GET, and Volley delivers both callbacks on the main
        // thread, so showJSON can update views directly.
        StringRequest stringRequest1 = new StringRequest(url1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null error message into the text "null", so the toast
                // still gets a non-null string.
                Toast.makeText(PayBills.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
        // A new queue is created on each onCreate; the request starts as soon as it is added,
        // while the tile listeners are already active.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest1);

    }

    /**
     * Expects a body such as {"result":[{"ewallet":"150.00"}]}, which sets webMoney to "150.00".
     * Each entry overwrites the text, so with several entries the last one stays on screen, and an
     * empty array leaves it unchanged. A malformed body, or a missing "result" or "ewallet" key,
     * throws JSONException; the stack trace is printed and entries handled before the failure stay
     * applied.
     */
    public void showJSON(String response){
        ArrayList<HashMap<String,String>> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");

            for(int i=0;i<result.length();i++){
                JSONObject jo = result.getJSONObject(i);
                String ewallet = jo.getString("ewallet");
                HashMap<String,String> ewalletvalue = new HashMap<>();
                ewalletvalue.put("ewallet",ewallet);
                webMoney.setText(ewallet);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }



    }
    /**
     * Replaces the default back behaviour: it reads the name back from MemberName instead of the
     * intent, starts MainActivity with it, and finishes this screen.
     */
    @Override
    public void onBackPressed() {

        String username1 = MemberName.getText().toString();
        Intent myintent = new Intent(getApplicationContext(), MainActivity.class);
        myintent.putExtra("USERNAME",username1);
        startActivity(myintent); finish();
    }
}
