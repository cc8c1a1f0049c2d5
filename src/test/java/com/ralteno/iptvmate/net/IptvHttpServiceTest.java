/*
 * Calls IptvHttpService and ServerApi directly against the shared PortalServer and checks the
 * parsed beans. It covers live TV and FM lists with their weekly guides, VOD lists with paging,
 * search and detail, and favourites and subscriptions. It also covers play history, account
 * binding and order info, notifications and the software list, and the null or false results of
 * error statuses. Each test that adds favourites or subscriptions removes them and checks that the
 * lists end empty. The last test checks that after passports expire, one call fails and the next
 * one succeeds.
 */
package com.ralteno.iptvmate.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melrora.clientcommon.Base64Encoder;
import com.ralteno.iptvmate.bean.CateItem;
import com.ralteno.iptvmate.bean.ClassGroup;
import com.ralteno.iptvmate.bean.ProgramCategory;
import com.ralteno.iptvmate.bean.ProgramDetail;
import com.ralteno.iptvmate.bean.ProgramEntry;
import com.ralteno.iptvmate.bean.ProgramItem;
import com.ralteno.iptvmate.bean.SoftwareInfo;
import com.ralteno.iptvmate.bean.VodDetail;
import com.ralteno.iptvmate.bean.VodEpisodeItem;
import com.ralteno.iptvmate.bean.VodItem;
import com.ralteno.iptvmate.bean.VodProgramInfo;
import com.ralteno.iptvmate.model.AccountInfo;
import com.ralteno.iptvmate.model.EpgItem;
import com.ralteno.iptvmate.model.MediaItem;
import com.ralteno.iptvmate.model.NotifyMessage;
import com.ralteno.iptvmate.util2.AppUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class IptvHttpServiceTest {
	private PortalServer portal;
	private Context context;

	@Before
	public void setUp() throws Exception {
		portal = PortalServer.shared();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void liveTvAndFmListsAndGuides() {
		List classes = IptvHttpService.getCategories(context);
		assertTrue(classes.size() > 1);
		List channels = IptvHttpService.getChannelsByClass(context, ((CateItem) classes.get(0)).id);
		assertTrue(channels.size() > 1);
		ProgramItem channel = (ProgramItem) channels.get(0);
		// soundUrl is the audio stream, videoUrl the video stream, image the picture.
		assertTrue(channel.soundUrl.endsWith("-audio.m3u8") && channel.videoUrl.endsWith(".m3u8") && channel.image.endsWith(".png"));
		// Whole minutes, cut towards zero: a programme that starts or started within the minute reads 0.
		assertTrue(channel.primary.minutes <= 0 && channel.secondary.minutes >= 0);

		// Seven entries: the week's guide, keyed by the month and day that AppUtil.formatMonthDay
		// gives.
		Map week = IptvHttpService.getWeekSchedule(context, channel.id);
		assertEquals(7, week.size());
		// The current programme's start, to the minute, so a new hour or day since the list came does not move it.
		Date start = new Date(System.currentTimeMillis() + channel.primary.minutes * 60000);
		List today = (List) week.get(AppUtil.formatMonthDay(start));
		// Indexing today's list by the start's hour relies on its 24 hourly entries; for example,
		// a start at 14:00 reads entry 14.
		assertEquals(24, today.size());
		EpgItem now = (EpgItem) today.get(start.getHours());
		assertEquals(channel.primary.name, now.title);
		ProgramDetail detail = IptvHttpService.getScheduleDetail(context, now.id);
		assertEquals(channel.name, detail.channel.name);
		assertEquals(now.startTime, detail.playTime);

		List fm = IptvHttpService.getFmChannels(context);
		assertTrue(fm.size() > 1);
		MediaItem station = (MediaItem) fm.get(0);
		assertTrue(station.url.endsWith("-audio.m3u8"));
		assertEquals(7, IptvHttpService.getFmWeekSchedule(context, station.id).size());

		List groups = IptvHttpService.getChannelProgs(context);
		assertTrue(((ClassGroup) groups.get(0)).programs.size() > 1);
	}

	@Test
	public void vodListsPagesSearchAndDetail() {
		List classes = IptvHttpService.getVodCategories(context);
		assertTrue(classes.size() > 1);
		int films = ((CateItem) classes.get(0)).id;
		// Page 1 holds 30 items and page 2 the remaining 3, while page 3, past the end, gives null
		// rather than an empty list.
		assertEquals(30, IptvHttpService.getProgramsByClass(context, films, 1).size());
		assertEquals(3, IptvHttpService.getProgramsByClass(context, films, 2).size());
		assertNull(IptvHttpService.getProgramsByClass(context, films, 3));

		List found = IptvHttpService.searchPrograms(context, "harbour", 1);
		assertEquals(3, found.size());
		VodItem series = (VodItem) found.get(2);
		assertEquals("Harbour Street", series.name);
		// The detail is fetched by parentId, and its first episode has the found item's id, so the
		// search hit is an episode of that series.
		VodProgramInfo info = IptvHttpService.getProgDetail(context, series.parentId);
		assertEquals(6, info.subList.size());
		assertEquals(series.id, ((VodEpisodeItem) info.subList.get(0)).id);

		assertTrue(IptvHttpService.getRecommendProgs(context).size() > 1);
		assertTrue(IptvHttpService.getNotices(context).size() > 1);
	}

	@Test
	public void favouritesAndSubscriptionsAreAddedListedAndRemoved() {
		VodItem film = (VodItem) IptvHttpService.searchPrograms(context, "night train", 1).get(0);
		VodItem series = (VodItem) IptvHttpService.searchPrograms(context, "kitchen", 1).get(0);
		// Favourites are added by parent and item id, and the list is expected to start with the
		// first one added.
		assertTrue(IptvHttpService.addFavProg(context, film.parentId, film.id));
		assertTrue(IptvHttpService.addFavProg(context, series.parentId, series.id));
		List favs = IptvHttpService.getFavProgs(context);
		assertEquals(2, favs.size());
		assertEquals(film.parentId, ((ProgramCategory) favs.get(0)).parentId);
		// The programme detail reports hasFav on the episode once it is a favourite.
		assertTrue(((VodEpisodeItem) IptvHttpService.getProgDetail(context, film.parentId).subList.get(0)).hasFav);
		assertTrue(IptvHttpService.removeFavProg(context, film.parentId, film.id));
		assertEquals(1, IptvHttpService.getFavProgs(context).size());
		// removeFavProgs takes the ids as a string; removing the last favourite makes the list
		// null, not empty.
		assertTrue(IptvHttpService.removeFavProgs(context, String.valueOf(series.id)));
		assertNull(IptvHttpService.getFavProgs(context));

		ProgramItem channel = (ProgramItem) IptvHttpService.getChannelsByClass(context, 1).get(1);
		assertTrue(IptvHttpService.addFavChannel(context, channel.id));
		ProgramEntry fav = (ProgramEntry) IptvHttpService.getFavChannels(context).get(0);
		assertEquals(channel.id, fav.info.id);
		assertTrue(fav.info.hasFav);
		// Channel favourites are removed by the entry's own id, not by the channel id.
		assertTrue(IptvHttpService.removeFavChannels(context, String.valueOf(fav.id)));
		assertNull(IptvHttpService.getFavChannels(context));

		ClassGroup group = (ClassGroup) IptvHttpService.getChannelProgs(context).get(0);
		int show = ((com.ralteno.iptvmate.bean.ChannelProgram) group.programs.get(0)).id;
		assertTrue(IptvHttpService.addSubscribe(context, group.id, show));
		VodDetail sub = (VodDetail) IptvHttpService.getSubscribes(context).get(0);
		assertEquals(group.id, sub.channelId);
		// The subscribed schedule starts no earlier than today, compared as formatted strings.
		assertTrue(AppUtil.formatDate(new Date()).compareTo(sub.schedule.startTime) <= 0);
		assertTrue(IptvHttpService.removeSubscribes(context, String.valueOf(sub.id)));
		assertNull(IptvHttpService.getSubscribes(context));
	}

	@Test
	public void playHistoryAccountAndNotification() throws Exception {
		VodItem film = (VodItem) IptvHttpService.searchPrograms(context, "glass garden", 1).get(0);
		// The uploaded play record is read back as the first history entry, with the same name and
		// video URL.
		assertTrue(IptvHttpService.uploadBehavior(context, film.parentId, film.id, film.name, 1, 2));
		SoftwareInfo seen = (SoftwareInfo) IptvHttpService.getUserBehaviors(context, 1).get(0);
		assertEquals(film.name, seen.name);
		assertEquals(film.videoUrl, seen.videoUrl);

		assertTrue(IptvHttpService.bindAccount(context, "iptv0001"));
		AccountInfo order = IptvHttpService.getOrderInfo(context, "iptv0001", Base64Encoder.encode("secret01"));
		assertEquals("HD Package", order.prodName);
		assertEquals("2026/01/01", order.startTime);

		NotifyMessage message = ServerApi.fetchNotification(context);
		assertTrue(message.text.length() > 0);
		// A notification is returned once; the next fetch gives null.
		assertNull(ServerApi.fetchNotification(context));

		// The software list pages by 10: twelve items give 10 on page 1, 2 on page 2 and null for
		// page 3.
		assertEquals(10, ServerApi.fetchSoftwareList(context, 1).size());
		assertEquals(2, ServerApi.fetchSoftwareList(context, 2).size());
		assertNull(ServerApi.fetchSoftwareList(context, 3));
	}

	@Test
	public void aNonZeroStatusGivesNullOrFalse() {
		// Each call here gets a non-zero status, from an unknown account, a wrong password or
		// arguments the server answers with an error, and the service gives null or false for
		// each.
		assertFalse(IptvHttpService.bindAccount(context, "nobody"));
		assertNull(IptvHttpService.getOrderInfo(context, "iptv0001", Base64Encoder.encode("wrong")));
		assertNull(IptvHttpService.getProgDetail(context, 9));
		assertNull(IptvHttpService.getScheduleDetail(context, 1));
		assertFalse(IptvHttpService.addSubscribe(context, 1, 999));
		assertNull(IptvHttpService.getWeekSchedule(context, 77));
	}

	@Test
	public void anExpiredPassportIsRenewedByTheNextCall() {
		assertNotNull(IptvHttpService.getNotices(context));
		portal.expirePassports();
		// After the expiry exactly one call fails with null, and the next call gets the list
		// again.
		assertNull(IptvHttpService.getNotices(context));
		assertNotNull(IptvHttpService.getNotices(context));
	}
}
