/*
 * Shows a list of search results as rows with title, year and a Glide-loaded poster, and opens
 * AddEditActivity for a tapped row. The adapter keeps the list it is given and reads it by
 * position, so its size sets the row count and later changes to it appear only after the
 * RecyclerView is told to refresh.
 */
package com.pelririo.mymovies.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelririo.mymovies.R;
import com.pelririo.mymovies.model.Movie;
import com.pelririo.mymovies.ui.AddEditActivity;

import java.util.ArrayList;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.SearchResultVH>{

    /**
     * Used to inflate rows, load posters and start the activity.
     */
    private Context context;
    private ArrayList<Movie> allMovies;

    public SearchResultsAdapter(Context context, ArrayList<Movie> allMovies) {
        this.context = context;
        this.allMovies = allMovies;
    }

    public class SearchResultVH extends RecyclerView.ViewHolder {

        private TextView titleTV, yearTV;
        private ImageView resultIV;
        /**
         * Set on each bind and read only when the row is tapped, so a recycled holder opens the
         * movie it shows now.
         */
        private Movie currentMovie;

        public SearchResultVH(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.titleResultTv);
            yearTV = (TextView) itemView.findViewById(R.id.yearResultTV);
            resultIV = (ImageView) itemView.findViewById(R.id.resultIV);
            // Attached once per holder, not on every bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddEditActivity.class);
                    // This "searchResultID" extra carries the getImdbID value; MoviesAdapter sends
                    // "movieId" instead.
                    intent.putExtra("searchResultID", currentMovie.getImdbID());
                    context.startActivity(intent);
                }
            });
        }

        public void bind(Movie movie) {
            currentMovie = movie;
            titleTV.setText(movie.getTitle());
            yearTV.setText(movie.getYear());
            // The not_available image shows while loading; the poster is sized to 75 by 112 pixels
            // and center-cropped to fill the view.
            Glide.with(context)
                    .load(movie.getPoster())
                    .centerCrop()
                    .placeholder(R.drawable.not_available)
                    .crossFade()
                    .override(75,112)
                    .into(resultIV);
        }
    }
    @Override
    public SearchResultVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchResultVH(LayoutInflater.from(context).inflate(R.layout.result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchResultVH holder, int position) {
        // Positions run from 0 to getItemCount() minus 1, so this get stays in range while the
        // list is unchanged.
        holder.bind(allMovies.get(position));
    }

    @Override
    public int getItemCount() {
        return allMovies.size();
    }

}
