/*
 * Gets search results; RetrofitMoviesCallUtil passes an empty list when the call fails.
 */
package com.pelririo.mymovies.retrofit;

import com.pelririo.mymovies.model.Movie;

import java.util.ArrayList;

//Callback interface
public interface OnSearchMoviesComplete {
    void getSearchResults(ArrayList<Movie> allMovies);
}
