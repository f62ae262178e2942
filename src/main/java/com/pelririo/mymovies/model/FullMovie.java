/*
 * Holds one movie's details in two roles: Gson fills the annotated text fields from an OMDb reply,
 * and the app's code fills the same object through setters before saving it or after reading it.
 * The IMDb rating stays a String inside, so a reply's "N/A" is kept without failing, and
 * getImdbRating turns it into a float for the rest of the app. The poster is the only field with a
 * getter and no setter, so it comes from parsed JSON alone.
 */
package com.pelririo.mymovies.model;

import com.google.gson.annotations.SerializedName;

//A movie's details: as the OMDb API sends them, plus the fields the app keeps in the database
public class FullMovie {

    @SerializedName("Title")
    private String title;
    @SerializedName("Year")
    private String year;
    @SerializedName("Plot")
    private String plot;
    @SerializedName("Actors")
    private String actors;
    @SerializedName("Director")
    private String director;
    @SerializedName("Genre")
    private String genre;
    @SerializedName("Poster")
    private String poster;
    //OMDb sends the rating as text, "N/A" when it has none
    @SerializedName("imdbRating")
    private String imdbRating;

    //The app's own fields
    private int id;
    /**
     * The picture as encoded bytes, such as those ExtraMethods.getBytes returns, or null when a
     * caller sets none.
     */
    private byte[] image;
    private float myRating;
    private boolean watched;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getPoster() {
        return poster;
    }

    //0 stands for no rating, as for "N/A"
    public float getImdbRating() {
        // Float.parseFloat throws NullPointerException for a null field, as when the object was
        // built by hand without setImdbRating, and NumberFormatException for text such as "N/A";
        // both end as 0.
        try {
            return Float.parseFloat(imdbRating);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public void setImdbRating(float imdbRating) {
        // Kept as text so getImdbRating reads it the same way as a parsed reply; for example 8.5f
        // becomes "8.5" and reads back as 8.5.
        this.imdbRating = String.valueOf(imdbRating);
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public float getMyRating() {
        return myRating;
    }

    public void setMyRating(float myRating) {
        this.myRating = myRating;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }
}
