package com.WELVAZO;

import android.content.Intent;

// shows offline send by QR; its button leads back to MainOffline
public class ScanQROffline extends PlainScreen {

    public ScanQROffline() {
        super(MainOffline.class);
    }

    @Override
    String details(Intent intent) {
        // The text is fixed; the intent's extras are not read.
        return "Offline send by QR";
    }
}
