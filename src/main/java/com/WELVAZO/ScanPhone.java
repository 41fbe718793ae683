package com.WELVAZO;

import android.content.Intent;

// shows receive by QR; its button leads back to MyQRCodes
public class ScanPhone extends PlainScreen {

    public ScanPhone() {
        super(MyQRCodes.class);
    }

    @Override
    String details(Intent intent) {
        // The text is fixed; the intent's extras are not read.
        return "Receive by QR";
    }
}
