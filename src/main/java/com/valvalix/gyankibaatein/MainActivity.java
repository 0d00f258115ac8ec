package com.valvalix.gyankibaatein;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The app's start: a ViewPager with the Popular list of the picked category and the MoreApps list
 * of categories.
 */
public class MainActivity extends FragmentActivity {

	String[] titles = { "Popular", "Categories" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ViewPager pager = findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// Only position 0 is Popular and every other position gives MoreApps.
				return position == 0 ? new Popular() : new MoreApps();
			}

			@Override
			public int getCount() {
				// The page count comes from titles, so a title added here also adds a page from
				// getItem.
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

		});
	}

}
