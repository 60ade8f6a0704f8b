// Stand-in for Realm (in-memory, for running the app and its tests on the JVM).
package io.realm;

/** Case sensitivity of text conditions in RealmQuery. */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
