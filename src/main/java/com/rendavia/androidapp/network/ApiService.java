package com.rendavia.androidapp.network;

import com.rendavia.androidapp.model.Rss;
import com.rendavia.androidapp.model.RssComment;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * ApiService : used with retrofit to generate a class implements all of the following methodes
 */
public interface ApiService {
    /**
     * getAllArticle : this will bring back articles between two points of time
     *
     * @param start start date for the beginning time you need get articles from it
     * @param end   ending time
     * @return it return RSS XML , to Parse XML file
     */
    @GET("h?app_feed=android100")
    Call<Rss> getAllArticle(@Query("first") String start, @Query("last") String end);

    /**
     * getAllArticleNoLast : same as getAllArticle , but only with a start time
     *
     * @param start needed Start time
     * @return return RSS XML, to Parse XML file
     */
    @GET("h?app_feed=android100")
    Call<Rss> getAllArticleNoLast(@Query("first") String start);

    /**
     * getArticle : this method will return the article at the given location
     *
     * @param location location of the article as a parameter , Unique Article
     * @return RSS XML of the article
     */
    @GET("h?app_feed=android100")
    Call<Rss> getArticle(@Query("location") String location);

    /**
     * app_comments : this method return Comments of the sent location of articles
     *
     * @param location return location of articles as a parameter , Unique Article
     * @return XML Comments
     */
    @GET("h?app_comments=android100")
    Call<RssComment> getComments(@Query("location") String location);

    /**
     * searchForTerm : Search For Articles start from Time, Ends with EndoFsearch, and searchTerm
     *
     * @param start      Start Date Time
     * @param endOfsearch End Date Time
     * @param searchTerm Search Term
     * @return Articles Result based on the search term
     */
    @GET("h?app_feed=android100")
    Call<Rss> searchForTerm(@Query("first") String start, @Query("last") String endOfsearch, @Query("search_term") String searchTerm);


}
