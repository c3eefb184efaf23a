// Stand-in for Realm Java (io.realm): an in-memory store, since Realm's native library does not
// load on the JVM.
package io.realm;

import android.content.Context;

public class Realm {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (applicationContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) before setting a configuration");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("No default configuration set");
        }
        return new Realm();
    }

    public void close() {
    }
}
