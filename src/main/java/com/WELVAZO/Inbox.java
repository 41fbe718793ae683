/*
 * Lists the user's inbox topics fetched from the server and opens Message_Center from a row's
 * button. onCreate shows USERNAME in PersonName, and fetch_data_into_array reads the name back
 * from that TextView to build the URL, so the text must be set first. An AsyncTask downloads the
 * body in doInBackground and parses it in onPostExecute on the UI thread, filling three static
 * arrays that it hands to myadapter. The adapter builds one row per topic with its date and id and
 * attaches a click handler that carries those values to Message_Center.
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
import android.widget.ImageButton;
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

public class Inbox extends AppCompatActivity {
    TextView PersonName;
    ImageView backbutton;
    ListView lvmsg;
    ImageButton create_new;
    RelativeLayout progressBar;
    /**
     * The username is appended to this prefix in fetch_data_into_array.
     */
    private static final String apiurl = "https://203.0.113.10/walletapp//apps/app_fetch_inbox.php2?username=";
    /**
     * These static arrays are shared by all instances and replaced on each successful parse; index
     * i in each refers to the same message.
     */
    private static String[] name;
    private static String[] date_reg;
    private static String[] msgid;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_inbox);
        backbutton = findViewById(R.id.backbutton);
        PersonName = findViewById(R.id.PersonName);

        create_new = findViewById(R.id.create_new);
        progressBar = findViewById(R.id.progressBar);

        Intent MyIntent = getIntent();
        final String username = MyIntent.getStringExtra("USERNAME");
        PersonName.setText(username);
        // Shown from creation until onPostExecute runs or the first row is built.
        progressBar.setVisibility(View.VISIBLE);
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent MyIntent3 = new Intent(getApplicationContext(), MainActivity.class);
                MyIntent3.putExtra("USERNAME", username);
                startActivity(MyIntent3);
                finish();
            }
        });
        create_new.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent MyIntent3 = new Intent(getApplicationContext(), Inbox_Create.class);
                MyIntent3.putExtra("USERNAME", username);
                startActivity(MyIntent3);
                finish();
            }
        });

        lvmsg = findViewById(R.id.lvmsg);
        // Runs after lvmsg is assigned because onPostExecute sets its adapter on that field.
        fetch_data_into_array(lvmsg);
        lvmsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView a, View v, int position, long id) {
                // The adapter is built on the topic array, so the item here is the topic at that
                // position, and the toast shows it.
                Object o = lvmsg.getItemAtPosition(position);
                String str = o.toString();
                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void fetch_data_into_array(View view) {
        // Taken from the TextView set in onCreate, which holds the raw USERNAME extra.
        String username = PersonName.getText().toString();
        class dbManager extends AsyncTask<String, Void, String> {
            protected void onPostExecute(String result) {
                // Hidden before parsing so the spinner goes away even when parsing fails.
                progressBar.setVisibility(View.GONE);
                try {
                    // The body must be a top-level JSON array; if doInBackground returned an
                    // exception message instead, parsing throws and the catch shows the error as a
                    // toast.
                    JSONArray materials = new JSONArray(result);
                    name = new String[materials.length()];
                    date_reg = new String[materials.length()];
                    msgid = new String[materials.length()];
                    for (int i = 0; i < materials.length(); i++) {
                        JSONObject jsa = materials.getJSONObject(i);
                        // Every element must carry topic, petsa and inbox_id, or getString throws
                        // and no adapter is set.
                        name[i] = jsa.getString("topic");
                        date_reg[i] = jsa.getString("petsa");
                        msgid[i] = jsa.getString("inbox_id");
                    }
                    myadapter adapter = new myadapter(getApplicationContext(), name, date_reg, msgid);
                    lvmsg.setAdapter(adapter);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            /**
             * Reads the response line by line, re-adding a newline after each; any failure returns
             * the exception message rather than throwing, so onPostExecute always gets a string.
             */
            protected String doInBackground(String... params) {
                try {
                    URL url = new URL(params[0]);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    BufferedReader bf = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String json;
                    StringBuffer jsonBuffer = new StringBuffer();
                    while ((json = bf.readLine()) != null) {
                        jsonBuffer.append(json + "\n");
                    }
                    bf.close();
                    return jsonBuffer.toString();
                } catch (Exception e) {
                    return e.getMessage();
                }
            }
        }
        dbManager db = new dbManager();
        // Uri.encode escapes the username before it is appended to the query.
        db.execute(apiurl + Uri.encode(username));
    }

    /**
     * Row adapter over parallel arrays of topics, dates and ids, all indexed by list position.
     */
    class myadapter extends ArrayAdapter<String> {
        String[] name1;
        String[] date_reg1;
        String[] msgid1;
        Context context;

        myadapter(Context c, String[] name, String[] date_reg, String[] msgid) {
            // Passing the topic array to the superclass sets the row count to its length and makes
            // getItem return the topic.
            super(c, R.layout.row_inbox, R.id.sender, name);
            this.context = c;
            this.name1 = name;
            this.date_reg1 = date_reg;
            this.msgid1 = msgid;
        }

        /**
         * A new row is inflated on every call; convertView is not reused.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater myinflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = myinflater.inflate(R.layout.row_inbox, parent, false);

            TextView myname = row.findViewById(R.id.sender);
            TextView mydate = row.findViewById(R.id.msgtime);

            TextView mymsgid = row.findViewById(R.id.msgid);
            ImageButton myImage = row.findViewById(R.id.btngo);

            myname.setText(name1[position]);
            mydate.setText(date_reg1[position]);

            // Reads the outer class's static msgid array, which is the same array onPostExecute
            // passed in as msgid1.
            mymsgid.setText(msgid[position]);
            // Copied into finals so the click listener sees this row's values.
            final String messageid = mymsgid.getText().toString();
            final String topic = myname.getText().toString();
            final String username2 = PersonName.getText().toString();

            myImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Inbox is not finished here, so Back from Message_Center returns to this
                    // list.
                    Intent intent = new Intent(Inbox.this, Message_Center.class);
                    intent.putExtra("USERNAME", username2);
                    intent.putExtra("MESSAGEID", messageid);
                    intent.putExtra("SENDER", topic);
                    Inbox.this.startActivity(intent);
                }
            });
            // Building any row also hides the spinner.
            progressBar.setVisibility(View.GONE);
            return row;
        }
    }
}
