package com.allatix.lichvannien;

import b.c.b.a_2;
import b.c.b.c_2;

import d.f;
import d.s;

public final class ApiBuilder {
    private static final String API_HOST = "https://www.app-server.example/";
    private static final String API_URL = "https://www.app-server.example/api/";

    public static final class Companion {
        private Companion() {}

        public Companion(a_2 marker) {
            this();
        }

        /**
         * Builds a new client against API_URL on every call. Callers that want one shared instance
         * must keep the result.
         */
        public final ApiInterface build() {
            Object create = new s.a_2().a(ApiBuilder.API_URL).a((f.a_2) d.a.a.a_2.a()).a().a(ApiInterface.class);
            c_2.a(create, "retrofit.create(ApiInterface::class.java)");
            return (ApiInterface) create;
        }
    }

    static {
        Companion = new Companion(null);
    }

    public static final Companion Companion;
}
