/* Stand-in for the MediaTek wearable SDK's VxpInstallController (com.mediatek.wearable): the watch-app install channel. */
package com.mediatek.wearable;

public class VxpInstallController extends Controller {
    private static VxpInstallController instance;

    private VxpInstallController() { super("VxpInstallController", 5); }

    public static synchronized VxpInstallController getInstance() {
        if (instance == null) instance = new VxpInstallController();
        return instance;
    }
}
