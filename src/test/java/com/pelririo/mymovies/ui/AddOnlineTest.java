/*
 * Tests the online search and the adding of a search result against a local HTTP server run from
 * stubs/OmdbStub.java in a separate JVM. @Before starts that server once on a free port and points
 * Constants.URL_SEARCH at it; every test then opens AddOnline from MainActivity's menu, types into
 * the toolbar's SearchView and waits on the main looper for the network and image work. The last
 * test swaps RetrofitMoviesCallUtil's apiService for a client of a server that always answers 503
 * and puts the old one back afterwards.
 */
package com.pelririo.mymovies.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelririo.mymovies.R;
import com.pelririo.mymovies.db.MySQLiteOpenHelper;
import com.pelririo.mymovies.retrofit.ApiClient;
import com.pelririo.mymovies.retrofit.ApiInterface;
import com.pelririo.mymovies.retrofit.Constants;
import com.pelririo.mymovies.retrofit.RetrofitMoviesCallUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static com.pelririo.mymovies.Screens.count;
import static com.pelririo.mymovies.Screens.helper;
import static com.pelririo.mymovies.Screens.snackbarText;
import static com.pelririo.mymovies.Screens.text;
import static com.pelririo.mymovies.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

//Jobs 7 and 8: searching online and adding a result, against the OMDb stand-in of stubs/
@RunWith(RobolectricTestRunner.class)
public class AddOnlineTest {

    private static int port;

