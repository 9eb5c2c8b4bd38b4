/* Stand-in for the MediaTek wearable SDK copy bundled with the Zeroner SDK (coms.mediatek.wearable.WearableManager). */
package coms.mediatek.wearable;

import android.content.Context;

public class WearableManager {
    private static WearableManager instance;

    public static synchronized WearableManager getInstance() {
        if (instance == null) instance = new WearableManager();
        return instance;
    }

    /** Reads the config xml as the MediaTek SDK does; false when it can't be read. */
    public boolean init(boolean autoConnect, Context context, String name, int config) {
        try {
            com.mediatek.wearable.WearableManager.readMode(context, config, 1);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
