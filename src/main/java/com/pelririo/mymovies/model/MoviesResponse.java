package com.pelririo.mymovies.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

//The reply of the OMDb API to a search
public class MoviesResponse {

    //OMDb leaves "Search" out when nothing matches, so the list stays empty then
    @SerializedName("Search")
    private List<Movie> movies = new ArrayList<>();
    @SerializedName("Response")
    private String response;

    public List<Movie> getMovies() {
        return movies;
    }

    public String getResponse() {
        return response;
    }
}
