package com.allatix.lichvannien;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiBuilder {
    private static final String API_HOST = "https://www.app-server.example/";
    private static final String API_URL = "https://www.app-server.example/api/";

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds a new client against API_URL, or the URL that the system property
         * lichvannien.api_url gives, on every call. Callers that want one shared instance
         * must keep the result.
         */
        public final ApiInterface build() {
            ApiInterface api = new Retrofit.Builder().baseUrl(System.getProperty("lichvannien.api_url", ApiBuilder.API_URL)).addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface.class);
            Intrinsics.checkExpressionValueIsNotNull(api, "retrofit.create(ApiInterface::class.java)");
            return api;
        }
    }

    static {
        Companion = new Companion(null);
    }

    public static final Companion Companion;
}
