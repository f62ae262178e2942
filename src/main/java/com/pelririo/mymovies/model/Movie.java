/*
 * Gson fills each field of one search hit from the OMDb reply's matching key; with no setters, its
 * values come only from parsing.
 */
package com.pelririo.mymovies.model;

import com.google.gson.annotations.SerializedName;

//One search result of the OMDb API
public class Movie {

    @SerializedName("Title")
    private String title;
    @SerializedName("Year")
    private String year;
    @SerializedName("imdbID")
    private String imdbID;
    @SerializedName("Poster")
    private String poster;

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public String getImdbID() {
        return imdbID;
    }

    public String getPoster() {
        return poster;
    }
}
