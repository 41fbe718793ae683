/*
 * Drives the P2P screens end to end. placeOrder walks juan from an offer list through the amount
 * form and the order search, and returns the new order's code. The tests then reopen that order
 * through status() as either party and act on it through confirm(). Screens are chained by reading
 * the intent one screen started and following it, so each step checks both the extras handed over
 * and the screen that opens.
 */
package com.WELVAZO;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** P2P: offers, placing an order, its status, cancel and approval, and the order lists. */
public class P2PTest extends AppTest {

    /** Places an order for juan on one of maria's offers (row 0 of the side chosen), as the screens do. */
    static String placeOrder(String side, String amount) throws Exception {
        // The side picks which offers P2P2 lists. Exactly one row must show, so row 0 is the only
        // offer the helper can take.
        P2P2 offers = open(P2P2.class, "USERNAME", "juan", "TRANSACT", side);
        assertEquals(1, rows(offers, R.id.lv));
        View row = row(offers, R.id.lv, 0);
        // A Sell list puts its action on tv2 and a Buy list on tv2sell. Tapping the other one
        // would not give the P2Pfacilitator start that the next line looks for.
        row.findViewById(side.equals("Sell") ? R.id.tv2 : R.id.tv2sell).performClick();
        Intent offer = started(offers, P2Pfacilitator.class);
        // The row must hand maria as the facilitator, and the chosen side, on to the form.
        assertEquals("maria", offer.getStringExtra("FACILITATOR"));
        assertEquals(side, offer.getStringExtra("TRANSACT"));

        P2Pfacilitator facilitator = (P2Pfacilitator) follow(offer);
        // Processing with no amount only warns, and the warning names the side, for example
        // "Please enter amount to Buy".
        tap(facilitator, R.id.btnprocess);
        assertEquals("Please enter amount to " + side, toast());
        // A lone dot is not a number, so processing it must leave the compute panel hidden. Only a
        // real amount such as 100 opens the panel.
        type(facilitator, R.id.enteramount, ".");
        tap(facilitator, R.id.btnprocess);
        assertEquals(View.GONE, facilitator.findViewById(R.id.computepanel).getVisibility());
        type(facilitator, R.id.enteramount, amount);
        tap(facilitator, R.id.btnprocess);
        assertEquals(View.VISIBLE, facilitator.findViewById(R.id.computepanel).getVisibility());
        // Submit is tapped only after the panel shows. The code on P2pFindOrder appears later, so
        // waitForText holds until it is on screen before idgo is tapped.
        tap(facilitator, R.id.btnsubmit);
        P2pFindOrder found = (P2pFindOrder) follow(started(facilitator, P2pFindOrder.class));
        waitForText(found, R.id.order_code);
        tap(found, R.id.idgo);
        Intent status = started(found, P2P_Status.class);
        // The code shown and the ORDERID handed to P2P_Status must match. It is returned so the
        // tests can reopen the order as either user.
        assertEquals(text(found, R.id.order_code), status.getStringExtra("ORDERID"));
        return status.getStringExtra("ORDERID");
    }

    /**
     * Opens the order as the given user and waits until its status text has loaded, so callers can
     * read the order's fields at once.
     */
    static P2P_Status status(String username, String order) throws Exception {
        P2P_Status status = open(P2P_Status.class, "USERNAME", username, "ORDERID", order);
        waitForText(status, R.id.order_stat);
        return status;
    }

    /** Taps an action and its confirmation; gives the status screen that the back end's answer reopens. */
    static P2P_Status confirm(P2P_Status status, int action, int yes) throws Exception {
        // The first id opens the confirmation and the second answers it. The result is read from
        // the new P2P_Status the screen starts, not from the old one.
        tap(status, action);
        tap(status, yes);
        P2P_Status reopened = (P2P_Status) follow(started(status, P2P_Status.class));
        waitForText(reopened, R.id.order_stat);
        return reopened;
    }

    @Test
    public void offersOfEachSideAndTheBankersList() throws Exception {
        // Without TRANSACT, P2P2 lists both sides' offers, which makes two rows. After juan's Buy
        // order, maria's button reads Banker List and the test expects its counter to read 1.
        assertEquals(2, rows(open(P2P2.class, "USERNAME", "juan"), R.id.lv));
        placeOrder("Buy", "100");
        P2P2 banker = open(P2P2.class, "USERNAME", "maria");
        waitForText(banker, R.id.btn_banker);
        assertEquals("Banker List", text(banker, R.id.btn_banker));
        assertEquals("1", text(banker, R.id.banker_coounter));
    }

