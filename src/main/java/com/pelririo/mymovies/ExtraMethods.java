package com.pelririo.mymovies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelririo.mymovies.db.MySQLiteOpenHelper;
import com.pelririo.mymovies.ui.AddEditActivity;
import com.pelririo.mymovies.ui.MainActivity;

import java.io.ByteArrayOutputStream;

//Methods shared by the screens
public class ExtraMethods {

    //The longest side, in pixels, of a picture shown in the header and stored in the database
    private static final int MAX_IMAGE_SIDE = 500;

    //Hides the soft keyboard
    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //Opens the movie in AddEditActivity for editing
    public static void editMovie(Activity activity, int movieId) {
        Intent intent = new Intent(activity, AddEditActivity.class);
        intent.putExtra("movieId", movieId);
        activity.startActivity(intent);
    }

    //Deletes the movie from the database and shows the list without it
    public static void deleteMovie(Activity activity, int movieId) {
        new MySQLiteOpenHelper(activity).deleteMovie(movieId);
        ((MainActivity) activity).refreshList();
    }

    //Shares the movie's details as text
    public static void shareMovie(Activity activity, int movieId) {
        Cursor cursor = new MySQLiteOpenHelper(activity).getMovieById(movieId);
        if (cursor.moveToFirst()) {
            String text = cursor.getString(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.movieName))
                    + " (" + cursor.getString(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.year)) + ")"
                    + "\nGenre: " + cursor.getString(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.genre))
                    + "\nDirector: " + cursor.getString(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.director))
                    + "\nActors: " + cursor.getString(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.actors))
                    + "\nPlot: " + cursor.getString(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.summary))
                    + "\nMy rating: " + cursor.getFloat(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.rating));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(intent, "Share the movie"));
        }
        cursor.close();
    }

    //Turns a picture into the bytes stored in the image column
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    //Scales a picture down so its longest side fits MAX_IMAGE_SIDE; a smaller one stays as it is
    public static Bitmap checkImageAndScale(Bitmap bitmap) {
        int longestSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longestSide <= MAX_IMAGE_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_IMAGE_SIDE / longestSide;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
