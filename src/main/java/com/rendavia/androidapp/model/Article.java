/*
 * Maps one XML "item" element onto a bean of optional string fields through Simple XML
 * annotations, then lets lists of these beans be sorted by publication date. Every field keeps the
 * element text exactly as it arrives, and each getter and setter pair reads or writes its field
 * with no conversion. Ordering relies only on comparing the pubdate strings, so it matches time
 * order only when those strings sort lexically by time.
 */
package com.rendavia.androidapp.model;

import android.support.annotation.NonNull;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, child elements that have no matching field here are skipped instead of
 * failing the whole parse.
 */
@Root(name = "item", strict = false)
public class Article implements Comparable {

    /**
     * Each field is marked required = false, so an element missing from the item leaves that field
     * null, and any getter below may then return null.
     */
    @Element(required = false)
    private String departure;
    @Element(required = false)
    private String aircraft;
    @Element(required = false)
    private String registration;
    @Element(required = false)
    private String destination;
    @Element(required = false)
    private String category;
    @Element(required = false)
    private String occurrence;
    @Element(required = false)
    private String title;
    @Element(required = false)
    private String description;
    @Element(required = false)
    private String occlocation;
    @Element(required = false)
    private String wikidest;
    @Element(required = false)
    private String wikidep;
    @Element(required = false)
    private String link;
    @Element(required = false)
    private String homedep;
    @Element(required = false)
    private String homedest;
    @Element(required = false)
    private String icaodest;
    @Element(required = false)
    private String coorddest;
    @Element(required = false)
    private String icaodep;
    @Element(required = false)
    private String coorddep;
    @Element(required = false)
    private String author;
    @Element(required = false)
    private String guid;
    /**
     * Kept as raw text and never parsed; compareTo uses this string directly as the sort key.
     */
    @Element(required = false)
    private String pubdate;
    @Element(required = false)
    private String pcreated;

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getHomedep() {
        return homedep;
    }

    public void setHomedep(String homedep) {
        this.homedep = homedep;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getWikidep() {
        return wikidep;
    }

    public void setWikidep(String wikidep) {
        this.wikidep = wikidep;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getOcclocation() {
        return occlocation;
    }

    public void setOcclocation(String occlocation) {
        this.occlocation = occlocation;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPcreated() {
        return pcreated;
    }

    public void setPcreated(String pcreated) {
        this.pcreated = pcreated;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcaodep() {
        return icaodep;
    }

    public void setIcaodep(String icaodep) {
        this.icaodep = icaodep;
    }

    public String getIcaodest() {
        return icaodest;
    }

    public void setIcaodest(String icaodest) {
        this.icaodest = icaodest;
    }

    public String getCoorddep() {
        return coorddep;
    }

    public void setCoorddep(String coorddep) {
        this.coorddep = coorddep;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAircraft() {
        return aircraft;
    }

    public void setAircraft(String aircraft) {
        this.aircraft = aircraft;
    }

    public String getWikidest() {
        return wikidest;
    }

    public void setWikidest(String wikidest) {
        this.wikidest = wikidest;
    }

    public String getOccurrence() {
        return occurrence;
    }

    public void setOccurrence(String occurrence) {
        this.occurrence = occurrence;
    }

    public String getCoorddest() {
        return coorddest;
    }

    public void setCoorddest(String coorddest) {
        this.coorddest = coorddest;
    }

    public String getHomedest() {
        return homedest;
    }

    public void setHomedest(String homedest) {
        this.homedest = homedest;
    }


    @Override
    public int compareTo(@NonNull Object anotherArticle) {
        // Only two Article instances are compared; any other argument falls through to the final
        // return.
        if (anotherArticle instanceof Article) {
            Article otherArticle = (Article) anotherArticle;
            // The operands are reversed (other compared to this), so sorting gives descending
            // order; for example, with this pubdate "A" and the other "B", "B".compareTo("A") is
            // positive, so this article sorts after the other. Both pubdates must be non-null, or
            // String.compareTo throws a NullPointerException.
            return otherArticle.getPubdate().compareTo(pubdate);
        }
        // A non-Article argument is treated as equal, so a sort leaves such pairs in no particular
        // order relative to each other.
        return 0;
    }
}
