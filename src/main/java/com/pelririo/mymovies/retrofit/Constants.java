/*
 * Search base URL, plus the custom-search key and ID used in ApiInterface's image-search path.
 */
package com.pelririo.mymovies.retrofit;

public class Constants {
    public static String URL_SEARCH = "http://www.omdbapi.com/";

    //Google custom search credentials
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String CX_CODE = "YOUR_CX_CODE";
}
