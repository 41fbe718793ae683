/*
 * Keeps a local SQLite store of accounts with their password and offline wallet balance, of each
 * offline login time, and of pay records. Login saves an account after an online sign-in,
 * LoginOffline checks the saved password and then adds a login row, and the getters hand back raw
 * cursors that the caller must move and close. Wallet, amount and balance columns are TEXT, so
 * callers get them back as strings.
 */
package com.WELVAZO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// the device's offline wallet: accounts, their logins and their pay records
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // Schema version 1; raising it makes onUpgrade drop all three tables with their rows.
        super(context, "Userdata.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase DB) {
        // username is the primary key, so a second insert for the same name fails; Userlogin and
        // Userpay have no key and may hold any number of rows per user.
        DB.execSQL("create Table Userdetails(username TEXT primary key, password TEXT, wallet TEXT)");
        DB.execSQL("create Table Userlogin(username TEXT, logindate TEXT, logintime TEXT)");
        DB.execSQL("create Table Userpay(username TEXT, receiver TEXT, amount TEXT, currency TEXT, paytype TEXT, balance TEXT, paydate TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase DB, int oldVersion, int newVersion) {
        DB.execSQL("drop Table if exists Userdetails");
        DB.execSQL("drop Table if exists Userlogin");
        DB.execSQL("drop Table if exists Userpay");
        // Recreating after the drops keeps the schema but loses every saved account, login and
        // payment.
        onCreate(DB);
    }

    // saves an account signed in online: a new one gets an offline wallet at 0, a known one its new password
    public Boolean saveuserdata(String username, String password) {
        SQLiteDatabase DB = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("password", password);
        // The update is tried first: one or more changed rows means the account exists, so only
        // its password changes and its wallet is kept. Saving "juan" twice leaves juan's wallet as
        // it was.
        if (DB.update("Userdetails", contentValues, "username=?", new String[]{username}) > 0) {
            return true;
        }
        // Only a new account reaches here; contentValues already holds the password, so the row
        // gets username, password and wallet "0". insert returns -1 on failure, which gives false.
        contentValues.put("username", username);
        contentValues.put("wallet", "0");
        return DB.insert("Userdetails", null, contentValues) != -1;
    }

    /**
     * Sets both password and wallet of an existing account; it never inserts, so an unknown
     * username gives false.
     */
    public Boolean updateuserdata(String username, String password, String wallet) {
        SQLiteDatabase DB = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("password", password);
        contentValues.put("wallet", wallet);
        return DB.update("Userdetails", contentValues, "username=?", new String[]{username}) > 0;
    }

    public Boolean insertlogindata(String username) {
        // Both columns are formatted from this one Date, so the date and time come from the same
        // moment; Locale.US keeps the digits ASCII.
        Date now = new Date();
        ContentValues contentValues = new ContentValues();
        contentValues.put("username", username);
        contentValues.put("logindate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
        contentValues.put("logintime", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
        return this.getWritableDatabase().insert("Userlogin", null, contentValues) != -1;
    }

    public Cursor getdata() {
        // Every account with all three columns; the caller owns and must close the cursor.
        return this.getReadableDatabase().rawQuery("Select * from Userdetails", null);
    }

    public Cursor getwalletdata(String username) {
        // The username is bound through ?, and the cursor is empty when that user is not saved.
        return this.getReadableDatabase().rawQuery("Select wallet from Userdetails where username=?", new String[]{username});
    }

    public Cursor getpassworddata(String username) {
        return this.getReadableDatabase().rawQuery("Select password from Userdetails where username=?", new String[]{username});
    }

    public Cursor getdatalogin(String username) {
        return this.getReadableDatabase().rawQuery("Select * from Userlogin where username=?", new String[]{username});
    }

    public Cursor getpaydata(String username) {
        return this.getReadableDatabase().rawQuery("Select * from Userpay where username=?", new String[]{username});
    }
}
