package com.rendavia.androidapp;

import android.app.Application;

import com.rendavia.androidapp.utils.RealmUtil;

/**
 * Sets up Realm once per process, before any activity or service opens it.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RealmUtil.getInstance().init(this);
    }
}
