/* Stand-in for the MediaTek SDK's RemoteMusicController (com.mediatek.ctrl.music): the music remote channel. */
package com.mediatek.ctrl.music;

import android.content.Context;

import com.mediatek.wearable.Controller;

public class RemoteMusicController extends Controller {
    private static RemoteMusicController instance;

    private RemoteMusicController() { super("RemoteMusicController", 3); }

    public static synchronized RemoteMusicController getInstance(Context context) {
        if (instance == null) instance = new RemoteMusicController();
        return instance;
    }
}
