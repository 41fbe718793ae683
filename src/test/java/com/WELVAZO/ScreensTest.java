/*
 * Opens each screen in a table, each with the extras its callers give it, and checks that it gets
 * a window. A saved login for juan is written to DBHelper first, in the form Login stores it after
 * signing in.
 */
package com.WELVAZO;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;


import org.robolectric.RuntimeEnvironment;
import org.junit.Test;

/** Every registered screen opens, with the extras that its callers give it. */
public class ScreensTest extends AppTest {

    @Test
    public void everyScreenOpens() throws Exception {
        new DBHelper(RuntimeEnvironment.getApplication()).saveuserdata("juan", "juan123");
        // Each row is a screen class followed by its extras as name and value pairs. Login,
        // LoginOffline and PaybillsSpecific take none.
        Object[][] screens = {
                {Login.class}, {LoginOffline.class}, {PaybillsSpecific.class},
                {MainActivity.class, "USERNAME", "juan"}, {ProfileMenu.class, "USERNAME", "juan"},
                {Banker.class, "USERNAME", "juan"}, {Games.class, "USERNAME", "juan"}, {Gameacc.class, "USERNAME", "juan"},
                {AccTransfer.class, "USERNAME", "juan", "ACCACCOUNT", "RACE-77", "ACCAMOUNT", "100"},
                {BuyLoad.class, "USERNAME", "juan", "Wallet", "1500"}, {BuyLoad2.class, "USERNAME", "juan", "Wallet", "1500"},
                {BuyLoadOptions.class, "USERNAME", "juan", "WALLET", "1500", "TELCO", "SMART", "TELCO_NAME", "Smart", "PHONE_NUMBER", "09171234567"},
                {BuyLoadPayment.class, "USERNAME", "juan", "TELCO", "SMART", "TELCO_NAME", "Smart", "PHONE_NUMBER", "09171234567", "PACKAGE_CODE", "SM50", "PACKAGE_AMOUNT", "50"},
                {BuyLoadFinalPayment.class, "USERNAME", "juan", "TELCO", "SMART", "TELCO_NAME", "Smart", "PHONE_NUMBER", "09171234567", "PACKAGE_CODE", "SM50", "PACKAGE_AMOUNT", "50"},
                {PayBills.class, "USERNAME", "juan"}, {PaybillsDetails.class, "USERNAME", "juan", "Biller", "Electric"},
                {P2P.class, "USERNAME", "juan"}, {P2P2.class, "USERNAME", "juan"},
                {P2Pfacilitator.class, "USERNAME", "juan", "FACILITATOR", "maria", "TRANSACT", "Buy", "NICK", "Maria", "LIMIT", "100", "ACCTNO", "0917", "LIC_ID", "1", "COIN_NAME", "USDT", "MOP", "GCash", "TERMS", "none"},
                {P2pFindOrder.class, "USERNAME", "juan"}, {P2P_Status.class, "USERNAME", "juan", "ORDERID", "ORD1"},
                {P2P_Pending_Orders.class, "USERNAME", "juan", "TTRANS3", "pending", "SSTATUS", "All"},
                {P2P_Pending_Facilitator.class, "USERNAME", "maria", "SSTATUS", "pending"},
                {Inbox.class, "USERNAME", "juan"}, {Inbox_Create.class, "USERNAME", "juan"},
                {Inbox2.class, "USERNAME", "juan", "MESSAGEID", "1", "SENDER", "P2P"},
                {Message_Center.class, "USERNAME", "juan", "MESSAGEID", "1", "SENDER", "P2P Transaction", "ORDERID", "ORD1"},
                {Message_Center_New.class, "USERNAME", "juan", "MESSAGEID", "1", "SENDER", "P2P"},
                {MerchantList.class, "USERNAME", "juan"}, {MyProfile.class, "USERNAME", "juan"}, {MyGroup.class, "USERNAME", "juan"},
                {Myfaq.class, "USERNAME", "juan"}, {MyTransactions.class, "USERNAME", "juan"}, {MyQRCodes.class, "USERNAME", "juan"},
                {ScanQr.class, "USERNAME", "juan"}, {ScanPhone.class, "USERNAME", "juan"},
                {MainOffline.class, "USERNAME", "juan"}, {PasswordOffline.class, "USERNAME", "juan"},
                {ScanQROffline.class, "USERNAME", "juan"}, {BMainActivity.class, "USERNAME", "juan", "MONEY", "0"}};
        for (Object[] screen : screens) {
            // Everything after the class is copied into a String array. A row holding only the
            // class gives a zero-length array, and the screen opens with no extras.
            String[] extras = new String[screen.length - 1];
            System.arraycopy(screen, 1, extras, 0, extras.length);
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<? extends Activity>) screen[0], extras);
            // Ten rounds of idle() followed by a 20 ms sleep, about 200 ms per screen, give work
            // that a screen starts while opening a chance to run before the next screen opens.
            for (int i = 0; i < 10; i++) {
                idle();
                Thread.sleep(20);
            }
            // The class name is the failure message, so a screen without a decor view is named in
            // the failure.
            assertNotNull(screen[0].toString(), activity.getWindow().getDecorView());
        }
    }
}
