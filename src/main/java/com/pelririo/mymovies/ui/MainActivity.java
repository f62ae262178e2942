/*
 * Shows the saved movies in a vertical list read from the database, and from its menu opens the
 * screen for adding a movie by hand or the online search. The adapter is rebuilt from a fresh
 * query in onResume, so a movie added or edited on another screen appears on return.
 * ExtraMethods.deleteMovie casts its activity to this class and calls refreshList, so a delete
 * shows at once.
 */
package com.pelririo.mymovies.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.pelririo.mymovies.R;
import com.pelririo.mymovies.adapters.MoviesAdapter;
import com.pelririo.mymovies.db.MySQLiteOpenHelper;

//The start screen: the list of saved movies
public class MainActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and used by every later refreshList.
     */
    private MySQLiteOpenHelper helper;
    private RecyclerView moviesRV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //binds the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        helper = new MySQLiteOpenHelper(this);
        moviesRV = (RecyclerView) findViewById(R.id.moviesRV);
        moviesRV.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        //the movies may have changed in another screen
        refreshList();
    }

    //Shows the movies that the database holds now
    public void refreshList() {
        // Builds a new adapter over a new cursor instead of updating the old one; it needs helper
        // and moviesRV, so it must run after onCreate.
        moviesRV.setAdapter(new MoviesAdapter(this, helper.getAllReadable()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //add a movie by hand
            case R.id.addManually:
                startActivity(new Intent(this, AddEditActivity.class));
                return true;
            //search a movie online
            case R.id.addOnline:
                startActivity(new Intent(this, AddOnline.class));
                return true;
        }
        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
