/* Stand-in for the MediaTek SDK's SOSController (com.mediatek.ctrl.sos): the SOS channel. */
package com.mediatek.ctrl.sos;

import com.mediatek.wearable.Controller;

public class SOSController extends Controller {
    private static SOSController instance;

    private SOSController() { super("SOSController", 6); }

    public static synchronized SOSController getInstance() {
        if (instance == null) instance = new SOSController();
        return instance;
    }
}
