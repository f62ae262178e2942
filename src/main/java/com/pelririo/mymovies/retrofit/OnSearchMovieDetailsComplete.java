/*
 * Gets a details result; RetrofitMoviesCallUtil passes null when the call fails.
 */
package com.pelririo.mymovies.retrofit;

import com.pelririo.mymovies.model.FullMovie;

//Callback interface
public interface OnSearchMovieDetailsComplete {
    void getMovieDetails(FullMovie responseMovie);
}
