/*
 * Checks signing in, the home screen and the menu buttons. Each test opens a screen, taps, and
 * reads the intent it started to confirm that the user is passed on as USERNAME.
 */
package com.WELVAZO;

import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Signing in against the back end, the home screen, the menus and Banker. */
public class SignInTest extends AppTest {

    @Test
    public void signsInWithTheRightPasswordAndKeepsTheAccountForOffline() throws Exception {
        Login login = open(Login.class);
        // An empty form is refused with the toast read at once. The wrong password's refusal is
        // checked through toastSays.
        tap(login, R.id.btnLogin);
        assertEquals("All fields required", toast());

        type(login, R.id.username, "juan");
        type(login, R.id.password, "wrong");
        tap(login, R.id.btnLogin);
        toastSays("Invalid Username or Password");

        // Only the right password starts MainActivity. It also saves juan123 in DBHelper, which
        // getpassworddata reads back as the first column.
        type(login, R.id.password, "juan123");
        tap(login, R.id.btnLogin);
        assertEquals("juan", started(login, MainActivity.class).getStringExtra("USERNAME"));
        Cursor saved = new DBHelper(RuntimeEnvironment.getApplication()).getpassworddata("juan");
        assertTrue(saved.moveToFirst());
        assertEquals("juan123", saved.getString(0));
    }

    @Test
    public void homeShowsTheBalanceAndOpensEachScreen() throws Exception {
        Object[][] buttons = {{R.id.btnbuyload, BuyLoad.class}, {R.id.btnpaybills, PayBills.class}, {R.id.btnp2p, P2P2.class},
                {R.id.btngames, Games.class}, {R.id.btnmerchants, MerchantList.class}, {R.id.btnqrcodes, MyQRCodes.class},
                {R.id.btninbox, Inbox.class}, {R.id.btntransactions, MyTransactions.class}, {R.id.btnfaq, Myfaq.class},
                {R.id.btnbanker, Banker.class}, {R.id.btnprofile, ProfileMenu.class}};
        for (Object[] button : buttons) {
            // Home is opened anew for every button, so each check reads only the intent its own
            // tap started. Maria's balance must show 8000 before the tap.
            MainActivity home = open(MainActivity.class, "USERNAME", "maria");
            waitForText(home, R.id.webMoney);
            assertEquals("8000", text(home, R.id.webMoney));
            tap(home, (Integer) button[0]);
            assertEquals("maria", started(home, (Class<?>) button[1]).getStringExtra("USERNAME"));
        }
        // Juan's home also passes his balance to BuyLoad as the Wallet extra, here 1500.
        MainActivity home = open(MainActivity.class, "USERNAME", "juan");
        waitForText(home, R.id.webMoney);
        tap(home, R.id.btnbuyload);
        assertEquals("1500", started(home, BuyLoad.class).getStringExtra("Wallet"));
    }

    @Test
    public void menusOpenTheirScreensWithTheUser() throws Exception {
        // Each row gives the screen to open, the button on it, and the screen that button must
        // start with juan as USERNAME.
        Object[][] menus = {
                {MyQRCodes.class, R.id.referralcode, MyProfile.class}, {MyQRCodes.class, R.id.receivecode, ScanPhone.class},
                {MyQRCodes.class, R.id.btnhome, MainActivity.class}, {MyQRCodes.class, R.id.mymessages, Inbox.class},
                {MyQRCodes.class, R.id.payqr, ScanQr.class}, {MyQRCodes.class, R.id.btnTrans, MyTransactions.class},
                {MyQRCodes.class, R.id.btnprofile, ProfileMenu.class}, {ProfileMenu.class, R.id.btnmyprofile, MyProfile.class},
                {ProfileMenu.class, R.id.btnmygroup, MyGroup.class}, {ProfileMenu.class, R.id.btnhome1, MainActivity.class},
                {Banker.class, R.id.btnhome1, MainActivity.class}};
        for (Object[] menu : menus) {
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) menu[0], "USERNAME", "juan");
            tap(screen, (Integer) menu[1]);
            assertEquals("juan", started(screen, (Class<?>) menu[2]).getStringExtra("USERNAME"));
        }
        // Banker also shows the user's name in PersonName.
        assertEquals("juan", text(open(Banker.class, "USERNAME", "juan"), R.id.PersonName));
    }
}
