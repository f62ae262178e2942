/*
 * Declares the Retrofit calls: a title search with s and a details lookup with i, both sent to the
 * client's base URL, plus an image search with the custom-search ID and key in its fixed path.
 */
package com.pelririo.mymovies.retrofit;

import com.pelririo.mymovies.model.FullMovie;
import com.pelririo.mymovies.model.MoviesResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("?")
    Call<MoviesResponse> getAllMovies(@Query("s") String queryWord);

    @GET("?")
    Call<FullMovie> getMovieDetails(@Query("i") String imdbID);

    //CUSTOM_SEARCH_URL + API_KEY + MY_CX_VALUE + q=name&year+ filetype=png,jpg
    @GET("v1?&cx=" + Constants.CX_CODE + "&key=" + Constants.API_KEY + "&fileType=png,jpg")
    Call<String> getImagesGoogle(@Query("q") String movieName);
}
