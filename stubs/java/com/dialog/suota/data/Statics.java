/* Stand-in for the Dialog SUOTA library's Statics (com.dialog.suota.data): the characteristics the update reads. */
package com.dialog.suota.data;

import java.util.UUID;

public class Statics {
    // Device Information Service characteristics (Bluetooth SIG numbers)
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_MANUFACTURER_NAME_STRING = sig(0x2A29);
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING = sig(0x2A24);
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_FIRMWARE_REVISION_STRING = sig(0x2A26);
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_SOFTWARE_REVISION_STRING = sig(0x2A28);
    /** The update service's memory-information characteristic (the stand-in's own numbering, as its siblings in SuotaManager). */
    public static final UUID SPOTA_MEM_INFO_UUID = UUID.fromString("5a0e0001-0000-4000-8000-00000000d1a1");

    private static UUID sig(int n) { return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", n)); }
}
