/*
 * Maps a list position to one of three pinned-header states and configures the header view for
 * that position.
 */
package com.selrazo.tunisiecontacts;

import android.view.View;

public interface IPinnedHeader {
	int PINNED_HEADER_GONE = 0;
	int PINNED_HEADER_VISIBLE = 1;
	int PINNED_HEADER_PUSHED_UP = 2;

	int getPinnedHeaderState(final int position);
	void configurePinnedHeader(View header, int position);
}
