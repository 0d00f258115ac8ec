/*
 * Shows a fixed menu of 25 content categories and, on a tap, either opens a dedicated screen or
 * records that category's server addresses in shared preferences before starting MainActivity.
 * onCreateView builds one single-key map per name from apps_name and hands the maps to
 * UserCustomAdapter. It then installs a click listener whose position is also the index into
 * apps_name, server_url, update_url and popular_url, so those four arrays must stay aligned and of
 * equal length. Popular later reads "popular_url" and "update_url" from the same preferences file
 * to fetch content and post likes. Nothing is shown or wired unless the fragment is attached and
 * isInternetOn reports a connection.
 */
package com.valvalix.gyankibaatein;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreApps extends Fragment {
	/**
	 * Set from the inflated layout in onCreateView; both the adapter and the click listener are
	 * attached through it.
	 */
	ListView list;
	/**
	 * Same file name as Popular.MY_PREFS_NAME; the two must match for Popular to see the addresses
	 * written here.
	 */
	public static final String MY_PREFS_NAME = "MyPrefsFile";
	/**
	 * Kept as a field but obtained afresh on every tap that reaches the default case.
	 */
	SharedPreferences.Editor editor;
	/**
	 * One map per menu entry, each carrying only the "name" key that UserCustomAdapter reads.
	 */
	ArrayList<HashMap<String, String>> quotesList;

	/**
	 * Menu labels; position i here selects entry i in the three URL arrays, and positions 2, 11
	 * and 12 are routed to their own screens instead.
	 */
	String[] apps_name = { "Veg Recipe in Hindi", "Non Veg Recipe in Hindi",
			"Hanuman Chalisa ", "Rashifal in Hindi", "Shayari Hindi",
			"Shayari on Love", "Shayari on Zindagi", "Jokes in Hindi",
			"Jokes SMS", "Jokes for Kids", "Valentine Day SMS",
			"All God Mantra", "All God Aarti", "Baby Names", "Office Rules",
			"Vastu Shastra for Home", "Vastu Shastra for Office",
			"Vastu Shastra for Shop", "Vastu Shastra for Kitchen",
			"Horoscope Daily", "Kahawatein", "Today Discount Coupons",
			"Gyan Ki Baatein", "Cricket Updates", "General Knowledge" };

	/**
	 * Stored under "server_url" for the tapped category.
	 */
	String[] server_url = {
			"http://appserver.example/AartiApp/get_all_vegrecipeinhindi.php",
			"http://appserver.example/AartiApp/get_all_nonvegrecipeinhindi.php",
			"http://appserver.example/AartiApp/get_all_hanumanchalisa.php",
			"http://appserver.example/AartiApp/get_all_rashifalinhindi.php",
			"http://appserver.example/AartiApp/get_all_shayarihindi.php",
			"http://appserver.example/AartiApp/get_all_shayarionlove.php",
			"http://appserver.example/AartiApp/get_all_shayarionzindagi.php",
			"http://appserver.example/AartiApp/get_all_jokesinhindi.php",
			"http://appserver.example/AartiApp/get_all_jokessms.php",
			"http://appserver.example/AartiApp/get_all_jokesforkids.php",
			"http://appserver.example/AartiApp/get_all_valentinedaysms.php",
			"http://appserver.example/AartiApp/get_all_allgodmantra.php",
			"http://appserver.example/AartiApp/get_all_allgodaarti.php",
			"http://appserver.example/AartiApp/get_all_babynames.php",
			"http://appserver.example/AartiApp/get_all_officerules.php",
			"http://appserver.example/AartiApp/get_all_vastushastraforhome.php",
			"http://appserver.example/AartiApp/get_all_vastushastraforoffice.php",
			"http://appserver.example/AartiApp/get_all_vastushastraforshop.php",
			"http://appserver.example/AartiApp/get_all_vastushastraforkitchen.php",
			"http://appserver.example/AartiApp/get_all_horoscopedaily.php",
			"http://appserver.example/AartiApp/get_all_kahawatein.php",
			"http://appserver.example/AartiApp/get_all_todaydiscountcoupons.php",
			"http://appserver.example/AartiApp/get_all_gyankibaatein.php",
			"http://appserver.example/AartiApp/get_all_cricketupdates.php",
			"http://appserver.example/AartiApp/get_all_generalknowledge.php" };
	/**
	 * Stored under "update_url"; Popular posts like counts to the address found there.
	 */
	String[] update_url = {
			"http://appserver.example/AartiApp/update_vegrecipeinhindi.php",
			"http://appserver.example/AartiApp/update_nonvegrecipeinhindi.php",
			"http://appserver.example/AartiApp/update_hanumanchalisa.php",
			"http://appserver.example/AartiApp/update_rashifalinhindi.php",
			"http://appserver.example/AartiApp/update_shayarihindi.php",
			"http://appserver.example/AartiApp/update_shayarionlove.php",
			"http://appserver.example/AartiApp/update_shayarionzindagi.php",
			"http://appserver.example/AartiApp/update_jokesinhindi.php",
			"http://appserver.example/AartiApp/update_jokessms.php",
			"http://appserver.example/AartiApp/update_jokesforkids.php",
			"http://appserver.example/AartiApp/update_valentinedaysms.php",
			"http://appserver.example/AartiApp/update_allgodmantra.php",
			"http://appserver.example/AartiApp/update_allgodaarti.php",
			"http://appserver.example/AartiApp/update_babynames.php",
			"http://appserver.example/AartiApp/update_officerules.php",
			"http://appserver.example/AartiApp/update_vastushastraforhome.php",
			"http://appserver.example/AartiApp/update_vastushastraforoffice.php",
			"http://appserver.example/AartiApp/update_vastushastraforshop.php",
			"http://appserver.example/AartiApp/update_vastushastraforkitchen.php",
			"http://appserver.example/AartiApp/update_horoscopedaily.php",
			"http://appserver.example/AartiApp/update_kahawatein.php",
			"http://appserver.example/AartiApp/update_todaydiscountcoupons.php",
			"http://appserver.example/AartiApp/update_gyankibaatein.php",
			"http://appserver.example/AartiApp/update_cricketupdates.php",
			"http://appserver.example/AartiApp/update_generalknowledge.php" };
	/**
	 * Index-aligned with apps_name. Stored under "popular_url", which Popular reads to fetch.
	 */
	String[] popular_url = {
			"http://appserver.example/AartiApp/popular_vegrecipeinhindi.php",
			"http://appserver.example/AartiApp/popular_nonvegrecipeinhindi.php",
			"http://appserver.example/AartiApp/popular_hanumanchalisa.php",
			"http://appserver.example/AartiApp/popular_rashifalinhindi.php",
			"http://appserver.example/AartiApp/popular_shayarihindi.php",
			"http://appserver.example/AartiApp/popular_shayarionlove.php",
			"http://appserver.example/AartiApp/popular_shayarionzindagi.php",
			"http://appserver.example/AartiApp/popular_jokesinhindi.php",
			"http://appserver.example/AartiApp/popular_jokessms.php",
			"http://appserver.example/AartiApp/popular_jokesforkids.php",
			"http://appserver.example/AartiApp/popular_valentinedaysms.php",
			"http://appserver.example/AartiApp/popular_allgodmantra.php",
			"http://appserver.example/AartiApp/popular_allgodaarti.php",
			"http://appserver.example/AartiApp/popular_babynames.php",
			"http://appserver.example/AartiApp/popular_officerules.php",
			"http://appserver.example/AartiApp/popular_vastushastraforhome.php",
			"http://appserver.example/AartiApp/popular_vastushastraforoffice.php",
			"http://appserver.example/AartiApp/popular_vastushastraforshop.php",
			"http://appserver.example/AartiApp/popular_vastushastraforkitchen.php",
			"http://appserver.example/AartiApp/popular_horoscopedaily.php",
			"http://appserver.example/AartiApp/popular_kahawatein.php",
			"http://appserver.example/AartiApp/popular_todaydiscountcoupons.php",
			"http://appserver.example/AartiApp/popular_gyankibaatein.php",
			"http://appserver.example/AartiApp/popular_cricketupdates.php",
			"http://appserver.example/AartiApp/popular_generalknowledge.php" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_more_apps,
				container, false);
		list = rootView.findViewById(R.id.list_apps);
		Activity activity = getActivity();
		// A detached fragment gets back the bare inflated view with no adapter and no listener.
		if (activity != null) {

			if (isInternetOn()) {

				// Rebuilt on every onCreateView, so returning to the fragment starts from a fresh
				// list of 25 maps.
				quotesList = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < apps_name.length; i++) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", apps_name[i]);

					quotesList.add(map);
				}
				// onCreateView runs on the UI thread, where runOnUiThread executes the runnable at
				// once, so the adapter is in place before the listener is set and the view is
				// returned.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// getActivity() is passed as the context because UserCustomAdapter casts
						// it to Activity to get a layout inflater.
						UserCustomAdapter userCustomAdapter = new UserCustomAdapter(
								getActivity(), R.layout.row_apps, quotesList);
						list.setAdapter(userCustomAdapter);

					}

				}

				);

				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The position is the row index in quotesList, which matches the index in
						// apps_name.
						switch (position) {
						// Hanuman Chalisa opens Webview_Class and writes nothing to preferences.
						case 2:
							Intent strt_web = new Intent(getActivity(),
									Webview_Class.class);

							startActivity(strt_web);
							break;

						// All God Mantra and All God Aarti likewise bypass MainActivity, so their
						// URL entries at index 11 and 12 are never stored.
						case 11:
							Intent strt_web1 = new Intent(getActivity(),
									AllGodMantra.class);

							startActivity(strt_web1);
							break;
						case 12:
							Intent strt_web2 = new Intent(getActivity(),
									AllGodAarti.class);

							startActivity(strt_web2);
							break;
						// For example, tapping row 0 (Veg Recipe in Hindi) stores the three
						// vegrecipeinhindi addresses and position 0, then starts MainActivity.
						default:
							editor = getActivity().getSharedPreferences(
									MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
							editor.putString("server_url", server_url[position]);
							editor.putString("update_url", update_url[position]);
							editor.putString("popular_url",
									popular_url[position]);
							editor.putInt("position", position);
							// commit writes synchronously, so the values are saved before
							// MainActivity starts and reads them.
							editor.commit();

							Intent main_Intent = new Intent(getActivity(),
									MainActivity.class);
							getActivity().startActivity(main_Intent);
							break;

						}

					}

				});

			} else {

				// Offline, the list stays empty and rows cannot be tapped; the check is made only
				// once, when the view is created.
				Toast.makeText(getActivity(), "Not Connected to Internet!!!",
						Toast.LENGTH_LONG).show();

			}

		}
		return rootView;
	}

	/**
	 * Reports true if the mobile or Wi-Fi network is connected or connecting; otherwise false.
	 * getActivity() must be non-null. A network type that the device lacks counts as disconnected.
	 */
	public final boolean isInternetOn() {
		// Starts false, so a state matching neither branch, such as both types SUSPENDED, also
		// reports no connection.
		boolean flag = false;
		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A device without a network type (a Wi-Fi-only one has no mobile type) has no
		// NetworkInfo for it, so that type counts as disconnected.
		NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo == null ? NetworkInfo.State.DISCONNECTED
				: mobileInfo.getState();
		NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo == null ? NetworkInfo.State.DISCONNECTED
				: wifiInfo.getState();

		// Check for network connections
		if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTED) {
			// One connected or connecting type is enough; for example, mobile DISCONNECTED with
			// Wi-Fi CONNECTING returns true.
			flag = true;

		} else if (mobile == NetworkInfo.State.DISCONNECTED
				|| wifi == NetworkInfo.State.DISCONNECTED) {
			flag = false;

		}
		return flag;
	}

}
