package com.WELVAZO;

import android.content.Intent;

// shows the offline wallet that MainOffline hands on; its button leads back to MainOffline
public class BMainActivity extends PlainScreen {

    public BMainActivity() {
        super(MainOffline.class);
    }

    @Override
    String details(Intent intent) {
        // Without a MONEY extra the text reads "Offline wallet: null".
        return "Offline wallet: " + intent.getStringExtra("MONEY");
    }
}