    @Test
    public void anOrderIsRepliedInItsChatThenApproved() throws Exception {
        String order = placeOrder("Buy", "100");
        P2P_Status requester = status("juan", order);
        // A Buy of 100 is expected to show a net price of 98 and a total of 5,390. While the order
        // is ongoing, the requester still sees the cancel button.
        assertEquals("ongoing", text(requester, R.id.order_stat));
        assertEquals("98", text(requester, R.id.netprice));
        assertEquals("5,390", text(requester, R.id.totalcamount));
        assertEquals(View.VISIBLE, requester.findViewById(R.id.cancel_order2).getVisibility());

        // As facilitator, maria sees the requester's name and reaches the order's chat through
        // gotochat.
        P2P_Status facilitator = status("maria", order);
        assertEquals(View.VISIBLE, facilitator.findViewById(R.id.requestername).getVisibility());
        tap(facilitator, R.id.gotochat);
        Message_Center chat = (Message_Center) follow(started(facilitator, Message_Center.class));
        type(chat, R.id.replychat, "Send the payment to my GCash");
        tap(chat, R.id.sendchat);
        // Sending is confirmed by a toast, and the chat then starts itself again.
        toastSays("Message Sent");
        started(chat, Message_Center.class);

        // The order is reopened so it reloads. After the facilitator's message, both the countdown
        // and the cancel button are expected to be hidden.
        requester = status("juan", order);
        assertEquals(View.GONE, requester.findViewById(R.id.text_view_countdown).getVisibility());
        assertEquals(View.GONE, requester.findViewById(R.id.cancel_order2).getVisibility());

        facilitator = status("maria", order);
        // Approval takes the facilitator's two taps. The reopened status reads completed and shows
        // the whenok panel.
        P2P_Status done = confirm(facilitator, R.id.approval_facilitator2, R.id.approval_facilitator);
        assertEquals("completed", text(done, R.id.order_stat));
        assertEquals(View.VISIBLE, done.findViewById(R.id.whenok).getVisibility());
    }

    @Test
    public void theRequesterCancelsAnOrder() throws Exception {
        String order = placeOrder("Sell", "60");
        P2P_Status status = status("juan", order);
        // Cancelling from juan's side gives the status text cancel and shows the whencancelled
        // panel.
        P2P_Status cancelled = confirm(status, R.id.cancel_order2, R.id.cancel_order);
        assertEquals("cancel", text(cancelled, R.id.order_stat));
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.whencancelled).getVisibility());
    }

    @Test
    public void screensStayFreeWhileTheBackEndIsSlow() throws Exception {
        // Every screen is set up before slowBackEnd, so only the submit, cancel and send calls
        // meet the slow answers.
        P2P_Status status = status("juan", placeOrder("Sell", "60"));
        P2Pfacilitator form = open(P2Pfacilitator.class, "USERNAME", "juan", "TRANSACT", "Buy", "LIC_ID", "2");
        type(form, R.id.enteramount, "100");
        tap(form, R.id.btnprocess);
        Message_Center chat = open(Message_Center.class, "USERNAME", "juan", "MESSAGEID", "1");
        type(chat, R.id.replychat, "Are you there?");

        slowBackEnd();
        tap(form, R.id.btnsubmit);
        // While the answer is pending, tapping returns and the form shows progroll.
        assertEquals(View.VISIBLE, form.findViewById(R.id.progroll).getVisibility());
        tap(status, R.id.cancel_order2);
        tap(status, R.id.cancel_order);
        // The cancel confirmation shows its own progress bar while it waits.
        assertEquals(View.VISIBLE, status.findViewById(R.id.progressBar_cancel).getVisibility());
        // Old toasts are cleared first, so a null toast here means the send has not completed,
        // rather than reading an earlier message.
        ShadowToast.reset();
        tap(chat, R.id.sendchat);
        assertNull(toast());
    }

    @Test
    public void myOrdersByPendingOrCompleteAndStatus() throws Exception {
        String order = placeOrder("Buy", "100");
        // Each row gives the list kind (TTRANS3), the status filter (SSTATUS) and the expected row
        // count, for example 1 for pending All.
        Object[][] lists = {{"pending", "All", 1}, {"pending", "Unpaid", 1}, {"complete", "All", 2},
                {"complete", "completed", 1}, {"complete", "cancelled", 1}};
        for (Object[] list : lists) {
            P2P_Pending_Orders orders = open(P2P_Pending_Orders.class, "USERNAME", "juan", "TTRANS3", (String) list[0], "SSTATUS", (String) list[1]);
            assertEquals(list[0] + " " + list[1], list[2], rows(orders, R.id.lv));
        }
        P2P_Pending_Orders pending = open(P2P_Pending_Orders.class, "USERNAME", "juan", "TTRANS3", "pending", "SSTATUS", "All");
        // statusbtn on the first pending row must open the order that placeOrder returned.
        row(pending, R.id.lv, 0).findViewById(R.id.statusbtn).performClick();
        assertEquals(order, started(pending, P2P_Status.class).getStringExtra("ORDERID"));

        P2P_Pending_Orders paid = open(P2P_Pending_Orders.class, "USERNAME", "juan", "TTRANS3", "pending", "SSTATUS", "Paid");
        // The Paid filter is expected to find nothing, which the screen shows through notrans.
        // waitFor repeats the check until it holds, because the list fills in after opening.
        waitFor(() -> paid.findViewById(R.id.notrans).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theBankersOrdersByStatus() throws Exception {
        // Each row is a facilitator filter for maria and its expected count. This test places no
        // order, so the counts rest on data present before it runs.
        Object[][] lists = {{"all", 2}, {"completed", 1}, {"cancelled", 1}};
        for (Object[] list : lists) {
            P2P_Pending_Facilitator orders = open(P2P_Pending_Facilitator.class, "USERNAME", "maria", "SSTATUS", (String) list[0]);
            assertEquals((String) list[0], list[1], rows(orders, R.id.lv));
        }
        P2P_Pending_Facilitator pending = open(P2P_Pending_Facilitator.class, "USERNAME", "maria", "SSTATUS", "pending");
        // The pending filter is expected to be empty, which the screen shows through notrans.
        waitFor(() -> pending.findViewById(R.id.notrans).getVisibility() == View.VISIBLE);
    }
}
