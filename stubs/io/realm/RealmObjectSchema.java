// Stand-in for Realm (in-memory, for running the app and its tests on the JVM).
// Exists only so MyMigration compiles; addField changes nothing.
package io.realm;

public class RealmObjectSchema {
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        return this;
    }
}
