/*
 * Holds one persisted record keyed by its suggest string, with an int count times, a nextWord
 * string and an isRecent flag. It has no logic beyond plain getters and setters.
 */
package com.rendavia.androidapp.realmmodel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Suggest extends RealmObject {
    /**
     * The suggest string is the primary key, so each distinct string has at most one row.
     */
    @PrimaryKey
    private String suggest;
    private int times;
    private String nextWord;
    private boolean isRecent;

    public Suggest() {
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getNextWord() {
        return nextWord;
    }

    public void setNextWord(String nextWord) {
        this.nextWord = nextWord;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public void setRecent(boolean recent) {
        isRecent = recent;
    }
}
