/*
 * Builds a horizontal row of buttons in a focusable popup, one per added ActionItem, and show
 * places it below the anchor. A click reports the button's index and action id to the click
 * listener and then dismisses the popup, which in turn notifies the dismiss listener.
 */
package com.selrazo.tunisiecontacts.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup shown next to an anchor view, with one button (icon and title) for each ActionItem.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	Context mContext;
	PopupWindow mWindow;
	LinearLayout mTrack;
	OnActionItemClickListener mItemClickListener;
	OnDismissListener mDismissListener;

	public QuickAction(Context context) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Read at dismiss time, so it may be set at any point before then.
				if (mDismissListener != null)
					mDismissListener.onDismiss();
			}
		});
	}

	public void addActionItem(final ActionItem action) {
		// The count before adding is the new button's zero-based index, in order of addition.
		final int pos = mTrack.getChildCount();

		TextView item = new TextView(mContext);
		item.setText(action.getTitle());
		item.setTextColor(Color.WHITE);
		// Padding is in raw pixels, not scaled by density.
		item.setPadding(24, 12, 24, 12);
		item.setCompoundDrawablesWithIntrinsicBounds(null, action.getIcon(), null, null);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so a listener set after items are added still works; the
				// popup closes even when none is set.
				if (mItemClickListener != null)
					mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				mWindow.dismiss();
			}
		});
		mTrack.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}
}
