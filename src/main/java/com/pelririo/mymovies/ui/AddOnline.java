/*
 * Searches movies online as the user types or submits in the toolbar SearchView and lists the
 * results in a RecyclerView. Each query longer than two characters is encoded and sent through
 * RetrofitMoviesCallUtil.getSearchResults, and the asynchronous reply arrives in getSearchResults.
 * That callback either rebuilds the list through refreshList or, for an empty result after a
 * submit, shows a Snackbar. The up arrow finishes the activity.
 */
package com.pelririo.mymovies.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelririo.mymovies.ExtraMethods;
import com.pelririo.mymovies.R;
import com.pelririo.mymovies.adapters.SearchResultsAdapter;
import com.pelririo.mymovies.model.Movie;
import com.pelririo.mymovies.retrofit.OnSearchMoviesComplete;
import com.pelririo.mymovies.retrofit.RetrofitMoviesCallUtil;

import java.util.ArrayList;

public class AddOnline extends AppCompatActivity implements OnSearchMoviesComplete {

    private Toolbar toolbar;
    private RecyclerView searchResultsRV;
    private TextView hintTV;
    private SearchView searchView;
    /**
     * Set true on submit and false on every text change; because replies are asynchronous, it
     * reflects the latest listener event when a reply arrives, not the query that produced it.
     */
    private boolean isSubmitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_online);

        //binds the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //the click option of the menu bar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        //binds the recycler view
        searchResultsRV = (RecyclerView) findViewById(R.id.searchResultsRV);

        hintTV = (TextView) findViewById(R.id.searchHintTv);
    }



    /**
     * Builds a new adapter and layout manager on each call, replacing the whole list; an empty
     * list clears it.
     */
    public void refreshList(final ArrayList<Movie> allMovies) {

        //creates an adapter
        SearchResultsAdapter adapter = new SearchResultsAdapter(this, allMovies);

        //set adapter and layout manager
        searchResultsRV.setLayoutManager(new LinearLayoutManager(this));
        searchResultsRV.setAdapter(adapter);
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

        menu.clear();

        getMenuInflater().inflate(R.menu.search_menu, menu);

        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        // Expanded on every preparation so the search field opens at once without a tap.
        myActionMenuItem.expandActionView();

        searchView = (SearchView) myActionMenuItem.getActionView();

        searchView.setQueryHint("Search a movie");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                isSubmitted = true;

                setSearch(s);

                //close keyboard
                ExtraMethods.closeKeyboard(AddOnline.this);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                isSubmitted = false;

                // The hint goes away as soon as the user starts typing.
                hintTV.setVisibility(View.INVISIBLE);
                setSearch(s);
                return true;
            }
        });

        // return true so that the menu pop up is opened
        return true;
    }


    public void setSearch(String query) {

        // The length is checked before trimming: "ab" sends nothing, while " ab" passes and is
        // sent as "ab".
        if (query.length() > 2) {

            // Spaces stay: Retrofit's @Query encodes them, e.g. "star wars" is sent as "star%20wars".
            query = query.trim();
            // "&" is replaced first so the ampersands added by the later replacements are not
            // escaped a second time.
            query = query.replace("&", "&amp;");
            query = query.replace("\"", "&quot;");
            query = query.replace(">", "&gt;");
            query = query.replace("<", "&lt;");

            RetrofitMoviesCallUtil.getSearchResults(query, this);
        }
    }


    @Override
    public void getSearchResults(ArrayList<Movie> movies) {

        Log.wtf("nmovie", "" + movies.size());

        // Only a submitted search reports no matches; while typing, an empty result goes to
        // refreshList and simply clears the list.
        if (movies.size() == 0 && isSubmitted) {

            Snackbar.make(findViewById(R.id.addOnlineLayout), "Not find a movie", Snackbar.LENGTH_LONG).show();
        } else {

            refreshList(movies);
        }
    }
}
