/*
 * Sends details and search requests through a service built for the Google custom search host and
 * hands each parsed body to a listener. Each method logs the request URL, enqueues the call and
 * returns at once, and the listener runs later from Retrofit's callback, which on Android is the
 * main thread. On a network failure only a log line is written and the listener is not called.
 */
package com.pelririo.mymovies.retrofit;

import android.util.Log;

import com.pelririo.mymovies.model.FullMovie;
import com.pelririo.mymovies.model.Movie;
import com.pelririo.mymovies.model.MoviesResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitGoogleSearchCallUtil {

    /**
     * Built against the Google custom search base URL, so the OMDb-style queries below go to that
     * host, not Constants.URL_SEARCH.
     */
    private static ApiInterface apiService =
            ApiClient.getClient("https://www.googleapis.com/customsearch/").create(ApiInterface.class);

    public static void getMovieDetails(String movieID, final OnSearchMovieDetailsComplete listener) {

        Call<FullMovie> call = apiService.getMovieDetails(movieID);
        // request() builds the request without sending it, so the URL can be logged before
        // enqueue.
        Log.wtf("url", String.valueOf(call.request().url()));
        call.enqueue(new Callback<FullMovie>() {
            @Override
            public void onResponse(Call<FullMovie> call, Response<FullMovie> response) {
                // For an error status Retrofit gives a null body, which is passed to the listener
                // as it is.
                listener.getMovieDetails(response.body());

            }

            @Override
            public void onFailure(Call<FullMovie> call, Throwable t) {
                // No listener call here, so a caller waiting for a result gets none.
                Log.wtf("onFailure", t.getMessage());
            }
        });

    }

    public static void getSearchResults(String searchKey, final OnSearchMoviesComplete listener) {

        Call<MoviesResponse> call = apiService.getAllMovies(searchKey);
        Log.wtf("url", String.valueOf(call.request().url()));
        call.enqueue(new Callback<MoviesResponse>() {
            @Override
            public void onResponse(Call<MoviesResponse> call, Response<MoviesResponse> response) {
                Log.e("TAG", response.body().getResponse());
                Log.e("TAG", "" + response.body().getMovies().size());
                // The cast needs getMovies to return an ArrayList at runtime.
                listener.getSearchResults((ArrayList<Movie>) response.body().getMovies());

            }

            @Override
            public void onFailure(Call<MoviesResponse> call, Throwable t) {
                Log.e("TAG", t.getMessage());
            }
        });

    }
}
