/*
 * Application subclass that holds itself in a static field and creates the single
 * AchievementManager in onCreate. The static getters depend on onCreate having run.
 */
package com.misaza.babsonchess;

import android.app.Application;
import android.content.Context;

public class GlobalApp extends Application {

    private static GlobalApp instance;

    public static GlobalApp getInstance() {
        return instance;
    }

    public static Context getContext(){
        return instance.getApplicationContext();
    }

    public static AchievementManager getSharedManager() {
        return getInstance().getAchievementManager();
    }

    private AchievementManager achievementManager;

    public AchievementManager getAchievementManager() {
        return achievementManager;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        // The manager gets the application itself as its first context.
        achievementManager = new AchievementManager(instance);
    }
}
