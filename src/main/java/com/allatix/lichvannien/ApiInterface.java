package com.allatix.lichvannien;

import d.b.f;
import d.b.t;
import d.b_2;

public interface ApiInterface {
    /**
     * Calendar data for the given version string. The response body type is CalendarResponse.
     */
    @f(a = "calendar")
    b_2<CalendarResponse> getCalendarData(@t(a = "version") String version);
}
