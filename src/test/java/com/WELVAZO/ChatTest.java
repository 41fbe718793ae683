/*
 * Checks the thread list, the chat that opens from it, and the two older inbox screens against the
 * back end's messages for "juan". Rows are read through the list adapters, so each check sees a
 * row as the list would draw it.
 */
package com.WELVAZO;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/** The inbox and chat, and the older inbox screens: threads, reading, sending and image links. */
public class ChatTest extends AppTest {

    @Test
    public void inboxOpensAThreadWhereMessagesAreReadAndSent() throws Exception {
        Inbox inbox = open(Inbox.class, "USERNAME", "juan");
        assertEquals(2, rows(inbox, R.id.lvmsg));
        // The first thread's go button opens Message_Center with its id, "1".
        row(inbox, R.id.lvmsg, 0).findViewById(R.id.btngo).performClick();
        Intent thread = started(inbox, Message_Center.class);
        assertEquals("1", thread.getStringExtra("MESSAGEID"));

        Message_Center chat = (Message_Center) follow(thread);
        assertEquals(2, rows(chat, R.id.lvchat));
        View own = row(chat, R.id.lvchat, 0);
        // Row 0 is juan's own message, so the sent bubble shows and the reply one is hidden; row 1
        // is the reverse.
        assertEquals(View.VISIBLE, own.findViewById(R.id.chat_send).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.chat_reply).getVisibility());
        // Tapping the image's file name opens its URL with ACTION_VIEW, read here as the next
        // started intent.
        own.findViewById(R.id.send_image_filename1).performClick();
        Intent browser = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/chat_images/receipt1001.png"));
        View other = row(chat, R.id.lvchat, 1);
        assertEquals(View.VISIBLE, other.findViewById(R.id.chat_reply).getVisibility());
        assertEquals("Received, coins sent", ((TextView) other.findViewById(R.id.reply)).getText().toString());

        // An empty reply is refused with a toast and no restart.
        tap(chat, R.id.sendchat);
        assertEquals("Please input a message", toast());
        assertNull(org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity());
        type(chat, R.id.replychat, "Thank you");
        tap(chat, R.id.sendchat);
        // After sending, the chat restarts itself and finishes, and the new copy lists three
        // messages, the sent one included.
        toastSays("Message Sent");
        Message_Center again = (Message_Center) follow(started(chat, Message_Center.class));
        assertTrue(chat.isFinishing());
        assertEquals(3, rows(again, R.id.lvchat));

        // "pedro" has no threads; the check is only that loading ends, with the progress bar
        // hidden.
        Inbox none = open(Inbox.class, "USERNAME", "pedro");
        waitFor(() -> none.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    @Test
    public void olderInboxScreensShowAThread() throws Exception {
        // Both older screens take the thread id and sender from the intent and list the same two
        // messages.
        Inbox2 inbox2 = open(Inbox2.class, "USERNAME", "juan", "MESSAGEID", "1", "SENDER", "P2P Order ORD1001");
        assertEquals(2, rows(inbox2, R.id.lv));
        assertEquals("Paid through GCash", ((TextView) row(inbox2, R.id.lv, 0).findViewById(R.id.tv2)).getText().toString());

        Message_Center_New chat = open(Message_Center_New.class, "USERNAME", "juan", "MESSAGEID", "1", "SENDER", "P2P Order ORD1001");
        assertEquals(2, rows(chat, R.id.lvchat));
        View row = row(chat, R.id.lvchat, 1);
        // Row 1 shows its sender, "maria", next to the reply text.
        assertEquals("maria", ((TextView) row.findViewById(R.id.user_sender)).getText().toString());
        assertEquals("Received, coins sent", ((TextView) row.findViewById(R.id.reply)).getText().toString());
    }
}
