/*
 * Lists peer-to-peer offers for the transaction type given in the TRANSACT extra and lets the user
 * open one in P2Pfacilitator. fetch_data_into_array downloads a JSON array on an AsyncTask, splits
 * each object's fields into static parallel arrays, and hands them to myadapter. myadapter builds
 * one row per entry and loads each profile image with its own ImageLoadTask. A separate Volley
 * request fetches the user's profile, and showJSON reveals the banker button and pending counter
 * when that data calls for it. The Buy, Sell, list and home buttons each start another screen with
 * the USERNAME extra and finish this one.
 */
package com.WELVAZO;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2P2  extends AppCompatActivity {
    /**
     * fetch_data_into_array appends the transaction type shown on screen to this prefix to form
     * the listing request.
     */
    private static final String apiurl = "https://203.0.113.10/site//apps/app_fetch_p2p_licenses2.php?trans=";
    /**
     * Parallel arrays indexed by list position. fetch_data_into_array reallocates all twelve from
     * the same JSON array, so each has ja.length() entries and index i always describes the same
     * offer. Being static, they outlive this activity instance and are shared by every P2P2
     * instance.
     */
    private static String[] name;
    private static String[] acct_no;
    private static String[] license_id;
    private static String[] modep;
    private static String[] coinname;
    private static String[] terms;
    private static String[] transact;
    private static String[] desig;
    private static String[] jobs;
    private static String[] nickname;
    private static String[] limmit;
    private static String[] img;
    ImageButton btnhome1;
    ListView lv;
    TextView PersonName,transactiontype,banker_coounter;
    Button btnsell,btnbuy,btnlist,btn_banker;
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView( R.layout.activity_p2_p2);
        btnhome1 =(ImageButton) findViewById(R.id.btnhome1);
        PersonName =(TextView) findViewById(R.id.PersonName);
        transactiontype =(TextView) findViewById(R.id.transactiontype);
        btnsell =(Button) findViewById(R.id.btnsell);
        btnbuy =(Button) findViewById(R.id.btnbuy);
        btnlist =(Button) findViewById(R.id.btnlist);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        banker_coounter = (TextView) findViewById(R.id.banker_coounter);
        // The banker button and pending counter start hidden, and only showJSON reveals them; the
        // progress bar stays visible until the listing data arrives.
        banker_coounter.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        btn_banker = (Button) findViewById(R.id.btn_banker);
        btn_banker.setVisibility(View.GONE);


        Intent intent = getIntent();
        final String username = intent.getStringExtra("USERNAME");
        // TRANSACT selects which listings are fetched; the Buy and Sell buttons below relaunch
        // this activity with Buy or Sell.
        String trans = intent.getStringExtra("TRANSACT");

        PersonName.setText(username);

        // fetch_data_into_array reads this text back to build its request, so it must be set
        // before that call below.
        transactiontype.setText(trans);


        btnhome1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("USERNAME", username);
                startActivity(intent);
                finish();
            }
        });

        btnlist.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), P2P_Pending_Orders.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("TTRANS3", "pending");
                intent.putExtra("SSTATUS", "All");
                startActivity(intent);
                // finish() removes this screen, so pressing Back from the started activity does
                // not return here.
                finish();
            }
        });




        btnbuy.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Switching mode starts a fresh P2P2 rather than refetching in place, because
                // TRANSACT is read only in onCreate.
                Intent intent = new Intent(getApplicationContext(), P2P2.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("TRANSACT", "Buy");
                startActivity(intent);
                finish();
            }
        });

        btnsell.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), P2P2.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("TRANSACT", "Sell");
                startActivity(intent);
                finish();
            }
        });



        lv= (ListView)findViewById(R.id.lv);
        // The download runs on a background task and the adapter is attached later in
        // onPostExecute, so the list is empty until the response arrives.
        fetch_data_into_array(lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // getItemAtPosition returns the element of the array given to the ArrayAdapter
                // superclass, which here is the username at that position.
                String value=lv.getItemAtPosition(position).toString();

                Toast.makeText(getApplicationContext(),value,Toast.LENGTH_LONG).show();

            }
        });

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

                        // When the profile request fails, the activity restarts itself with a copy
                        // of its original extras, which repeats both the listing fetch and this
                        // request.
                        Toast.makeText(P2P2.this,"Internet Connection Error...  " ,Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(),P2P2.class);
                        intent.putExtras(getIntent());
                        startActivity(intent);
                        finish();
                    }
                });

        RequestQueue requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Row adapter over the parallel arrays. Only ttl goes to the superclass, so getCount is the
     * number of usernames, and every other array must be at least that long because getView
     * indexes them all by position.
     */
    class myadapter extends ArrayAdapter<String>
    {
        Context context;
        String[] ttl;
        String[] dsc;
        String[] jjobs;
        String[] nnick;
        String[] limmitb;
        String[] acctno;
        String[] lic_id;
        String[] mopp;
        String[] coins;
        String[] transs;
        String[] termss;
        String[] rimg;

        myadapter(Context c, String[] ttl, String[] dsc,String[] jjobs,String[] nnick,String[] limmit,String[] rimg,String[] acctno,String[] lic_id,String[] mopp, String[] coins,String[] transs,String[] termss)
        {
            // R.id.tv1 in R.layout.row is where the default ArrayAdapter binding would put ttl,
            // although getView below fills every view itself.
            super(c, R.layout.row, R.id.tv1, ttl);
            this.context=c;
            this.ttl=ttl;
            this.dsc=dsc;
            this.jjobs=jjobs;
            this.acctno=acctno;
            this.lic_id=lic_id;
            this.mopp=mopp;
            this.coins=coins;
            this.transs=transs;
            this.termss=termss;
            this.nnick=nnick;
            this.limmitb=limmit;
            this.rimg=rimg;

        }




        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutInflater layoutInflater= (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // convertView is not reused. Each call inflates a fresh row and, further down, starts
            // a fresh image download for it.
            View row=layoutInflater.inflate(R.layout.row, parent,false);




            ImageView images = (ImageView) row.findViewById(R.id.img1);


            TextView myTitle = (TextView) row.findViewById(R.id.tv1);
            Button myDesc= (Button) row.findViewById(R.id.tv2);
            TextView myJobs= (TextView) row.findViewById(R.id.tv2b);
            TextView myLimmit= (TextView) row.findViewById(R.id.tv8b);
            TextView myNick= (TextView) row.findViewById(R.id.nick);
            TextView myAcctno= (TextView) row.findViewById(R.id.acctnum);
            TextView lLic_id= (TextView) row.findViewById(R.id.licenseid);
            TextView mmop= (TextView) row.findViewById(R.id.mop2);
            TextView ccoins= (TextView) row.findViewById(R.id.coiname);
            TextView tTrans= (TextView) row.findViewById(R.id.tv5);
            TextView tTrans2= (TextView) row.findViewById(R.id.tv2sell);
            TextView tTerms= (TextView) row.findViewById(R.id.terms);


            // Values are copied into the views first and then read back into final locals, which
            // the anonymous click listeners below capture.
            myTitle.setText(ttl[position]);
            myDesc.setText(dsc[position]);
            tTrans2.setText(dsc[position]);
            myJobs.setText(jjobs[position]);
            tTrans.setText(transs[position]);
            myNick.setText(nnick[position]);
            myLimmit.setText(limmitb[position]);
            myAcctno.setText(acct_no[position]);
            lLic_id.setText(lic_id[position]);
            mmop.setText(mopp[position]);
            ccoins.setText(coins[position]);
            tTerms.setText(termss[position]);




            final String facilitator = myTitle.getText().toString();
            final String transact = myDesc.getText().toString();
            final String nicky = myNick.getText().toString();
            final String limity = myLimmit.getText().toString();
            final String acct_num = myAcctno.getText().toString();
            final String lic_id = lLic_id.getText().toString();
            final String coin_name = ccoins.getText().toString();
            final String mopp = mmop.getText().toString();
            final String terrms = tTerms.getText().toString();

            // dsc holds each offer's transact field. Any value other than exactly Sell shows the
            // plain tTrans2 view, and Sell shows the myDesc button instead. Both open
            // P2Pfacilitator with identical extras.
            if(!tTrans2.getText().toString().equals("Sell") )
            {
                myDesc.setVisibility(View.GONE);
                tTrans2.setVisibility(View.VISIBLE);

            }
            else
            {
                myDesc.setVisibility(View.VISIBLE);
                tTrans2.setVisibility(View.GONE);
            }

            // PersonName holds the username set in onCreate; it is sent to P2Pfacilitator and
            // compared with the row's username further down.
            final String personname = PersonName.getText().toString();


            myDesc.setOnClickListener(new Button.OnClickListener() {


                public void onClick(View v) {
                    Intent intent = new Intent(P2P2.this, P2Pfacilitator.class);
                    intent.putExtra("USERNAME", personname);
                    intent.putExtra("FACILITATOR", facilitator);
                    intent.putExtra("TRANSACT", transact);
                    intent.putExtra("NICK", nicky);
                    intent.putExtra("LIMIT", limity);
                    intent.putExtra("ACCTNO", acct_num);
                    intent.putExtra("LIC_ID", lic_id);
                    intent.putExtra("COIN_NAME", coin_name);
                    intent.putExtra("MOP", mopp);
                    intent.putExtra("TERMS", terrms);
                    startActivity(intent);
                }
            });

          tTrans2.setOnClickListener(new TextView.OnClickListener() {


                public void onClick(View v) {
                    Intent intent = new Intent(P2P2.this, P2Pfacilitator.class);
                    intent.putExtra("USERNAME", personname);
                    intent.putExtra("FACILITATOR", facilitator);
                    intent.putExtra("TRANSACT", transact);
                    intent.putExtra("NICK", nicky);
                    intent.putExtra("LIMIT", limity);
                    intent.putExtra("ACCTNO", acct_num);
                    intent.putExtra("LIC_ID", lic_id);
                    intent.putExtra("COIN_NAME", coin_name);
                    intent.putExtra("MOP", mopp);
                    intent.putExtra("TERMS", terrms);
                    startActivity(intent);
                }
            });



            // btn_banker belongs to the activity, so every getView call replaces this listener.
            // Because personname is the same for every row, the result does not depend on which
            // row was drawn last.
            btn_banker.setOnClickListener(new Button.OnClickListener() {


                public void onClick(View v) {
                    Intent intent = new Intent(P2P2.this, P2P_Pending_Facilitator.class);
                    intent.putExtra("USERNAME", personname);
                    intent.putExtra("SSTATUS", "pending");
                    startActivity(intent);
                }
            });

            // a banker does not get buy/sell actions on their own listings
            if (!btn_banker.getText().toString().equals("") &&  facilitator .equals(personname))

            {
               // The check depends on the button's text, which showJSON sets for bankers. Rows
               // drawn before that response arrives are judged by whatever text the layout gave
               // the button.
               myDesc.setVisibility(View.GONE);
                tTrans2.setVisibility(View.GONE);
            }

            String imageUrl = rimg[position];
            // Each row starts its own task. AsyncTask.execute runs tasks one after another on the
            // shared serial executor, so images fill in roughly in the order rows were bound.
            new myadapter.ImageLoadTask(imageUrl, images).execute();
            progressBar.setVisibility(View.GONE);



            return row;
        }

        /**
         * Downloads one image on a background thread and places it on the row's ImageView once
         * done.
         */
        class ImageLoadTask extends AsyncTask<Void, Void, Bitmap>
        {

            private String url;
            private ImageView imageView;

            public ImageLoadTask(String url, ImageView imageView)

            {
                this.url = url;
                this.imageView = imageView;
            }

            @Override
            protected Bitmap doInBackground(Void... params)
            {

                try {
                    URL urlConnection = new URL(url);

                    Bitmap bitmap = BitmapFactory.decodeStream(urlConnection.openStream());
                    // Every image is scaled to a fixed 400 by 400 pixels whatever its aspect
                    // ratio; the true flag requests filtering while scaling.
                    int width=400;
                    int height=400;
                    Bitmap resized = Bitmap.createScaledBitmap(bitmap,width,height,true);
                     return resized;

                } catch (Exception e) {
                    // doInBackground runs off the main thread, so the toast is posted through
                    // runOnUiThread. If decodeStream returns null, createScaledBitmap throws and
                    // execution also lands here.
                    final String message = e.getMessage();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    });
                    return null;
                }

            }

            @Override
            protected void onPostExecute(Bitmap result)
            {
                super.onPostExecute(result);
                // A null result from the failure path clears the ImageView rather than leaving any
                // earlier bitmap.
                imageView.setImageBitmap(result);
            }
        }






    }
    public void fetch_data_into_array(View view){


        // Read on the calling thread before the task starts, so the request uses the TRANSACT text
        // set in onCreate.
        String tran= transactiontype.getText().toString();
        class dbManager extends AsyncTask<String,Void,String>
        {

            protected void onPostExecute(String s) {
                progressBar.setVisibility(View.GONE);
                try {
                    // The body must be a top-level JSON array. When doInBackground returns an
                    // exception message instead, parsing fails here and the error text is shown as
                    // a toast.
                    JSONArray ja = new JSONArray(s);
                    name = new String[ja.length()];

                    desig = new String[ja.length()];
                    img = new String[ja.length()];
                    jobs = new String[ja.length()];
                    nickname = new String[ja.length()];
                    limmit = new String[ja.length()];
                    acct_no = new String[ja.length()];
                    license_id = new String[ja.length()];
                    modep = new String[ja.length()];
                    coinname = new String[ja.length()];
                    transact = new String[ja.length()];
                    terms = new String[ja.length()];


                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        name[i] = jo.getString("username");
                        // desig and transact both receive the transact field: desig drives the
                        // button text and visibility choice in getView, and transact fills the tv5
                        // label.
                        desig[i] = jo.getString("transact");
                        nickname[i] = jo.getString("nickname");
                        jobs[i] = jo.getString("jobs_done");
                        acct_no[i] = jo.getString("acct_no");
                        license_id[i] = jo.getString("id");
                        modep[i] = jo.getString("mop");
                        coinname[i] = jo.getString("coin");
                        transact[i] = jo.getString("transact");
                        terms[i] = jo.getString("terms");
                        limmit[i] = jo.getString("limmit");
                        // Each profilepic value is prefixed with the media host to form the
                        // address that ImageLoadTask downloads.
                        img[i] = "https://media.example/" + jo.getString("profilepic");

                    }

                    // The adapter is built only after every array is filled. The constructor takes
                    // the arrays positionally, so this argument order must match its parameter
                    // list.
                    myadapter ap = new myadapter(getApplicationContext(), name, desig,jobs,nickname,limmit,img,acct_no,license_id,modep,coinname,transact,terms);
                    lv.setAdapter(ap);


                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            protected String doInBackground(String... params) {
                try {

                    // params[0] is the single URL passed to execute below, made from apiurl plus
                    // the transaction type.
                    URL url = new URL(params[0]);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuffer sb = new StringBuffer();
                    String s = "";
                    while ((s = br.readLine()) != null) {
                        // Lines are rejoined with newline separators, which JSON parsing treats as
                        // whitespace.
                        sb.append(s + "\n");
                    }

                    br.close();
                    return sb.toString();

                } catch (Exception ex) {
                    // Failures are returned as text instead of thrown, so onPostExecute still runs
                    // and reports them through its parse error.
                    return ex.getMessage();
                }
            }
        }
        dbManager db = new dbManager();
        db.execute(apiurl+tran);
    }

    public void showJSON(String response){
        ArrayList<HashMap<String,String>> list = new ArrayList<>();
        try {
            // Expects an object holding a result array. For each element, profession controls the
            // banker button and banker_pending controls the counter. A missing key throws
            // JSONException, which is only logged.
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            for(int i =0;i<result.length();i++){
                JSONObject jo = result.getJSONObject(i);

                String profession = jo.getString("profession");
                String Banker = jo.getString("banker_pending");

                HashMap<String,String> reports = new HashMap<>();
                reports.put("profession",profession);
                reports.put("banker_pending",Banker);

                // Only the exact text Banker reveals the button and gives it the non-empty text
                // that getView's ownership check looks for.
                if(profession.equals("Banker"))
                {
                    btn_banker.setVisibility(View.VISIBLE);
                    btn_banker.setText("Banker List");
                }
                // An empty banker_pending string leaves the counter hidden, as onCreate set it.
                if(!Banker.equals(""))
                {
                    banker_coounter.setText(Banker);
                    banker_coounter.setVisibility(View.VISIBLE);

                }



            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void ReconnectWebsite(View view) {
        getLoaderManager();
    }

}
