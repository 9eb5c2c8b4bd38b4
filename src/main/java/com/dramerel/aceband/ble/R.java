package com.dramerel.aceband.ble;

public final class R {

    private R() {
    }
}
