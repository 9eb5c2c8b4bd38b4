/* Stand-in for the MediaTek LE profiles' battery service listener (com.mediatek.leprofiles.bas). */
package com.mediatek.leprofiles.bas;

public interface BatteryChangeListener {
    /** fromLP: the value was read over the LE profile (not cached). */
    void onBatteryValueChanged(int value, boolean fromLP);
}
