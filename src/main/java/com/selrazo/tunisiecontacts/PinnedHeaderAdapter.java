/*
 * Feeds a ListView a mix of single-letter section items and "name,phone,id" contact rows, and
 * drives a pinned section header from scroll events. getView builds or recycles a row and styles
 * it by the leading digits of the normalised phone number and by MainActivity.affichage. It also
 * stores "phone,id" in the row's content description. Tapping a row copies that pair into the
 * static phone and contactId fields, which the quick action handler then uses to message, call or
 * open the contact. Section rows are recognised by their positions in mListSectionPos, while the
 * header logic finds a section by its single-letter item text.
 */
package com.selrazo.tunisiecontacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.selrazo.tunisiecontacts.ui.ActionItem;
import com.selrazo.tunisiecontacts.ui.MainActivity;
import com.selrazo.tunisiecontacts.ui.PinnedHeaderListView;
import com.selrazo.tunisiecontacts.ui.QuickAction;

import java.util.ArrayList;
import java.util.Locale;

public class PinnedHeaderAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, IPinnedHeader, Filterable {

	// Section & content type
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;
	private static final int TYPE_MAX_COUNT = 2;
	/**
	 * Written by getPinnedHeaderState and configurePinnedHeader, each of which recomputes them
	 * before reading.
	 */
	int mCurrentSectionPosition = 0;
	int mNextSectionPosition = 0;
	/**
	 * The indices in mListSectionPos say which items are section letters and which are contact
	 * rows.
	 */
	ArrayList<String> mListItems;
	ArrayList<String> mPhonesItems;
	ArrayList<Integer> mListSectionPos;
	LayoutInflater mLayoutInflater;
	Context mContext;
	View convertView;

	// quick action

	private static final int ID_contact = 1;
	private static final int ID_ADD = 2;
	private static final int ID_ACCEPT = 3;
	/**
	 * Static, so the last tapped row's number and id are shared by every adapter instance and read
	 * by whichever quick action menu is open.
	 */
	static String phone = "";
	static String contactId;

