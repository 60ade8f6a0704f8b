/*
 * A Realm migration that adds a required creationDate Date field to ArticleRealModel and sets
 * isChanged, so callers can tell that a schema change took place.
 */
package com.rendavia.androidapp.utils;

import android.support.annotation.NonNull;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.util.Date;

class MyMigration implements RealmMigration {
    private boolean isChanged;

    MyMigration() {
    }

    @Override
    public void migrate(@NonNull DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // This runs only when the target version is exactly 16 and the old version is below it.
        if (newVersion == 16 && oldVersion < 16) {
            schema.get("ArticleRealModel")
                    .addField("creationDate", Date.class, FieldAttribute.REQUIRED);
            isChanged = true;
        }
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }
}
