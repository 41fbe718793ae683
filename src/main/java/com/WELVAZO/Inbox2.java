/*
 * Shows one message thread and links to buy and sell screens. onCreate reads USERNAME, TRANSACT,
 * MESSAGEID and SENDER, writes the topic onto btnsell and the message id onto btnbuy, and
 * fetch_data_into_array then reads the id back from btnbuy to build the query. An AsyncTask parses
 * the returned array into four static arrays of sender, message, date and image URL, and myadapter
 * turns them into rows. Each row starts its own ImageLoadTask, which downloads the picture, scales
 * it and sets it on the row's ImageView.
 */
package com.WELVAZO;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.ListView;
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

public class Inbox2 extends AppCompatActivity {
    TextView PersonName, transactiontype;
    ImageView backbutton;
    ListView lv;
    private static final String apiurl = "https://203.0.113.10/walletapp//apps/app_fetch_inbox2.php?username=";
    /**
     * Static and parallel: index i in each array describes the same message, and each parse
     * replaces all four.
     */
    private static String[] name;
    private static String[] message;
    private static String[] date;
    private static String[] img;
    Button btnsell, btnbuy, btnlist;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_inbox2);
        backbutton = findViewById(R.id.backbutton);

        PersonName = findViewById(R.id.PersonName);
        transactiontype = findViewById(R.id.transactiontype);

        btnsell = findViewById(R.id.btnsell);
        btnbuy = findViewById(R.id.btnbuy);

        btnlist = findViewById(R.id.btnlist);

        Intent i = getIntent();
        final String username = i.getStringExtra("USERNAME");
        final String Transact = i.getStringExtra("TRANSACT");
        final String messageid = i.getStringExtra("MESSAGEID");
        final String topic = i.getStringExtra("SENDER");

        // The name is shown with a greeting, so "ana" appears as "Hello ana".
        PersonName.setText("Hello " + username);
        transactiontype.setText(Transact);
        btnsell.setText(topic);
        // Must be set before fetch_data_into_array runs, because the query is built from this
        // text.
        btnbuy.setText(messageid);
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent MyIntent4 = new Intent(getApplicationContext(), Inbox.class);
                MyIntent4.putExtra("USERNAME", username);
                startActivity(MyIntent4);
                finish();
            }
        });

        // Although the buttons display the message id and topic, clicks open P2P2 with a fixed
        // "Buy" or "Sell" and forward only the username.
        btnbuy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent MyIntent4 = new Intent(getApplicationContext(), P2P2.class);
                MyIntent4.putExtra("USERNAME", username);
                MyIntent4.putExtra("TRANSACT", "Buy");
                startActivity(MyIntent4);
                finish();
            }
        });

        btnsell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent MyIntent4 = new Intent(getApplicationContext(), P2P2.class);
                MyIntent4.putExtra("USERNAME", username);
                MyIntent4.putExtra("TRANSACT", "Sell");
                startActivity(MyIntent4);
                finish();
            }
        });

        lv = findViewById(R.id.lv);
        fetch_data_into_array(lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView a, View v, int position, long id) {
                // getItem returns the sender name, since the adapter is built on that array, and
                // the toast shows it.
                Object o = lv.getItemAtPosition(position);
                String str = o.toString();
                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void fetch_data_into_array(View view) {
        // The message id shown on btnbuy is what the server query is keyed on
        String messageId = btnbuy.getText().toString();
        class dbManager extends AsyncTask<String, Void, String> {
            protected void onPostExecute(String result) {
                try {
                    // The result must be a JSON array; an exception message returned by
                    // doInBackground fails to parse and ends up in the toast below.
                    JSONArray materials = new JSONArray(result);
                    name = new String[materials.length()];
                    message = new String[materials.length()];
                    img = new String[materials.length()];
                    date = new String[materials.length()];
                    for (int i = 0; i < materials.length(); i++) {
                        JSONObject jsa = materials.getJSONObject(i);
                        // Each element needs sender, message, petsa and filename, or getString
                        // throws and the list is left without an adapter.
                        name[i] = jsa.getString("sender");
                        message[i] = jsa.getString("message");
                        date[i] = jsa.getString("petsa");
                        // The image URL is a fixed base path plus the filename, so "a.jpg" becomes
                        // that path ending in "a.jpg".
                        img[i] = "https://chat-images.example/apps/chat_images/" + jsa.getString("filename");
                    }
                    myadapter adapter = new myadapter(getApplicationContext(), name, message, date, img);

                    lv.setAdapter(adapter);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            /**
             * Returns the whole body with a newline after each line, or the exception message on
             * any failure, so onPostExecute always receives a string.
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
        // The id text is appended to the query as it stands, without escaping.
        db.execute(apiurl + messageId);
    }

    class myadapter extends ArrayAdapter<String> {
        String[] user1;
        String[] message1;
        String[] date;
        String[] rimg;
        Context context;

        myadapter(Context c, String[] user, String[] message, String[] date, String[] rimg) {
            // The sender array drives the row count and the value getItem returns.
            super(c, R.layout.row_inbox2, R.id.tv1, user);
            this.context = c;
            this.user1 = user;
            this.message1 = message;
            this.date = date;
            this.rimg = rimg;
        }

        /**
         * A new row is inflated and a new image download started on every call, so a row scrolled
         * back into view fetches its image again.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater myinflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = myinflater.inflate(R.layout.row_inbox2, parent, false);

            ImageView img1 = row.findViewById(R.id.img1);

            TextView mytv1 = row.findViewById(R.id.tv1);
            TextView mytv2 = row.findViewById(R.id.tv2);
            TextView mytv2b = row.findViewById(R.id.tv2b);

            mytv1.setText(user1[position]);

            mytv2.setText(message1[position]);
            mytv2b.setText(date[position]);

            String imageUrl2 = rimg[position];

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
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        // The bitmap is scaled to exactly 400 by 400 whatever its aspect ratio; if
                        // decoding yields null, createScaledBitmap throws and the catch below
                        // handles it.
                        return Bitmap.createScaledBitmap(bitmap, 400, 400, true);
                    } catch (Exception e) {
                        // Toasts must be shown from the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The exception is read from the enclosing catch, which works
                                // because it is effectively final.
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                        // A null result makes onPostExecute clear the row's image.
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    // Runs on the UI thread, so setting the bitmap here is allowed.
                    imageView.setImageBitmap(result);
                }
            }
            // Each task captures its own row's ImageView, so results land in the row that started
            // them.
            new ImageLoadTask(imageUrl2, img1).execute();

            return row;
        }
    }
}
