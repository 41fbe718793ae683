/*
 * Displays one chat thread and lets the user post replies. onCreate copies the USERNAME,
 * MESSAGEID, SENDER and ORDERID extras into text views. Both the fetch and the send read their ids
 * back from those views, so the views must be filled before fetch_data_into_array runs. The fetch
 * runs an AsyncTask that GETs the thread as JSON, fills four static parallel arrays and hands them
 * to myadapter, which lays out each row as sent or received. Sending posts the reply on a worker
 * thread; on the exact reply "Message Sent" it restarts this activity to reload the thread.
 */
package com.WELVAZO;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.vishnusivadas.advanced_httpurlconnection.PutData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message_Center extends AppCompatActivity {
    EditText replychat;

    /**
     * This is the base URL for the fetch; chat_id and username are appended as encoded query
     * parameters in fetch_data_into_array.
     */
    private static final String urldisplay_chat = "https://203.0.113.10/wallet//apps/app_fetch_chat2.php";

    ImageView backbutton;
    ListView lvchat;
    TextView topic,PersonName,msgid,orderid;
    ProgressBar progressBar;
    Bitmap imageBitmap;
    ImageButton sendchat,uploadimg;
    /**
     * These arrays are static, so every instance of this activity shares them and each successful
     * parse overwrites them. All four are allocated together with the JSON array's length.
     */
    private static String chat_name[];
    private static String chat_date_reg[];
    private static String chat_msg[];
    private static  String chat_img[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_message__center);

        PersonName=(TextView)findViewById(R.id.PersonName);
        topic=(TextView)findViewById(R.id.topic);
        msgid=(TextView)findViewById(R.id.msgid);
        sendchat=(ImageButton) findViewById(R.id.sendchat);
        replychat=(EditText)findViewById(R.id.replychat);
        orderid=(TextView)findViewById(R.id.orderid);
        progressBar=(ProgressBar) findViewById(R.id.progressBar);
        backbutton=(ImageView)findViewById(R.id.backbutton);
        // The spinner stays visible until onPostExecute runs or a row is drawn.
        progressBar.setVisibility(View.VISIBLE);
        uploadimg = (ImageButton)findViewById(R.id.uploadimg);

        Intent intent = getIntent();
        final String username = intent.getStringExtra("USERNAME");
        final String messageid = intent.getStringExtra("MESSAGEID");
        final String person = intent.getStringExtra("SENDER");
        final String ordercode = intent.getStringExtra("ORDERID");



        // These views double as state: sendchat and fetch_data_into_array read the user and ids
        // back from their text rather than from the intent.
        PersonName.setText(username);
        topic.setText(person);
        msgid.setText(messageid);
        orderid.setText(ordercode);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent messageintent = new Intent(getApplicationContext(),Inbox.class);
                messageintent.putExtra("USERNAME", username);
                startActivity(messageintent);
                finish();
            }
        });

        uploadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browse = new Intent(Intent.ACTION_VIEW);
                // Image upload happens on an external browser page. The type, username and chat id
                // go as encoded query parameters, and this screen stays open.
                String imgurl = "https://203.0.113.10/wallet//apps/upload_picture2.php?type=chat&username=" + Uri.encode(username) + "&chatid=" + Uri.encode(messageid);
                browse.setData(Uri.parse(imgurl));
                startActivity(browse);
            }
        });

        lvchat =(ListView) findViewById(R.id.lvchat);
        // This call must follow the setText calls above, because the request is built from those
        // views' text.
        fetch_data_into_array(lvchat);


        lvchat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are the sender array passed to ArrayAdapter, so a tap toasts
                // that row's sender name.
                String msgcode = lvchat.getItemAtPosition(position).toString();
                Toast.makeText(getApplicationContext(),msgcode,Toast.LENGTH_LONG).show();
            }
        });



        sendchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values are captured as final strings on the UI thread, so the worker
                // thread reads no views.
                final String replychat2 = String.valueOf(replychat.getText());
                final String username22 = String.valueOf(PersonName.getText());
                final String msgid22 = String.valueOf(msgid.getText());
                final String ordercode22 = String.valueOf(orderid.getText());

                ConnectivityManager connectivityManageriv2 = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfoiv2 = connectivityManageriv2.getActiveNetworkInfo();
                // With no active network the user is sent to LoginOffline and nothing is posted.
                // Only an exactly empty message is rejected, so text of just spaces is still sent.
                if(activeNetworkInfoiv2 != null && activeNetworkInfoiv2.isConnectedOrConnecting()) {
                    if (!replychat2.equals("")) {
                        // Network I/O runs on a new thread because Android forbids it on the main
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                String HttpUrl2 = "https://203.0.113.10/wallet//apps/apps_add_chat_inbox2.php";
                                String[] field2 = new String[4];

                                // These are the POST keys the endpoint reads, paired by index with
                                // data2.
                                field2[0] = "username22";
                                field2[1] = "replychat2";
                                field2[2] = "msgid22";
                                field2[3] = "orderid";

                                String[] data2 = new String[4];
                                data2[0] = username22;
                                data2[1] = replychat2;
                                data2[2] = msgid22;
                                data2[3] = ordercode22;

                                PutData putdata2 = new PutData(HttpUrl2, "POST", field2, data2);
                                if (putdata2.startPut()) {
                                    // The result is handled only when both startPut and onComplete
                                    // return true; otherwise nothing is shown. Handling is posted
                                    // to the UI thread because Toasts need it.
                                    if (putdata2.onComplete()) runOnUiThread(new Runnable() { public void run() {
                                        String result2 = putdata2.getResult();

                                        // Only the exact string "Message Sent" counts as success;
                                        // any other server text is just toasted and the screen
                                        // stays as it is.
                                        if (result2.equals("Message Sent")) {
                                            Toast.makeText(getApplicationContext(), result2, Toast.LENGTH_SHORT).show();

                                            // Reopen the chat screen so the conversation is reloaded
                                            Intent messageintent2 = new Intent(getApplicationContext(),Message_Center.class);
                                            messageintent2.putExtra("MESSAGEID", msgid22);
                                            messageintent2.putExtra("USERNAME", username22);
                                            // SENDER comes from the original intent, while the
                                            // other extras come from the captured view text.
                                            messageintent2.putExtra("SENDER", person);
                                            messageintent2.putExtra("ORDERID", ordercode22);

                                            startActivity(messageintent2);
                                            finish();
                                        } else {
                                            Toast.makeText(getApplicationContext(), result2, Toast.LENGTH_SHORT).show();
                                        }
                                    }});
                                }
                            }
                        }).start();

                    } else {
                        Toast.makeText(getApplicationContext(), "Please input a message", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent goOffline = new Intent(getApplicationContext(), LoginOffline.class);
                    startActivity(goOffline);
                    finish();
                }


            }
        });





    }

    public void fetch_data_into_array(View view) {
        // doInBackground downloads on a background thread; onPostExecute then parses the result
        // and binds it on the UI thread.
        class dbManager extends AsyncTask<String, Void, String> {
            @Override
            protected void onPostExecute(String s) {
                // The spinner is hidden first, so it stops even when parsing fails.
                progressBar.setVisibility(View.GONE);
                try {
                    // If the download failed, s is an exception message or null, which is not a
                    // JSON array, so the catch shows "No message yet". An empty array [] instead
                    // gives an empty list with no toast.
                    JSONArray ja = new JSONArray(s);
                    chat_name = new String[ja.length()];
                    chat_date_reg = new String[ja.length()];
                    chat_msg = new String[ja.length()];
                    chat_img = new String[ja.length()];
                    for (int i = 0; i < ja.length(); i++) {
                        // Every object needs the keys sender, petsa, message and filename; a
                        // missing key throws and the whole list is dropped. For example, three
                        // objects give four arrays of length 3, and filename "a.jpg" becomes the
                        // images folder URL followed by "a.jpg".
                        JSONObject jo = ja.getJSONObject(i);
                        chat_name[i] = jo.getString("sender");
                        chat_date_reg[i] = jo.getString("petsa");
                        chat_msg[i] = jo.getString("message");
                        chat_img[i] = "https://203.0.113.10/wallet//apps/chat_images/" + jo.getString("filename");
                    }

                    myadapter ad = new myadapter(getApplicationContext(),chat_name,chat_date_reg,chat_msg,chat_img);
                    lvchat.setAdapter(ad);
                } catch (Exception ex) {
                    Toast.makeText(Message_Center.this,"No message yet",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                StringBuffer buffer;
                String line;
                try {
                    // Each line gets "\n" added back because readLine strips line terminators. An
                    // HTTP error status makes getInputStream throw, and the catch then returns the
                    // exception message instead of a body.
                    URL url = new URL(strings[0]);
                    HttpURLConnection http = (HttpURLConnection) url.openConnection();
                    BufferedReader br = new BufferedReader(new InputStreamReader(http.getInputStream()));
                    buffer = new StringBuffer();

                    while ((line = br.readLine()) != null)
                        buffer.append(line + "\n");
                    br.close();
                    return buffer.toString();
                } catch (Exception ex) {
                    return ex.getMessage();
                }
            }
        }
        // this.msgid is needed because the local msgid shadows the field.
        String msgid = this.msgid.getText().toString();
        String username = this.PersonName.getText().toString();
        dbManager db = new dbManager();
        db.execute(urldisplay_chat + "?chat_id=" + Uri.encode(msgid) + "&username=" + Uri.encode(username));
    }

    /**
     * Builds each chat row from the four parallel arrays, indexed by position.
     */
    class myadapter extends ArrayAdapter<String> {
        Context context;
        String sender1[] ;
        String date_reg1[] ;
        String msg1[] ;
        String chatimg1[] ;

        myadapter(Context c, String[] sender,String[] date_reg,String[] msg,String[] chatimg){
            // ArrayAdapter takes its count and items from the sender array, so the other three
            // arrays must be at least as long.
            super(c,R.layout.row_chat,R.id.sender,sender);
            this.context = c;
            this.sender1=sender;
            this.date_reg1=date_reg;
            this.msg1=msg;
            this.chatimg1=chatimg;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater =(LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View row = layoutInflater.inflate(R.layout.row_chat,parent,false);

            TextView mysender = row.findViewById(R.id.user_sender);
            TextView myreplytime = row.findViewById(R.id.msgtimer);
            TextView mysendtime = row.findViewById(R.id.msgtimes);
            TextView myreply = row.findViewById(R.id.reply);
            TextView mysend = row.findViewById(R.id.send);
            LinearLayout linesend = row.findViewById(R.id.chat_send);
            LinearLayout linereply = row.findViewById(R.id.chat_reply);
            Button btnreceiver = row.findViewById(R.id.user_sender_image_filename1);
            Button btnsender = row.findViewById(R.id.send_image_filename1);

            TextView myimagefile = row.findViewById(R.id.imagefile);

            // This view holds the full image URL, not just the file name.
            myimagefile.setText(chatimg1[position]);

            String username = PersonName.getText().toString();
            String sender = sender1[position];
            final String imagefilename = chatimg1[position];

            // Both image buttons start hidden. At most one is shown, on the row's side, and only
            // when the URL differs from the fixed value compared below.
            btnsender.setVisibility(View.GONE);
            btnreceiver.setVisibility(View.GONE);

            // The side is chosen by a case-sensitive match of the user shown at the top against
            // the row's sender. With user userA, a row from userB uses the reply block and
            // msgtimer, while a row from userA uses the send block and msgtimes.
            if(!username.equals(sender)) {
                linesend.setVisibility(View.GONE);
                linereply.setVisibility(View.VISIBLE);
                mysender.setText(sender1[position]);
                myreplytime.setText(date_reg1[position]);
                myreply.setText(msg1[position]);

                // Rows whose image URL equals this one fixed value get no button; any other URL
                // opens in a browser when tapped.
                if(!imagefilename.equals("https://203.0.113.10/wallet//apps/chat_images/MLK.ico")) {
                    btnreceiver.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent browse = new Intent(Intent.ACTION_VIEW);
                            browse.setData(Uri.parse(imagefilename));
                            startActivity(browse);
                        }
                    });
                    btnreceiver.setVisibility(View.VISIBLE);
                }
            } else {
                linesend.setVisibility(View.VISIBLE);
                linereply.setVisibility(View.GONE);
                mysender.setText(sender1[position]);
                mysendtime.setText(date_reg1[position]);
                mysend.setText(msg1[position]);
                if(!imagefilename.equals("https://203.0.113.10/wallet//apps/chat_images/MLK.ico")) {
                    btnsender.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent browse = new Intent(Intent.ACTION_VIEW);
                            browse.setData(Uri.parse(imagefilename));
                            startActivity(browse);
                        }
                    });
                    btnsender.setVisibility(View.VISIBLE);
                }
            }

            // The spinner is also hidden here, once any row is drawn.
            progressBar.setVisibility(View.GONE);
            return row;
        }
    }


}
