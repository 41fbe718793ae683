/*
 * Lists the billers for one category or search term and shows the user's e-wallet balance.
 * onCreate reads the USERNAME, Biller and Search extras into the heading views. It then calls
 * fetch_data_into_array, which sends the texts of the two headings as billcat and search query
 * values through a background task. The returned JSON array fills three parallel static arrays,
 * and myadapter binds them row by row, loading each row's logo in its own task. Separately, a
 * Volley request fills webMoney, and both the home button and the back key return to PayBills with
 * the username.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaybillsDetails extends AppCompatActivity {
TextView biller,MemberName,webMoney,searchpo;
ImageButton btnhome1;
ListView lvbillers;
/**
 * Parallel arrays: index i in each holds the name, the "other" value and the logo URL of the same
 * biller. Each successful parse replaces all three together, so their lengths always match.
 * Because they are static, they are shared by every instance of this activity.
 */
private static String[] telco_name, telco,img;
/**
 * Base endpoint only; fetch_data_into_array appends the billcat and search query values.
 */
private static final String apiurl = "https://203.0.113.10/payportal//apps/apps_fetch_billers.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_paybills_details);
        MemberName = (TextView)findViewById(R.id.MemberName);

        btnhome1 = (ImageButton) findViewById(R.id.btnhome1);
        webMoney = (TextView)findViewById(R.id.webMoney);
        biller = (TextView)findViewById(R.id.biller);
        searchpo = (TextView) findViewById(R.id.searchpo);
        // Starts hidden, and it stays hidden for the category path; the search path makes it
        // visible below.
        searchpo.setVisibility(View.GONE);
        Intent data = getIntent();
        final String username = data.getStringExtra("USERNAME");
        final String billercat = data.getStringExtra("Biller");
        final String search = data.getStringExtra("Search");
        // A null or empty Search extra keeps the heading hidden. Only the search path from
        // PayBills sets it, to a label text.
        if (search != null && !search.equals("")){
            searchpo.setVisibility(View.VISIBLE);
            searchpo.setText(search);
        }
        MemberName.setText(username);
