/*
 * Drives the payment screens through the shared AppTest helpers. Each test opens a screen with a
 * USERNAME extra, taps or types, and then checks the screen it started, a toast, the stored
 * balance, the page loaded in a WebView, or the clipboard.
 */
package com.WELVAZO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Pay bills, game top-up, the web pages, MyGroup's referral link, and the older BuyLoad2 and P2P screens. */
public class PaymentsTest extends AppTest {

    @Test
    public void payBillsListsTheBillersOfACategoryAndOfASearch() throws Exception {
        PayBills bills = open(PayBills.class, "USERNAME", "juan");
        // The water category opens PaybillsDetails with two billers, Manila Water second. Its
        // wallet text reads 1500 with no separator, unlike Gameacc, which shows 1,500.
        tap(bills, R.id.water);
        PaybillsDetails water = (PaybillsDetails) follow(started(bills, PaybillsDetails.class));
        assertEquals(2, rows(water, R.id.lvbillers));
        assertEquals("Manila Water", ((TextView) row(water, R.id.lvbillers, 1).findViewById(R.id.tv_telco_name)).getText().toString());
        waitForText(water, R.id.webMoney);
        assertEquals("1500", text(water, R.id.webMoney));

        // Searching for mer starts a new PaybillsDetails holding the one matching biller, with the
        // searchpo view shown.
        type(bills, R.id.etsearch, "mer");
        tap(bills, R.id.gosearch);
        PaybillsDetails found = (PaybillsDetails) follow(started(bills, PaybillsDetails.class));
        assertEquals(1, rows(found, R.id.lvbillers));
        assertEquals("Meralco", ((TextView) row(found, R.id.lvbillers, 0).findViewById(R.id.tv_telco_name)).getText().toString());
        assertEquals(View.VISIBLE, found.findViewById(R.id.searchpo).getVisibility());
    }

    @Test
    public void gameTopUpTakesTheAmountWhenTheBalanceAllows() throws Exception {
        Games games = open(Games.class, "USERNAME", "juan");
        tap(games, R.id.accrace);
        Gameacc account = (Gameacc) follow(started(games, Gameacc.class));
        waitForText(account, R.id.webMoney);
        assertEquals("1,500", text(account, R.id.webMoney));
        // There are three tries. Empty fields are refused with the toast read at once. An amount
        // of 5000 is refused as Insufficient Balance and starts no screen. An amount of 200 opens
        // AccTransfer.
        tap(account, R.id.sendload);
        assertEquals("All fields required", toast());

        type(account, R.id.acc_account, "RACE-77");
        type(account, R.id.acc_amount, "5000");
        tap(account, R.id.sendload);
        toastSays("Insufficient Balance");
        // A null next start shows that the refused top-up did not move on to AccTransfer.
        assertNull(shadowOf(account).getNextStartedActivity());

        type(account, R.id.acc_amount, "200");
        tap(account, R.id.sendload);
        AccTransfer transfer = (AccTransfer) follow(started(account, AccTransfer.class));
        assertEquals("Account: RACE-77\nAmount: 200", text(transfer, R.id.details));
        // The 200 is taken from juan's 1500, leaving 1300.
        assertEquals("1300", balance("juan"));
    }

    @Test
    public void webPagesLoadWithTheUsername() {
        // Each row pairs a WebView screen with its page. The page's last URL must end in /apps/,
        // then the page name, then ?username=juan.
        Object[][] pages = {{MerchantList.class, "app_merchants2.php"}, {MyProfile.class, "myprofile.php"},
                {Myfaq.class, "faq2.php"}, {MyTransactions.class, "mytransactions2.php"}};
        for (Object[] page : pages) {
            @SuppressWarnings("unchecked")
            WebView web = open((Class<? extends android.app.Activity>) page[0], "USERNAME", "juan").findViewById(R.id.webTrans);
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/apps/" + page[1] + "?username=juan"));
        }
    }

    @Test
    public void myGroupCopiesTheReferralLink() {
        MyGroup group = open(MyGroup.class, "USERNAME", "juan");
        String link = "https://203.0.113.10/wallet.example//register.php?referral=juan";
        // The referral text on screen is the expected link. Tapping btnlink must make that same
        // string the first item of the clipboard.
        assertEquals(link, text(group, R.id.referral));
        tap(group, R.id.btnlink);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void olderBuyLoadAndP2pScreensWork() throws Exception {
        // BuyLoad2 takes the balance as the Wallet extra. Choosing Globe fills the telco name and
        // shows Next, and Next with a number opens confirminfo, which echoes the number and the
        // telco.
        BuyLoad2 buyLoad = open(BuyLoad2.class, "USERNAME", "juan", "Wallet", "1500");
        tap(buyLoad, R.id.t_globe);
        assertEquals("Globe", text(buyLoad, R.id.telconame));
        assertEquals(View.VISIBLE, buyLoad.findViewById(R.id.btnnext).getVisibility());
        type(buyLoad, R.id.phonenumber, "09171234567");
        tap(buyLoad, R.id.btnnext);
        assertEquals(View.VISIBLE, buyLoad.findViewById(R.id.confirminfo).getVisibility());
        assertEquals("09171234567", text(buyLoad, R.id.phone_number));
        assertEquals("Globe", text(buyLoad, R.id.telco_name));

        // P2P shows the balance 1500 and loads p2p2.php for juan in its WebView.
        P2P p2p = open(P2P.class, "USERNAME", "juan");
        waitForText(p2p, R.id.webMoney);
        assertEquals("1500", text(p2p, R.id.webMoney));
        assertTrue(shadowOf((WebView) p2p.findViewById(R.id.webTrans)).getLastLoadedUrl().endsWith("p2p2.php?username=juan"));
    }
}
