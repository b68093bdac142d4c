package cn.priladex.avd;

import android.content.Context;

/**
 * Looks up resources of the hosting app by name, so the engine library needs no R class.
 */
public class MGetRes {

    /**
     * @param type resource type, e.g. "color", "drawable", "id"
     * @return the id, or 0 when the app has no such resource
     */
    public static int getIdByName(Context context, String type, String name) {
        // Resolved against the hosting app's package, not this library's; returns 0 when the name
        // is unknown.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
