/*
 * Shows a user's peer-to-peer orders, filtered by a group ("pending" or "complete") and a status,
 * with the username, group and status all read from the launching Intent. onCreate shows the
 * chosen group's menu and marks the active tab by swapping a plain button for its "_title" twin.
 * It then wires every tab to relaunch this same activity with new extras. fetch_data_into_array
 * reads the filter back out of hidden TextViews, downloads JSON on an AsyncTask and fills eight
 * parallel static arrays, which myadapter binds row by row. Each row's status button opens
 * P2P_Status for that order.
 */
package com.WELVAZO;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class P2P_Pending_Orders extends AppCompatActivity {
    SwipeRefreshLayout swiperefresh;
    ListView lv;
    /**
     * trans and status are never shown; they hold the current group and status so that the fetch
     * and the swipe refresh can read them back. notrans is the empty-list message.
     */
    TextView PersonName,trans,status,notrans;
    ImageButton btnhome1;
    /**
     * Buttons come in pairs: a plain one the user taps and a matching "_title" one shown in its
     * place to mark the selected choice. pending and completed pick the group, the p_ buttons the
     * pending statuses and the c_ buttons the complete statuses.
     */
    Button pending, completed, pending_title, completed_title,
            p_all,p_unpaid,p_paid,p_appeal,
            p_all_title,p_unpaid_title,p_paid_title,p_appeal_title,
            c_all,c_completed,c_cancelled,
            c_all_title,c_completed_title,c_cancelled_title;
    /**
     * pen_menu holds the pending status tabs and com_menu the complete ones; the TTRANS3 check in
     * onCreate shows exactly one of them.
     */
    LinearLayout com_menu,pen_menu;
    ProgressBar progressBar;
    /**
     * Base endpoint only; fetch_data_into_array appends the username, trans and status query
     * parameters at call time.
     */
    private static final String apiurl = "https://203.0.113.10/wallet.example//apps/apps_fetch_p2p_pending2.php";
    /**
     * Parallel arrays with one slot per order in the last parsed response, all sized alike so
     * index i always describes the same order. Being static, they are shared by every instance of
     * this activity, and each successful parse replaces all eight.
     */
    private static String[] transaction,coin,amount,order_code,date_reg,faci_nickname,facilitator,orderstatus;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView below, because the platform
        // rejects window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_p2p__pending__orders);
        PersonName = (TextView)findViewById(R.id.PersonName);
        btnhome1 = (ImageButton)findViewById(R.id.btnhome1);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        trans = (TextView)findViewById(R.id.trans);
        status = (TextView)findViewById(R.id.status);
        notrans = (TextView)findViewById(R.id.notrans);
        p_all = (Button)findViewById(R.id.p_all);
        p_unpaid = (Button)findViewById(R.id.p_unpaid);
        p_paid = (Button)findViewById(R.id.p_paid);
        p_appeal = (Button)findViewById(R.id.p_appeal);
        c_all = (Button)findViewById(R.id.c_all);
        c_completed = (Button)findViewById(R.id.c_completed);
        c_cancelled = (Button)findViewById(R.id.c_cancelled);
        com_menu = (LinearLayout)findViewById(R.id.com_menu);
        pen_menu = (LinearLayout)findViewById(R.id.pen_menu);
        // com_menu starts hidden; the TTRANS3 check further down decides which of the two menus
        // ends up visible.
        com_menu.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        notrans.setVisibility(View.GONE);
        pending = (Button)findViewById(R.id.pending);
        completed = (Button)findViewById(R.id.completed);
        pending_title = (Button)findViewById(R.id.pending_title);
        completed_title = (Button)findViewById(R.id.completed_title);
        p_all_title = (Button)findViewById(R.id.p_all_title);
        p_unpaid_title = (Button)findViewById(R.id.p_unpaid_title);
        p_paid_title = (Button)findViewById(R.id.p_paid_title);
        p_appeal_title = (Button)findViewById(R.id.p_appeal_title);
        c_all_title = (Button)findViewById(R.id.c_all_title);
        c_completed_title = (Button)findViewById(R.id.c_completed_title);
        c_cancelled_title = (Button)findViewById(R.id.c_cancelled_title);

        //LOCK
        progressBar.setVisibility(View.GONE);
        notrans.setVisibility(View.GONE);

        //RECEIVE USERNAME, TRANSACTION TYPE AND STATUS
        Intent intent = getIntent();
        // TTRANS3 is "pending" or "complete" when sent by this activity's own tabs, and SSTATUS is
        // one of All, Unpaid, Paid, Appeal, completed or cancelled. The matches below are
        // case-sensitive.
        String username = intent.getStringExtra("USERNAME");
        String TTRANS = intent.getStringExtra("TTRANS3");
        String SSTATUS = intent.getStringExtra("SSTATUS");

        //LOCK TEXTVIEW
        trans.setVisibility(View.GONE);
        status.setVisibility(View.GONE);
        //LOCK BUTTON
        p_all_title.setVisibility(View.GONE);
        p_unpaid_title.setVisibility(View.GONE);
        p_paid_title.setVisibility(View.GONE);
        p_appeal_title.setVisibility(View.GONE);
        c_all_title.setVisibility(View.GONE);
        c_cancelled_title.setVisibility(View.GONE);
        c_completed_title.setVisibility(View.GONE);

        // "All" marks both all-tabs because only one menu is visible at a time. Any other known
        // value marks a single tab, and an unmatched value leaves no tab highlighted. A missing
        // SSTATUS extra makes equals throw a NullPointerException here.
        if (SSTATUS.equals("All")){
            p_all_title.setVisibility(View.VISIBLE);
            p_all.setVisibility(View.GONE);
            c_all_title.setVisibility(View.VISIBLE);
            c_all.setVisibility(View.GONE);
        }
        if (SSTATUS.equals("Unpaid")){
            p_unpaid_title.setVisibility(View.VISIBLE);
            p_unpaid.setVisibility(View.GONE);
        }
        if (SSTATUS.equals("Paid")){
            p_paid_title.setVisibility(View.VISIBLE);
            p_paid.setVisibility(View.GONE);
        }
        if (SSTATUS.equals("Appeal")){
            p_appeal_title.setVisibility(View.VISIBLE);
            p_appeal.setVisibility(View.GONE);
        }
        if (SSTATUS.equals("completed")){
            c_completed_title.setVisibility(View.VISIBLE);
            c_completed.setVisibility(View.GONE);
        }
        if (SSTATUS.equals("cancelled")){
            c_cancelled_title.setVisibility(View.VISIBLE);
            c_cancelled.setVisibility(View.GONE);
        }

        // These views become the record of the current filter: fetch_data_into_array and the
        // refresh listener read them back instead of the Intent.
        PersonName.setText(username);
        trans.setText(TTRANS);
        status.setText(SSTATUS);

        // Any value other than "complete", including "pending", selects the pending layout. For
        // example, TTRANS3 "complete" shows com_menu, the plain pending button to switch back, and
        // completed_title as the highlighted group.
        if (!TTRANS.equals("complete")){
            com_menu.setVisibility(View.GONE);
            pen_menu.setVisibility(View.VISIBLE);
            pending.setVisibility(View.GONE);
            completed.setVisibility(View.VISIBLE);
            pending_title.setVisibility(View.VISIBLE);
            completed_title.setVisibility(View.GONE);
        }else{
            com_menu.setVisibility(View.VISIBLE);
            pen_menu.setVisibility(View.GONE);
            pending.setVisibility(View.VISIBLE);
            completed.setVisibility(View.GONE);
            pending_title.setVisibility(View.GONE);
            completed_title.setVisibility(View.VISIBLE);
        }

        // Home goes back to P2P2 carrying only the username and finishes this screen.
        btnhome1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), P2P2.class);
                intent.putExtra("USERNAME", username);
                startActivity(intent);
                finish();
            }});

        // Each tab below starts a fresh instance of this activity with new extras and does not
        // finish this one, so earlier filters stay on the back stack beneath it.
        pending.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), P2P_Pending_Orders.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("TTRANS3","pending");
                intent.putExtra("SSTATUS","All");
                startActivity(intent);
            }});

        p_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), P2P_Pending_Orders.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("TTRANS3","pending");
                intent.putExtra("SSTATUS","All");
                startActivity(intent);
            }});

        p_unpaid.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), P2P_Pending_Orders.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("TTRANS3","pending");
                intent.putExtra("SSTATUS","Unpaid");
                startActivity(intent);
            }});

        p_paid.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), P2P_Pending_Orders.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("TTRANS3","pending");
                intent.putExtra("SSTATUS","Paid");
                startActivity(intent);
            }});

        p_appeal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), P2P_Pending_Orders.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("TTRANS3","pending");
                intent.putExtra("SSTATUS","Appeal");
                startActivity(intent);
            }});

        completed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), P2P_Pending_Orders.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("TTRANS3","complete");
                intent.putExtra("SSTATUS","All");
                startActivity(intent);
            }});

        c_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), P2P_Pending_Orders.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("TTRANS3","complete");
                intent.putExtra("SSTATUS","All");
                startActivity(intent);
            }});

        c_completed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), P2P_Pending_Orders.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("TTRANS3","complete");
                intent.putExtra("SSTATUS","completed");
                startActivity(intent);
            }});

        c_cancelled.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), P2P_Pending_Orders.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("TTRANS3","complete");
                intent.putExtra("SSTATUS","cancelled");
                startActivity(intent);
            }});

        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        // Refresh rebuilds the screen from the current filter values held in the views and
        // finishes this instance, so the new instance runs onCreate and refetches.
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        progressBar.setVisibility(View.VISIBLE);
                        String cUSERNAME = PersonName.getText().toString();
                        String cTRANSACTION = trans.getText().toString();
                        String cSTATUS = status.getText().toString();
                        Intent intent = new Intent(getApplicationContext(), P2P_Pending_Orders.class);
                        intent.putExtra("USERNAME", cUSERNAME);
                        intent.putExtra("TTRANS3", cTRANSACTION);
                        intent.putExtra("SSTATUS", cSTATUS);
                        startActivity(intent);
                        finish();
                        swiperefresh.setRefreshing(false);
                    }});
        // access the widget defined in the layout
        lv = (ListView) findViewById(R.id.lv);

        //FETCH ORDERS FROM SERVER
        fetch_data_into_array(lv);

        // set a message to be displayed when
        // an item in the list is clicked
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The adapter's backing list is the transaction array, so getItemAtPosition returns
            // that order's transaction value, for example "Buy", and the toast shows just that
            // text.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // find out which item has been clicked
                String selectedItem = lv.getItemAtPosition(position).toString();
                // prepare a message to display
                String message = selectedItem;
                // display the message
                Toast.makeText(
                        getApplicationContext(),
                        message,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads the filter from the views filled in onCreate, builds the request URL and runs
     * dbManager. The network read happens off the UI thread, and the parsing and list binding
     * happen back on it.
     */
    public void fetch_data_into_array(View v){
        progressBar.setVisibility(View.VISIBLE);
        String aUSERNAME = PersonName.getText().toString();
        String aTRANSACTION = trans.getText().toString();
        String aSTATUS = status.getText().toString();
        // doInBackground runs on a worker thread and must not touch views; onPostExecute runs on
        // the UI thread with its return value.
        class dbManager extends AsyncTask<String, Void, String>{
            @Override
            protected String doInBackground(String... params) {
                try {
                    // params[0] is the complete URL with query string built at the bottom of this
                    // method.
                    URL url = new URL(params[0]);
                    HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
                    InputStream inputStream   = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer stringBuffer = new StringBuffer();
                    String line ="";
                    // readLine strips line endings, so "\n" is re-added to keep lines apart; the
                    // JSON parser ignores that whitespace.
                    while ((line = bufferedReader.readLine()) !=null){
                        stringBuffer.append(line +"\n");
                    }
                    bufferedReader.close();
                    return stringBuffer.toString();
                } catch (Exception e){
                    // On any failure the exception message is returned instead of a body.
                    // onPostExecute then cannot parse it as a JSON array, lands in its catch block
                    // and shows notrans.
                    return  e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    // Expects a top-level JSON array of objects, each with the eight keys read
                    // below. A missing key makes getString throw, which sends the whole response
                    // to the catch block, so no rows are shown at all.
                    JSONArray jsonArray = new JSONArray(s);
                    transaction = new String[jsonArray.length()];
                    coin = new String[jsonArray.length()];
                    amount = new String[jsonArray.length()];
                    order_code = new String[jsonArray.length()];
                    date_reg = new String[jsonArray.length()];
                    faci_nickname = new String[jsonArray.length()];
                    facilitator = new String[jsonArray.length()];
                    orderstatus = new String[jsonArray.length()];
                    for (int i = 0; i<jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString already coerces numbers and booleans to text; the "" prefix
                        // just yields a String.
                        transaction[i]=""+jsonObject.getString("transaction");
                        coin[i]=""+jsonObject.getString("coin");
                        amount[i]=""+jsonObject.getString("amount");
                        order_code[i]=""+jsonObject.getString("order_code");
                        date_reg[i]=""+jsonObject.getString("date_reg");
                        faci_nickname[i]=""+jsonObject.getString("faci_nickname");
                        facilitator[i]=""+jsonObject.getString("facilitator");
                        orderstatus[i]=""+jsonObject.getString("status");
                    }
                    myadapter adapter = new myadapter(getApplicationContext(), transaction, coin, amount, order_code, date_reg, faci_nickname, facilitator, orderstatus);
                    lv.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    // An empty array still sets an adapter with zero rows, keeps the list visible
                    // and shows the notrans message above it.
                    if (jsonArray.length() == 0) notrans.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    // A parse failure hides the list entirely rather than leaving the previous
                    // rows on screen.
                    notrans.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

        dbManager dm = new dbManager();
        // appendQueryParameter percent-encodes each value. With username u1, trans pending and
        // status Paid, the request ends in "?username=u1&trans=pending&status=Paid".
        dm.execute(Uri.parse(apiurl).buildUpon()
                .appendQueryParameter("username", aUSERNAME)
                .appendQueryParameter("trans", aTRANSACTION)
                .appendQueryParameter("status", aSTATUS)
                .build().toString());
    }
    // the myadapter class, which
    // extends ArrayAdapter
    class myadapter extends ArrayAdapter<String> {
        /**
         * The count and items come from transactionss, the array passed to super. getView indexes
         * the other seven arrays by the same position, so they must be at least as long.
         */
        Context context;
        String transactionss[];
        String coinss[];
        String amountss[];
        String order_codess[];
        String date_regss[];
        String faci_nicknamess[];
        String facilitatorss[];
        String orderstatuss[];

        // constructor
        myadapter(Context c, String[] transactionss, String[] coinss, String[] amountss, String[] order_codess, String[] date_regss, String[] faci_nicknamess, String[] facilitatorss, String[] orderstatuss) {
            // The row layout and tv1 given to super are only used by ArrayAdapter's default
            // getView; the override below inflates its own layout, and super keeps only
            // transactionss for the count.
            super(c, R.layout.row, R.id.tv1, transactionss);
            this.context = c;
            this.transactionss = transactionss;
            this.coinss = coinss;
            this.amountss = amountss;
            this.order_codess = order_codess;
            this.date_regss = date_regss;
            this.faci_nicknamess = faci_nicknamess;
            this.facilitatorss = facilitatorss;
            this.orderstatuss = orderstatuss;
        }

        @SuppressLint("SetTextI18n")
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Layout Inflater inflates each item to   be
            // displayed in the ListView
            LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View row = layoutInflater.inflate(R.layout.row_p2p_pending_orders, parent, false);


            final TextView p_buys = (TextView) row.findViewById(R.id.p_buy);
            final TextView p_sells = (TextView) row.findViewById(R.id.p_sell);
            final TextView coinname = (TextView) row.findViewById(R.id.coiname);
            final Button statuscolor = (Button) row.findViewById(R.id.btngo);
            final TextView p2p_coin_price = (TextView)row.findViewById(R.id.coin_price);
            final TextView p2p_coin_amount = (TextView)row.findViewById(R.id.coin_amount);
            final TextView p2p_order_code = (TextView)row.findViewById(R.id.order_code);
            final TextView p2p_date_reg = (TextView)row.findViewById(R.id.date_reg);
            final TextView p2p_total_amount = (TextView)row.findViewById(R.id.total_amount);
            final TextView p2p_facilitator = (TextView)row.findViewById(R.id.facilitator);
            final TextView p2p_faci_nickname = (TextView)row.findViewById(R.id.faci_nickname);
            final Button p2p_status = (Button) row.findViewById(R.id.statusbtn);

            // Both labels start hidden and one is shown below. An exact "Buy" shows the buy label,
            // and any other value, including "buy" or "Sell", shows the sell label.
            p_buys.setVisibility(View.GONE);
            p_sells.setVisibility(View.GONE);
            p2p_facilitator.setVisibility(View.GONE);

            if (transactionss[position].equals("Buy")){
                p_buys.setVisibility(View.VISIBLE);
            }else{
                p_sells.setVisibility(View.VISIBLE);
            }

            coinname.setText(coinss[position]);
            p2p_coin_amount.setText(amountss[position]);
            p2p_order_code.setText(order_codess[position]);
            p2p_date_reg.setText(date_regss[position]);
            p2p_total_amount.setText(amountss[position]);
            p2p_facilitator.setText(facilitatorss[position]);
            p2p_faci_nickname.setText(faci_nicknamess[position]);
            p2p_status.setText(orderstatuss[position]+" >>");

            // Captured into effectively final locals so that the click listener of this particular
            // row sends its own order code rather than a later row's.
            String username = PersonName.getText().toString();
            String order_code = p2p_order_code.getText().toString();

            // Opens P2P_Status for this row's order and finishes the list screen, so going back
            // does not return to this list.
            p2p_status.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), P2P_Status.class);
                    intent.putExtra("USERNAME", username);
                    intent.putExtra("ORDERID", order_code);
                    startActivity(intent);
                    finish();
                }});

            // Hides the progress bar on every row bind; with zero rows it is hidden by
            // onPostExecute instead.
            progressBar.setVisibility(View.GONE);

            // return row to be displayed
            return row;
        }
    }
}
