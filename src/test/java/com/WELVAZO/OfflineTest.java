/*
 * Covers the on-device wallet: sign-in against the saved password, the wallet screen with its QR
 * code and record dialogs, changing the password offline, and the jump to a sign-in screen when no
 * network is present. Each test starts with "juan" saved with password "juan123" and wallet "250".
 */
package com.WELVAZO;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.RuntimeEnvironment;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The offline wallet on the device (sign-in, balance and records, password change), and the fall-back when there is no network. */
public class OfflineTest extends AppTest {
    DBHelper DB;

    /**
     * saveuserdata creates juan with wallet "0", then updateuserdata sets it to "250" and keeps
     * the password.
     */
    @Before
    public void saveAccount() {
        DB = new DBHelper(RuntimeEnvironment.getApplication());
        DB.saveuserdata("juan", "juan123");
        DB.updateuserdata("juan", "juan123", "250");
    }

    @Test
    public void signsInOfflineOnlyWithTheSavedPassword() throws Exception {
        LoginOffline login = open(LoginOffline.class);
        type(login, R.id.username, "juan");
        // A wrong password is tried first; pedro is then tried with that same password and gets
        // "No Entry Exists", since an unknown name is rejected before any password check.
        type(login, R.id.password, "wrong");
        tap(login, R.id.btnLogin);
        assertEquals("Wrong password", toast());
        type(login, R.id.username, "pedro");
        tap(login, R.id.btnLogin);
        assertEquals("No Entry Exists", toast());
        // Neither failure started a screen.
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());

        type(login, R.id.username, "juan");
        type(login, R.id.password, "juan123");
        tap(login, R.id.btnLogin);
        assertEquals("juan", started(login, MainOffline.class).getStringExtra("USERNAME"));
    }

    @Test
    public void offlineWalletShowsBalanceQrAndRecords() throws Exception {
        DB.insertlogindata("juan");
        // Values go in table order: user, receiver, amount, currency, pay type, balance, date. The
        // currency's leading space is what makes the dialog read "50 MDP".
        DB.getWritableDatabase().execSQL("insert into Userpay values (?,?,?,?,?,?,?)",
                new Object[]{"juan", "maria", "50", " MDP", "Sent", "200", "2026-12-01"});
        MainOffline wallet = open(MainOffline.class, "USERNAME", "juan");
        assertEquals("250", text(wallet, R.id.offlinewallet));

        // The QR image is decoded from its pixels with ZXing and must read back the username.
        Bitmap qr = ((BitmapDrawable) ((ImageView) wallet.findViewById(R.id.iv_output)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("juan", new MultiFormatReader().decode(image).getText());

        tap(wallet, R.id.dataview);
        // Each record button shows a dialog, read through its message view.
        assertTrue(dialogText().contains("User : juan\nAvailable : 250"));
        tap(wallet, R.id.datalogin);
        // The login dialog starts with the username; the date and time follow, so only the prefix
        // is checked.
        assertTrue(dialogText().startsWith("juan\n"));
        tap(wallet, R.id.datapay);
        assertTrue(dialogText().contains("juan : maria\nSent : 50 MDP\n Balance : 200"));

        tap(wallet, R.id.logout);
        started(wallet, LoginOffline.class);

        // An unsaved user gets the "No Entry Exists" toast, yet logout still returns to
        // LoginOffline.
        MainOffline empty = open(MainOffline.class, "USERNAME", "pedro");
        assertEquals("No Entry Exists", toast());
        tap(empty, R.id.logout);
        started(empty, LoginOffline.class);
    }

    @Test
    public void changesThePasswordOffline() throws Exception {
        PasswordOffline screen = open(PasswordOffline.class, "USERNAME", "juan");
        // The password screen shows the saved password in the contact field and the wallet in dob.
        assertEquals("juan123", text(screen, R.id.contact));
        assertEquals("250", text(screen, R.id.dob));
        // Only the password changes; signing in with "secret9" afterwards proves it was stored.
        type(screen, R.id.contact, "secret9");
        tap(screen, R.id.btnUpdate);
        assertEquals("Entry Updated", toast());

        LoginOffline login = open(LoginOffline.class);
        type(login, R.id.username, "juan");
        type(login, R.id.password, "secret9");
        tap(login, R.id.btnLogin);
        started(login, MainOffline.class);
    }

    @Test
    public void withoutNetworkScreensFallBackToSignIn() throws Exception {
        // offline() clears the active network: MyProfile then goes to Login, while BuyLoad and
        // Login go to LoginOffline.
        offline();
        started(open(MyProfile.class, "USERNAME", "juan"), Login.class);
        started(open(BuyLoad.class, "USERNAME", "juan"), LoginOffline.class);
        started(open(Login.class), LoginOffline.class);
    }

    /**
     * The message text of the dialog shown last.
     */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
