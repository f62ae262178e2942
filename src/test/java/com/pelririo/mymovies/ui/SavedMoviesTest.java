/*
 * Checks the list of saved movies on MainActivity and the actions on each row: a tap opens the
 * movie in AddEditActivity with its id, and a long press shows a dialog whose image views edit,
 * delete or share it. Each test fills the database through Screens.saveMovie, starts MainActivity
 * with Robolectric and then checks the list, the database or the intents that were started.
 */
package com.pelririo.mymovies.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelririo.mymovies.ExtraMethods;
import com.pelririo.mymovies.R;
import com.pelririo.mymovies.db.MySQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.pelririo.mymovies.Screens.count;
import static com.pelririo.mymovies.Screens.row;
import static com.pelririo.mymovies.Screens.saveMovie;
import static com.pelririo.mymovies.Screens.snackbarText;
import static com.pelririo.mymovies.Screens.text;
import static com.pelririo.mymovies.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//Jobs 1 to 5: the saved movies, from MainActivity's list
@RunWith(RobolectricTestRunner.class)
public class SavedMoviesTest {

    /**
     * A 10 by 10 picture as PNG bytes, used where a test needs a non-null image column.
     */
    private final byte[] image = ExtraMethods.getBytes(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));

    private MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.moviesRV);
    }

    //Long-presses the first row and taps one image of the menu
    private void chooseFromMenu(MainActivity main, int imageId) {
        // The long press opens the dialog, which is then taken as the latest dialog Robolectric
        // recorded.
        list(main).getChildAt(0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(imageId).performClick();
    }

    private AddEditActivity open(Intent intent) {
        return Robolectric.buildActivity(AddEditActivity.class, intent).setup().get();
    }

    private String field(AddEditActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsSavedMovies() {
        saveMovie("Alien", true, 7, image);
        saveMovie("Heat", false, 9, null);
        RecyclerView list = list(startMain());
        // Rows follow the order of saving here: Heat, saved second, is the second child.
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("Heat", ((TextView) second.findViewById(R.id.titleResultTv)).getText().toString());
        assertEquals("1979", ((TextView) second.findViewById(R.id.yearResultTV)).getText().toString());
    }

    @Test
    public void tappingARowOpensTheSavedMovie() {
        int id = saveMovie("Alien", true, 7, image);
        MainActivity main = startMain();
        list(main).getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The row's intent carries the stored id under "movieId", the same key
        // ExtraMethods.editMovie uses.
        assertEquals(id, intent.getIntExtra("movieId", -1));

        AddEditActivity details = open(intent);
        assertEquals("Alien", field(details, R.id.movieTitleET));
        assertEquals("Plot of Alien", field(details, R.id.plotET));
        assertEquals("1979", field(details, R.id.yearET));
        assertEquals("Horror", field(details, R.id.genreET));
        assertEquals("Ridley Scott", field(details, R.id.directorET));
        assertEquals("Sigourney Weaver", field(details, R.id.actorsET));
        // The stored rating 7 shows as 3.5 on the bar, half the stored value.
        assertEquals(3.5f, ((RatingBar) details.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals("Average IMDB rating : 8.5", ((TextView) details.findViewById(R.id.imdbRatingTV)).getText().toString());
        ImageView watched = (ImageView) details.findViewById(R.id.fabWatchBtn);
        // The drawable is checked by the resource it was created from; this icon is the one
        // expected for a watched movie.
        assertEquals(R.drawable.ic_watch_black_24dp, shadowOf(watched.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editingKeepsWhatIsNotChanged() throws Exception {
        int watched = saveMovie("Alien", true, 7, image);
        int notWatched = saveMovie("Heat", false, 7, image);
        MainActivity main = startMain();
        // The first image of the dialog opens the movie for editing.
        chooseFromMenu(main, R.id.customIV0);
        AddEditActivity edit = open(shadowOf(main).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.movieTitleET)).setText("Aliens");
        edit.findViewById(R.id.fabSaveBtn).performClick();
        // Waits for the snackbar, then expects MainActivity to have been started.
        waitUntil(() -> "The movie was updated!".equals(snackbarText(edit)));
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        Cursor cursor = row(watched);
        assertEquals("Aliens", text(cursor, MySQLiteOpenHelper.movieName));
        // Only the title changed; plot, watched flag, own rating and IMDb rating keep their saved
        // values, unlike a direct helper edit, which clears the columns its object leaves unset.
        assertEquals("Plot of Alien", text(cursor, MySQLiteOpenHelper.summary));
        assertEquals("1", text(cursor, MySQLiteOpenHelper.isWatched));
        assertEquals(7.0, cursor.getDouble(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.rating)), 0);
        assertEquals(8.5, cursor.getDouble(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.imdbRating)), 0);

        //a movie not watched, saved unchanged, stays not watched
        Intent intent = new Intent(main, AddEditActivity.class).putExtra("movieId", notWatched);
        // Saved without waiting for a snackbar; the row is read back at once.
        open(intent).findViewById(R.id.fabSaveBtn).performClick();
        cursor = row(notWatched);
        assertEquals("0", text(cursor, MySQLiteOpenHelper.isWatched));
        assertEquals(7.0, cursor.getDouble(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.rating)), 0);
    }

    @Test
    public void deletingRemovesTheRowAtOnce() throws Exception {
        saveMovie("Alien", true, 7, image);
        saveMovie("Heat", false, 9, image);
        MainActivity main = startMain();
        // The second image deletes; the row count drops at once, while the list is polled because
        // it may update a little later.
        chooseFromMenu(main, R.id.customIV1);
        assertEquals(1, count());
        waitUntil(() -> list(main).getChildCount() == 1);
        // Heat is left as the only row after Alien, the first row, was deleted.
        assertEquals("Heat", ((TextView) list(main).getChildAt(0).findViewById(R.id.titleResultTv)).getText().toString());
    }

    @Test
    public void sharingSendsTheMovieAsText() {
        saveMovie("Alien", true, 7, image);
        MainActivity main = startMain();
        // The third image shares; the chooser intent wraps the ACTION_SEND intent in EXTRA_INTENT.
        chooseFromMenu(main, R.id.customIV2);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the failure message so a mismatch shows what was sent; title, year
        // and director come from the lines ExtraMethods.shareMovie builds.
        assertTrue(text, text.contains("Alien") && text.contains("1979") && text.contains("Ridley Scott"));
    }
}
