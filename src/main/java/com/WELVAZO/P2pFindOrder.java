/*
 * Shows the user's current order code and lets them open its status screen. On create it sends a
 * Volley GET to the order search endpoint with the URL-encoded username. A reply goes to showJSON,
 * which writes the order code into an editable field. A connection error opens MainActivity
 * instead. The go button passes whatever code is in the field to P2P_Status, and pulling down to
 * refresh relaunches this screen with the same username.
 */
package com.WELVAZO;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

public class P2pFindOrder extends AppCompatActivity {

    TextView PersonName, order_code;
    Button idgo;
    SwipeRefreshLayout swiperefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_p2p_find_order);

        PersonName = (TextView) findViewById(R.id.PersonName);
        order_code = (TextView) findViewById(R.id.order_code);
        idgo = (Button) findViewById(R.id.idgo);


        final Intent intent = getIntent();
        final String username = intent.getStringExtra("USERNAME");
        PersonName.setText(username);


        // Pull down to refresh
        swiperefresh = findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Refreshing starts a fresh copy of this screen and finishes the current
                        // one, so the search request is sent again from onCreate.
                        Intent intent = new Intent(getApplicationContext(), P2pFindOrder.class);
                        intent.putExtra("USERNAME", username);
                        startActivity(intent);
                        finish();

                        swiperefresh.setRefreshing(false);
                    }
                }
        );


        // Uri.encode escapes the username, so spaces or "&" in it can't break the query string.
        String url = "https://203.0.113.10/payapp.example//apps/apps_search_order.php?username=" + Uri.encode(username);


        // This constructor sends a GET, and Volley delivers both callbacks on the main thread, so
        // showJSON can write to the view directly.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any error the user is sent to MainActivity; this screen is not finished, so
                // it stays on the back stack.
                Toast.makeText(P2pFindOrder.this, "Connection Error... \n Reconnecting " + username, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("USERNAME", username);
                startActivity(intent);
            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);


        idgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              final  String orderx = String.valueOf(order_code.getText());
                // An empty field does nothing; any other text, typed by the user or filled in by
                // showJSON, is sent as ORDERID.
                if (!orderx.equals("")) {

                    Intent intent = new Intent(getApplicationContext(), P2P_Status.class);
                    intent.putExtra("USERNAME", username);
                    intent.putExtra("ORDERID", orderx);
                    startActivity(intent);
                    finish();

                }
            }
        });


    }

    /**
     * Expects a body like {"result":[{"order_code":"..."}]}. Each element overwrites the field, so
     * with three orders only the third code stays shown, and an empty array leaves the field
     * unchanged.
     */
    public void showJSON(String response) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        try {
            JSONObject jsonObject = new JSONObject(response);

            JSONArray jsonArray = jsonObject.getJSONArray("result");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                String ordercode = obj.getString("order_code");

                HashMap<String, String> order = new HashMap<>();

                order.put("order_code", ordercode);


                order_code.setText(ordercode);


            }

        } catch (JSONException e) {

            // A missing "result" key or malformed JSON is only logged, and the field keeps
            // whatever text it had.
            e.printStackTrace();
        }
    }
}
