/*
 * Runs three of the app's start-up requests directly against the shared PortalServer, each with
 * the connector that run sets. The play-parameter request must leave CdnAuth able to produce a
 * Base64 value. The version request must succeed only after the server is given a newer release.
 * The class-group request must parse into three rows, with six items in the first.
 */
package com.ralteno.iptvmate.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melrora.clientcommon.NetworkManager;
import com.melrora.clientcommon.NetworkRequest;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.bean.ChannelGroup;
import com.ralteno.iptvmate.bean.VodItem;
import com.ralteno.iptvmate.data.ChannelListParser;
import com.ralteno.iptvmate.data.PlayParamParser;
import com.ralteno.iptvmate.data.VersionParser;
import com.ralteno.iptvmate.util2.CdnAuth;

import java.net.URLDecoder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class StartRequestsTest {

	private static boolean run(NetworkRequest request) {
		request.setConnector(NetworkManager.getInstance());
		return request.execute();
	}

	@Test
	public void thePlayParametersGiveAnAuthInfo() throws Exception {
		PortalServer.shared();
		Context context = RuntimeEnvironment.getApplication();
		Wifi.connect(context);
		assertTrue(run(new PlayParamRequest(context, new PlayParamParser(context))));
		// The value is URL-decoded before its Base64 shape is checked; at least 44 characters
		// means two 16-byte blocks, since 32 bytes encode to 4 characters for every 3 bytes
		// rounded up, 11 × 4 = 44.
		String auth = URLDecoder.decode(CdnAuth.generateAuth("1", "1", "0"), "UTF-8");
		// AES of a 16-byte block multiple, in Base64.
		assertTrue(auth.matches("[A-Za-z0-9+/]+=*") && auth.length() % 4 == 0 && auth.length() >= 44);
	}

	@Test
	public void onlyANewerVersionGivesAnUpdate() throws Exception {
		PortalServer portal = PortalServer.shared();
		Context context = RuntimeEnvironment.getApplication();
		VersionParser same = new VersionParser(context);
		// While the server's release is unchanged, the request reports false and leaves no info.
		assertFalse(run(new SoftwareVersionRequest(context, same)));
		assertNull(same.getInfo());
		try {
			portal.release("1.1", 2, 3);
			VersionParser newer = new VersionParser(context);
			assertTrue(run(new SoftwareVersionRequest(context, newer)));
			assertEquals("1.1", newer.getInfo().getVersionName());
			assertTrue(newer.getInfo().isForceUpdate());
		} finally {
			// Restores the first release even when an assertion fails, because every test uses the
			// same server.
			portal.release("1.0", 1, 1);
		}
	}

	@Test
	public void theHomeRowsHoldTheirItems() throws Exception {
		PortalServer.shared();
		Context context = RuntimeEnvironment.getApplication();
		ChannelListParser parser = new ChannelListParser(context);
		assertTrue(run(new ClassGroupRequest(context, parser)));
		List groups = parser.getChannelGroups();
		assertEquals(3, groups.size());
		ChannelGroup films = (ChannelGroup) groups.get(0);
		assertEquals("Films", films.getName());
		assertEquals(6, films.getItems().size());
		VodItem first = (VodItem) films.getItems().get(0);
		// Each item carries a separate audio stream: soundUrl ends in -audio.m3u8 and videoUrl
		// does not.
		assertTrue(first.soundUrl.endsWith("-audio.m3u8") && !first.videoUrl.endsWith("-audio.m3u8"));
	}
}
