// Stand-in for Realm Java (io.realm): the configuration of the default Realm. The in-memory store
// has no file and starts empty in every process, so no schema version is checked and no migration
// runs: the Builder takes the name, version and migration the app gives and keeps none of them.
package io.realm;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder name(String name) {
            return this;
        }

        /**
         * No check here; Realm throws IllegalArgumentException for a negative version.
         */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
