package com.pelririo.mymovies.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelririo.mymovies.ExtraMethods;
import com.pelririo.mymovies.R;
import com.pelririo.mymovies.db.MySQLiteOpenHelper;
import com.pelririo.mymovies.ui.AddEditActivity;

//Recycler View adapter
public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MovieVH> {

    //Global variables
    private Activity activity;
    /**
     * The adapter reads rows straight from this cursor and does not own or close it; item count
     * and positions follow whatever rows it held when passed in.
     */
    private Cursor cursor;

    //Constructor
    public MoviesAdapter(Activity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    //View holder
    public class MovieVH extends RecyclerView.ViewHolder {

        //Global variables
        private TextView titleTV, yearTV;
        private ImageView resultIV;
        /**
         * Set in bind(), so both click listeners act on the movie last bound to this recycled row,
         * not the one first shown in it.
         */
        private int currentMovieId;

        //Constructor
        public MovieVH(View itemView) {
            super(itemView);
            //Initialize views
            titleTV = (TextView) itemView.findViewById(R.id.titleResultTv);
            yearTV = (TextView) itemView.findViewById(R.id.yearResultTV);
            resultIV = (ImageView) itemView.findViewById(R.id.resultIV);
            /*When the user clicks on a row, the user is directed to AddEditActivity, which serves as
            the details screen.*/
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AddEditActivity.class);
                    /*Adding to the intent the ID of the movie that was clicked on, so the user
                    will see the relevant details.*/
                    intent.putExtra("movieId", currentMovieId);
                    activity.startActivity(intent);
                }
            });
            /*When the user presses and holds on a row, the custom menu dialog will pop up with 3
            option to edit, delete or share the movie.*/
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //Initialize variables for constructing the custom menu dialog
                    Dialog dialog = new Dialog(activity);
                    Rect displayRectangle = new Rect();
                    Window window = activity.getWindow();
                    //We use window and displayRectangle to retrieve the screen's size
                    window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
                    //The layout of the menu
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.dialog_custom_menu, null);
                    //Initializing the size of the custom menu dialog
                    layout.setMinimumWidth((int) (displayRectangle.width() * 0.5));
                    layout.setMinimumHeight((int) (displayRectangle.height() * 0.2));

                    //An array showing the 3 imageviews in the menu, for later use
                    final int[] imagesIds = new int[]{R.id.customIV0, R.id.customIV1, R.id.customIV2};
                    final ImageView[] allImageViews = new ImageView[imagesIds.length];
                    //Attaching the imageviews based on the imagesIds array
                    for (int i = 0; i < imagesIds.length; i++) {
                        allImageViews[i] = (ImageView) layout.findViewById(imagesIds[i]);
                    }
                    //Setting pictures for the imageviews
                    allImageViews[0].setImageResource(R.drawable.edit);
                    allImageViews[1].setImageResource(R.drawable.delete);
                    allImageViews[2].setImageResource(R.drawable.share);
                    //Setting onclick listener to the three imageviews
                    for (int i = 0; i < imagesIds.length; i++) {
                        allImageViews[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // One listener body serves all three images, so the view ID
                                // decides the action; an ID not in the switch only dismisses.
                                int id = v.getId();
                                //Checks which imageview was clicked to know what action to perform
                                switch (id) {
                                    //Edit
                                    case R.id.customIV0:
                                        ExtraMethods.editMovie(activity, currentMovieId);
                                        break;
                                    //Delete
                                    case R.id.customIV1:
                                        ExtraMethods.deleteMovie(activity, currentMovieId);
                                        break;
                                    //Share
                                    case R.id.customIV2:
                                        ExtraMethods.shareMovie(activity, currentMovieId);
                                        break;
                                }
                                // The dialog closes after any choice, including one that matches
                                // no case.
                                dialog.dismiss();
                            }
                        });
                    }
                    //Starts the custom menu dialog
                    dialog.setContentView(layout);
                    dialog.show();

                    // Returning true consumes the long press so the plain click does not also open
                    // the details screen.
                    return true;
                }
            });
        }

        //Method for binding the relevant information to the views in each row
        public void bind() {
            // Needs the cursor already moved to this row by onBindViewHolder; the column lookups
            // throw if a column is missing.
            currentMovieId = cursor.getInt(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.id));
            titleTV.setText(cursor.getString(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.movieName)));
            yearTV.setText(cursor.getString(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.year)));
            Glide.with(activity)
                    .load(cursor.getBlob(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.image)))
                    .centerCrop()
                    .placeholder(R.drawable.not_available)
                    .crossFade()
                    .override(75, 112)
                    .into(resultIV);
        }
    }

    @Override
    public MovieVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieVH(LayoutInflater.from(activity).inflate(R.layout.result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MovieVH holder, int position) {
        // A position past the cursor's rows leaves the row with its previous contents instead of
        // throwing.
        if (cursor.moveToPosition(position))
            holder.bind();
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    //Method for returning image in Bitmap
    public static Bitmap getImage(byte[] image) {
        // Returns null when the bytes are not a decodable image; a null array throws.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
