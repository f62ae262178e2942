package com.pelririo.mymovies.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelririo.mymovies.model.FullMovie;

//Class managing the SQLite database
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    //Global variables
    public static String DBname = "movies.db";
    public static String tableName = "movies";
    public static String id = "_id";
    public static String movieName = "name";
    public static String summary = "summary";
    public static String year = "year";
    public static String actors = "actors";
    public static String director = "director";
    public static String genre = "genre";
    public static String image = "image";
    public static String imageLink = "imageLink";
    public static String youtubeLink = "youtubeLink";
    public static String rating = "rating";
    public static String imdbRating = "imdbRating";
    public static String isWatched = "isWatched";

    //Constructor
    public MySQLiteOpenHelper(Context context) {
        // Version 1; raising it calls onUpgrade, which drops nothing and changes nothing.
        super(context, DBname, null, 1);
    }

    //Creating the database
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The youtubeLink column is declared with type name "youtubeLink", which SQLite accepts
        // and gives no fixed type.
        String command = "CREATE TABLE " + tableName + "(" + id + " INTEGER PRIMARY KEY,"
                + movieName + " TEXT," + summary + " TEXT," + year + " TEXT," + actors + " TEXT,"
                + director + " TEXT," + genre + " TEXT," + imageLink + " TEXT," + image + " BLOB,"
                + youtubeLink + " youtubeLink," + rating + " REAL," + imdbRating + " REAL,"
                + isWatched + " INTEGER)";
        db.execSQL(command);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //Adds a new movie to the database
    public void addMovie(FullMovie movie) {
        getWritableDatabase().insert(tableName, null, setContentValues(movie));
    }

    //Updates a movie
    public void editMovie(FullMovie movie) {
        // Matches by the movie's ID; if no row has that ID nothing changes and no error is raised.
        getWritableDatabase().update(tableName, setContentValues(movie), id + "=?", new String[]{movie.getId() + ""});
    }

    //Deletes a movie from the table according to a straight ID
    public void deleteMovie(int movieId) {
        getWritableDatabase().delete(tableName, id + "=?", new String[]{movieId + ""});
    }

    //Deletes all rows of the table
    public void deleteDB() {
        // Removes every row but keeps the table itself.
        getWritableDatabase().delete(tableName, null, null);
    }

    //Creates a ContentValues object to be used for either adding or editing a movie from the table
    public ContentValues setContentValues(FullMovie movie) {
        // The ID is left out, so inserts get a new key from the INTEGER PRIMARY KEY column and
        // edits keep theirs.
        ContentValues contentValues = new ContentValues();
        contentValues.put(movieName, movie.getTitle());
        contentValues.put(summary, movie.getPlot());
        contentValues.put(year, movie.getYear());
        contentValues.put(actors, movie.getActors());
        contentValues.put(director, movie.getDirector());
        contentValues.put(genre, movie.getGenre());
        contentValues.put(image, movie.getImage());
        contentValues.put(imageLink, movie.getPoster());
        // Always stores an empty string, overwriting any earlier link on edit.
        contentValues.put(youtubeLink, "");
        contentValues.put(rating, movie.getMyRating());
        contentValues.put(imdbRating, movie.getImdbRating());
        contentValues.put(isWatched, movie.isWatched());
        Log.wtf("isWatched", movie.isWatched() + "");
        Log.wtf("title", movie.getTitle() + "");

        return contentValues;
    }

    //Method that returns the entire movies table
    public Cursor getAllReadable() {
        return getReadableDatabase().query(tableName, null, null, null, null, null, null);
    }

    //Method that returns a single movie from the database table according to a straight ID
    public Cursor getMovieById(int movieId) {
        return getReadableDatabase().query(tableName, null, id + "=?", new String[]{movieId + ""}, null, null, null);
    }

    //Method that returns the movies from the database table matching the movie name
    public Cursor getMovieByName(FullMovie movie) {
        // Exact, case-sensitive title match; a null title turns into the string "null".
        return getReadableDatabase().query(tableName, null, movieName + "=?", new String[]{movie.getTitle() + ""}, null, null, null);
    }

    //Method that returns all movies from the database table that are marked as watched
    public Cursor getMovieByCheck(FullMovie movie) {
        // The movie argument is not used; this always returns every row whose isWatched is 1.
        return getReadableDatabase().query(tableName, null, isWatched + "=?", new String[]{1 + ""}, null, null, null);
    }
}
