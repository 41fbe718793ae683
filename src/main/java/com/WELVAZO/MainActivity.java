/*
 * Home screen of the online wallet: shows the signed-in username, wires each menu button to its
 * screen, and fetches the balance from the server with Volley. Every button passes the username on
 * and finishes this screen; BuyLoad also gets the balance text shown at the moment of the tap, so
 * a tap before the reply arrives passes the layout's initial text.
 */
package com.WELVAZO;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    TextView PersonName, webMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);

        PersonName = (TextView) findViewById(R.id.PersonName);
        webMoney = (TextView) findViewById(R.id.webMoney);
        // final so the anonymous listeners below can capture it.
        final String username = getIntent().getStringExtra("USERNAME");
        PersonName.setText(username);

        // one button per screen; each gets the user, BuyLoad also the balance
        Object[][] screens = {
                {R.id.btnbuyload, BuyLoad.class}, {R.id.btnpaybills, PayBills.class}, {R.id.btnp2p, P2P2.class},
                {R.id.btngames, Games.class}, {R.id.btnmerchants, MerchantList.class}, {R.id.btnqrcodes, MyQRCodes.class},
                {R.id.btninbox, Inbox.class}, {R.id.btntransactions, MyTransactions.class}, {R.id.btnfaq, Myfaq.class},
                {R.id.btnbanker, Banker.class}, {R.id.btnprofile, ProfileMenu.class}};
        // screen[0] is a view id and screen[1] the target class; each listener captures its own
        // pair.
        for (final Object[] screen : screens) {
            findViewById((Integer) screen[0]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), (Class<?>) screen[1]);
                    intent.putExtra("USERNAME", username);
                    // Class objects are unique per class in one loader, so == picks out BuyLoad.
                    if (screen[1] == BuyLoad.class) {
                        intent.putExtra("Wallet", webMoney.getText().toString());
                    }
                    startActivity(intent);
                    // Finishing means back from a target screen does not return here; targets come
                    // back by starting MainActivity again, as ProfileMenu does.
                    finish();
                }
            });
        }

        // Uri.encode escapes the username, so spaces or & cannot break the query string; "a b" is
        // sent as "a%20b".
        String url = "https://203.0.113.10/wallet.example/apps/search3.php?email=" + Uri.encode(username);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray result = new JSONObject(response).getJSONArray("result");
                    // Each object overwrites the text, so with several the last one's ewallet is
                    // shown, and an empty array leaves the text unchanged.
                    for (int i = 0; i < result.length(); i++) {
                        webMoney.setText(result.getJSONObject(i).getString("ewallet"));
                    }
                } catch (JSONException e) {
                    // Bad JSON or a missing "result" or "ewallet" is only printed, and the balance
                    // stays as it was.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null message into the text "null" rather than throwing.
                Toast.makeText(MainActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
