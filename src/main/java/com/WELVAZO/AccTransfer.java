package com.WELVAZO;

import android.content.Intent;

// shows the game top-up that Gameacc sent; its button leads back to Games
public class AccTransfer extends PlainScreen {

    public AccTransfer() {
        super(Games.class);
    }

    @Override
    String details(Intent intent) {
        // A missing extra prints as null; concatenation never throws here.
        return "Account: " + intent.getStringExtra("ACCACCOUNT") + "\nAmount: " + intent.getStringExtra("ACCAMOUNT");
    }
}
