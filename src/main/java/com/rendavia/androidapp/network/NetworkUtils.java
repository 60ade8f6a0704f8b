package com.rendavia.androidapp.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.rendavia.androidapp.model.Comment;
import com.rendavia.androidapp.model.Rss;
import com.rendavia.androidapp.model.RssComment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class NetworkUtils {


    /**
     * A new OkHttpClient and Retrofit instance are built on every call, so no connection pool is
     * shared between requests.
     */
    private static ApiService getApiService() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        // Every API request carries this fixed User-Agent header; changing it
                        // changes how the server sees the client.
                        Request newRequest = chain.request().newBuilder()
                                .addHeader("User-Agent", "The%20Aviation%20Herald/1.0.4 http/3.10.0")
                                .build();
                        return chain.proceed(newRequest);
                    }
                })
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();


        // The base URL must end with a slash so the relative "h?..." paths in ApiService resolve
        // beneath it. The system property feed.url points the app at another feed server.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("feed.url", "https://feed-server.example/"))
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .client(client)
                .build();
        return retrofit.create(ApiService.class);
    }


    public static boolean isWifiConnected(Context context) {
        // connectivity manager , to check if there is internet connect or not.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    /**
     * Returns true for a connected active network that is not wifi.
     */
    public static boolean isBroadBandConnected(Context context) {
        // connectivity manager , to check if there is internet connect or not.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // not wifi so , connected type is broad band internet.
            return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() != ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }


    public static boolean isConnected(Context context) {
        // connectivity manager , to check if there is internet connect or not.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
        return false;
    }


    public static void getAllArticle(Date start, Date end, Callback<Rss> rssHandler) {
        // Dates are sent as 14-digit timestamps, for example 20240105134500 for 13:45:00 on 5
        // January 2024. No time zone is set, so the device's default zone is used.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK);
        String startTime = gmtFormat.format(start);
        String endTime = gmtFormat.format(end);
        getApiService().getAllArticle(startTime, endTime).enqueue(rssHandler);
    }



    public static void getAllArticleNoLast(Date start, Callback<Rss> rssHandler) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK);
        String startTime = gmtFormat.format(start);
        getApiService().getAllArticleNoLast(startTime).enqueue(rssHandler);
    }


    public static void getArticle(String location, Callback<Rss> rssHandler) {
        getApiService().getArticle(location).enqueue(rssHandler);
    }

    public static void getComments(String location, Callback<RssComment> rssHandler) {
        getApiService().getComments(location).enqueue(rssHandler);
    }

    /**
     * Blocks the calling thread, so it must not run on the main thread. It returns null on a
     * network error or an empty body, and a null channel in the body throws.
     */
    public static List<Comment> getCommentsSync(String location) {
        Call<RssComment> call = getApiService().getComments(location);
        try {
            RssComment body = call.execute().body();
            if (body != null) {
                return body.getChannelComment().getCommentList();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void searchForTerm(String searchTerm, Callback<Rss> rssHandler) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK);
        // The end time is the current hour with minutes, seconds and milliseconds cleared; the
        // start is one year before it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        String endOfsearch = gmtFormat.format(calendar.getTime()); // EndTime

        calendar.add(Calendar.YEAR, -1);
        String startTime = gmtFormat.format(calendar.getTime());
        // year ago , Start Time
        // the search itself is sent with first "0" and no last, so the times above are not used
        getApiService().searchForTerm("0", null, searchTerm).enqueue(rssHandler);
    }



    /**
     * Synchronized, so only one image downloads at a time across all callers. It returns null for
     * any status other than 200, an empty body or any exception.
     */
    @Nullable
    public static synchronized byte[] downloadImage(String imageLink) {

        OkHttpClient client = new OkHttpClient();
        try {
            Response response = client.newCall(new Request.Builder()
                    .url(imageLink)
                    .build()).execute();
            if (response.code() == 200) {
                ResponseBody body = response.body();
                if (body != null) {
                    // bytes() reads the whole body into memory, so large images cost their full
                    // size in RAM.
                    return body.bytes();
                }
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

}
