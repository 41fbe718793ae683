/*
 * Lists the load packages a telco offers and hands the chosen one to payment. onCreate copies the
 * user, wallet, telco, search term and phone number from the launching intent into text views.
 * fetch_data_into_array later reads the telco and the search term back from those views, so they
 * must be filled first. An AsyncTask fetches the packages, and its JSON result fills the shared
 * static arrays and a myadapter. Tapping a row's package button opens BuyLoadPayment. Searching
 * does not filter in place: it relaunches this activity with a new SEARCH extra and finishes the
 * current one.
 */
package com.WELVAZO;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyLoadOptions extends AppCompatActivity {
        TextView PersonName,wallet,tv_telco,tv_telco_name,searchitem,phone_number;
        RelativeLayout search_panel;
        Button search_panel_open,search_panel_close,btnsearch;
        ImageView backone;
        ListView lvtelcopackages;
        EditText etsearch;
        /**
         * Base URL for the package query. The encoded telco is appended directly after telco=, and
         * the search term is added as a second parameter.
         */
        private static final String apiurl2 = "https://203.0.113.10/welvazo.ph//apps/apps_fetch_telco_packages2.php?telco=";

        /**
         * Parallel arrays filled from one server response: index i of each array describes the
         * same package. Being static, they are shared by every instance of this activity and are
         * replaced as a whole on each successful parse.
         */
        private static String[] p_code;
        private static String[] p_name;
        private static String[] p_desc;
        private static String[] p_amount;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            /*Hide Toolbar*/
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().hide();

            setContentView(R.layout.activity_buy_load_options);

            backone = findViewById(R.id.backone);
            PersonName = findViewById(R.id.PersonName);
            wallet = findViewById(R.id.wallet);
            tv_telco_name = findViewById(R.id.tv_telco_name);
            tv_telco = findViewById(R.id.tv_telco);
            search_panel = findViewById(R.id.search_panel);
            search_panel_open = findViewById(R.id.search_panel_open);
            search_panel_close = findViewById(R.id.search_panel_close);
            btnsearch = findViewById(R.id.btnsearch);
            etsearch = findViewById(R.id.etsearch);
            searchitem = findViewById(R.id.searchitem);
            phone_number = findViewById(R.id.phone_number);


            // HIDE PANEL
            search_panel.setVisibility(View.GONE);
            Intent intent = getIntent();
            String username = intent.getStringExtra("USERNAME");
            String Wallet = intent.getStringExtra("WALLET");
            String telco = intent.getStringExtra("TELCO");
            String telco_name = intent.getStringExtra("TELCO_NAME");
            String search = intent.getStringExtra("SEARCH");
            String phonenumber = intent.getStringExtra("PHONE_NUMBER");

            // A missing extra comes back as null, and TextView shows null as empty text, so a
            // missing SEARCH becomes an empty search parameter in the fetch.
            PersonName.setText(username);
            wallet.setText(Wallet);
            tv_telco.setText(telco);
            tv_telco_name.setText(telco_name);
            searchitem.setText(search);
            phone_number.setText(phonenumber);

            // BACK TO PREVIOUS PAGE
            backone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // BACK TO PREVIOUS PAGE
                    Intent intent = new Intent(getApplicationContext(), BuyLoad.class);
                    // Returns to BuyLoad with the username and wallet from this screen's own
                    // intent, then finishes this screen so the list is not kept underneath.
                    intent.putExtra("USERNAME", username);
                    intent.putExtra("Wallet",Wallet);
                    startActivity(intent);
                    finish();
                }
            });

            //SEARCH
            btnsearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new term comes from the panel's edit field. The phone number is re-read
                    // from its text view, so the new instance keeps the number this screen was
                    // opened with.
                    String search = etsearch.getText().toString();
                    String phonenumber = phone_number.getText().toString();
                    // Reopen this page with the search term
                    Intent intent = new Intent(getApplicationContext(), BuyLoadOptions.class);
                    intent.putExtra("USERNAME", username);
                    intent.putExtra("WALLET",Wallet);
                    intent.putExtra("TELCO",telco);
                    intent.putExtra("TELCO_NAME",telco_name);
                    intent.putExtra("SEARCH", search);
                    intent.putExtra("PHONE_NUMBER", phonenumber );
                    // Relaunching with all six extras and then finishing makes the fresh instance
                    // repeat onCreate and fetch with the new term; an empty term is sent as an
                    // empty search parameter.
                    startActivity(intent);
                    finish();
                }
            });

            //OPEN SEARCH PANEL

            search_panel_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search_panel.setVisibility(View.VISIBLE);
                 }
            });

            //CLOSE SEARCH PANEL

            search_panel_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search_panel.setVisibility(View.GONE);
                    }
            });



            //NETWORK
            ConnectivityManager cm =(ConnectivityManager)getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, so null is checked
            // first. Without a connection, the offline screen is opened and this activity is
            // finished.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (isConnected) {

            }
            else {
                Intent intent2 = new Intent(getApplicationContext(), LoginOffline.class);
                startActivity(intent2);
                finish();
            }

            //LISTVIEW
            lvtelcopackages = (ListView) findViewById(R.id.lvtelcopackages);
            // Must run after the text views above are set, because the fetch reads the telco and
            // search term from tv_telco and searchitem, not from the intent.
            fetch_data_into_array(lvtelcopackages);


            lvtelcopackages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The ArrayAdapter is built over p_code, so the item at a position is that
                    // package's code string, and the toast shows the code.
                    String item = lvtelcopackages.getItemAtPosition(position).toString();
                    Toast.makeText(getApplicationContext(),item,Toast.LENGTH_LONG).show();
                }
            });

        }


        public void fetch_data_into_array(View v) {
            // Worked example: telco text X1 and search text "10 php" give the query
            // telco=X1&search=10%20php, since Uri.encode turns the space into %20.
            String tel = tv_telco.getText().toString();
            String search = searchitem.getText().toString();

            // doInBackground downloads on a worker thread, and onPostExecute then runs on the main
            // thread, which is why the list adapter is set only there.
            class dbManager extends AsyncTask<String, Void, String> {
                @Override
                protected void onPostExecute(String s) {
                    try {
                        // The body must be a JSON array of objects that each carry code, name,
                        // description and amount. Text that is not such an array, or a missing
                        // key, throws here; the exception is shown as a toast, and the list keeps
                        // its previous adapter.
                        JSONArray packages = new JSONArray(s);
                        // All four arrays get the same length (three packages give length 3 each),
                        // which keeps the parallel indexes aligned for the adapter.
                        p_code = new String[packages.length()];
                        p_name = new String[packages.length()];
                        p_desc = new String[packages.length()];
                        p_amount = new String[packages.length()];

                        for (int i = 0; i < packages.length(); i++) {
                            JSONObject obj = packages.getJSONObject(i);
                            p_code[i] = obj.getString("code");
                            p_name[i] = (obj.getString("name"));
                            p_desc[i] = (obj.getString("description"));
                            p_amount[i] = (obj.getString("amount"));
                        }

                        // The adapter keeps references to these four arrays and takes its row
                        // count from p_code.
                        myadapter object = new myadapter(getApplicationContext(), p_code, p_name, p_desc, p_amount);
                        lvtelcopackages.setAdapter(object);

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                protected String doInBackground(String... strings) {
                    // result stays empty when the stream has no lines, and an empty string then
                    // fails JSON parsing in onPostExecute.
                    String result = "";
                    String myUrl = strings[0];
                    try {
                        URL url = new URL(myUrl);
                        HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        BufferedReader bfs = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        StringBuffer sBuffer = new StringBuffer();
                        String aLine;
                        while ((aLine = bfs.readLine()) != null) {
                            // readLine strips line endings, so a newline is added back after each
                            // line; JSON parsing ignores this extra whitespace.
                            sBuffer.append(aLine + "\n");
                        }

                        result = sBuffer.toString();
                        bfs.close();
                    } catch (Exception er) {
                        // On any failure, the exception message is returned as though it were the
                        // body. onPostExecute then fails to parse it, and the user sees that parse
                        // error as a toast.
                        return er.getMessage();
                    }

                    return result;

                }
            }

            dbManager mydb = new dbManager();
            // An AsyncTask instance can be executed only once, so each fetch creates a new
            // dbManager.
            mydb.execute(apiurl2+Uri.encode(tel)+"&search="+Uri.encode(search));
        }

        /**
         * Row adapter over the parallel arrays. The superclass receives the code array, which sets
         * the row count and the value that getItemAtPosition returns.
         */
        class myadapter extends ArrayAdapter<String> {

            Context context;
            String[] code_s;
            String[] name_s;
            String[] desc_s;
            String[] amount_s;

            myadapter(Context c, String[] code, String[] name, String[] desc,String[] amount) {
                // The row layout and the tv_code id are also passed to the superclass, but getView
                // below builds every row itself.
                super(c, R.layout.rowlist_telco_packages, R.id.tv_code, code);
                this.context = c;
                this.code_s = code;
                this.name_s = name;
                this.desc_s = desc;
                this.amount_s = amount;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call inflates a fresh row and fills its four views from the arrays at this
                // position.
                LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.rowlist_telco_packages, parent, false);
                TextView tv_code = view.findViewById(R.id.tv_code);
                Button tv_package = view.findViewById(R.id.tv_package);
                TextView tv_description = view.findViewById(R.id.tv_description);
                TextView tv_amount = view.findViewById(R.id.tv_amount);


                tv_code.setText(code_s[position]);
                tv_package.setText(name_s[position]);
                tv_description.setText(desc_s[position]);
                tv_amount.setText(amount_s[position]);

                // The listener captures this row's own code and amount views, so each button sends
                // its own row's package. It reads the telco, telco name, phone and user from the
                // activity's views at click time.
                tv_package.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String telco = tv_telco.getText().toString();
                        String telco_name = tv_telco_name.getText().toString();
                        String phonenumber = phone_number.getText().toString();

                        String username = PersonName.getText().toString();
                        String package_code = tv_code.getText().toString();
                        String package_amount = tv_amount.getText().toString();

                        // Go to payment for the chosen package
                        Intent intent2 = new Intent(getApplicationContext(), BuyLoadPayment.class);
                        intent2.putExtra("USERNAME", username);
                        intent2.putExtra("TELCO", telco);
                        intent2.putExtra("TELCO_NAME", telco_name);
                        intent2.putExtra("PHONE_NUMBER", phonenumber);
                        intent2.putExtra("PACKAGE_CODE", package_code);
                        intent2.putExtra("PACKAGE_AMOUNT", package_amount);
                        startActivity(intent2);
                        // Finishing here removes the list from the back stack; the payment
                        // screen's back controls go to BuyLoad instead.
                        finish();
                    }
                });
                return view;
            }


        }
    }
