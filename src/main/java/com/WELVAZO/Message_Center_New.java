/*
 * Shows one chat thread. It reads the username, message id and sender from the launching intent
 * into labels, then fetches the thread's messages as a JSON array over HTTP on a background task
 * and lists them. The fetch reads the chat id back out of the msgid label, so the labels must be
 * set before fetch_data_into_array runs. The parsed rows land in four parallel arrays that
 * myadapter reads at the same position, and each row starts its own task to download, scale and
 * show that message's image. The back button returns to Inbox, and the upload button opens a
 * browser page for the same user and chat.
 */
package com.WELVAZO;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message_Center_New extends AppCompatActivity {
    /**
     * Base endpoint for the chat fetch; fetch_data_into_array appends the chat_id query parameter
     * to it.
     */
    private static final String apiurl = "https://203.0.113.10/wallet.example//apps/app_fetch_chat2.php";
    Button backx;
    TextView PersonName, topic, msgid;
    /**
     * Parallel arrays filled by the fetch task: index i of each holds the sender, message text,
     * image URL and date of JSON element i. They are static, so every instance of this activity
     * sees them, and each fetch that reaches parsing assigns four new arrays.
     */
    private static String[] name,sent_message,image,date_reg;
    ListView lvchat;
    ImageButton sendchat,uploadimg;
    EditText replychat;



    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; together with the flags and the
        // hidden action bar, the screen shows no title, status bar or action bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_message__center__new);

        backx = (Button) findViewById(R.id.backx);
        PersonName = (TextView) findViewById(R.id.PersonName);
        topic = (TextView) findViewById(R.id.topic);
        msgid = (TextView) findViewById(R.id.msgid);
        sendchat = (ImageButton) findViewById(R.id.sendchat);
        replychat = (EditText) findViewById(R.id.replychat);
        uploadimg = (ImageButton) findViewById(R.id.uploadimg);

        Intent intent = getIntent();

        //get the attached extras from the intent
        //we should use the same key as we used to attach the data
        //to the intent
        final String username = intent.getStringExtra("USERNAME");
        final String messageid = intent.getStringExtra("MESSAGEID");
        String sender = intent.getStringExtra("SENDER");

        // The labels double as state: msgid holds the chat id that fetch_data_into_array reads
        // back, so it is set here before the fetch below.
        PersonName.setText(username);
        topic.setText(sender);
        msgid.setText(messageid);

        uploadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Both values are URL-encoded so spaces or '&' cannot break the query string, e.g.
                // "a b" becomes a%20b.
                intent.setData(Uri.parse("https://203.0.113.10/wallet.example//apps/upload_picture2.php?type=chat&username=" + Uri.encode(username) + "&chatid=" + Uri.encode(messageid)));  // browser link for chat
                startActivity(intent);

            }
        });


        backx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to Inbox with the username this screen was opened with, and finishes so
                // this chat is not left on the back stack.
                Intent io = new Intent(getApplicationContext(), Inbox.class);
                io.putExtra("USERNAME", username);
                startActivity(io);
                finish();
            }
        });

        // list view adapter
        lvchat=(ListView)findViewById(R.id.lvchat);
        // Starts the asynchronous load; the list stays empty until the response arrives in
        // onPostExecute.
        fetch_data_into_array(lvchat);

        lvchat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The adapter's backing list is the name array, so the clicked item's string is
                // the sender name, which the toast shows.
                String Slecteditem = lvchat.getItemAtPosition(position).toString();
                Toast.makeText(getApplicationContext(), Slecteditem, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Loads the current chat: takes the chat id from the msgid label, requests the endpoint with
     * it on a background thread, then parses the JSON on the UI thread and installs a new adapter.
     * The View argument is not read.
     */
    public void fetch_data_into_array(View v) {

        String msgid = this.msgid.getText().toString();

        @SuppressLint("StaticFieldLeak")
        class dbManager extends AsyncTask<String , Void , String>
        {
            /**
             * Runs on the UI thread with the text returned by doInBackground. It expects a JSON
             * array of objects with sender, message, petsa and image keys; an empty array gives an
             * empty list.
             */
            @SuppressLint("WrongConstant")
            @Override
            protected void onPostExecute(String s) {
                try {

                    JSONArray ja = new JSONArray(s);
                    name = new String[ja.length()];
                    sent_message = new String[ja.length()];
                    date_reg = new String[ja.length()];
                    image = new String[ja.length()];

                    for(int i = 0; i < ja.length(); i++){
                        JSONObject jo = ja.getJSONObject(i);
                        name[i] = jo.getString("sender");
                        sent_message[i] = jo.getString("message");
                        date_reg[i] = jo.getString("petsa");
                        // Each image value is appended to the chat-images folder URL, so an image
                        // value of x.jpg gives that folder's URL ending in x.jpg.
                        image[i] = "https://203.0.113.10/wallet.example//chat_images/"+jo.getString("image");

                    }

                    // A fresh adapter is built on each successful parse, holding references to the
                    // arrays just filled.
                    myadapter ma = new myadapter(getApplicationContext(), name, sent_message, date_reg,  image);
                    lvchat.setAdapter(ma);

                }catch (Exception e)
                {
                    // Any parse error or missing key lands here and only its message is shown; the
                    // list keeps whatever adapter it had.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();

                }
            }

            /**
             * Runs off the UI thread: opens strings[0] with an HTTP GET and reads the whole body
             * line by line, adding a newline after each line. On any exception it returns the
             * exception message instead of a body, which onPostExecute then tries to parse as
             * JSON.
             */
            @Override
            protected String doInBackground(String... strings) {
                try {
                    URL url = new URL(strings[0]);
                    HttpURLConnection con=(HttpURLConnection)url.openConnection();
                    BufferedReader br=new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuffer sb=new StringBuffer();
                    String s="";
                    while ((s=br.readLine())!=null)
                    {
                        sb.append(s+"\n");
                    }
                    br.close();
                    return sb.toString();
                }catch (Exception e)
                {
                    return e.getMessage();
                }
            }
        }

        dbManager obj= new dbManager();
        // Example: a msgid label of 42 requests the endpoint with ?chat_id=42 appended.
        obj.execute(apiurl + "?chat_id=" + msgid);
    }

    /**
     * Adapter over the parallel arrays: the base ArrayAdapter gets only the name array, which sets
     * the row count and the item getItemAtPosition returns, while getView reads the other three
     * arrays at the same position, so they must be at least as long as name.
     */
    class myadapter extends ArrayAdapter <String>{
        Context context;
        String date_reg[],sent_message[],name[],image[];

        myadapter(Context c, String name[], String sent_message[], String date_reg[], String image[]){
            super(c, R.layout.row_chat_new, R.id.user_sender , name);

            this.context = c;
            this.name = name;
            this.sent_message = sent_message;
            this.date_reg = date_reg;
            this.image = image;

        }
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            // A new row is inflated on every call instead of reusing convertView, and one image
            // download starts per call, so a row scrolled back into view downloads its image
            // again.
            LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("ViewHolder") final View row = layoutInflater.inflate(R.layout.row_chat_new, parent, false);
            TextView mysender = row.findViewById(R.id.user_sender);
            TextView myreply = row.findViewById(R.id.reply);
            TextView mytime = row.findViewById(R.id.msgtimer);
            final ImageView myimage = row.findViewById(R.id.reply_image);

            mysender.setText(name[position]);
            myreply.setText(sent_message[position]);
            mytime.setText(date_reg[position]);

            String url = image[position];
            new ImageLoadTask(url, myimage).execute();

            return row;
        }
        /**
         * Downloads one image into one row's ImageView. A failure is stored in error because
         * doInBackground runs off the UI thread; onPostExecute then sets a null bitmap, which
         * clears the view, and shows the message.
         */
        class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

            private String url;
            private ImageView imageView;
            private Exception error;

            public ImageLoadTask(String url, ImageView imageView) {
                this.url = url;
                this.imageView = imageView;
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    URL urlConnection = new URL(url);
                    Bitmap myBitmap = BitmapFactory.decodeStream(urlConnection.openStream());
                    // Every image is scaled to exactly 400 by 400 pixels with filtering, whatever
                    // its aspect ratio. If decodeStream returns null for data that is not an
                    // image, the scaling call throws and the catch path runs.
                    myBitmap = Bitmap.createScaledBitmap(myBitmap, 400, 400, true);
                    return myBitmap;
                } catch (Exception e) {
                    // a toast cannot be shown from the background thread, report it after loading
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                imageView.setImageBitmap(result);
                if (error != null) {
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        }
    }
}
