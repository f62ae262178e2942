package com.pelririo.mymovies.retrofit;

import android.util.Log;

import com.pelririo.mymovies.model.FullMovie;
import com.pelririo.mymovies.model.Movie;
import com.pelririo.mymovies.model.MoviesResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//Class for getting the two API calls
public class RetrofitMoviesCallUtil {

    private static ApiInterface apiService =
            ApiClient.getClient(Constants.URL_SEARCH).create(ApiInterface.class);

    //API call - movie details
    public static void getMovieDetails(String movieID, final OnSearchMovieDetailsComplete listener) {

        // The URL is logged before the call is queued, only for debugging.
        Call<FullMovie> call = apiService.getMovieDetails(movieID);
        Log.wtf("url", String.valueOf(call.request().url()));
        call.enqueue(new Callback<FullMovie>() {
            @Override
            public void onResponse(Call<FullMovie> call, Response<FullMovie> response) {
                // Called for every HTTP status, so the listener must handle a null movie.
                listener.getMovieDetails(response.body());

            }

            @Override
            public void onFailure(Call<FullMovie> call, Throwable t) {
                // A failure gives the listener a null movie, as an error status does.
                Log.wtf("onFailure", t.getMessage());
                listener.getMovieDetails(null);
            }
        });

    }

    //API call - search results
    public static void getSearchResults(String searchKey, final OnSearchMoviesComplete listener) {

        Call<MoviesResponse> call = apiService.getAllMovies(searchKey);
        Log.wtf("url", String.valueOf(call.request().url()));
        call.enqueue(new Callback<MoviesResponse>() {
            @Override
            public void onResponse(Call<MoviesResponse> call, Response<MoviesResponse> response) {
                // An error status has no body; the listener gets it as a search with no matches.
                if (response.body() == null) {
                    listener.getSearchResults(new ArrayList<Movie>());
                    return;
                }
                Log.e("TAG", response.body().getResponse());
                Log.e("TAG", "" + response.body().getMovies().size());
                // The listener gets the parsed list cast to ArrayList; a search with no matches
                // gives an empty list.
                listener.getSearchResults((ArrayList<Movie>) response.body().getMovies());

            }

            @Override
            public void onFailure(Call<MoviesResponse> call, Throwable t) {
                Log.e("TAG", t.getMessage());
                listener.getSearchResults(new ArrayList<Movie>());
            }
        });

    }
}
