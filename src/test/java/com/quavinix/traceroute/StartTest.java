package com.quavinix.traceroute;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensMainScreenWithStoredHost() throws Exception {
		GeoTrace geo = AppDriver.launch();
		assertEquals("www.google.com", geo.trace_name.getText().toString());
		assertEquals(geo.getString(R.string.Trace_text), geo.headerName.getText().toString());
	}
}
