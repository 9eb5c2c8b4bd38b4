/* Stand-in for the MediaTek SDK's MapController (com.mediatek.ctrl.map): the navigation channel. */
package com.mediatek.ctrl.map;

import android.content.Context;

import com.mediatek.wearable.Controller;

public class MapController extends Controller {
    private static MapController instance;

    private MapController() { super("MapController", 2); }

    public static synchronized MapController getInstance(Context context) {
        if (instance == null) instance = new MapController();
        return instance;
    }
}
