// Stand-in for Realm (in-memory, for running the app and its tests on the JVM).
// Exists only so MyMigration compiles.
package io.realm;

public class RealmSchema {
    public RealmObjectSchema get(String className) {
        return new RealmObjectSchema();
    }
}
