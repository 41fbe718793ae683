/*
 * Greets the user named in the launching intent's USERNAME extra, loads a per-user page into a
 * WebView, and shows the ewallet value from a JSON profile lookup. onCreate first checks for an
 * active or connecting network. Without one, it opens Login and returns before the refresh
 * listener or the Volley request are set up. Volley delivers the JSON response later on the main
 * thread, where showJSON writes it into webMoney. Going home and pulling to refresh both start a
 * new activity with the same USERNAME extra and finish this one.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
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

public class P2P extends AppCompatActivity {

    TextView MemberName,webMoney;
    ImageButton btnhome1;
    SwipeRefreshLayout swiperefresh;
   WebView webTrans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView; calling it afterwards throws
        // an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_p2p);
        MemberName =(TextView) findViewById(R.id.MemberName);
        btnhome1 =(ImageButton) findViewById(R.id.btnhome1);
        webMoney =(TextView) findViewById(R.id.webMoney);

        Intent intent = getIntent();
        // Declared final so the anonymous listeners below can capture it; it is passed forward in
        // every intent this screen starts.
        final String username = intent.getStringExtra("USERNAME");

        MemberName.setText("Hello " + username );

        btnhome1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("USERNAME", username);
                startActivity(intent);
                finish();
            }
        });
        webTrans = (WebView)findViewById(R.id.webTrans);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an external browser.
        webTrans.setWebViewClient(new WebViewClient());

        ConnectivityManager conMgr = (ConnectivityManager) getApplication().getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();


        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnectedOrConnecting.
        if(netInfo!=null && netInfo.isConnectedOrConnecting())
        {
            // Uri.encode percent-escapes the username, so characters such as & or spaces cannot
            // split the query string.
            String url21  = "https://203.0.113.10/site//apps/p2p2.php?username=" + Uri.encode(username);
            webTrans.loadUrl(url21);
            webTrans.setVisibility(View.VISIBLE);

        }
        else
        {
            startActivity(new Intent(getApplicationContext(),Login.class));
            finish();
            // Returning here means neither the refresh listener nor the JSON request is registered
            // on an activity that is already finishing.
            return;
        }

       swiperefresh=(SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        // create a listener for pull down activity
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    public void onRefresh() {

                        // A refresh restarts the whole activity with the same username rather than
                        // reloading the WebView in place; setRefreshing(false) then clears the
                        // spinner on the instance being finished.
                        Intent intent = new Intent(getApplicationContext(), P2P.class);
                        intent.putExtra("USERNAME", username);
                        startActivity(intent);
                        finish();
                        swiperefresh.setRefreshing(false);
                    }
                }
        );

        String JSON_URL  = "https://203.0.113.10/site/apps/search3.php?email=" + Uri.encode(username);
        StringRequest stringRequest = new StringRequest(JSON_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // getMessage can be null for some Volley errors; String.valueOf turns that
                        // into the text "null" instead of throwing.
                        Toast.makeText(P2P.this,String.valueOf(error.getMessage()),Toast.LENGTH_LONG).show();

                    }
                });

        RequestQueue requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    public void showJSON(String response){
        ArrayList<HashMap<String,String>> list = new ArrayList<>();
        try {
            // Expects an object holding a result array. A missing key or a malformed body throws
            // JSONException, which is only logged, and webMoney keeps its previous text.
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            for(int i =0;i<result.length();i++){
                JSONObject jo = result.getJSONObject(i);
                String Payment = jo.getString("ewallet");

                HashMap<String,String> reports = new HashMap<>();
                reports.put("ewallet",Payment);
                // setText runs once per element, so with several results the last element's
                // ewallet value is the one left on screen; an empty array leaves the view
                // unchanged.
                webMoney.setText(Payment);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
