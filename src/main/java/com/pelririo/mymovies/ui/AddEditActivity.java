/*
 * Shows one movie's editable details and saves them to the local SQLite database, either updating
 * an existing row or adding a new one. onCreate picks the mode from the intent: a "movieId" extra
 * fills the form from the database, a "searchResultID" extra starts an asynchronous Retrofit
 * lookup whose reply arrives in getMovieDetails, and neither leaves the form blank. The save
 * button collects the form into currentMovie and needs image bytes first, so it either reuses
 * imageBytes or has Glide load the poster (or the default drawable) as a bitmap before calling
 * OnImageResourceReady. That method writes the row and returns to MainActivity. Ratings move
 * between the 0–10 stored scale and the star bar at half that value.
 */
package com.pelririo.mymovies.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelririo.mymovies.ExtraMethods;
import com.pelririo.mymovies.R;
import com.pelririo.mymovies.db.MySQLiteOpenHelper;
import com.pelririo.mymovies.model.FullMovie;
import com.pelririo.mymovies.retrofit.OnSearchMovieDetailsComplete;
import com.pelririo.mymovies.retrofit.RetrofitMoviesCallUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * An activity representing a single Movie detail screen. Activity didn't store the information: first store in private fields.
 * After get an information (all fields are (possibly) valid) the activity saves/edits the movie in DB.
 */
public class AddEditActivity extends AppCompatActivity implements OnSearchMovieDetailsComplete {

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int IMAGE_GALLERY = 1000;
    private static final int IMAGE_CAMERA = 2000;

    /**
     * Fractions of the visible window used as the minimum size of the image-choice dialog.
     */
    private static final float PERCENT_WIDTH_SCREEN = 0.9f;
    private static final float PERCENT_HIGH_SCREEN = 0.9f;

    private static final String API_KEY = "YOUR_GOOGLE_API_KEY";
    private static final String CX_CODE = "YOUR_CX_CODE";

    //variable for connecting to DB and selecting query
    private MySQLiteOpenHelper helper;
    /**
     * Kept as a field so onCreate can close it after setCurrentDataFromDB has read the row.
     */
    private Cursor cursor;

    //the activity's fields
    private EditText nameET, plotET, actorsET, genreET, yearET, directorET;
    /**
     * Stored IMDB rating for the save step; it is set only by setRating and stays 0 if that never
     * runs, as in a blank add.
     */
    private float currentIMDBRating;
    /**
     * Poster URL from the API reply; null or "N/A" means there is no usable poster and the default
     * drawable is saved instead.
     */
    private String currentImageLink;
    private Bitmap imageBitmap;
    /**
     * Image bytes to store with the movie, filled from the database blob, a picture from the
     * gallery or camera, or the Glide bitmap conversion; once non-null, later saves reuse them
     * without reloading.
     */
    private byte[] imageBytes;
    private RatingBar ratingBar;
    private Toolbar toolbar;
    private ImageView movieIV;
    private TextView myRatingTV, imdbRatingTV;
    private FloatingActionButton watchedFab;
    /**
     * Starts false; every setWatchButton call flips it, so its value depends on how many times
     * that method has run.
     */
    private boolean isWatched;
    /**
     * -1 is the add-mode sentinel; any other value is the row id that OnImageResourceReady
     * updates.
     */
    private int movieId;
    private String searchResultID;
    /**
     * Held in a field so the click listeners inside showImagesFromGoogle can dismiss it.
     */
    private Dialog dialog;

    /**
     * Root layout used as the anchor for every Snackbar in this screen.
     */
    View view;

    //a movie object for storing changes and save later
    private FullMovie currentMovie;

