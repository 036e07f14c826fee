/*
 * Draws one letter per section in equal slices of its height and maps a touch's y to the slice
 * under it. The lists from setData are kept, not copied, so their owner refills them in place and
 * calls invalidate to redraw.
 */
package com.selrazo.tunisiecontacts.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selrazo.tunisiecontacts.IIndexBarFilter;

import java.util.ArrayList;

/**
 * Bar of the list's section letters, top to bottom. A touch on a letter hands it to the
 * IIndexBarFilter.
 */
public class IndexBarView extends View {

	ArrayList<String> mListItems;
	ArrayList<Integer> mListSections;
	IIndexBarFilter mIndexBarFilter;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setData(ArrayList<String> listItems, ArrayList<Integer> listSections,
			IIndexBarFilter indexBarFilter) {
		mListItems = listItems;
		mListSections = listSections;
		mIndexBarFilter = indexBarFilter;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mListSections == null)
			return;
		// With 3 sections on a 300 px bar each slice is 100 px; the baseline lies half a text size
		// below the slice's middle.
		float sectionHeight = getHeight() / (float) mListSections.size();
		for (int i = 0; i < mListSections.size(); i++) {
			canvas.drawText(mListItems.get(mListSections.get(i)), getWidth() / 2f,
					sectionHeight * i + (sectionHeight + mPaint.getTextSize()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
				&& mListSections != null && !mListSections.isEmpty()) {
			// A y of 150 on 300 px with 3 sections gives 1.5, cut to 1, the second section; the
			// clamp maps moves past either end to the first or last section.
			int index = (int) (event.getY() / getHeight() * mListSections.size());
			index = Math.max(0, Math.min(index, mListSections.size() - 1));
			mIndexBarFilter.filterList(event.getX(), (int) event.getY(),
					mListItems.get(mListSections.get(index)));
		}
		// Always true, so MOVE events keep arriving after the DOWN.
		return true;
	}
}
