/*
 * Stores the running Application in a static field and builds the ApiInterface service against
 * Constants.URL_SEARCH in onCreate. getRetrofit rebuilds the service if it is null, and
 * getInstance returns null until onCreate has run.
 */
package com.pelririo.mymovies.retrofit;

import android.app.Application;

public class BaseApplication extends Application {
    private static ApiInterface mRetrofitService;
    private static BaseApplication singleton;

    public static BaseApplication getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;
        loadRetrofit();
    }

    private void loadRetrofit() {
        mRetrofitService = ApiClient.getClient(Constants.URL_SEARCH).create(ApiInterface.class);
    }

    public ApiInterface getRetrofit() {
        if (mRetrofitService == null) loadRetrofit();
        return mRetrofitService;
    }
}