    ArrayList<String> imagesFromInternet;
    private static final String THE_MOVIE_DB_API_KEY = "YOUR_TMDB_API_KEY";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit);

        //binds the toolbar
        toolbar = (Toolbar) findViewById(R.id.anim_toolbar);
        setSupportActionBar(toolbar);


        //binds the fields
        init();
        // The first toggle flips the default false to true and shows the watched icon, so a blank
        // new movie starts marked as watched.
        setWatchButton();



        //get from intent field with name movieId. if this exists we edit else we add.
        movieId = getIntent().getIntExtra("movieId", -1);

        //get from intent searchResultID field. if this exists we get details about movie from the API.
        if (movieId != -1) {

            //get the information about the movie from db, set it to the current movie
            setCurrentDataFromDB();

            //close the connection to db
            cursor.close();
        } else {

            // Only read in add mode; a non-null value comes from the search screen and starts the
            // API lookup below.
            searchResultID = getIntent().getStringExtra("searchResultID");

            //open retrofit call to get the movie details
            if (searchResultID != null) {

                // Asynchronous: the form fills later, when getMovieDetails is called back with the
                // result.
                RetrofitMoviesCallUtil.getMovieDetails(searchResultID, this);
            }
        }


        //if we change the isWatch of the object, change the button, on click
        watchedFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap flips isWatched and swaps the icon; the new value is read only when the
                // save button builds currentMovie.
                setWatchButton();
            }
        });


        /**
         * on click the save button.
         * collects the fields into a movie object and saves it once its image is ready.
         */
        FloatingActionButton saveBtn = (FloatingActionButton) findViewById(R.id.fabSaveBtn);
        // A new FullMovie is built on every click, so nothing typed before reaches the database
        // until this runs.
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //store the data(other than image) in the movie object
                currentMovie = new FullMovie();
                currentMovie.setTitle(nameET.getText().toString());
                currentMovie.setPlot(plotET.getText().toString());
                currentMovie.setDirector(directorET.getText().toString());
                currentMovie.setYear(yearET.getText().toString());
                currentMovie.setActors(actorsET.getText().toString());
                currentMovie.setGenre(genreET.getText().toString());
                // The star bar holds half the stored scale, e.g. 3.5 stars is saved as 7.0.
                currentMovie.setMyRating(ratingBar.getRating() * 2);
                currentMovie.setImdbRating(currentIMDBRating);
                currentMovie.setWatched(isWatched);

                //if the movie already has image bytes, store them in the movie object and save.
                //else load the poster from the internet or a default image and save in the object.
                if (imageBytes != null) {

                    //store the byte image of the chosen image
                    currentMovie.setImage(imageBytes);

                    //when the image setted successfully, save the movie into DB
                    OnImageResourceReady();

                } else {

                    //use the movie's poster link if there is a valid one, otherwise the default image
                    Object poster;

                    // "N/A" is handled like a missing link so Glide is never asked to load it.
                    if (currentImageLink != null && !currentImageLink.equals("N/A")) {

                        Log.wtf("currentImageLink", currentImageLink);
                        poster = currentImageLink;
                    } else {

                        poster = R.drawable.not_available;
                    }

                    //glide starts the image retrieve as a bitmap
                    Glide.with(AddEditActivity.this).load(poster).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            //the system waits for the image to retrieve

                            //sets the image as imageBitmap as an array of bytes imageBytes
                            imageBitmap = resource;
                            // Caching the bytes in the field lets a second save click skip the
                            // reload.
                            imageBytes = ExtraMethods.getBytes(imageBitmap);

                            //sets the loaded image as the image in the currentmovie object
                            currentMovie.setImage(imageBytes);

                            //when the image setted successfully, save the movie into DB
                            OnImageResourceReady();
                        }

                        //a poster that can't be loaded saves nothing, so the user is told
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            Snackbar.make(view, "Failed to load", Snackbar.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }


    /**
     * When the button of "watch" pressed. Change the button, and the object consider.
     */
    private void setWatchButton() {

        // Toggles rather than sets: callers that want a given final state must set isWatched to
        // the opposite value first.
        if (isWatched) {

            isWatched = false;
            watchedFab.setImageResource(R.drawable.ic_not_watch_black_24dp);
        } else {

            isWatched = true;
            watchedFab.setImageResource(R.drawable.ic_watch_black_24dp);
        }
    }


    /**
     * binds the views with fields and all other initial things that prepares the screen
     */
    private void init() {

        view = findViewById(R.id.linerLayoutID);

        // One helper per activity instance, used both for the edit-mode read and for the final add
        // or edit.
        helper = new MySQLiteOpenHelper(this);

        plotET = (EditText) findViewById(R.id.plotET);
        yearET = (EditText) findViewById(R.id.yearET);
        genreET = (EditText) findViewById(R.id.genreET);
        directorET = (EditText) findViewById(R.id.directorET);
        actorsET = (EditText) findViewById(R.id.actorsET);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        nameET = (EditText) findViewById(R.id.movieTitleET);
        myRatingTV = (TextView) findViewById(R.id.myRatingTV);
        imdbRatingTV = (TextView) findViewById(R.id.imdbRatingTV);
        // Stays hidden until setRating gets a non-zero IMDB rating.
        imdbRatingTV.setVisibility(View.INVISIBLE);
        watchedFab = (FloatingActionButton) findViewById(R.id.fabWatchBtn);
        movieIV = (ImageView) findViewById(R.id.movieHeaderIV);
    }



    /*********************/
    /*GET DATA FROM DB AND PRESENT ON SCREEN*/
    /*********************/

    /**
     * gets a movie(set some fields)
     * set the UIs to the chosen movie
     */
    private void setCurrentDataFromDB() {

        // Only the first row is used; if no row matches, moveToNext is false and the form stays
        // blank while movieId still selects edit mode.
        cursor = helper.getMovieById(movieId);

        if (cursor.moveToNext()) {

            //get the isWatch from DB, then toggle the watch button
            isWatched = true;

            // The column holds 1 for watched; with 1, isWatched becomes false here and the toggle
            // below turns it to true with the watched icon.
            if (cursor.getInt(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.isWatched)) == 1) {

                isWatched = false;
            }
            setWatchButton();

            //get the user's rating and imdb rating of the movie.
            float myRating = cursor.getFloat(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.rating));
            float imdbRating = cursor.getFloat(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.imdbRating));
            // Shows the raw column text, which setRating then replaces with its own labelled text
            // or hides when the value is 0.
            imdbRatingTV.setText(cursor.getString(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.imdbRating)));


            /**
             *creates a stars and set the stars, +set listener on the stars(if changed some details)
             */
            setRating(myRating, imdbRating);

            //set views
            nameET.setText(cursor.getString(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.movieName)));
            plotET.setText(cursor.getString(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.summary)));
            yearET.setText(cursor.getString(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.year)));
            genreET.setText(cursor.getString(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.genre)));
            directorET.setText(cursor.getString(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.director)));
            actorsET.setText(cursor.getString(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.actors)));

            //get the image of the movie as an array of byte and show it.
            imageBytes = cursor.getBlob(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.image));

            // A null blob means the row has no image, so the default drawable is shown and
            // imageBytes stays null for the save path.
            if (imageBytes != null) {

                Glide.with(this).load(imageBytes).centerCrop().placeholder(R.drawable.backpink).crossFade().into(movieIV);
            } else {

                //if doesn't have a picture, set the default picture
                Glide.with(this).load(R.drawable.not_available).centerCrop().placeholder(R.drawable.backpink).crossFade().into(movieIV);
            }
        }
    }


    /**
     * when the API call returns, this function get back all the data
     *
     * @param fullMovie the movie we get back with post, year, genre,etc.
     */
    @Override
    public void getMovieDetails(FullMovie fullMovie) {

        //an error status or a failed call gives no movie, and the form stays empty
        if (fullMovie == null) {
            Snackbar.make(view, "Failed to load", Snackbar.LENGTH_LONG).show();
            return;
        }

        //show all the data on the screen
        toolbar.setTitle(fullMovie.getTitle());
        // Only the views are filled here; currentMovie is rebuilt from them when the save button
        // is clicked.
        nameET.setText(fullMovie.getTitle());
        plotET.setText(fullMovie.getPlot());
        yearET.setText(fullMovie.getYear());
        genreET.setText(fullMovie.getGenre());
        directorET.setText(fullMovie.getDirector());
        actorsET.setText(fullMovie.getActors());

        //set the image
        currentImageLink = fullMovie.getPoster();

        // A valid link is kept in currentImageLink so the save step can load it again as bytes.
        if (currentImageLink != null && !currentImageLink.equals("N/A")) {

            Glide.with(this).load(fullMovie.getPoster()).centerCrop().into(movieIV);
        } else {

            //if we didn't get valid image from the API, load a default image
            Glide.with(this).load(R.drawable.not_available).centerCrop().into(movieIV);

        }

        //reset the isWatch to false, then toggle the watch button
        isWatched = false;
        // Setting false before the toggle makes every API result start as watched with the watched
        // icon.
        setWatchButton();

        //set a stars for user's rating and for the imdb
        //creates a stars and set the stars, +set listener on the stars(if changed some details)
        setRating(fullMovie.getImdbRating(), fullMovie.getImdbRating());
    }


    /**
     * present the ratings on the screen
     * creates a stars and set the stars, +set listener on the stars(if changed some details)
     *
     * @param myRating   user's rating
     * @param imdbRating IMDb average rating
     */
    public void setRating(float myRating, float imdbRating) {

        // Saved in a field because the save click reads currentIMDBRating, not the text view.
        currentIMDBRating = imdbRating;

        // Zero is treated as no rating and hides the label.
        if (imdbRating != 0.0) {

            imdbRatingTV.setVisibility(View.VISIBLE);
            imdbRatingTV.setText("Average IMDB rating : " + imdbRating);
        } else {

            imdbRatingTV.setVisibility(View.INVISIBLE);
        }

        // Converts the 0–10 value to the star bar: 7.0 shows as 3.5 stars.
        ratingBar.setRating(myRating / 2);
        myRatingTV.setText("My rating : " + myRating);

        // A fresh listener replaces any earlier one on each call; it keeps the label on the 0–10
        // scale, e.g. 4 stars shows "My rating : 8.0".
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                myRatingTV.setText("My rating : " + ratingBar.getRating() * 2);
            }
        });
    }


    /*********************/
    /*ADD OR EDIT MOVIE*/
    /*********************/

    /**
     * when the movie's image is ready
     * save to DB if exist a movie's name and go back to the main activity
     */
    public void OnImageResourceReady() {

        //chacks is movie name exist
        if (!nameET.getText().toString().isEmpty()) {


            //if movie currently exists. update the data in DB. else add to the DB a new movie



            if (movieId != -1) {

                //update the movie with its id and back to main activity.
                currentMovie.setId(movieId);
                // Called only after currentMovie holds its image bytes, from either the direct
                // path or the Glide callback.
                helper.editMovie(currentMovie);

                Snackbar snackbar = Snackbar.make(view, "The movie was updated!", Snackbar.LENGTH_LONG);
                snackbar.show();
            } else {


                helper.addMovie(currentMovie);

                Snackbar snackbar = Snackbar.make(view, "The new movie was added!", Snackbar.LENGTH_LONG);
                snackbar.show();
            }

            // CLEAR_TOP returns to an existing MainActivity and removes the activities above it;
            // with an empty title none of this runs and the screen stays open without any message.
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }



    /*********************/
    /*IMPORT THE MENU FROM XML AND ATTACH THE FUNCTIONS*/
    /*********************/

    /**
     * creates a menu by given xml file
     *
     * @param menu the menu object that we insert the menu
     * @return official boolean output
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The menu is prepared each time it is shown, so clearing first keeps items from being
        // added twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.movie_menu, menu);

        // return true so that the menu pop up is opened
        return true;
    }


    /**
     * If the menu opened. give orders to every option of the menu
     *
     * @param menuItem menu item as menu
     * @return official output
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.replaceImageCamera:
                imageFromCamera();
                break;
            case R.id.replaceImageGallery:
                chooseImageFromGallery();
                break;
        }

        // True for every item, including ones not handled by this switch.
        return true;
    }


    /**
     * Choose an image from the gallery
     */
    private void chooseImageFromGallery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser lets the user pick any app that returns an image; the result arrives in
        // onActivityResult under IMAGE_GALLERY.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE_GALLERY);
    }


    /**
     * Choose an image from the camera
     */
    private void imageFromCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No output file is supplied, so the result carries the picture only as the "data" extra
        // read in onActivityResult.
        startActivityForResult(intent, IMAGE_CAMERA);
    }


    /**
     * shows a dialog - presents all the images retrieve form the API call
     */
    private void showImagesFromGoogle() {

        dialog = new Dialog(this);

        int width;
        int height;
        Rect displayRectangle = new Rect();
        Window window = AddEditActivity.this.getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.images_search_google, null);

        // Example: a 1080×1920 visible frame gives a minimum layout size of 972×1728.
        width = (int) (displayRectangle.width() * PERCENT_WIDTH_SCREEN);
        height = (int) (displayRectangle.height() * PERCENT_HIGH_SCREEN);
        layout.setMinimumWidth(width);
        layout.setMinimumHeight(height);

        // Six slots; the i-th link is shown in the i-th ImageView.
        int[] imagesIds = new int[]{
                R.id.imageView0,
                R.id.imageView1,
                R.id.imageView2,
                R.id.imageView3,
                R.id.imageView4,
                R.id.imageView5};

        ImageView[] allImageViews = new ImageView[imagesIds.length];
        // Slots beyond the list size keep their layout content and get no click listener.
        for (int i = 0; i < imagesFromInternet.size(); i++) {

            allImageViews[i] = (ImageView) layout.findViewById(imagesIds[i]);

            String link = imagesFromInternet.get(i);
            Glide.with(this).load(link).into(allImageViews[i]);

            allImageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Takes the bitmap Glide has already drawn into the tapped view instead of
                    // loading the link again.
                    Drawable drawable = ((ImageView) view).getDrawable();
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                    //show the chosen image as the movie's image
                    movieIV.setImageBitmap(bitmap);
                    dialog.dismiss();
                }
            });
        }

        dialog.setContentView(layout);
        dialog.show();
    }


    /**
     * when an image was chosen(from camera or from gallery), do our process on the image
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param intent      An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);


        switch (requestCode) {

            //image from gallery
            case IMAGE_GALLERY:

                if (resultCode == RESULT_OK) {

                    // A picker can return RESULT_OK with no data, so both the intent and its URI
                    // are checked.
                    if (intent != null && intent.getData() != null) {

                        Uri uri = intent.getData();
                        Bitmap bitmap;
                        try {

                            //decode uri into bitmap
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                            //set the image, and keep it as the image to save
                            movieIV.setImageBitmap(bitmap);
                            imageBytes = ExtraMethods.getBytes(bitmap);
                        } catch (IOException e) {

                            // A decode failure is only logged, and the header keeps its current
                            // image.
                            e.printStackTrace();
                        }
                    }
                }

                break;

            //image from camera
            case IMAGE_CAMERA:

                //if the user got result, continue
                if (resultCode == RESULT_OK) {

                    // The camera returns the picture as a Bitmap under the "data" extra.
                    Bitmap imageCamera = (Bitmap) intent.getExtras().get("data");

                    try {

                        // As with the gallery path, the picture is shown and kept as the image
                        // to save.
                        imageBitmap = ExtraMethods.checkImageAndScale(imageCamera);
                        movieIV.setImageBitmap(imageBitmap);
                        imageBytes = ExtraMethods.getBytes(imageBitmap);
                    } catch (Exception e) {

                        // Any exception from the scaling step shows a short message instead of
                        // closing the screen.
                        Snackbar snackbar = Snackbar.make(view, "Failed to load", Snackbar.LENGTH_LONG);
                        snackbar.show();
                        Log.e("Camera", e.toString());
                    }
                }

                break;
        }
    }
}
