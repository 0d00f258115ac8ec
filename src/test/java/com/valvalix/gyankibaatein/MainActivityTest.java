/*
 * Runs MainActivity under Robolectric against a fresh local HTTP server, which RunApp.serve()
 * starts before each test and which is stopped after it. The tests check the Popular list, the 25
 * colored categories, paging on scroll, recreation while posts load, and category picks saved to
 * SharedPreferences. They also check sharing and liking on tap, the connectivity check, and the
 * three asset pages. The static helpers launch the activity and let its AsyncTasks settle, read
 * row texts through the adapter, tap category rows, block the serial executor, and fake a scroll
 * that stops on the last row.
 */
package com.valvalix.gyankibaatein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A new server per test gives each test the posts' starting likes, because the server keeps
	 * posted likes in memory only.
	 */
	HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = RunApp.serve();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	static MainActivity launch(Intent intent) throws Exception {
		// setup() runs create, start and resume, and settle() then runs the AsyncTasks and their
		// main-thread posts, so the lists are complete on return; a null intent is a plain launch.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		RunApp.settle();
		return activity;
	}

	static ListView popular(Activity activity) {
		return activity.findViewById(R.id.list_comment);
	}

	static ListView categories(Activity activity) {
		return activity.findViewById(R.id.list_apps);
	}

	/** The text that the view id shows in each row of the list. */
	static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position, so the
			// texts never depend on recycled views.
			texts.add(RunApp.text(list.getAdapter().getView(i, null, list), id));
		}
		return texts;
	}

	/** Taps a MoreApps row and returns the intent that it started. */
	static Intent pick(Activity activity, int position) {
		// The position is passed as the row id too; the view is null because the click only needs
		// the position.
		categories(activity).performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Keeps the AsyncTasks started from now on from running until the latch counts down. */
	static CountDownLatch hold() {
		CountDownLatch held = new CountDownLatch(1);
		// The serial executor runs one task at a time, so this blocking task delays every
		// AsyncTask queued after it. The 20-second cap keeps a test that never counts down from
		// hanging.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		return held;
	}

	/** Shows the last of 20 rows and lets the scroll stop there. */
	static void scrollToEnd(ListView list) throws Exception {
		// Index 19 is the last row of a first page of 20.
		list.setSelection(19);
		// reportScrollStateChange is private, so it is called by reflection. Reporting a touch
		// scroll and then idle gives the list's scroll listener a scroll that stops. The looper is
		// run in between so that what setSelection queued is applied first.
		Method report = AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
		report.setAccessible(true);
		report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		shadowOf(Looper.getMainLooper()).idle();
		report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static NetworkInfo network(int type, NetworkInfo.State state) {
		// valueOf(state.name()) works because CONNECTED and DISCONNECTED exist in both enums; the
		// 0 is the subtype and true marks the network available.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type,
				0, true, state);
	}

	@Test
	public void launchShowsPopularAndTheCategoriesEachOnItsColour() throws Exception {
		MainActivity activity = launch(null);

		ViewPager pager = activity.findViewById(R.id.pager);
		assertEquals("Popular", pager.getAdapter().getPageTitle(0));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(20, popular(activity).getCount());

		ListView list = categories(activity);
		UserCustomAdapter adapter = (UserCustomAdapter) list.getAdapter();
		List<String> names = column(list, R.id.tv_name);
		assertEquals(25, names.size());
		assertEquals("Veg Recipe in Hindi", names.get(0));
		assertEquals("General Knowledge", names.get(24));
		for (int i = 0; i < 25; i++) {
			ColorDrawable background = (ColorDrawable) adapter.getView(i, null, list)
					.findViewById(R.id.tv_name).getBackground();
			// Each row's name view must carry the color at the same index of toolbar_color.
			assertEquals(activity.getResources().getColor(adapter.toolbar_color[i]),
					background.getColor());
		}
		// The first row's own background is checked apart from the name view's.
		assertEquals(0xFFEF5350, ((ColorDrawable) adapter.getView(0, null, list).getBackground())
				.getColor());
	}

	@Test
	public void popularShowsTheFirstTwentyPostsMostLikedFirst() throws Exception {
		ListView list = popular(launch(null));

		assertEquals(20, list.getCount());
		assertEquals("Ramesh", column(list, R.id.tv_name).get(0));
		assertEquals("Posted on :: 2026-01-04 08:10:00", column(list, R.id.tv_posted_on).get(0));
		assertEquals("समय सबसे बड़ा शिक्षक है, पर वह अपने सभी विद्यार्थियों को मार देता है।",
				column(list, R.id.fav_tv_question).get(0));
		assertEquals("96", column(list, R.id.tv_likes).get(0));
		assertEquals("Seema", column(list, R.id.tv_name).get(19));
	}

	@Test
	public void stoppingAtTheLastRowAppendsTheNextPage() throws Exception {
		ListView list = popular(launch(null));

		scrollToEnd(list);
		// fetch() finishes only the background work, so the count stays 20 until settle() runs the
		// posted result on the main looper.
		RunApp.fetch();
		assertEquals(20, list.getAdapter().getCount());
		RunApp.settle();

		List<String> names = column(list, R.id.tv_name);
		// The next page appends the category's three remaining posts, making 23 rows.
		assertEquals(23, names.size());
		assertEquals(Arrays.asList("Seema", "Naveen", "Lata", "Kiran"), names.subList(19, 23));
	}

	@Test
	public void turningTheScreenWhilePostsLoadListsThemAnew() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
		// The latch is taken before setup, so the first load waits while the activity is
		// recreated. Once released, the new activity must still list one page of 20.
		CountDownLatch held = hold();
		screen.setup().recreate();
		held.countDown();
		RunApp.settle();
		assertEquals(20, popular(screen.get()).getCount());

		held = hold();
		// This time the scroll's next-page load is held across the recreation. The new activity
		// shows 20 rows, not 23, because it lists the first page anew.
		scrollToEnd(popular(screen.get()));
		screen.recreate();
		held.countDown();
		RunApp.settle();
		assertEquals(20, popular(screen.get()).getCount());
	}

	@Test
	public void pickingACategorySavesItsUrlsAndListsItsPosts() throws Exception {
		Intent started = pick(launch(null), 4);

		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		// Row 4 stores all three server URLs under that category's name. The started intent
		// relaunches MainActivity, which then lists only that category's three posts.
		assertEquals("http://appserver.example/AartiApp/get_all_shayarihindi.php",
				prefs.getString("server_url", null));
		assertEquals("http://appserver.example/AartiApp/update_shayarihindi.php",
				prefs.getString("update_url", null));
		assertEquals("http://appserver.example/AartiApp/popular_shayarihindi.php",
				prefs.getString("popular_url", null));
		assertEquals(4, prefs.getInt("position", -1));
		assertEquals(Arrays.asList("Irfan", "Shalini", "Faiz"),
				column(popular(launch(started)), R.id.tv_name));
	}

	@Test
	public void aPageWithoutPostsOrWithoutAServerLeavesTheListEmpty() throws Exception {
		// Row 13's category has no posts, so the server answers success 0. With the server
		// stopped, the request fails and JSONParser returns an empty object. Either way an adapter
		// exists but holds no rows.
		assertEquals(0, popular(launch(pick(launch(null), 13))).getAdapter().getCount());

		server.stop(0);
		assertEquals(0, popular(launch(null)).getAdapter().getCount());
	}

	@Test
	public void tappingAPostSharesItAndLikesItOnThePickedCategory() throws Exception {
		Intent started = pick(launch(null), 4);
		MainActivity activity = launch(started);

		// Tapping row 1 starts a text share and sends a like for that post. The relaunch shows the
		// likes as the server now ranks them.
		popular(activity).performItemClick(null, 1, 1);
		Intent share = shadowOf(activity).getNextStartedActivity();
		RunApp.settle();

		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// The shared text is the post's content and its posted-on line, each ending in a newline.
		assertEquals("चाँद भी पूछे तारों से, कोई इतना याद क्यों आता है।\n"
				+ "Posted on :: 2026-02-02 21:00:00\n", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Arrays.asList("40", "34", "12"),
				column(popular(launch(started)), R.id.tv_likes));
	}

	@Test
	public void wifiAloneListsBothPagesAndNoNetworkToastsOnEach() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No mobile network but a connected Wi-Fi is enough for both pages to load.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
		MainActivity activity = launch(null);
		assertEquals(20, popular(activity).getCount());
		assertEquals(25, categories(activity).getCount());

		// Types 0 and 1 are TYPE_MOBILE and TYPE_WIFI. Disconnecting both makes each page toast
		// once and set no adapter, which gives the count of 2.
		for (int type = 0; type < 2; type++) {
			shadowOf(connectivity).setNetworkInfo(type, network(type, NetworkInfo.State.DISCONNECTED));
		}
		activity = launch(null);

		assertEquals("Not Connected to Internet!!!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(null, popular(activity).getAdapter());
		assertEquals(null, categories(activity).getAdapter());
	}

	@Test
	public void hanumanChalisaMantraAndAartiOpenTheirOwnPages() throws Exception {
		MainActivity activity = launch(null);
		String[] pages = { "hanuman_chalisa.html", "all_god_mantra.html", "all_god_aarti.html" };
		Class<?>[] screens = { Webview_Class.class, AllGodMantra.class, AllGodAarti.class };
		// Category rows 2, 11 and 12 open the three asset screens in the order of pages and
		// screens.
		int[] positions = { 2, 11, 12 };

		for (int i = 0; i < 3; i++) {
			Intent started = pick(activity, positions[i]);
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(
					screens[i].asSubclass(Activity.class), started).setup().get();
			WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content))
					.getChildAt(0);
			assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
			// Each asset must exist and hold an h1 heading, not just be the URL the WebView was
			// given.
			try (InputStream page = screen.getAssets().open(pages[i])) {
				assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>"));
			}
		}
	}

}
