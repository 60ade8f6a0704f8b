// Stand-in for Realm (in-memory, for running the app and its tests on the JVM).
package io.realm;

/** Base class of the stored models; carries no state in the stand-in. */
public abstract class RealmObject {
}
