package com.valvalix.gyankibaatein;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppServer;

/**
 * Starts the app under Robolectric, its Android host here, against the server stand-in in stubs/,
 * and prints what its two pages show. Not a test: the README starts it with -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	/** Starts a fresh server stand-in on a free port and sends the app's URLs to it. */
	static HttpServer serve() throws Exception {
		HttpServer server = AppServer.start(0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
		return server;
	}

	/** Waits for the background work of the AsyncTasks started so far. */
	static void fetch() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks in order, so this one runs only after every task queued
		// before it.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// This returns after 20 seconds even if the tasks never finish, leaving the checks that
		// follow to fail.
		done.await(20, TimeUnit.SECONDS);
	}

	/** Lets the AsyncTasks started so far finish, then runs what they posted to the main thread. */
	static void settle() throws InterruptedException {
		// A callback run by idle can queue another task. Three rounds let chains up to three deep
		// finish.
		for (int i = 0; i < 3; i++) {
			fetch();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void run() throws Exception {
		HttpServer server = serve();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		settle();

		ListView popular = activity.findViewById(R.id.list_comment);
		System.out.println("== Popular ==");
		for (int i = 0; i < popular.getCount(); i++) {
			View row = popular.getAdapter().getView(i, null, popular);
			System.out.println(text(row, R.id.tv_name) + " | " + text(row, R.id.tv_posted_on) + " | "
					+ text(row, R.id.fav_tv_question) + " | likes " + text(row, R.id.tv_likes));
		}
		ListView categories = activity.findViewById(R.id.list_apps);
		System.out.println("== Categories ==");
		for (int i = 0; i < categories.getCount(); i++) {
			View row = categories.getAdapter().getView(i, null, categories);
			System.out.println((i + 1) + ". " + text(row, R.id.tv_name));
		}

		// Tapping the first post shares it and posts a like, and settle lets the update reach the
		// server.
		popular.performItemClick(null, 0, 0);
		settle();
		// A new activity asks the server again, so it shows the like count the server stored.
		ListView after = Robolectric.setupActivity(MainActivity.class)
				.findViewById(R.id.list_comment);
		settle();
		View first = after.getAdapter().getView(0, null, after);
		System.out.println("== After a like on the first post, the server returns ==");
		System.out.println(text(first, R.id.tv_name) + " | likes " + text(first, R.id.tv_likes));
		server.stop(0);
	}

}
