/*
 * Shows a facilitator's peer-to-peer orders, filtered by an order status passed in the launching
 * intent. onCreate reads the username and filter, highlights the matching filter button and wires
 * navigation, then calls fetch_data_into_array. That method runs an AsyncTask that performs an
 * HTTP GET for a JSON array and, back on the UI thread, fills eight parallel static arrays. The
 * arrays feed myadapter, which builds one row per order, with a button that opens P2P_Status for
 * that order. Switching filters and pull-to-refresh both work by starting a fresh instance of this
 * activity with new extras.
 */
package com.WELVAZO;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full-screen list screen; the username and active filter live in the PersonName and status
 * TextViews and are read back from there by the refresh handler, the fetch and the adapter.
 */
public class P2P_Pending_Facilitator extends AppCompatActivity {
    TextView PersonName,notrans,status;
    SwipeRefreshLayout swiperefresh;
    ListView lv;
    ProgressBar progressBar;
    private static final String apiurl = "https://203.0.113.10/portal.example//apps/apps_fetch_p2p_pending_facilitator2.php";
    /**
     * Parallel arrays indexed by order position, reassigned on each successful parse; index i in
     * every array describes the same JSON object.
     */
    private static String[] coin;
    private static String[] amount;
    private static String[] transaction;
    private static String[] order_code;
    private static String[] date_reg;
    private static String[] faci_nickname;
    private static String[] facilitator;
    private static String[] orderstatus;
    ImageButton btnhome1;
    Button f_pending,f_pending_title,f_all,f_all_title,f_completed,f_completed_title,f_cancelled,f_cancelled_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and fullscreen flags are set before setContentView, since
        // requestWindowFeature must be called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_p2p__pending__facilitator);
        // Either extra can be absent, in which case the TextViews get null text and the filter
        // check below matches no button.
        Intent intent = getIntent();
        final String username = intent.getStringExtra("USERNAME");
        final String sstatus = intent.getStringExtra("SSTATUS");
        PersonName = (TextView) findViewById(R.id.PersonName);
        btnhome1 = (ImageButton) findViewById(R.id.btnhome1);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        notrans = (TextView)findViewById(R.id.notrans);
        status = (TextView)findViewById(R.id.status);
        swiperefresh = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);

        PersonName.setText(username);
        status.setText(sstatus);

        f_pending = (Button) findViewById(R.id.f_pending);
        f_pending_title = (Button) findViewById(R.id.f_pending_title);
        f_all = (Button) findViewById(R.id.f_all);
        f_all_title = (Button) findViewById(R.id.f_all_title);
        f_completed = (Button) findViewById(R.id.f_completed);
        f_completed_title = (Button) findViewById(R.id.f_completed_title);
        f_cancelled = (Button) findViewById(R.id.f_cancelled);
        f_cancelled_title = (Button) findViewById(R.id.f_cancelled_title);



        // All highlighted title variants start hidden; only the one for the current filter is
        // revealed below. The status TextView just stores the filter and is never shown.
        f_pending_title.setVisibility(View.GONE);
        f_all_title.setVisibility(View.GONE);
        f_completed_title.setVisibility(View.GONE);
        f_cancelled_title.setVisibility(View.GONE);
        status.setVisibility(View.GONE);
        // Home goes to P2P2 carrying only the username; this activity is not finished, so it stays
        // on the back stack.
        btnhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(P2P_Pending_Facilitator.this, P2P2.class);
                intent.putExtra("USERNAME", username);
                startActivity(intent);
            }
        });

        // Each filter button relaunches this same activity with a new SSTATUS value and the
        // current username, without finishing the current instance.
        f_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(P2P_Pending_Facilitator.this, P2P_Pending_Facilitator.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("SSTATUS", "pending");
                startActivity(intent);
            }
        });

        f_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(P2P_Pending_Facilitator.this, P2P_Pending_Facilitator.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("SSTATUS", "all");
                startActivity(intent);
            }
        });

        f_completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(P2P_Pending_Facilitator.this, P2P_Pending_Facilitator.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("SSTATUS", "completed");
                startActivity(intent);
            }
        });

        f_cancelled.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(P2P_Pending_Facilitator.this, P2P_Pending_Facilitator.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("SSTATUS", "cancelled");
                startActivity(intent);
            }
        });

        // Swap the active filter button for its highlighted title variant
        final String statusstatus = status.getText().toString();
        // The comparisons are exact and case-sensitive, so a filter such as "Pending" or a missing
        // one leaves all four plain buttons visible.
        if(statusstatus.equals("pending")){
            f_pending_title.setVisibility(View.VISIBLE);
            f_pending.setVisibility(View.GONE);
        }
        if(statusstatus.equals("all")){
            f_all_title.setVisibility(View.VISIBLE);
            f_all.setVisibility(View.GONE);
        }
        if(statusstatus.equals("completed")){
            f_completed_title.setVisibility(View.VISIBLE);
            f_completed.setVisibility(View.GONE);
        }
        if(statusstatus.equals("cancelled")){
            f_cancelled_title.setVisibility(View.VISIBLE);
            f_cancelled.setVisibility(View.GONE);
        }

        notrans.setVisibility(View.GONE);
        swiperefresh = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
        // Refreshing restarts the activity with the same user and filter
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The user and filter are read back from the TextViews rather than the
                        // intent, so the new instance repeats exactly what this one showed.
                        progressBar.setVisibility(View.VISIBLE);
                        final String user = PersonName.getText().toString();
                        final String status = P2P_Pending_Facilitator.this.status.getText().toString();
                        Intent intent = new Intent(getApplicationContext(), P2P_Pending_Facilitator.class);
                        intent.putExtra("USERNAME", user);
                        intent.putExtra("SSTATUS", status);
                        startActivity(intent);
                        // The current instance is finished after the relaunch, so a refresh
                        // replaces this screen instead of stacking another copy.
                        finish();
                        swiperefresh.setRefreshing(false);
                    }
                }
        );


        lv = (ListView) findViewById(R.id.lv);
        // The ListView is passed only to satisfy the View parameter; the method does not use its
        // argument.
        fetch_data_into_array(lv);



        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is backed by the transaction array, so the toast shows that row's
                // transaction value, for example "Buy".
                String text = P2P_Pending_Facilitator.this.lv.getItemAtPosition(position).toString();
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });



    }


    /**
     * Shows the spinner, captures the user and filter on the UI thread, then starts the background
     * download; the list is filled later in onPostExecute.
     */
    public void fetch_data_into_array(View view) {
        progressBar.setVisibility(View.VISIBLE);

        final String user = PersonName.getText().toString();
        final String status = this.status.getText().toString();


        // Local AsyncTask: doInBackground returns raw response text (or an error message), and
        // onPostExecute parses it on the UI thread and binds the adapter.
        class dbManager extends AsyncTask<String, Void, String>
        {

            @Override
            protected void onPostExecute(String s1) {

                try{
                    // Any text that is not a JSON array, including an error message from
                    // doInBackground, throws here and falls through to the catch block.
                    JSONArray ja = new JSONArray(s1);
                    JSONObject jo = null;
                    // Each array is sized to the element count, so an empty response "[]" gives
                    // zero-length arrays and an empty list.
                    transaction = new String[ja.length()];
                    coin = new String[ja.length()];
                    amount = new String[ja.length()];
                    order_code = new String[ja.length()];
                    date_reg = new String[ja.length()];
                    faci_nickname = new String[ja.length()];
                    facilitator = new String[ja.length()];
                    orderstatus = new String[ja.length()];
                    for(int  i=0; i < ja.length(); i++)
                    {

                        jo = ja.getJSONObject(i);
                        // getString throws if a key is missing, so one incomplete object aborts
                        // the whole list and leads to the no-transactions view.
                        transaction[i] = jo.getString("transaction");
                        coin[i] = jo.getString("coin");
                        amount[i] = jo.getString("amount");
                        order_code[i] = jo.getString("order_code");
                        date_reg[i] = jo.getString("date_reg");
                        faci_nickname[i] = jo.getString("faci_nickname");
                        facilitator[i] = jo.getString("facilitator");
                        orderstatus[i] = jo.getString("status");
                    }
                    myadapter adp = new myadapter(getApplicationContext(), transaction, coin, amount, order_code, date_reg, faci_nickname, facilitator, orderstatus);
                    P2P_Pending_Facilitator.this.lv.setAdapter(adp);
                    progressBar.setVisibility(View.GONE);
                    // A successful but empty result shows the no-transactions message above the
                    // empty list.
                    if (ja.length() == 0) notrans.setVisibility(View.VISIBLE);
                }
                catch(Exception e)
                {
                    // On any parse failure the list is hidden and the no-transactions message is
                    // shown instead, with the spinner removed.
                    notrans.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                }


            }
            @Override
            protected String doInBackground(String... params) {
                HttpURLConnection connection;
                BufferedReader reader;
                StringBuffer buffer = new StringBuffer();
                try {
                    URL url = new URL(params[0]);
                    connection = (HttpURLConnection)url.openConnection();
                    reader = new BufferedReader(new InputStreamReader((connection.getInputStream())));
                    String line = "";
                    while((line=reader.readLine())!=null)
                    {
                        // readLine drops line endings, so a newline is added back after each line;
                        // JSON parsing ignores this whitespace.
                        buffer.append(line+"\n");
                    }
                    reader.close();


                }
                catch (Exception e)
                {

                    // The exception message is returned as if it were the response body, so
                    // onPostExecute handles failures through its parse error path.
                    return e.getMessage();
                }

                return buffer.toString();


            }

        }

        dbManager obj = new dbManager();
        // Both values are percent-encoded, so a username such as "a b" is sent as "a%20b".
        obj.execute(apiurl+"?username="+Uri.encode(user)+"&status="+Uri.encode(status));
    }

    /**
     * Binds the parallel arrays to rows; the base ArrayAdapter only holds the transaction array,
     * which fixes the row count.
     */
    class myadapter extends ArrayAdapter<String>
    {
        Context context;
        String[] transactionss;
        String[] coinss;
        String[] amountss;
        String[] order_codess;
        String[] date_regss;
        String[] faci_nicknamess;
        String[] facilitatorss;
        String[] orderstatuss;

        myadapter(Context c, String[] transaction, String[] coin,String[] amount,String[] order_code,String[] date_reg, String[] faci_nickname, String[] facilitator, String[] orderstatus)
        {
            // The layout and text view given to the superclass are not used for display, because
            // getView inflates its own row layout.
            super(c, R.layout.row,R.id.tv1, transaction);
            this.context = c;
            this.transactionss = transaction;
            this.coinss = coin;
            this.amountss = amount;
            this.order_codess = order_code;
            this.date_regss = date_reg;
            this.faci_nicknamess = faci_nickname;
            this.facilitatorss = facilitator;
            this.orderstatuss = orderstatus;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            // A new row is inflated on every call; convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.row_p2p_pending_orders_facilitator,parent, false);
            TextView p_buy = (TextView) row.findViewById(R.id.p_buy);
            TextView p_sell = (TextView) row.findViewById(R.id.p_sell);
            TextView coiname = (TextView) row.findViewById(R.id.coiname);
            Button btngo = (Button) row.findViewById(R.id.btngo);
            TextView coin_price = (TextView) row.findViewById(R.id.coin_price);
            TextView coin_amount = (TextView) row.findViewById(R.id.coin_amount);
            TextView order_code = (TextView) row.findViewById(R.id.order_code);
            TextView date_reg = (TextView) row.findViewById(R.id.date_reg);
            TextView total_amount = (TextView) row.findViewById(R.id.total_amount);
            TextView facilitator = (TextView) row.findViewById(R.id.facilitator);
            TextView faci_nickname = (TextView) row.findViewById(R.id.faci_nickname);
            final Button statusbtn = (Button) row.findViewById(R.id.statusbtn);

            // Both buy and sell labels start hidden and exactly one is shown below; the
            // facilitator field stays hidden even though its text is set.
            p_buy.setVisibility(View.GONE);
            p_sell.setVisibility(View.GONE);
            facilitator.setVisibility(View.GONE);


            // The match is case-sensitive: only the exact value "Buy" shows the buy label, and
            // anything else, including "buy", shows the sell label.
            if(transactionss[position].equals("Buy")){
                p_buy.setVisibility(View.VISIBLE);
            }else{
                p_sell.setVisibility(View.VISIBLE);
            }
            coiname.setText(coinss[position]);
            coin_amount.setText(amountss[position]);
            order_code.setText(order_codess[position]);
            date_reg.setText(date_regss[position]);
            total_amount.setText(amountss[position]);
            facilitator.setText(facilitatorss[position]);
            faci_nickname.setText(faci_nicknamess[position]);
            // The status button shows the order status with a suffix, for example "pending"
            // becomes "pending >>".
            statusbtn.setText(orderstatuss[position]+" >>");





            // Values are copied into finals so the click listener opens P2P_Status for this row's
            // order, not whatever the row shows later.
            final String username = PersonName.getText().toString();
            final String order_code2 = order_code.getText().toString();
            statusbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent goPaymentIntent = new Intent(getApplicationContext(), P2P_Status.class);
                    goPaymentIntent.putExtra("USERNAME", username);
                    goPaymentIntent.putExtra("ORDERID", order_code2);
                    startActivity(goPaymentIntent);
                    // This list is finished after opening the status screen, so going back from it
                    // does not return here.
                    finish();
                }
            });

            // Hiding the spinner while drawing rows keeps it off once the list is first shown,
            // even if onPostExecute has not reached its own hide call.
            progressBar.setVisibility(View.GONE);
            return  row;
        }

    }

}
