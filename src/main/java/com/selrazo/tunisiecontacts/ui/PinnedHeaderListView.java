/*
 * Keeps a header view that is never added as a child: it is measured with the list, laid out by
 * hand at each layout and drawn after the rows, so it covers the top. The adapter must implement
 * IPinnedHeader, because setAdapter casts it. The adapter decides, for the first visible position,
 * whether the header is gone, shown or pushed up.
 */
package com.selrazo.tunisiecontacts.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selrazo.tunisiecontacts.IPinnedHeader;

/**
 * ListView that draws the current section's header over the top of the list, as its
 * IPinnedHeader adapter tells.
 */
public class PinnedHeaderListView extends ListView {

	IPinnedHeader mAdapter;
	View mHeaderView;
	boolean mHeaderVisible;
	int mHeaderViewWidth;
	int mHeaderViewHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (IPinnedHeader) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView(getFirstVisiblePosition());
	}

	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null)
			return;

		int state = mAdapter.getPinnedHeaderState(position);
		// mHeaderVisible starts false, so nothing is drawn before the first layout.
		mHeaderVisible = state != IPinnedHeader.PINNED_HEADER_GONE;
		if (mHeaderVisible) {
			// Pushed up, the header ends where the first visible row ends: the next section starts there.
			View firstView = getChildAt(0);
			// A first row ending at 10 with a 40 px header gives y = -30, so 10 px of the header
			// show; once that bottom reaches 40 or more, y stays 0.
			int y = state == IPinnedHeader.PINNED_HEADER_PUSHED_UP && firstView != null
					? Math.min(0, firstView.getBottom() - mHeaderViewHeight) : 0;
			// Filled before layout so the view shows the section of this position.
			mAdapter.configurePinnedHeader(mHeaderView, position);
			mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible)
			drawChild(canvas, mHeaderView, getDrawingTime());
	}
}
