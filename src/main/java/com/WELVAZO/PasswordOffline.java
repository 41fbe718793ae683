/*
 * Shows the locally stored wallet value and password for a username and lets the user save an
 * edited password. DBHelper supplies two cursors: the first column of every row of each is joined
 * into one string, and the two strings fill a label and an editable field. If either lookup finds
 * no rows, a toast is shown and setup stops before the update button is wired. The update button
 * writes the username, edited password and wallet value back through DBHelper.updateuserdata and
 * reports the result in a toast.
 */
package com.WELVAZO;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class PasswordOffline extends AppCompatActivity {

    Button btnUpdate, btnBack;
    DBHelper DB;

    TextView personname, dob;
    EditText contact;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_password_offline);

        DB = new DBHelper(this);

        personname = (TextView) findViewById(R.id.personname);
        contact = (EditText) findViewById(R.id.contact);
        dob = (TextView) findViewById(R.id.dob);

        final Intent intent = getIntent();
        final String username = intent.getStringExtra("USERNAME");
        personname.setText(username);

        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnBack = (Button) findViewById(R.id.btnBack);

        // The back listener is set before the lookups, so it still works when an early return
        // below skips the rest of setup.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), MainOffline.class);
                intent.putExtra("USERNAME", username);
                startActivity(intent);
                finish();

            }
        });


        //////////////////////////get data wallet ID////////////////////////
        Cursor res = DB.getwalletdata(username);
        // With no wallet row, returning here leaves the fields empty and btnUpdate without a
        // listener.
        if (res.getCount() == 0) {
            res.close();
            Toast.makeText(this, "No Entry Exists", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuffer buffer = new StringBuffer();
        // Every row's first column is appended with no separator, so two rows "A" and "B" would
        // display as "AB".
        while (res.moveToNext()) {

            buffer.append(res.getString(0));


        }
        res.close();


        /////////////////////get data password////////////////////////
        Cursor resx = DB.getpassworddata(username);
        // The password cursor gets the same empty check, so the screen fills its fields only when
        // both lookups return rows.
        if (resx.getCount() == 0) {
            resx.close();
            Toast.makeText(this, "No Entry Exists", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuffer buffer2 = new StringBuffer();
        while (resx.moveToNext()) {

            buffer2.append(resx.getString(0));

        }
        resx.close();

        dob.setText(buffer.toString());
        contact.setText(buffer2.toString());


        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The update takes the username from the label and the wallet from the dob label,
                // so only the password field's edits change what is saved.
                final String usernamex = personname.getText().toString();
                final String password = contact.getText().toString();
                final String wallet = dob.getText().toString();


                Boolean checkupdatedata = DB.updateuserdata(usernamex, password, wallet);

                if (checkupdatedata == true) {
                    Toast.makeText(PasswordOffline.this, "Entry Updated", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PasswordOffline.this, "Entry Not Updated", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
