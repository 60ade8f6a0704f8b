// Stand-in for Realm (in-memory, for running the app and its tests on the JVM).
// Exists only so MyMigration compiles; the stand-in never runs migrations.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