	public PinnedHeaderAdapter(Context context, ArrayList<String> listItems,
			ArrayList<String> phonesItems, ArrayList<Integer> listSectionPos) {
		this.mContext = context;
		this.mListItems = listItems;
		this.mPhonesItems = phonesItems;
		this.mListSectionPos = listSectionPos;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Section rows report disabled, so ListView does not treat them as clickable items.
	 */
	@Override
	public boolean isEnabled(int position) {
		return !(mListSectionPos.contains(position));

	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	/**
	 * Two view types keep ListView from recycling a section layout into a contact row or the
	 * reverse.
	 */
	@Override
	public int getItemViewType(int position) {
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	/**
	 * Rows with equal text get equal ids.
	 */
	@Override
	public long getItemId(int position) {
		return mListItems.get(position).hashCode();
	}

	public static class ViewHolder {
		public TextView textView;
		public TextView textValue;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
       // Any exception thrown below is caught at the end, and the method returns convertView in
       // whatever state it reached.
       try
       {
		// initialisation les elements de quickaction

		final ActionItem addItem = new ActionItem(ID_ADD, "Message",
				mContext.getResources().getDrawable(R.drawable.ic_add));
		final ActionItem acceptItem = new ActionItem(ID_ACCEPT, "Appel",
				mContext.getResources().getDrawable(R.drawable.ic_accept));
		final ActionItem contactItem = new ActionItem(ID_contact, "Contact",
				mContext.getResources().getDrawable(R.drawable.contact));

		// creation d une quickaction

		final QuickAction mQuickAction = new QuickAction(mContext);

		// A new menu is built on every call, but a row's click listener captures only the menu
		// created when that row view was first inflated.
		mQuickAction.addActionItem(contactItem);
		mQuickAction.addActionItem(acceptItem);
		mQuickAction.addActionItem(addItem);

		// ID_ADD opens an SMS view addressed to phone, ID_ACCEPT places a call, and any other id
		// (ID_contact) opens the contact URI built from contactId.
		mQuickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction quickAction, int pos,
							int actionId) {
						if (actionId == ID_ADD) {
							Intent sendIntent = new Intent(Intent.ACTION_VIEW);
							sendIntent.setType("vnd.android-dir/mms-sms");
							sendIntent.putExtra("address", phone);
							sendIntent.putExtra("sms_body", "");
							mContext.startActivity(sendIntent);
						}

						else if (actionId == ID_ACCEPT) {
							// ACTION_CALL dials at once and needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + phone));
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri
									.withAppendedPath(
											ContactsContract.Contacts.CONTENT_URI,
											String.valueOf(contactId));
							intent.setData(uri);
							mContext.startActivity(intent);

						}

					}
				});

		mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

		ViewHolder holder = null;

		int type = getItemViewType(position);

		// Holder and listener are attached only on first inflation. The listener reads the content
		// description at tap time, so a recycled view still acts on the row it currently shows.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = mLayoutInflater.inflate(R.layout.row_view, null);
				break;
			case TYPE_SECTION:
				convertView = mLayoutInflater.inflate(R.layout.section_row_view,
						null);
				break;
			}

			// Both layouts are searched with the same ids, so one holder type serves either view
			// type.
			holder.textView = (TextView) convertView.findViewById(R.id.row_title);
			holder.textValue = (TextView) convertView.findViewById(R.id.row_value);
			convertView.setTag(holder);

			holder.textView.setOnClickListener(new View.OnClickListener() {

				public void onClick(final View v) {
					// content description holds "phone,contactId"
					// A row without one, such as a section row, leaves both empty.
					phone = contactId = "";
					// A missing description leaves both fields empty, and a description without a
					// comma sets only phone; the menu opens either way.
					try {
						phone = v.getContentDescription()
								.toString().split(",")[0];

						contactId = v.getContentDescription()
								.toString().split(",")[1];

					}

					catch (Exception e) {
					}

					mQuickAction.show(v);

				}
			});

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// "Sami,+216 98-123-456,42" splits into three parts, while a section item "S" gives just
		// ["S"].
		String[] res = mListItems.get(position).split(",");

		holder.textView.setText(res[0]);

		if (res.length > 1) {

			// Dashes and spaces are removed so the prefix checks below see contiguous digits; the
			// example's description becomes "+21698123456,42".
			res[1] = res[1].replace("-", "");
			res[1] = res[1].replace(" ", "");

		// A row with only two fields throws here, which ends getView through the outer catch.
		holder.textView.setContentDescription(res[1] + "," + res[2]);
		}

		// Single-letter section items fail this test and keep their plain layout.
		if (mListItems.get(position).length() > 2) {

			String val = res[1];

			// normalise the international prefix to a leading '0'
			String numberStart = val.substring(0, Math.min(5, val.length()));

			// Only the first five characters are searched, but replace changes every occurrence,
			// so "+21698123456" becomes "098123456". Longer prefixes are tested first because
			// "00216" also contains "0216".
			if (numberStart.indexOf("+216") > -1)
				val = val.replace("+216", "0");

			else if (numberStart.indexOf("00216") > -1)
				val = val.replace("00216", "0");

			else if (numberStart.indexOf("0216") > -1)
				val = val.replace("0216", "0");
			
			// A leftover '+' and everything before it are cut off, so "+33612345678" becomes
			// "33612345678", which then takes the plain style.
			if (val.indexOf("+")>-1)
			{
				val=val.substring(val.indexOf("+")+1);
			}

			// Plain style first, so that a recycled row drops the colours of the contact it showed.
			holder.textView.setBackgroundColor(Color.WHITE);
			holder.textView.setTextColor(Color.BLACK);
			holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			if (val.substring(0, 1).equals("0")) {

				if (val.length() > 3) {

					// Keeps the three digits after the leading zero, so "098123456" yields "981";
					// only the first of them selects the style.
					val = val.substring(1, 4);

					Log.i("########## none ######", val);

					if (val.substring(0, 1).equals("9")) {

						// affichage 0 styles every recognised digit, while values 1 to 5 each
						// style one: 1 for '9', 2 for '4', 3 for '2', 4 for '5', 5 for '7'. A
						// non-matching setting leaves the plain style set above.
						if (MainActivity.affichage == 1
								|| MainActivity.affichage == 0) {
							holder.textView.setBackgroundColor(Color.rgb(0, 72,
									147));
							holder.textView.setTextColor(Color.WHITE);
							holder.textView
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.iam, 0, 0, 0);
							holder.textView.setVisibility(View.VISIBLE);
						}
					}

					else {
						if (val.substring(0, 1).equals("4")) {
							if (MainActivity.affichage == 2
									|| MainActivity.affichage == 0) {
								holder.textView.setBackgroundColor(Color.rgb(
										143, 188, 6));
								holder.textView.setTextColor(Color.WHITE);
								holder.textView
										.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.meditel, 0, 0, 0);
								holder.textView.setVisibility(View.VISIBLE);
							}
						}

						else {
							if (val.substring(0, 1).equals("2")) {
								if (MainActivity.affichage == 3
										|| MainActivity.affichage == 0) {
									holder.textView.setBackgroundColor(Color
											.rgb(255, 13, 0));
									holder.textView.setTextColor(Color.WHITE);
									holder.textView
											.setCompoundDrawablesWithIntrinsicBounds(
													R.drawable.inwi, 0, 0, 0);
									holder.textView.setVisibility(View.VISIBLE);
								}
							}

							else {
								if (val.substring(0, 1).equals("5")) {
									if (MainActivity.affichage == 4
											|| MainActivity.affichage == 0) {
										holder.textView.setBackgroundColor(Color
												.rgb(254, 114, 0));
										holder.textView.setTextColor(Color.WHITE);
										holder.textView
												.setCompoundDrawablesWithIntrinsicBounds(
														R.drawable.bayn, 0, 0, 0);
									}

									else {
										Log.i("########## number -1 ######", "triw triw");
									}
								}

								else {
									if (val.substring(0, 1).equals("7")) {
										if (MainActivity.affichage == 5
												|| MainActivity.affichage == 0) {

											holder.textView
													.setBackgroundColor(Color
															.rgb(243, 243, 243));

											holder.textView
													.setTextColor(Color.BLACK);
											holder.textView
													.setCompoundDrawablesWithIntrinsicBounds(
															R.drawable.fix, 0,
															0, 0);
										}

										else {
											Log.i("########## number 0 ######",
													"triw triw");
										}
									}
								}
							}

						}
					}

				}

				else {
					Log.i("########## number 1 ######", "triw triw");
					// A number of at most three characters starting with '0', such as "012", stays
					// plain.
					holder.textView.setBackgroundColor(Color.WHITE);
					holder.textView.setTextColor(Color.BLACK);
					holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							0, 0);
				}

			}

			else {
				Log.i("########## number 2######", "triw triw");
				// Numbers not starting with '0' after normalisation stay plain.
				holder.textView.setBackgroundColor(Color.WHITE);
				holder.textView.setTextColor(Color.BLACK);
				holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						0);
			}

		}
       }
       catch(Exception e)
       {}
		return convertView;

	}

	/**
	 * True when the point is right of the view's left edge and within its vertical span; the right
	 * edge is not checked, and a null view gives false.
	 */
	boolean contains(float x, float y) {

		return !(convertView == null || x < convertView.getLeft()
				|| y < convertView.getTop() || y > convertView.getTop()
				+ convertView.getMeasuredHeight());
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// The header is hidden for an empty list, a negative position, or when the top row is
		// itself a section row.
		if (getCount() == 0 || position < 0) {
			return PINNED_HEADER_GONE;
		}

		// The header should get pushed up if the top item shown
		// is the last item in a section for a particular letter.
		if (mListSectionPos.indexOf(position) != -1) {
			return PINNED_HEADER_GONE;
		}

		// With sections at 0 and 5 and top row 4 starting with 'a', the current section is "A" at
		// 0 and the next is 5; 4 equals 5 - 1, so the header is pushed up.
		mCurrentSectionPosition = getCurrentSectionPosition(position);
		mNextSectionPosition = getNextSectionPosition(mCurrentSectionPosition);
		if (mNextSectionPosition != -1
				&& position == (mNextSectionPosition - 1)) {
			return PINNED_HEADER_PUSHED_UP;
		}

		return PINNED_HEADER_VISIBLE;
	}

	/**
	 * Uppercases the row's first character in the default locale and returns the index of the
	 * first item equal to it, or -1 if none exists.
	 */
	public int getCurrentSectionPosition(int position) {
		String listChar = mListItems.get(position)
				.substring(0, 1).toUpperCase(Locale.getDefault());
		return mListItems.indexOf(listChar);
	}

	public int getNextSectionPosition(int currentSectionPosition) {
		
		// A position absent from mListSectionPos gives index -1, so the first section start is
		// returned.
		int index = mListSectionPos.indexOf(currentSectionPosition);

		// The last section returns its own start, so none of its rows can match next - 1.
		return index + 1 < mListSectionPos.size() ? mListSectionPos
				.get(index + 1) : mListSectionPos.get(index);

	}

	@Override
	public void configurePinnedHeader(View v, int position) {
		// The view must be a TextView; it is set to the section letter item of the given row.
		final TextView header = (TextView) v;
		mCurrentSectionPosition = getCurrentSectionPosition(position);
		header.setText(mListItems.get(mCurrentSectionPosition));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The header follows scrolling only if this adapter is also the list's scroll listener;
		// other list types are ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	
	/**
	 * The filter is an inner class of MainActivity, so any other kind of context causes a
	 * ClassCastException.
	 */
	public Filter getFilter() {

	
		return ((MainActivity) mContext).new ListFilter();
	}
	
	
	 /**
	  * True only when Integer.parseInt accepts the text: "42" and "-7" pass, while "", null, "4.2"
	  * and "3000000000" give false.
	  */
	 public static boolean isNumeric(String str)
	  {
	    boolean bresult = false;
	    try {
	      Integer.parseInt(str);
	      bresult = true;
	    }
	    catch (Exception e) {
	    }
	    
	    return bresult;
	  }
}
