/*
 * Exercises the helper's queries in one test on a database of three saved movies: lookup by id and
 * by title, the watched filter, an edit of one row, delete by id and clearing the table. Each step
 * depends on the rows the earlier steps leave, so the order of the assertions matters.
 */
package com.pelririo.mymovies.db;

import android.database.Cursor;

import com.pelririo.mymovies.model.FullMovie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelririo.mymovies.Screens.helper;
import static com.pelririo.mymovies.Screens.row;
import static com.pelririo.mymovies.Screens.saveMovie;
import static com.pelririo.mymovies.Screens.text;
import static org.junit.Assert.assertEquals;

//Job 10: the database calls
@RunWith(RobolectricTestRunner.class)
public class MySQLiteOpenHelperTest {

    @Test
    public void databaseCalls() {
        MySQLiteOpenHelper helper = helper();
        int alien = saveMovie("Alien", true, 7, new byte[]{1, 2});
        int heat = saveMovie("Heat", false, 9, null);
        saveMovie("Ronin", true, 6, null);
        assertEquals(3, helper.getAllReadable().getCount());
        assertEquals("Alien", text(row(alien), MySQLiteOpenHelper.movieName));

        FullMovie byName = new FullMovie();
        byName.setTitle("heat");
        // The title lookup is case-sensitive: "heat" finds no row while "Heat" finds the one
        // saved.
        assertEquals(0, helper.getMovieByName(byName).getCount());
        byName.setTitle("Heat");
        assertEquals(1, helper.getMovieByName(byName).getCount());

        //only the watched ones, whatever movie is given
        Cursor watched = helper.getMovieByCheck(byName);
        assertEquals(2, watched.getCount());
        while (watched.moveToNext()) {
            // Watched is stored as 1 and read back as the text "1"; Alien and Ronin are the two
            // watched rows.
            assertEquals("1", text(watched, MySQLiteOpenHelper.isWatched));
        }

        //an edit replaces every column of that row alone, and keeps its id
        FullMovie edited = new FullMovie();
        edited.setId(alien);
        edited.setTitle("Aliens");
        edited.setMyRating(8);
        helper.editMovie(edited);
        Cursor cursor = row(alien);
        assertEquals("Aliens", text(cursor, MySQLiteOpenHelper.movieName));
        // The edit object had no plot, so the plot column becomes null rather than keeping "Plot
        // of Alien".
        assertEquals(null, text(cursor, MySQLiteOpenHelper.summary));
        assertEquals(8.0, cursor.getDouble(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.rating)), 0);
        assertEquals("Plot of Heat", text(row(heat), MySQLiteOpenHelper.summary));

        helper.deleteMovie(heat);
        assertEquals(0, helper.getMovieById(heat).getCount());
        assertEquals(2, helper.getAllReadable().getCount());
        // After deleteDB the table still answers queries and returns no rows.
        helper.deleteDB();
        assertEquals(0, helper.getAllReadable().getCount());
    }
}
