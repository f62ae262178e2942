package com.pelririo.mymovies.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

//Builds the Retrofit instance for a base URL
public class ApiClient {

    public static Retrofit getClient(String baseUrl) {
        //Scalars first, for the calls that return the body as a String; Gson for the models
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
