/*
 * Holds five category filters in one shared instance. Each field holds the category name when the
 * category is included, and the name prefixed with "!" when it is excluded. The string getters
 * return that value as it stands, the boolean getters report inclusion, and the setters switch
 * between the two forms. The state lives only in this instance's fields, and every category starts
 * included.
 */
package com.rendavia.androidapp.utils;

public class FilterManager {
    private static final FilterManager ourInstance = new FilterManager();
    private static final String CRASH = "Crash";
    private static final String ACCIDENT = "Accident";
    private static final String INCIDENT = "Incident";
    private static final String NEWS = "News";
    private static final String REPORT = "Report";
    private String crash;
    private String accident;
    private String incident;
    private String news;
    private String report;

    private FilterManager() {
        crash = CRASH;
        accident = ACCIDENT;
        incident = INCIDENT;
        news = NEWS;
        report = REPORT;
    }

    public static FilterManager getInstance() {
        return ourInstance;
    }

    public String getCrash() {
        return crash;
    }

    public boolean getCrashBoolean() {
        return crash.equals(CRASH);
    }

    /**
     * true stores "Crash" and false stores "!Crash"; the other four setters follow the same
     * pattern.
     */
    public void setCrash(boolean active) {
        this.crash = active ? CRASH : "!" + CRASH;
    }

    public String getAccident() {
        return accident;
    }

    public boolean getAccidentBoolean() {
        return accident.equals(ACCIDENT);
    }

    public void setAccident(boolean active) {
        this.accident = active ? ACCIDENT : "!" + ACCIDENT;
    }

    public String getIncident() {
        return incident;
    }

    public boolean getIncidentBoolean() {
        return incident.equals(INCIDENT);
    }

    public void setIncident(boolean active) {
        this.incident = active ? INCIDENT : "!" + INCIDENT;
    }

    public String getNews() {
        return news;
    }

    public boolean getNewsBoolean() {
        return news.equals(NEWS);
    }

    public void setNews(boolean active) {
        this.news = active ? NEWS : "!" + NEWS;
    }

    public String getReport() {
        return report;
    }

    public boolean getReportBoolean() {
        return report.equals(REPORT);
    }

    public void setReport(boolean active) {
        this.report = active ? REPORT : "!" + REPORT;
    }

    /**
     * True when no category is excluded, which is also the state right after resetFilters.
     */
    public boolean isFilterInactive() {
        return (getCrashBoolean() && getAccidentBoolean() && getIncidentBoolean() && getNewsBoolean() && getReportBoolean());
    }

    public void resetFilters() {
        this.crash = CRASH;
        this.accident = ACCIDENT;
        this.incident = INCIDENT;
        this.news = NEWS;
        this.report = REPORT;
    }

    /**
     * Counts the excluded categories and is true only when exactly four are excluded, that is,
     * when just one category remains included; with all five excluded it gives false.
     */
    public boolean areFourFilterActive() {
        int count = 0;
        if (!getCrashBoolean()) {
            count++;
        }
        if (!getAccidentBoolean()) {
            count++;
        }
        if (!getIncidentBoolean()) {
            count++;
        }
        if (!getNewsBoolean()) {
            count++;
        }
        if (!getReportBoolean()) {
            count++;
        }
        return (count == 4);
    }
}
