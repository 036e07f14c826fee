/*
 * Loads every phone row of the contacts provider into mItems and expands it into a flat list in
 * which a one-letter section row precedes each run of names sharing a first letter. The adapter
 * and the index bar read these same list objects. Search text goes to the adapter's filter, an
 * index-bar touch scrolls to the section row, and the options menu sets affichage and redraws the
 * rows.
 */
package com.selrazo.tunisiecontacts.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Filter;

import com.selrazo.tunisiecontacts.IIndexBarFilter;
import com.selrazo.tunisiecontacts.PinnedHeaderAdapter;
import com.selrazo.tunisiecontacts.R;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends Activity implements IIndexBarFilter {

	// operator shown in colour: 0 for all, 1 to 5 for one of 9, 4, 2, 5, 7
	public static int affichage = 0;

	// every contact, "name,phone,contactId", sorted by name
	ArrayList<String> mItems = new ArrayList<String>();
	/**
	 * Section letters interleaved with the items; only section rows lack a comma.
	 */
	ArrayList<String> mListItems = new ArrayList<String>();
	/**
	 * One phone per contact, with no entries for section rows, so its indices differ from those of
	 * mListItems.
	 */
	ArrayList<String> mPhonesItems = new ArrayList<String>();
	ArrayList<Integer> mListSectionPos = new ArrayList<Integer>();
	PinnedHeaderAdapter mAdapter;
	PinnedHeaderListView mListView;
	IndexBarView mIndexBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mListView = (PinnedHeaderListView) findViewById(R.id.list_view);
		mIndexBarView = (IndexBarView) findViewById(R.id.index_bar);
		mAdapter = new PinnedHeaderAdapter(this, mListItems, mPhonesItems, mListSectionPos);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mAdapter);
		mListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.section_row_view,
				mListView, false));
		mIndexBarView.setData(mListItems, mListSectionPos, this);

		((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				mAdapter.getFilter().filter(s.toString());
			}
		});

		// Only READ_CONTACTS is checked here; otherwise loading waits for the prompt's answer,
		// whose first result is READ_CONTACTS.
		if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
			loadContacts();
		else
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS,
					Manifest.permission.CALL_PHONE }, 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			loadContacts();
	}

	void loadContacts() {
		// NOCASE keeps Ali and alice in one A block, since setListItems opens a new section
		// whenever the upper-cased first letter changes.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID }, null,
				null, Phone.DISPLAY_NAME + " COLLATE NOCASE");
		if (cursor != null) {
			// Commas are stripped from names so that split(",")[0] later returns the whole name,
			// and bob, jr becomes bob jr.
			while (cursor.moveToNext())
				mItems.add(String.valueOf(cursor.getString(0)).replace(",", "") + ","
						+ cursor.getString(1) + "," + cursor.getString(2));
			cursor.close();
		}
		setListItems(mItems);
	}

	// fills the adapter's lists, with a section row before each first letter
	void setListItems(ArrayList<String> items) {
		// Cleared in place, not replaced, because the adapter and the index bar hold these
		// objects.
		mListItems.clear();
		mPhonesItems.clear();
		mListSectionPos.clear();
		// The empty start makes the first item always open a section; Ali, alice and bob jr give
		// A, Ali, alice, B, bob jr, with sections at 0 and 3.
		String section = "";
		for (String item : items) {
			String letter = item.substring(0, 1).toUpperCase(Locale.getDefault());
			if (!letter.equals(section)) {
				mListSectionPos.add(mListItems.size());
				mListItems.add(letter);
				section = letter;
			}
			mListItems.add(item);
			mPhonesItems.add(item.split(",")[1]);
		}
		mAdapter.notifyDataSetChanged();
		mIndexBarView.invalidate();
	}

	@Override
	public void filterList(float x, int y, String string) {
		// Every item contains commas, so a letter first matches its own section row.
		int position = mListItems.indexOf(string);
		if (position > -1)
			mListView.setSelection(position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String[] operateurs = getResources().getStringArray(R.array.operateurs);
		for (int i = 0; i < operateurs.length; i++)
			menu.add(Menu.NONE, i, i, operateurs[i]);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids are the indexes set in onCreateOptionsMenu.
		affichage = item.getItemId();
		mAdapter.notifyDataSetChanged();
		return true;
	}

	public class ListFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Runs on the Filter's worker thread and matches the text anywhere in the name part
			// only; an empty text keeps every contact, and LI keeps Ali and Malik.
			String text = constraint.toString().toLowerCase(Locale.getDefault());
			ArrayList<String> found = new ArrayList<String>();
			for (String item : mItems) {
				if (item.split(",")[0].toLowerCase(Locale.getDefault()).contains(text))
					found.add(item);
			}
			FilterResults results = new FilterResults();
			results.values = found;
			results.count = found.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the main thread; sections are rebuilt for the matches only.
			setListItems((ArrayList<String>) results.values);
		}
	}
}
