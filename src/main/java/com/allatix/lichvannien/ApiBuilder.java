package com.allatix.lichvannien;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Converter;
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
            Object create = new Retrofit.Builder().baseUrl(System.getProperty("lichvannien.api_url", ApiBuilder.API_URL)).addConverterFactory((Converter.Factory) GsonConverterFactory.create()).build().create(ApiInterface.class);
            Intrinsics.checkExpressionValueIsNotNull(create, "retrofit.create(ApiInterface::class.java)");
            return (ApiInterface) create;
        }
    }

    static {
        Companion = new Companion(null);
    }

    public static final Companion Companion;
}
