/*
 * Unlocks achievements through a client built from the com.google.android.gms libraries; when
 * client.i() is false, it keeps the ids in a list that is saved as JSON in the default shared
 * preferences. start or buildClient must run before unlockAchievement, which uses client without a
 * null check. The callback a(Bundle) loads the stored list and sends each id again, and ids that
 * still can't be sent go back into the list and storage. The signingIn flag lets the failure
 * callback make its call only once, until retrySignIn or a false result from that call clears it.
 */
package com.misaza.babsonchess;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.games.b_2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AchievementManager implements

        com.google.android.gms.common.api.e.b,
        com.google.android.gms.common.api.e.c {

    public Activity activity;
    public int signInRequestCode = 9001;
    private static final String TAG = AchievementManager.class.getSimpleName();
    private com.google.android.gms.common.api.e client;
    private Context context;
    private String achievementsKey = "ACHIEV_KEY";
    /**
     * Null until the first id is queued or a load runs. Duplicates are kept, so an id queued twice
     * is sent twice.
     */
    private List<String> pendingQueue;
    Refreshable refreshable;
    private boolean signingIn;

    public AchievementManager(Context context){
        this.context = context;
        signingIn = false;
    }

    public void start(Activity activity, Refreshable callback) {
        this.activity = activity;
        this.context = activity;
        // The callback may be null, as when the game screen passes none; a(Bundle) checks for
        // that.
        this.refreshable = callback;
        buildClient();
        client.e();
    }

    // connection callback: refresh the caller and send queued achievements
    @Override
    public void a(Bundle bundle) {
        if(refreshable != null){
            refreshable.refresh();
        }
        // Loading first replaces the in-memory list with the stored one, so ids saved in earlier
        // runs are part of the flush.
        loadQueue();
        flushQueue();
    }

    // connection callback: reconnect
    @Override
    public void a(int i) {
        client.e();
    }

    // connection failure: try to resolve it once
    @Override
    public void a(com.google.android.gms.common.a_2 connectionResult) {
        if (!signingIn)
        {
            // Set before the call. While that call reports true, later failures are ignored until
            // retrySignIn clears the flag.
            signingIn = true;
            boolean resolving = com.google.a.a.a.a_2.a(activity, client, connectionResult,
                    signInRequestCode, R.string.sign_in_other_error);
            if (!resolving)
                signingIn = false;
        }
    }

    public void unlockAchievement(String id) {

        if (client.i()){
            b_2.f.a(client, id);
        }else{
            queueAchievement(id);
            saveQueue();
        }
    }

    public boolean isConnected() {
        return client != null && client.i();
    }

    public void retrySignIn() {
        signingIn = false;
        if (client != null)
            client.e();
    }

    public void queueAchievement(String id) {
        if (pendingQueue == null){
            pendingQueue = new ArrayList<String>();
        }
        pendingQueue.add(id);
        saveQueue();
    }

    public void  disconnect() {
        if(isConnected()) {
            client.g();
        }
    }

    public void buildClient() {
        client = new com.google.android.gms.common.api.e.a_2(context)
                .a((com.google.android.gms.common.api.e.b) this)
                .a((com.google.android.gms.common.api.e.c) this)
                .a(b_2.c)
                .a(b_2.b)
                .b();
    }

    /**
     * Logs an error report under TAG.
     */
    public void reportError(String message) {
        Log.e(TAG, message);
    }

    public com.google.android.gms.common.api.e getClient() {
        return client;
    }

    public void saveQueue() {
        if(pendingQueue != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            String json = gson.toJson(pendingQueue);
            editor.putString(achievementsKey, json);
            editor.commit();
        }
    }

    public void loadQueue() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // With nothing stored the string is null, Gson then returns null, and pendingQueue stays
        // null, so flushQueue does nothing.
        String json = preferences.getString(achievementsKey, null);
        pendingQueue = gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    public void flushQueue() {
        if (pendingQueue != null){
            // The queue is emptied before sending, and an id that can't be sent joins it again.
            List<String> sending = pendingQueue;
            pendingQueue = new ArrayList<String>();
            saveQueue();
            for(String id : sending){
                unlockAchievement(id);
            }
        }
    }
}
