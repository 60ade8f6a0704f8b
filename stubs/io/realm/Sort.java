// Stand-in for Realm (in-memory, for running the app and its tests on the JVM).
package io.realm;

/** Sort direction for RealmQuery.sort and RealmResults.sort. */
public enum Sort {
    ASCENDING,
    DESCENDING
}
