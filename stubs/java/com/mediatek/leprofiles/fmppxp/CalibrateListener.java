/* Stand-in for the MediaTek LE profiles' proximity calibration listener (com.mediatek.leprofiles.fmppxp). */
package com.mediatek.leprofiles.fmppxp;

public interface CalibrateListener {
    void onCalibrateFinished(boolean success, int threshold, int tolerance);
}
