/*
 * Shows the offline wallet home for the username passed in the launching intent. It prints the
 * name, fills the balance text from the local database and draws a 350×350 QR code of that name.
 * The buttons either pop up dialogs built from DBHelper cursor rows (all wallets, this user's
 * logins, this user's payments) or start another screen and finish this one. All per-user lookups
 * and hand-offs key on the USERNAME extra, which is read once in onCreate and captured by the
 * listeners that need it.
 */
package com.WELVAZO;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class MainOffline extends AppCompatActivity {
    Button sendthruQR,btnOffSend,activatesms;
    ImageView ivOutput,imageView2;
    TextView personname,txtscan2,offlinewallet;
    ImageButton btnmessage,dataview,btn_pass,dataview3,payoffline,logout,datapay,datalogin,btn_trans;
    LinearLayout lineSend,lineReceive;

    DBHelper DB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView below, or Android throws;
        // the window is also forced fullscreen and the action bar hidden.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_main_offline);
        personname =(TextView)findViewById(R.id.personname);
        offlinewallet =(TextView)findViewById(R.id.offlinewallet);
        lineSend=(LinearLayout)findViewById(R.id.lineSend);
        lineReceive=(LinearLayout)findViewById(R.id.lineReceive);
        dataview3=(ImageButton)findViewById(R.id.dataview3);
        btn_trans=(ImageButton)findViewById(R.id.btn_trans);
        ivOutput =(ImageView)findViewById(R.id.iv_output);
        sendthruQR=(Button)findViewById(R.id.sendthruQR);
        btnmessage=(ImageButton)findViewById(R.id.btnmessage);
        dataview=(ImageButton)findViewById(R.id.dataview);
        btn_pass=(ImageButton)findViewById(R.id.btn_pass);
        logout=(ImageButton)findViewById(R.id.logout);
        datapay=(ImageButton)findViewById(R.id.datapay);
        datalogin=(ImageButton)findViewById(R.id.datalogin);
        activatesms=(Button)findViewById(R.id.activatesms);

        // Both panels start hidden; only btnmessage later reveals lineReceive, and nothing in this
        // class reveals lineSend.
        lineSend.setVisibility(View.GONE);
        lineReceive.setVisibility(View.GONE);

        btnOffSend=(Button)findViewById(R.id.btnOffSend);

        DB = new DBHelper(this);

        Intent intent = getIntent();
        // This can be null if the extra is absent. The listeners below capture it as an
        // effectively final local, so every hand-off passes the same value.
        String username = intent.getStringExtra("USERNAME");

        btnOffSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner screen receives the username, and finish() removes this screen so
                // Back does not return to it.
                Intent scaninent = new Intent(getApplicationContext(),ScanQROffline.class);
                scaninent.putExtra("USERNAME",username);
                startActivity(scaninent);
                finish();
            }
        });

        personname.setText(username);
        // An empty cursor only raises a toast and does not stop the flow: the loop then appends
        // nothing, so the balance text ends up empty. Column 0 of every row is concatenated with
        // no separator, so two rows "10" and "5" would show as "105".
        Cursor wallet = DB.getwalletdata(username);
        if(wallet.getCount() == 0) {
            Toast.makeText(MainOffline.this,"No Entry Exists",Toast.LENGTH_SHORT).show();
        }
        StringBuffer buffer = new StringBuffer();
        while (wallet.moveToNext()) {
            buffer.append(wallet.getString(0));
        }
        wallet.close();
        offlinewallet.setText(buffer.toString());

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout target gets no username extra, unlike the other navigation buttons.
                Intent logoutintent = new Intent(getApplicationContext(),LoginOffline.class);
                startActivity(logoutintent);
                finish();
            }
        });

        activatesms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens in an external browser through ACTION_VIEW; this screen is not
                // finished, so Back returns here.
                Intent browse = new Intent(Intent.ACTION_VIEW);
                browse.setData(Uri.parse("https://203.0.113.10/wallet//updates"));
                startActivity(browse);
            }
        });


        btnmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineReceive.setVisibility(View.VISIBLE);
            }
        });

        dataview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists every row returned by getdata, not only this user's. Column 0 is shown as
                // the user and column 2 as the available amount, and column 1 is skipped. On an
                // empty cursor it closes it and returns before any dialog is built.
                Cursor res = DB.getdata();
                if(res.getCount() == 0) {
                    Toast.makeText(MainOffline.this,"No Entry Exists",Toast.LENGTH_SHORT).show();
                    res.close();
                    return;
                }
                StringBuffer buffer = new StringBuffer();
                while (res.moveToNext()) {
                    buffer.append("User : "+res.getString(0)+"\n");
                    buffer.append("Available : "+res.getString(2)+"\n\n");


                }
                res.close();
                AlertDialog.Builder builder = new AlertDialog.Builder(MainOffline.this);
                builder.setCancelable(true);
                builder.setTitle("Device Offline Wallet");
                builder.setMessage(buffer.toString());
                builder.show();
            }
        });

        datalogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each login row for this user prints its first three columns, one per line, with
                // a blank line between rows.
                Cursor res = DB.getdatalogin(username);
                if(res.getCount() == 0) {
                    Toast.makeText(MainOffline.this,"No Entry Exists",Toast.LENGTH_SHORT).show();
                    res.close();
                    return;
                }
                StringBuffer buffer = new StringBuffer();
                while (res.moveToNext()) {
                    buffer.append(res.getString(0)+"\n");
                    buffer.append(res.getString(1)+"\n");
                    buffer.append(res.getString(2)+"\n\n");
                }
                res.close();
                AlertDialog.Builder builder = new AlertDialog.Builder(MainOffline.this);
                builder.setCancelable(true);
                builder.setTitle("User Login Record");
                builder.setMessage(buffer.toString());
                builder.show();
            }
        });

        datapay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor res = DB.getpaydata(username);
                if(res.getCount() == 0) {
                    Toast.makeText(MainOffline.this,"No Entry Exists",Toast.LENGTH_SHORT).show();
                    res.close();
                    return;
                }
                StringBuffer buffer = new StringBuffer();
                while (res.moveToNext()) {
                    // Each payment row becomes four lines: column 0 : column 1; column 4 : column
                    // 2 followed directly by column 3 with no space; the balance from column 5;
                    // then column 6 after a dash prefix.
                    buffer.append(res.getString(0)+" : ");
                    buffer.append(res.getString(1));
                    buffer.append("\n"+res.getString(4)+ " : ");
                    buffer.append(res.getString(2));
                    buffer.append(res.getString(3));
                    buffer.append("\n Balance : "+res.getString(5));
                    buffer.append("\n -- "+res.getString(6)+"\n\n");
                }
                res.close();
                AlertDialog.Builder builder = new AlertDialog.Builder(MainOffline.this);
                builder.setCancelable(true);
                builder.setTitle("Pay Transactions");
                builder.setMessage(buffer.toString());
                builder.show();
            }
        });

        btn_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent receiveintent = new Intent(getApplicationContext(),BMainActivity.class);
                receiveintent.putExtra("USERNAME",username);
                // MONEY carries the balance as currently displayed, which is the concatenated
                // wallet text built above, not a fresh database read.
                receiveintent.putExtra("MONEY", offlinewallet.getText().toString());
                startActivity(receiveintent);
                finish();
            }
        });

        dataview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home and password change both forward the username and finish this screen.
                Intent homeintent = new Intent(getApplicationContext(), MainActivity.class);
                homeintent.putExtra("USERNAME", username);
                startActivity(homeintent);
                finish();
            }
        });

        btn_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent changepassoffline = new Intent(getApplicationContext(), PasswordOffline.class);
                changepassoffline.putExtra("USERNAME", username);
                startActivity(changepassoffline);
                finish();
            }
        });


        // The QR payload is the displayed name after trimming. This is the USERNAME extra set
        // above, so this step has to run after personname.setText.
        String subimgqr = personname.getText().toString().trim();

        MultiFormatWriter omultiFormatWriter =new MultiFormatWriter();
        try {
            // encode yields a 350×350 grid that BarcodeEncoder turns into a bitmap. A
            // WriterException only prints a stack trace, leaving the image view unchanged and
            // skipping the keyboard hiding below.
            BitMatrix bitMatrix = omultiFormatWriter.encode(subimgqr,BarcodeFormat.QR_CODE,350,350);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap obitmap = barcodeEncoder.createBitmap(bitMatrix);
            ivOutput.setImageBitmap(obitmap);

            InputMethodManager oinputmMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides any soft keyboard attached to this window, using the name view's window token.
            oinputmMethodManager.hideSoftInputFromWindow(personname.getApplicationWindowToken(), 0);



        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
