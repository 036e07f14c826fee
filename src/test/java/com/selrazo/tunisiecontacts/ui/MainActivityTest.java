/*
 * Robolectric tests that fill ContactsStub, start MainActivity and check its lists, row colours,
 * search, pinned header, index bar and popup actions. Rows are checked through the list's attached
 * children. Steps that change state idle the main looper so that posted layouts and filter results
 * run.
 */
package com.selrazo.tunisiecontacts.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selrazo.tunisiecontacts.ContactsStub;
import com.selrazo.tunisiecontacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity activity;
	PinnedHeaderListView list;

	void start(String... contacts) {
		// affichage is static and is set by the menu, so 0 restores every colour for each test.
		MainActivity.affichage = 0;
		// Contacts and permissions must be in place before setup() runs onCreate, which loads
		// them.
		ContactsStub.install(Arrays.asList(contacts));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = activity.mListView;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	TextView row(String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.row_title);
			if (title.getText().toString().equals(name))
				return title;
		}
		throw new AssertionError(name + " not shown");
	}

	int colour(String name) {
		return ((ColorDrawable) row(name).getBackground()).getColor();
	}

	@Test
	public void listsContactsSortedUnderTheirLetters() {
		// Expected: a case-insensitive sort, the comma in bob, jr dropped, ids in insertion order
		// (bob 1, Ali 2, alice 3) and phones without section entries.
		start("bob, jr,98 111 222", "Ali,+216 40 123 456", "alice,0712345678");
		assertEquals(Arrays.asList("A", "Ali,+216 40 123 456,2", "alice,0712345678,3", "B",
				"bob jr,98 111 222,1"), activity.mListItems);
		assertEquals(Arrays.asList(0, 3), activity.mListSectionPos);
		assertEquals(Arrays.asList("+216 40 123 456", "0712345678", "98 111 222"),
				activity.mPhonesItems);
	}

	@Test
	public void noContactsGivesAnEmptyList() {
		start();
		assertEquals(0, list.getCount());
	}

	/**
	 * The 1000 dp height keeps all seven rows and the section row attached, so row() can find
	 * them.
	 */
	@Test
	@Config(qualifiers = "h1000dp")
	public void coloursEachNumberFormByOperator() {
		start("A1,+216 98 123 456", "A2,00216 40 123 456", "A3,0216 20 123 456",
				"A4,05-12-34-56-78", "A5,07 12 34 56 78", "A6,98 765 432", "A7,197");
		// Prefixes +216, 00216 and 0216 and dash or space separators still give a colour; a bare
		// eight-digit number and a three-digit one stay white.
		assertEquals(Color.rgb(0, 72, 147), colour("A1"));
		assertEquals(Color.rgb(143, 188, 6), colour("A2"));
		assertEquals(Color.rgb(255, 13, 0), colour("A3"));
		assertEquals(Color.rgb(254, 114, 0), colour("A4"));
		assertEquals(Color.rgb(243, 243, 243), colour("A5"));
		assertEquals(Color.WHITE, colour("A6"));
		assertEquals(Color.WHITE, colour("A7"));
	}

	@Test
	public void operatorChoiceLeavesOtherRowsPlain() {
		start("A1,098123456", "A2,040123456");
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// Entry 2 is the second of 9, 4, 2, 5, 7, so only the number starting 04 keeps its colour.
		assertEquals("meditel", menu.getItem(2).getTitle());
		activity.onOptionsItemSelected(menu.getItem(2));
		idle();
		assertEquals(Color.WHITE, colour("A1"));
		assertEquals(Color.rgb(143, 188, 6), colour("A2"));
	}

	void search(String text, int count) throws InterruptedException {
		((EditText) activity.findViewById(R.id.search)).setText(text);
		// Filtering runs on a worker thread, so this waits up to 200 rounds of 10 ms for the
		// expected row count; on timeout the assertions that follow fail.
		for (int i = 0; i < 200 && list.getCount() != count; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	@Test
	public void searchKeepsMatchingNamesWithTheirSections() throws InterruptedException {
		start("Ali,01", "Bob,02", "Malik,03", "Zoe,04");
		// Counts include section rows: A, Ali, M and Malik make 4.
		search("LI", 4);
		assertEquals(Arrays.asList("A", "Ali,01,1", "M", "Malik,03,3"), activity.mListItems);
		assertEquals(Arrays.asList(0, 2), activity.mListSectionPos);
		search("", 8);
		assertEquals(Arrays.asList(0, 2, 4, 6), activity.mListSectionPos);
	}

	// sections at 0, 6 and 11
	static final String[] SECTIONS = { "A1,01", "A2,02", "A3,03", "A4,04", "A5,05", "B1,06",
			"B2,07", "B3,08", "B4,09", "C1,10", "C2,11", "C3,12", "C4,13" };

	@Test
	public void pinnedHeaderFollowsTheSections() {
		start(SECTIONS);
		TextView header = (TextView) list.mHeaderView;
		// The first visible row is itself a section row, so there is no header.
		assertFalse(list.mHeaderVisible);

		// Row 2 is a contact under A, so the header shows A at the top.
		list.setSelection(2);
		idle();
		assertTrue(list.mHeaderVisible);
		assertEquals("A", header.getText().toString());
		assertEquals(0, header.getTop());

		// the last A row shows 10 pixels, so the B row pushes the header up
		list.setSelectionFromTop(5, 10 - list.getChildAt(0).getHeight());
		idle();
		assertTrue(list.mHeaderVisible);
		assertEquals("A", header.getText().toString());
		// The header top is that row's bottom, 10, minus the header height.
		assertEquals(10 - list.mHeaderViewHeight, header.getTop());

		list.setSelection(6);
		idle();
		assertFalse(list.mHeaderVisible);
	}

	@Test
	public void indexBarTouchMovesListToTheSection() {
		start(SECTIONS);
		IndexBarView bar = activity.mIndexBarView;
		long now = SystemClock.uptimeMillis();
		// Half the bar height falls in the middle slice of three, section B, whose row is at
		// position 6.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5,
				bar.getHeight() / 2, 0));
		idle();
		assertEquals(6, list.getFirstVisiblePosition());
		assertEquals("B", ((TextView) list.getChildAt(0)).getText().toString());
	}

	Intent tap(String name, String item) {
		// Clicks the row, then clicks the button with the given title in the latest popup and
		// returns the intent it started.
		row(name).performClick();
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView();
		for (int i = 0; i < popup.getChildCount(); i++) {
			if (((TextView) popup.getChildAt(i)).getText().equals(item))
				popup.getChildAt(i).performClick();
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void quickActionStartsTheTappedContactsIntents() {
		start("Ali,+216 98-123 456", "Bob,0712 345 678");
		Intent call = tap("Bob", "Appel");
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0712345678", call.getDataString());

		Intent sms = tap("Ali", "Message");
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The SMS address loses spaces and dashes but keeps the plus.
		assertEquals("+21698123456", sms.getStringExtra("address"));

		Intent contact = tap("Bob", "Contact");
		assertEquals(Intent.ACTION_VIEW, contact.getAction());
		// Bob was inserted second, so its contact id is 2.
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/2", contact.getDataString());
		// A section row's call carries an empty number.
		assertEquals("tel:", tap("A", "Appel").getDataString());
	}
}
