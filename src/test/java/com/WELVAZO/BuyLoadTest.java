/*
 * Drives load buying from telco choice through packages, payment and receipt, checking the extras
 * each screen hands the next and the balance left afterwards. A second test checks that a package
 * costing more than the balance is refused with no screen started, and a third stops the back end
 * to check that a connection error makes a screen restart itself once with the same order.
 */
package com.WELVAZO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

/** Buying load: telco, number, package, pay and receipt against the back end. */
public class BuyLoadTest extends AppTest {

    @Test
    public void buysLoadAndLowersTheBalance() throws Exception {
        // The wallet starts as "1500" in the intent; the purchase later brings it to 1401.
        BuyLoad buyLoad = open(BuyLoad.class, "USERNAME", "juan", "Wallet", "1500");
        assertEquals(3, rows(buyLoad, R.id.lvtelco));
        // Clicking the first telco row's name reveals the buyfor panel where the number is typed.
        row(buyLoad, R.id.lvtelco, 0).findViewById(R.id.tv_telco_name).performClick();
        assertEquals(View.VISIBLE, buyLoad.findViewById(R.id.buyfor).getVisibility());
        type(buyLoad, R.id.phonenumber, "09171234567");
        tap(buyLoad, R.id.btnnext);
        tap(buyLoad, R.id.proceed);
        // The options screen receives the telco code, its display name, the number and the balance
        // as text.
        Intent options = started(buyLoad, BuyLoadOptions.class);
        assertEquals("SMART", options.getStringExtra("TELCO"));
        assertEquals("Smart", options.getStringExtra("TELCO_NAME"));
        assertEquals("09171234567", options.getStringExtra("PHONE_NUMBER"));
        assertEquals("1500", options.getStringExtra("WALLET"));

        BuyLoadOptions packages = (BuyLoadOptions) follow(options);
        assertEquals(4, rows(packages, R.id.lvtelcopackages));
        // A search restarts BuyLoadOptions, so the filtered list is read from the new instance:
        // four packages narrow to one for "giga".
        tap(packages, R.id.search_panel_open);
        type(packages, R.id.etsearch, "giga");
        tap(packages, R.id.btnsearch);
        packages = (BuyLoadOptions) follow(started(packages, BuyLoadOptions.class));
        assertEquals(1, rows(packages, R.id.lvtelcopackages));
        row(packages, R.id.lvtelcopackages, 0).findViewById(R.id.tv_package).performClick();
        Intent payment = started(packages, BuyLoadPayment.class);
        // The chosen package costs 99, which the payment and receipt screens must show.
        assertEquals("99", payment.getStringExtra("PACKAGE_AMOUNT"));

        BuyLoadPayment pay = (BuyLoadPayment) follow(payment);
        // Waits until the payment screen shows the balance of 1500 before paying.
        waitFor(() -> text(pay, R.id.webMoney).equals("1500"));
        assertEquals("99", text(pay, R.id.amountdue));
        tap(pay, R.id.proceed);
        BuyLoadFinalPayment receipt = (BuyLoadFinalPayment) follow(started(pay, BuyLoadFinalPayment.class));
        assertEquals("99", text(receipt, R.id.amountbuy));
        assertEquals("99 MDP", text(receipt, R.id.amountmdp));
        assertTrue(shadowOf((WebView) receipt.findViewById(R.id.webload)).getLastLoadedUrl().endsWith("buyload_reference2.php?username=juan"));
        // 1500 minus the 99 paid leaves 1401, read from a fresh home screen.
        assertEquals("1401", balance("juan"));
    }

    @Test
    public void refusesALoadTheBalanceCannotCover() throws Exception {
        // A 2000 package against a balance of 1500.
        BuyLoadPayment pay = open(BuyLoadPayment.class, "USERNAME", "juan", "TELCO", "SMART", "TELCO_NAME", "Smart",
                "PHONE_NUMBER", "09171234567", "PACKAGE_CODE", "SM2000", "PACKAGE_AMOUNT", "2000");
        waitFor(() -> text(pay, R.id.webMoney).equals("1500"));
        tap(pay, R.id.proceed);
        // The refusal toast is already there right after the tap.
        assertEquals("Insufficient MDP balance", toast());
        assertNull(shadowOf(pay).getNextStartedActivity());
        // The balance is unchanged, so no payment was made.
        assertEquals("1500", balance("juan"));
    }

    @Test
    public void reconnectingReopensTheScreenOnceWithItsOrder() throws Exception {
        // With the back end stopped, every request from the screens fails.
        backEnd.stop();
        BuyLoadPayment pay = open(BuyLoadPayment.class, "USERNAME", "juan", "TELCO", "SMART", "TELCO_NAME", "Smart",
                "PHONE_NUMBER", "09171234567", "PACKAGE_CODE", "SM50", "PACKAGE_AMOUNT", "50");
        waitFor(() -> toast() != null && toast().startsWith("Connection Error"));
        // After the error toast the screen starts a new copy of itself and finishes; the copy
        // still shows amount 50 and package SM50 from the same extras.
        BuyLoadPayment again = (BuyLoadPayment) follow(started(pay, BuyLoadPayment.class));
        assertTrue(pay.isFinishing());
        assertEquals("50", text(again, R.id.amountdue));
        assertEquals("SM50", ((TextView) again.findViewById(R.id.telco_package)).getText().toString());

        // Gameacc and P2P2 restart the same way, and P2P2 keeps its TRANSACT extra.
        Gameacc game = open(Gameacc.class, "USERNAME", "juan");
        started(game, Gameacc.class);
        assertTrue(game.isFinishing());
        P2P2 offers = open(P2P2.class, "USERNAME", "juan", "TRANSACT", "Sell");
        assertEquals("Sell", started(offers, P2P2.class).getStringExtra("TRANSACT"));
        assertTrue(offers.isFinishing());
    }
}
