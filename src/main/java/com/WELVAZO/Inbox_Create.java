package com.WELVAZO;

import android.content.Intent;

// shows a new message; its button leads back to Inbox
public class Inbox_Create extends PlainScreen {

    public Inbox_Create() {
        super(Inbox.class);
    }

    @Override
    String details(Intent intent) {
        // The intent's extras are not read; the text is always the same.
        return "New message";
    }
}
