/*
 * Drives AddEditActivity under Robolectric, opened from MainActivity's menu or started with a
 * saved movie's id, and checks what lands in the database. One test types a movie in and saves it,
 * one checks that a blank title saves nothing and leaves the screen open, and one replaces the
 * picture first from the gallery and then from the camera.
 */
package com.pelririo.mymovies.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RatingBar;

import com.pelririo.mymovies.ExtraMethods;
import com.pelririo.mymovies.R;
import com.pelririo.mymovies.db.MySQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.pelririo.mymovies.Screens.count;
import static com.pelririo.mymovies.Screens.helper;
import static com.pelririo.mymovies.Screens.row;
import static com.pelririo.mymovies.Screens.saveMovie;
import static com.pelririo.mymovies.Screens.snackbarText;
import static com.pelririo.mymovies.Screens.text;
import static com.pelririo.mymovies.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

//Jobs 6 and 9: a movie added by hand, and a picture from the gallery or the camera
@RunWith(RobolectricTestRunner.class)
public class AddEditActivityTest {

    /**
     * Clicks the menu item on a real MainActivity and builds AddEditActivity from the intent it
     * started, so the screen gets the same extras the app sends.
     */
    private AddEditActivity openFromMainMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.addManually);
        return Robolectric.buildActivity(AddEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The row must hold an image: a null blob would throw at bytes.length.
     */
    private Bitmap storedImage(int movieId) {
        byte[] bytes = row(movieId).getBlob(row(movieId).getColumnIndexOrThrow(MySQLiteOpenHelper.image));
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void addsAMovieByHand() throws Exception {
        AddEditActivity add = openFromMainMenu();
        type(add, R.id.movieTitleET, "Heat");
        type(add, R.id.yearET, "1995");
        type(add, R.id.directorET, "Michael Mann");
        // After this one click the test expects the stored watched flag to be "0".
        add.findViewById(R.id.fabWatchBtn).performClick();
        ((RatingBar) add.findViewById(R.id.ratingBar)).setRating(4);
        // Saving shows a snackbar and starts MainActivity, so the test waits for the snackbar text
        // before checking the started activity.
        add.findViewById(R.id.fabSaveBtn).performClick();
        waitUntil(() -> "The new movie was added!".equals(snackbarText(add)));
        assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        Cursor cursor = helper().getAllReadable();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Heat", text(cursor, MySQLiteOpenHelper.movieName));
        assertEquals("1995", text(cursor, MySQLiteOpenHelper.year));
        assertEquals("Michael Mann", text(cursor, MySQLiteOpenHelper.director));
        assertEquals("0", text(cursor, MySQLiteOpenHelper.isWatched));
        // The bar was set to 4 and the row holds 8.0, so the rating is stored as twice the bar's
        // value.
        assertEquals(8.0, cursor.getDouble(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.rating)), 0);
        //Glide decodes to RGB_565, so the colour comes back close, not exact
        int notAvailable = BitmapFactory.decodeResource(add.getResources(), R.drawable.not_available).getPixel(5, 5);
        // Column 0 of the row is read as the movie's id for the image lookup.
        int stored = storedImage(cursor.getInt(0)).getPixel(5, 5);
        // With no picture chosen, the saved image should match the not_available drawable; only
        // green is compared, within 8 of 255.
        assertEquals(Color.green(notAvailable), Color.green(stored), 8);
    }

    @Test
    public void anEmptyTitleSavesNothing() throws Exception {
        AddEditActivity add = openFromMainMenu();
        type(add, R.id.plotET, "No title");
        add.findViewById(R.id.fabSaveBtn).performClick();
        // No event marks the end of a refused save, so the looper is idled 20 times about 50 ms
        // apart, about a second, before checking that no row, no new activity and no finishing
        // happened.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, count());
        assertNull(shadowOf(add).getNextStartedActivity());
        assertFalse(add.isFinishing());
    }

    @Test
    public void savesThePictureFromGalleryOrCamera() throws Exception {
        // Starts from a saved 10 by 10 picture, so a changed size later shows the replacement was
        // stored.
        int id = saveMovie("Alien", true, 7, ExtraMethods.getBytes(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        AddEditActivity edit = Robolectric.buildActivity(AddEditActivity.class,
                new Intent().putExtra("movieId", id)).setup().get();
        ShadowActivity shadow = shadowOf(edit);

        //Robolectric's MediaStore gives a picture of its own for any URI
        Uri uri = Uri.parse("content://pictures/red");
        // The picture Robolectric returns for this URI sets the width and height expected of the
        // stored image.
        Bitmap picked = MediaStore.Images.Media.getBitmap(edit.getContentResolver(), uri);
        shadow.clickMenuItem(R.id.replaceImageGallery);
        // Answers the gallery request as if the user picked the URI; the save follows with no
        // waiting, so the stored row is expected to change on the click itself.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        edit.findViewById(R.id.fabSaveBtn).performClick();
        assertEquals(picked.getWidth(), storedImage(id).getWidth());
        assertEquals(picked.getHeight(), storedImage(id).getHeight());

        Bitmap photo = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        shadow.clickMenuItem(R.id.replaceImageCamera);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries the bitmap in the "data" extra. At 1000 by 800 the longest
        // side is 1000, so scaling by 500 / 1000 = 0.5 gives the 500 by 400 checked below, as in
        // ExtraMethods.checkImageAndScale.
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        edit.findViewById(R.id.fabSaveBtn).performClick();
        assertEquals(500, storedImage(id).getWidth());
        assertEquals(400, storedImage(id).getHeight());
        // A solid blue fill must come back unchanged at an inner pixel after PNG encoding and
        // scaling.
        assertEquals(Color.BLUE, storedImage(id).getPixel(3, 3));
    }
}
