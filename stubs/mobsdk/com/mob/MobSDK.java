// Stand-in for Mob's com.mob.MobSDK (served by no registry here): keeps the application context.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static Context sContext;

    private MobSDK() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
