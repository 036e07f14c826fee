/*
 * Answers every query from one in-memory table whatever the URI, unlike the Android contacts
 * provider, which routes by URI; update and delete change nothing and return 0, and getType
 * returns null.
 */
package com.selrazo.tunisiecontacts;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device's contacts provider, which Robolectric lacks. It keeps the Phone rows
 * (display name, number, contact id) inserted through the ContentResolver in an in-memory SQLite
 * table and answers queries on them.
 */
public class ContactsStub extends ContentProvider {
	SQLiteDatabase mDb;

	/**
	 * The device's part: registers the stand-in, grants the permissions, enters touch mode and
	 * adds the contacts given as "name,phone" (the last comma ends the name), with ids 1, 2, ...
	 */
	public static void install(List<String> contacts) {
		Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS,
				Manifest.permission.CALL_PHONE);
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		for (int i = 0; i < contacts.size(); i++) {
			ContentValues values = new ContentValues();
			values.put(Phone.DISPLAY_NAME, contacts.get(i).replaceAll(",[^,]*$", ""));
			values.put(Phone.NUMBER, contacts.get(i).replaceAll(".*,", ""));
			values.put(Phone.CONTACT_ID, i + 1);
			application.getContentResolver().insert(Phone.CONTENT_URI, values);
		}
	}

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE phones (" + Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER
				+ " TEXT, " + Phone.CONTACT_ID + " INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return mDb.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, mDb.insert("phones", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
