package com.pelririo.mymovies;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.pelririo.mymovies.db.MySQLiteOpenHelper;
import com.pelririo.mymovies.model.FullMovie;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

//What the tests share: waiting for work on other threads, reading the screen and the database
public class Screens {

    //Runs the main looper until the condition holds; Glide and Retrofit work on threads of their own
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    public static String snackbarText(Activity activity) {
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    public static MySQLiteOpenHelper helper() {
        return new MySQLiteOpenHelper(RuntimeEnvironment.getApplication());
    }

    //How many movies the database holds
    public static int count() {
        MySQLiteOpenHelper helper = helper();
        Cursor cursor = helper.getAllReadable();
        int count = cursor.getCount();
        cursor.close();
        helper.close();
        return count;
    }

    public static int saveMovie(String title, boolean watched, float rating, byte[] image) {
        FullMovie movie = new FullMovie();
        movie.setTitle(title);
        movie.setPlot("Plot of " + title);
        movie.setYear("1979");
        movie.setGenre("Horror");
        movie.setDirector("Ridley Scott");
        movie.setActors("Sigourney Weaver");
        movie.setMyRating(rating);
        movie.setImdbRating(8.5f);
        movie.setWatched(watched);
        movie.setImage(image);
        helper().addMovie(movie);
        Cursor cursor = helper().getMovieByName(movie);
        cursor.moveToFirst();
        return cursor.getInt(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.id));
    }

    //The stored row as a cursor on its first (only) row
    public static Cursor row(int movieId) {
        Cursor cursor = helper().getMovieById(movieId);
        cursor.moveToFirst();
        return cursor;
    }

    public static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