    //Starts the stand-in once, and points the app at it before the Retrofit classes load
    @Before
    public void startStandIn() throws Exception {
        if (port == 0) {
            // Binding port 0 lets the system choose a free port; the socket is closed at once so
            // the server process can bind that port.
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            // Runs the stub source file directly with the current JDK's java launcher, passing the
            // port; its output goes to target/omdb-stub.log and its errors to this process's.
            Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/OmdbStub.java", String.valueOf(port))
                    .redirectOutput(new File("target/omdb-stub.log")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // Ends the server process when the test JVM exits, since nothing else stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
            // Polls by opening a TCP connection until the server accepts, within waitUntil's 200
            // tries about 50 ms apart.
            waitUntil(() -> {
                try (Socket socket = new Socket("localhost", port)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
        }
        // Set on every run of @Before, including when the server was already started.
        Constants.URL_SEARCH = "http://localhost:" + port + "/";
    }

    private AddOnline openFromMainMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.addOnline);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AddOnline.class, intent).setup().get();
    }

    private SearchView searchView(AddOnline online) {
        Toolbar toolbar = (Toolbar) online.findViewById(R.id.toolbar);
        // The search field is the action view of the toolbar menu's search item, so it is found
        // through the menu, not the layout.
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    private RecyclerView results(AddOnline online) {
        return (RecyclerView) online.findViewById(R.id.searchResultsRV);
    }

    private String title(View row) {
        return ((TextView) row.findViewById(R.id.titleResultTv)).getText().toString();
    }

    //Searches and taps the only result
    private AddEditActivity openResult(String words) throws Exception {
        AddOnline online = openFromMainMenu();
        // Passing true submits the query, as pressing the search key would.
        searchView(online).setQuery(words, true);
        // Waits for exactly one row, so the words must match a single movie on the server.
        waitUntil(() -> results(online).getChildCount() == 1);
        results(online).getChildAt(0).performClick();
        Intent intent = shadowOf(online).getNextStartedActivity();
        AddEditActivity add = Robolectric.buildActivity(AddEditActivity.class, intent).setup().get();
        // The details arrive after the screen opens; a non-empty title field marks that they have
        // been filled in.
        waitUntil(() -> ((EditText) add.findViewById(R.id.movieTitleET)).length() > 0);
        return add;
    }

    private Bitmap saveAndReadImage(AddEditActivity add) throws Exception {
        add.findViewById(R.id.fabSaveBtn).performClick();
        // Polls the database until the one row exists before reading its image.
        waitUntil(() -> count() == 1);
        Cursor cursor = helper().getAllReadable();
        cursor.moveToFirst();
        byte[] image = cursor.getBlob(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.image));
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    @Test
    public void searchesMoviesOnline() throws Exception {
        AddOnline online = openFromMainMenu();
        SearchView search = searchView(online);

        // false only sets the text without submitting, and results are still expected, so the list
        // follows the typed text.
        search.setQuery("star", false);
        waitUntil(() -> results(online).getChildCount() == 1);
        View row = results(online).getChildAt(0);
        assertEquals("Star Wars", title(row));
        assertEquals("1977", ((TextView) row.findViewById(R.id.yearResultTV)).getText().toString());
        // The poster loads after the row's text, so the test waits again until the image view has
        // a drawable.
        waitUntil(() -> ((ImageView) row.findViewById(R.id.resultIV)).getDrawable() != null);

        search.setQuery("empire strikes", false);
        waitUntil(() -> results(online).getChildCount() == 1 && title(results(online).getChildAt(0)).equals("The Empire Strikes Back"));

        // A query with no match ends in the "Not find a movie" snackbar.
        search.setQuery("no such movie", true);
        waitUntil(() -> "Not find a movie".equals(snackbarText(online)));
    }

    @Test
    public void addsASearchResult() throws Exception {
        AddEditActivity add = openResult("Star Wars");
        assertEquals("A farm boy joins a rebellion against an empire.", ((EditText) add.findViewById(R.id.plotET)).getText().toString());
        assertEquals("George Lucas", ((EditText) add.findViewById(R.id.directorET)).getText().toString());
        assertEquals("Average IMDB rating : 8.6", ((TextView) add.findViewById(R.id.imdbRatingTV)).getText().toString());
        waitUntil(() -> ((ImageView) add.findViewById(R.id.movieHeaderIV)).getDrawable() != null);

        //the poster the stand-in serves is 80 by 120
        Bitmap image = saveAndReadImage(add);
        assertEquals(80, image.getWidth());
        assertEquals(120, image.getHeight());
        Cursor cursor = helper().getAllReadable();
        cursor.moveToFirst();
        assertEquals("Star Wars", text(cursor, MySQLiteOpenHelper.movieName));
        // A movie added from a search is stored as watched, "1", without the test touching the
        // watch button.
        assertEquals("1", text(cursor, MySQLiteOpenHelper.isWatched));
        // The 0.001 tolerance covers float-to-double rounding: 8.6f read as a double is about
        // 8.6000004.
        assertEquals(8.6, cursor.getDouble(cursor.getColumnIndexOrThrow(MySQLiteOpenHelper.imdbRating)), 0.001);
    }

    @Test
    public void aResultWithoutPosterSavesTheDefaultImage() throws Exception {
        // For a result without a poster, the 60 by 90 image is the one expected as the default
        // picture.
        Bitmap image = saveAndReadImage(openResult("Alien"));
        assertEquals(60, image.getWidth());
        assertEquals(90, image.getHeight());
    }

    @Test
    public void aResultWithoutRatingHidesTheLabel() throws Exception {
        AddEditActivity add = openResult("home movie");
        // INVISIBLE, not GONE, so the label keeps its space in the layout.
        assertEquals(View.INVISIBLE, add.findViewById(R.id.imdbRatingTV).getVisibility());
    }

    //A server that answers every call with an error status, such as 503 while it is down
    @Test
    public void anErrorStatusIsShownAndNothingCrashes() throws Exception {
        // Port 0 picks a free port; sending status 503 with length -1 means the reply has no body.
        HttpServer down = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        down.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        // Reads the static field by reflection, so renaming apiService breaks this test only at
        // run time.
        Field apiService = RetrofitMoviesCallUtil.class.getDeclaredField("apiService");
        apiService.setAccessible(true);
        Object standIn = apiService.get(null);
        // The replacement is built with the app's own ApiClient, so it has the same converters as
        // the app's client.
        apiService.set(null, ApiClient.getClient("http://localhost:" + down.getAddress().getPort() + "/").create(ApiInterface.class));
        try {
            AddOnline online = openFromMainMenu();
            searchView(online).setQuery("star", true);
            waitUntil(() -> "Not find a movie".equals(snackbarText(online)));

            // Starting AddEditActivity with a search result id makes it fetch the details, which
            // fail here with the 503.
            Intent intent = new Intent(online, AddEditActivity.class).putExtra("searchResultID", "tt0076759");
            AddEditActivity add = Robolectric.buildActivity(AddEditActivity.class, intent).setup().get();
            waitUntil(() -> "Failed to load".equals(snackbarText(add)));
        } finally {
            // Restored in finally so later tests use the previous client even when an assertion
            // fails.
            apiService.set(null, standIn);
            down.stop(0);
        }
    }
}
