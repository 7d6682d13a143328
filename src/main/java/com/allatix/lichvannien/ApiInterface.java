/*
 * Declares one Retrofit call, GET calendar with a version query parameter, decoded into a
 * CalendarResponse.
 */
package com.allatix.lichvannien;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("calendar")
    Call<CalendarResponse> getCalendarData(@Query("version") String version);
}
