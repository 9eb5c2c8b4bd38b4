/*
 * Keeps the blocked package names as one string set in a preferences file of its own, whose name
 * equals the key. getBlockList hands out a fresh copy and saveBlockList replaces the whole stored
 * set, so callers read, change the copy, then save.
 */
package com.mivivio.watches.mediatek.controller.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivivio.watches.app.controller.App;

import java.util.HashSet;

/**
 * The packages whose notifications the user keeps off the watch, kept in the preferences.
 */
public class BlockList {
    private static final String KEY = "block_list";

    /**
     * Created lazily under synchronized getInstance; it holds no state beyond the preferences.
     */
    private static BlockList instance;

    public static synchronized BlockList getInstance() {
        if (instance == null) {
            instance = new BlockList();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences(KEY, Context.MODE_PRIVATE);
    }

    /**
     * A copy: changes count once given to saveBlockList.
     */
    public HashSet<CharSequence> getBlockList() {
        // Copied into a new set so callers may change it without touching the stored one; with
        // nothing stored the result is empty.
        return new HashSet<CharSequence>(preferences().getStringSet(KEY, new HashSet<String>()));
    }

    public void saveBlockList(HashSet<CharSequence> blockList) {
        // putStringSet takes Strings, so each CharSequence is converted; entries with the same
        // text collapse into one.
        HashSet<String> packages = new HashSet<>();
        for (CharSequence p : blockList) {
            packages.add(p.toString());
        }
        // apply writes to disk in the background, but a later getBlockList in this process already
        // sees the new set.
        preferences().edit().putStringSet(KEY, packages).apply();
    }
}
