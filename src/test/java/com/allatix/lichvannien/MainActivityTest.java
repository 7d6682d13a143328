package com.allatix.lichvannien;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.allatix.server.CalendarServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private CalendarServer server;

    @Before
    public void startServer() throws Exception {
        server = Launch.startServer("{\"version\": \"1\"}");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launchShowsTodaysPage() {
        MainActivity activity = Launch.mainActivity();
        TextView sunDate = Launch.currentDayPage(activity).getView().findViewById(R.id.tvSunDate);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)), sunDate.getText().toString());
    }
}
