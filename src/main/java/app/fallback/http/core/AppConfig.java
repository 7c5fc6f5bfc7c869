package app.fallback.http.core;

import android.content.Context;

/**
 * Settings of the domain-lookup client (XokUtils). isDebug is a java.lang.Boolean so that
 * Kotlin can both test it and assign a Boolean? to it.
 */
public final class AppConfig {
    /**
     * Built eagerly, so getInstance always returns this one object.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    public Boolean isDebug = false;
    public Context context;

    public static AppConfig getInstance() {
        return INSTANCE;
    }
}
