package com.valvalix.gyankibaatein;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing the "popular" list of the category saved in "MyPrefsFile". It loads rows in
 * pages, and tapping a row shares its text and posts that row's like count plus one.
 */
public class Popular extends Fragment {

	private ProgressDialog pDialog;

	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	ArrayList<HashMap<String, String>> quotesList;

	// url to get all products list
	String server_url;

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_ID = "id";
	private static final String TAG_CONTENT = "content";
	private static final String TAG_COMMENTS = "comments";
	private static final String TAG_ADDED_BY = "added_by";
	private static final String TAG_CREATED_AT = "created_at";
	private static final String TAG_QID = "question_id";

	// products JSONArray
	JSONArray products = null;
	String id;
	ListView list;

	String quotes_id;
	int total_shares;
	SharedPreferences prefs;

	public static final String MY_PREFS_NAME = "MyPrefsFile";

	/**
	 * Value sent as "question_id" on each request. It starts at 20 and each load-more adds 20, so
	 * the requests send 20, 40, 60 and so on.
	 */
	int limit = 20;

	private ProgressDialog mProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.categories, container, false);
		list = rootView.findViewById(R.id.list_comment);

		Activity activity = getActivity();
		if (activity != null) {

			if (isInternetOn()) {

				prefs = getActivity().getSharedPreferences(MY_PREFS_NAME,
						Context.MODE_PRIVATE);
				// Falls back to the R.string.get_popular_products URL when no category has been
				// picked in MoreApps.
				server_url = prefs.getString("popular_url",
						getString(R.string.get_popular_products));

				addlistItem(server_url);

				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						HashMap<String, String> hm = quotesList.get(position);
						quotes_id = hm.get("id");

						String content = hm.get("content");
						String date = hm.get("created_at");
						// Throws NumberFormatException if the server's "likes" value is not an
						// integer string.
						total_shares = Integer.parseInt(hm.get("likes"));
						// The like update is posted to the picked category's "update_url".
						String update_url = prefs.getString("update_url",
								getString(R.string.update_popular_products));
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, content + "\n"
								+ date + "\n");
						sendIntent.setType("text/plain");
						getActivity().startActivity(sendIntent);

						// SaveProductDetails reads quotes_id and total_shares from fields, so a
						// second tap before it runs overwrites them.
						new SaveProductDetails().execute(update_url);

					}

				});

			} else {

				Toast.makeText(getActivity(), "Not Connected to Internet!!!",
						Toast.LENGTH_LONG).show();

			}

		}
		return rootView;

	}

	public void addlistItem(String server_url) {
		new LoadAllProducts().execute(server_url);
	}

	public final boolean isInternetOn() {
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
			flag = true;

		} else if (mobile == NetworkInfo.State.DISCONNECTED
				|| wifi == NetworkInfo.State.DISCONNECTED) {
			flag = false;

		}
		return flag;
	}

	/**
	 * Background Async Task to Load all product by making HTTP Request
	 * */
	class LoadAllProducts extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading Data. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * getting All products from url
		 * */
		protected String doInBackground(String... args) {
			// A new list is built on every initial load. The click listener and load-more both
			// read this field, so a reload replaces what they see.
			quotesList = new ArrayList<HashMap<String, String>>();
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String limit_string = Integer.toString(limit);
			params.add(new BasicNameValuePair(TAG_QID, limit_string));
			// getting JSON string from URL
			String url_all_products = args[0];
			JSONObject json = jParser.makeHttpRequest(url_all_products, "GET",
					params);

			try {
				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);

				// Any success value other than 1 leaves the list empty without an error message. A
				// JSON parse failure also stops filling the list midway and only logs the trace.
				if (success == 1) {
					// products found
					// Getting Array of Products
					products = json.getJSONArray(TAG_COMMENTS);

					Log.d("Single Product Details", json.toString());

					// looping through All Products
					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);

						// Storing each json item in variable
						id = c.getString(TAG_QID);

						String content = c.getString(TAG_CONTENT);

						String added_by = c.getString(TAG_ADDED_BY);

						String addedOn = c.getString(TAG_CREATED_AT);

						String likes = c.getString("likes");

						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						map.put(TAG_ID, id);
						map.put(TAG_CONTENT, content);
						map.put("likes", likes);
						map.put(TAG_ADDED_BY, added_by);
						// The prefix is stored in the map, so created_at shared from a click
						// already starts with "Posted on :: ".
						map.put(TAG_CREATED_AT, "Posted on :: " + addedOn);

						// adding HashList to ArrayList
						quotesList.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// A fragment detached while loading (the screen turned or closed) has lost its activity
			// and the dialog's window; the fragment that replaces it loads again.
			if (getActivity() == null) {
				return;
			}
			// dismiss the dialog after getting all products
			pDialog.dismiss();
			// onPostExecute already runs on the UI thread, so this runOnUiThread just posts the
			// update.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					/**
					 * Updating parsed JSON data into ListView
					 * */
					ListAdapter adapter = new SimpleAdapter(getActivity(),
							quotesList, R.layout.row, new String[] { TAG_ADDED_BY,
									TAG_CREATED_AT, TAG_CONTENT, "likes" },
							new int[] { R.id.tv_name, R.id.tv_posted_on,
									R.id.fav_tv_question, R.id.tv_likes });
					// updating listview
					list.setAdapter(adapter);

					list.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							int threshold = 1;
							int count = list.getCount();

							if (scrollState == SCROLL_STATE_IDLE) {
								// threshold 1: a load-more starts once the last row is visible and
								// the scroll stops, for example the last visible position is 19
								// with count 20. Each idle stop at the bottom starts another task.
								if (list.getLastVisiblePosition() >= count
										- threshold) {
									// Execute LoadMoreDataTask AsyncTask
									new LoadMoreDataTask().execute();
								}
							}

						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

						}

					});

				}
			});

		}

	}

	private class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {

		// Rows fetched in the background; they join quotesList on the UI thread, since the bound
		// adapter shows that list.
		ArrayList<HashMap<String, String>> more = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show progressdialog before load more data

			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setTitle("");
			mProgressDialog.setMessage("Loading more...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Building Parameters
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			// The request asks for the new total, not an offset. Rows from the response are
			// appended to quotesList, so the server must return only rows not yet listed, or they
			// appear twice.
			limit = limit + 20;
			String limit_string = Integer.toString(limit);
			params1.add(new BasicNameValuePair(TAG_QID, limit_string));
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(server_url, "GET",
					params1);

			try {
				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);

				if (success == 1) {
					// products found
					// Getting Array of Products
					products = json.getJSONArray(TAG_COMMENTS);

					Log.d("Single Product Details", json.toString());

					// looping through All Products
					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);

						// Storing each json item in variable
						id = c.getString(TAG_QID);

						String content = c.getString(TAG_CONTENT);

						String added_by = c.getString(TAG_ADDED_BY);

						String addedOn = c.getString(TAG_CREATED_AT);

						String likes = c.getString("likes");

						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						map.put(TAG_ID, id);
						map.put(TAG_CONTENT, content);
						map.put("likes", likes);
						map.put(TAG_ADDED_BY, added_by);
						map.put(TAG_CREATED_AT, "Posted on :: " + addedOn);

						// adding HashList to ArrayList
						more.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// As in LoadAllProducts: a detached fragment drops the rows.
			if (getActivity() == null) {
				return;
			}
			quotesList.addAll(more);
			// Saves the last visible index so the list can return there after the adapter is
			// replaced, instead of jumping to the top.
			int position = list.getLastVisiblePosition();

			ListAdapter adapter = new SimpleAdapter(getActivity(), quotesList,
					R.layout.row, new String[] { TAG_ADDED_BY, TAG_CREATED_AT,
							TAG_CONTENT, "likes" }, new int[] { R.id.tv_name,
							R.id.tv_posted_on, R.id.fav_tv_question,
							R.id.tv_likes });

			// updating listview
			list.setAdapter(adapter);
			// Setting new scroll position

			list.setSelectionFromTop(position, 0);

			// Close the progressdialog
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Background Async Task to Save product Details
	 * */
	class SaveProductDetails extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Saving product
		 * */
		protected String doInBackground(String... args) {

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(TAG_ID, quotes_id));

			// Sends the local count plus one. Two clients that read the same count both send the
			// same new value.
			params.add(new BasicNameValuePair("likes", Integer
					.toString(total_shares + 1)));
			// sending modified data through http request
			String url_update_product = args[0];
			JSONObject json = jParser.makeHttpRequest(url_update_product,
					"POST", params);

			// check json success tag
			try {
				// The result is only read to log a parse failure and is never acted on.
				json.getInt(TAG_SUCCESS);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String file_url) {

		}
	}

}
