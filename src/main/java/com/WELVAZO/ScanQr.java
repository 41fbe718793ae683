package com.WELVAZO;

import android.content.Intent;

// shows pay by QR; its button leads back to MyQRCodes
public class ScanQr extends PlainScreen {

    public ScanQr() {
        super(MyQRCodes.class);
    }

    @Override
    String details(Intent intent) {
        // The text is fixed; the intent's extras are not read.
        return "Pay by QR";
    }
}