biller.setText(billercat);
        btnhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PayBills.class);
                intent.putExtra("USERNAME", username);
                startActivity(intent); finish();
            }
        });
        lvbillers = (ListView) findViewById(R.id.lvbillers);
        // Must run after biller and searchpo have their text, because fetch_data_into_array reads
        // the query values back from those two views.
        fetch_data_into_array(lvbillers);
        lvbillers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter's items are the rtelco array, so the toast shows the tapped biller's
                // "other" value, not its name.
                String s = lvbillers.getItemAtPosition(i).toString();
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
            }
        });
        // The same balance request that PayBills makes, keyed by the encoded username; responses
        // and errors arrive on the main thread.
        String url1 = "https://203.0.113.10/payportal/apps/search3.php?email=" + Uri.encode(username);
        StringRequest stringRequest1 = new StringRequest(url1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PaybillsDetails.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest1);


    }
    /**
     * Builds the query from the heading texts rather than from the extras. On the search path,
     * billcat therefore carries the typed term and search carries the heading label. For a tile,
     * billcat is the category and search is whatever text searchpo's layout gives it.
     */
    public void fetch_data_into_array(View view){
        String billercat = biller.getText().toString();
        String searcho = searchpo.getText().toString();

        class dbManager extends AsyncTask<String, Void, String> {
            @Override
            protected void onPostExecute(String json) {
                try {
                    JSONObject jsonObject;
                    // The body must be a top-level JSON array. If the download failed, json holds
                    // the exception message instead, fails to parse here, and the catch shows that
                    // error as a toast.
                    JSONArray jsonArray = new JSONArray(json);
                    telco_name = new String[jsonArray.length()];
                    telco = new String[jsonArray.length()];
                    img = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        telco_name[i] = jsonObject.getString("billername");
                        telco[i] = jsonObject.getString("other");
                        // The logo URL is a fixed billers path plus the server's "filename" value,
                        // which is inserted without encoding.
                        img[i] = "https://203.0.113.10/payportal//apps/billers/" + jsonObject.getString("filename");
                    }

                    // A new adapter is built on each successful fetch, and it replaces whatever
                    // list was shown before.
                    myadapter myadapter = new myadapter(getApplicationContext(), telco_name, telco, img);
                    lvbillers.setAdapter(myadapter);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    URL url = new URL(strings[0]);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // Reads the body line by line and re-adds "\n" after each line; onPostExecute
                    // then receives the text on the main thread.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuffer stringBuffer = new StringBuffer();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuffer.append(line + "\n");
                    }
                    bufferedReader.close();
                    return stringBuffer.toString();
                } catch (Exception e) {
                    // Returns the error text in place of a body, so onPostExecute cannot tell a
                    // failure from a response until parsing fails.
                    return e.getMessage();
                }
            }
        }
        dbManager dbManager = new dbManager();
        // Example: the category "Cable Internet" with an empty search heading gives the query
        // ?billcat=Cable%20Internet&search=.
        dbManager.execute(apiurl + "?billcat="+ Uri.encode(billercat)+"&search="+Uri.encode(searcho));

    }


    /**
     * Binds one row per biller. The arrays are indexed by the row position, so each must be at
     * least as long as rtelco.
     */
    class myadapter extends ArrayAdapter<String> {
        Context context;
        String rtelconame[];
        String rtelco[];
        String rimg[];


        myadapter(Context c, String[] rtelconame, String[] rtelco, String[] rimg2) {
            // rtelco is passed as the item list, so the row count and getItemAtPosition both come
            // from the "other" values.
            super(c, R.layout.rowlist_telcos, R.id.tv_telco_name, rtelco);
            this.context = c;
            this.rtelconame = rtelconame;
            this.rtelco = rtelco;
            this.rimg = rimg2;


        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and starts a new logo download, so a row that scrolls
            // back into view fetches its logo again.
            LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentview = layoutInflater.inflate(R.layout.rowlist_telcos, parent, false);
            ImageButton images = (ImageButton) contentview.findViewById(R.id.telco_logo);
            Button telconame = (Button) contentview.findViewById(R.id.tv_telco_name);
            TextView telconumber = (TextView) contentview.findViewById(R.id.tv_telco);

            telconame.setText(rtelconame[position]);
            telconumber.setText(rtelco[position]);
            String imgurl = rimg[position];

            String mname = MemberName.getText().toString();
            String wmoney = webMoney.getText().toString();
            String btelconame = telconame.getText().toString();
            String tnumber = telconumber.getText().toString();

            // Downloads the logo on a background thread and scales it to exactly 400 by 400
            // pixels, whatever its aspect ratio. If decodeStream cannot decode the data it returns
            // null, createScaledBitmap then throws, and the catch reports it.
            class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
                private String url;
                private ImageView imageView;

                public ImageLoadTask(String url, ImageView imageView) {
                    this.url = url;
                    this.imageView = imageView;
                }

                @Override
                protected Bitmap doInBackground(Void... params) {
                    try {

                        URL urlConnection = new URL(url);
                        InputStream inputStream = urlConnection.openStream();

                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        Bitmap resized = Bitmap.createScaledBitmap(bitmap, 400, 400, true);

                        return resized;
                    } catch (Exception ex) {

                        // Toasts must be shown from the UI thread
                        final String message = ex.getMessage();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }
                        });
                        return null;
                    }


                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    // Runs on the main thread. A null result from a failed download clears the
                    // row's image.
                    imageView.setImageBitmap(result);

                }

            }

            ImageLoadTask imageTask = new ImageLoadTask(imgurl, images);

            imageTask.execute();



            return contentview;
        }

    }
    /**
     * Same parsing as in PayBills: the last "ewallet" entry wins, and a JSONException is only
     * printed.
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
     * Goes back to the biller menu rather than to the previous screen, passing the name shown in
     * MemberName.
     */
    @Override
    public void onBackPressed() {

        String username1 = MemberName.getText().toString();
        Intent myintent = new Intent(getApplicationContext(), PayBills.class);
        myintent.putExtra("USERNAME",username1);
        startActivity(myintent); finish();
    }
}
