package com.mivivio.watches.app.controller;

import android.app.Application;

import com.dramerel.aceband.ble.util.AppContextUtil;
import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.manager.AGPSManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.manager.FitnessManager;
import com.mivivio.watches.app.controller.manager.FotaManager;
import com.mivivio.watches.app.controller.manager.SKUManager;
import com.mivivio.watches.app.controller.manager.SSOManager;
import com.mivivio.watches.app.controller.manager.YoutubeManager;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import io.realm.Realm;

/**
 * The Application: holds the static instance that the whole app uses as its Context, and starts the
 * data layer.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Realm.init(this);
        EntityManager.getInstance().init();
        // The servers' base addresses are settings (res/values/servers.xml).
        SSOManager.getInstance().init(this, getString(R.string.server_sso));
        FitnessManager.getInstance().init(this, getString(R.string.server_fitness));
        AGPSManager.getInstance().init(this, getString(R.string.server_agps));
        SKUManager.getInstance().init(this, getString(R.string.server_sku));
        FotaManager.getInstance().init(this, getString(R.string.server_fota));
        YoutubeManager.getInstance().init(this);
        AppContextUtil.init(this);
        // The help desk's keys stay placeholders; its address is a setting like the servers'.
        ZendeskConfig.INSTANCE.init(this, getString(R.string.server_zendesk), "YOUR_ZENDESK_APP_ID", "YOUR_ZENDESK_CLIENT_ID");
    }
}
