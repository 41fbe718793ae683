/*
 * Lets the user pick a mobile network for a load purchase. On start it checks for an active
 * connection, downloads a JSON list of networks and binds it to a list whose rows show two names
 * and a logo fetched in the background. Tapping a row's button or logo hides the list, reveals the
 * buy-for panel and copies that row's names into it. Next copies them, with the typed phone
 * number, into a confirmation panel. Proceed sends those values, the user name and the wallet to
 * BuyLoadOptions. The static arrays filled by the fetch feed the adapter.
 */
package com.WELVAZO;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyLoad extends AppCompatActivity {
    /**
     * Bottom navigation icons and the back arrow. Most of them start another screen with the user
     * name and finish this one.
     */
    ImageView btnhome,payqr,mymessages,btnprofile,btnTrans,backbutton;
    /**
     * telconame and telcocom hold the chosen row's two names in the buy-for panel. The *_chosen
     * and phone_number labels repeat them in the confirmation panel, which is where Proceed reads
     * them.
     */
    TextView telconame,telcocom,wallet,PersonName,phone_number,telco_name_chosen, telco_brand_chosen,select_telco_title;
    Button btnnext,btnback,backno,proceed;
    /**
     * lvtelco is assigned only after the connectivity check in onCreate, so it stays null when
     * that check sends the user to the offline screen.
     */
    ListView lvtelco; LinearLayout buyfor;RelativeLayout confirminfo;ImageButton btnhome1;EditText phonenumber;



    /**
     * Each completed fetch fills these with one entry per JSON element, at the same index in all
     * three. They are static, so a newer fetch replaces them for every instance, and the adapter
     * holds references to the arrays it was given.
     */
    private static String[] telco_name,img,telco;
    /**
     * Endpoint that returns the network list as a JSON array. fetch_data_into_array passes it to
     * the background task.
     */
    private static final String apiurl = "https://203.0.113.10/app//apps/apps_fetch_telco.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_buy_load);
        PersonName = (TextView) findViewById(R.id.PersonName);
        wallet = (TextView) findViewById(R.id.wallet);
        btnhome1=(ImageButton)findViewById(R.id.btnhome1);
        select_telco_title=(TextView)findViewById(R.id.select_telco_title);
         buyfor=(LinearLayout)findViewById(R.id.buyfor);
        telconame=(TextView)findViewById(R.id.telconame);
        telcocom=(TextView)findViewById(R.id.telcocom);

        btnnext=(Button)findViewById(R.id.btnnext);
        btnback=(Button)findViewById(R.id.btnback);
        btnhome=(ImageView)findViewById(R.id.btnhome);
        mymessages = (ImageView)findViewById(R.id.mymessages);
        payqr = (ImageView)findViewById(R.id.payqr);
        btnTrans = (ImageView)findViewById(R.id.btnTrans);
        btnprofile=(ImageView)findViewById(R.id.btnprofile);
        backbutton=(ImageView)findViewById(R.id.backbutton);
        telco_brand_chosen=(TextView)findViewById(R.id.telco_brand_chosen);
        telco_name_chosen=(TextView)findViewById(R.id.telco_name_chosen);
        phone_number=(TextView)findViewById(R.id.phone_number);
        backno=(Button)findViewById(R.id. backno);

        phonenumber=(EditText)findViewById(R.id.phonenumber);
        proceed=(Button)findViewById(R.id.proceed);

        confirminfo=(RelativeLayout)findViewById(R.id.confirminfo);
        // Both panels start hidden, so the network list is the only step shown until a row is
        // tapped.
        confirminfo.setVisibility(View.GONE);
        buyfor.setVisibility(View.GONE);
         Intent intent = getIntent();
        final String username = intent.getStringExtra("USERNAME");
        // The wallet balance is read here under the key Wallet and forwarded by Proceed under
        // WALLET.
        final String walletValue = intent.getStringExtra("Wallet");
        PersonName.setText(username); wallet.setText(walletValue);

        // The back arrow and the home icon both return to MainActivity with the user name and
        // finish this screen.
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        MainActivity.class);
                i.putExtra("USERNAME", username);
                startActivity(i);
                finish();
            }
        });
        btnhome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        MainActivity.class);
                i.putExtra("USERNAME", username);
                startActivity(i);
                finish();
            }
        });
        mymessages.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        Inbox.class);
                i.putExtra("USERNAME", username);
                startActivity(i);
                finish();
            }
        });
        // Unlike the other icons, this one does not call finish(), so this screen stays underneath
        // the QR scanner.
        payqr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        ScanQr.class);
                startActivity(i);

            }
        });
        btnTrans.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        MyTransactions.class);
                i.putExtra("USERNAME", username);
                startActivity(i);
                finish();
            }
        });
        btnprofile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        ProfileMenu.class);
                i.putExtra("USERNAME", username);
                startActivity(i);
                finish();
            }
        });
        // Back from the buy-for panel hides it and shows the list again, leaving the selection
        // labels as they were.
        btnback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            buyfor.setVisibility(View.GONE);
            lvtelco.setVisibility(View.VISIBLE);
            }
        });
        backno.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirminfo.setVisibility(View.GONE);
            }
        });


        btnhome1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        MainActivity.class);
                i.putExtra("USERNAME", username);
                startActivity(i);
                finish();
            }
        });


        // Without an active or connecting network, the user is sent to LoginOffline and onCreate
        // returns early. No list is then fetched, and the list, Next and Proceed listeners are
        // never attached.
        ConnectivityManager connMgr = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {


        } else {
            Intent i = new Intent(getApplicationContext(),
                    LoginOffline.class);

            startActivity(i);
            finish();
            return;
        }




        lvtelco=(ListView)findViewById(R.id.lvtelco);


        // Starts the asynchronous download. The list stays empty until onPostExecute sets the
        // adapter.
        fetch_data_into_array(lvtelco);
        lvtelco.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

                // getItemAtPosition returns the adapter's backing array entry, which is the head
                // array (the JSON telco_name values), so that is what the toast shows.
                String item = lvtelco.getItemAtPosition(i).toString();
                Toast.makeText(getApplicationContext(),item,Toast.LENGTH_LONG).show();


            }
        });

        // Copies the selected names and the typed number, empty included, into the confirmation
        // panel and shows it.
        btnnext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              String telconames=String.valueOf(telconame.getText());
                String telcocomm=String.valueOf(telcocom.getText());
                String phone= String.valueOf(phonenumber.getText());
                confirminfo.setVisibility(View.VISIBLE);
                phone_number.setText(phone);

                telco_name_chosen.setText(telconames);
                telco_brand_chosen.setText(telcocomm);
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the confirmation labels rather than the buy-for panel, so the values the
                // user saw confirmed are the ones sent to BuyLoadOptions.
                String telconames=String.valueOf(telco_name_chosen.getText());
                String telcocomm=String.valueOf(telco_brand_chosen.getText());
                String phone= String.valueOf(phone_number.getText());
                Intent i = new Intent(getApplicationContext(),
                        BuyLoadOptions.class);
                i.putExtra("USERNAME", username);
                i.putExtra("WALLET", walletValue);
                i.putExtra("TELCO", telconames);
                i.putExtra("TELCO_NAME", telcocomm);
                i.putExtra("PHONE_NUMBER", phone);

                startActivity(i);
                finish();
            }
        });

    }




    /**
     * Runs a local AsyncTask. doInBackground fetches the body of apiurl as text, and
     * onPostExecute, on the UI thread, parses it into the static arrays and installs a new
     * adapter.
     */
    public void fetch_data_into_array(View view){
        class dbManager extends AsyncTask<String,Void,String> {

            @Override
            protected void onPostExecute(String result) {
                try {
                    // A failed download returns the exception message instead of JSON, so parsing
                    // throws here and the catch shows that parse error.
                    JSONArray jsonArray = new JSONArray(result);
                    telco_name = new String[jsonArray.length()];
                    telco = new String[jsonArray.length()];
                    img = new String[jsonArray.length()];

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        // The keys map crosswise: JSON telco goes into telco_name and JSON
                        // telco_name into telco. The adapter then receives telco_name as its name
                        // array and telco as its head array.
                        telco_name[i]=jobj.getString("telco");
                        telco[i]=jobj.getString("telco_name");
                        String url1= "https://203.0.113.10/app//apps/telcos/";
                        String FileName2=jobj.getString("telco_logo_filename");
                        // The logo URL is the fixed folder path with the file name appended. For
                        // example, a file name logo.png yields that folder followed by logo.png.
                        img[i]=url1+FileName2;

                    }
                    // Each fetch builds a new adapter over the newly allocated arrays.
                    myadapter ob= new myadapter(getApplicationContext(), telco_name, telco, img);
                    lvtelco.setAdapter(ob);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();

                }

            }

            @Override
            protected String doInBackground(String... params) {

                try {
                    URL url = new URL(params[0]);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();

                    //======= Getting response from server======//
                    BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    // Each line is re-joined with a newline because readLine strips line
                    // terminators.
                    StringBuffer buffer = new StringBuffer();
                    String line;
                    while ((line = reader.readLine()) != null)
                        buffer.append(line + "\n");
                    reader.close();
                    return buffer.toString();


                } catch (Exception e) {
                    // Errors become the result string, so onPostExecute receives either the body
                    // or this message and tries to parse both.
                    return e.getMessage();

                }

            }
        }
        dbManager ob= new dbManager();
        ob.execute(apiurl);
    }
    @Override
    public void onBackPressed() {
        // The user name is recovered from the on-screen label, which onCreate set from the
        // USERNAME extra.
        final String username = PersonName.getText().toString();

        Intent i = new Intent(getApplicationContext(),
                MainActivity.class);
        i.putExtra("USERNAME", username);
        startActivity(i);
        finish();
    }

    // rows show the brand (head) on the button and the telco (name) beside it
    class myadapter extends ArrayAdapter<String> {
        /**
         * rname is the text beside the button, rhead the button label and backing data, and rimg
         * the logo URLs, all indexed by row position.
         */
        Context context;

        String rname[];
        String rhead[];

        String rimg[];
        myadapter (Context c, String name[], String head[],String img[]){
            // The head array is the list's data, so getCount and getItem follow it. rname and rimg
            // must be at least as long, or getView throws.
            super(c,R.layout.rowlist_telcos,R.id.tv_telco_name,head);
            this.context=c;
            this.rname=name;
            this.rhead=head;
            this.rimg=img;

        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored, so each call also
            // starts a new logo download for that row.
            LayoutInflater myInflater= (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row =myInflater.inflate(R.layout.rowlist_telcos,parent , false);


            ImageButton logo =row.findViewById(R.id.telco_logo);
            Button myTitle =row.findViewById(R.id.tv_telco_name);
            TextView myTelco = row.findViewById(R.id.tv_telco);

            // now set our resources on views
            myTitle.setText(rhead[position]);
            myTelco.setText(rname[position]);
            final String  img=rimg[position];

            // Downloads one logo off the UI thread and sets it on the row's image button when
            // done.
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

                        InputStream input = urlConnection.openStream();
                        Bitmap myBitmap = BitmapFactory.decodeStream(input);
                        // Logos are stretched to 400 by 400 pixels whatever their original aspect
                        // ratio.
                        Bitmap newbitmap = Bitmap.createScaledBitmap(myBitmap, 400, 400, true);
                        return newbitmap;
                    } catch (Exception e) {
                        final String message = e.getMessage();
                        // doInBackground runs on a worker thread, so the error toast is posted to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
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
                    // A null result from a failed download leaves the button with no image.
                    imageView.setImageBitmap(result);


                }
            }

             new ImageLoadTask(img,logo).execute();

            // telco_name is the button text (rhead) and telco is the side text (rname). The
            // listeners below put telco into telconame and telco_name into telcocom.
            final String telco_name = myTitle.getText().toString();
           final String telco = myTelco.getText().toString();

            // Tapping the button or the logo has the same effect: hide the list and title, show
            // the buy-for panel and record this row's names.
            myTitle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                lvtelco.setVisibility(View.GONE);
                select_telco_title.setVisibility(View.GONE);
                buyfor.setVisibility(View.VISIBLE);
                    lvtelco.setVisibility(View.GONE);

                    telconame.setText(telco);
                    telcocom.setText(telco_name);


                }
            });
            logo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                lvtelco.setVisibility(View.GONE);
                select_telco_title.setVisibility(View.GONE);
                buyfor.setVisibility(View.VISIBLE);
                    lvtelco.setVisibility(View.GONE);

                    telconame.setText(telco);
                    telcocom.setText(telco_name);


                }
            });
            return row;
        }
    }
}
