/*
 * Builds and updates a row of dot images: one per position, all using the black drawable except
 * the current one, which uses the white drawable.
 */
package com.torrara.dafeng.controller;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrara.dafeng.ui.R;

public class InitBandertView {
	public InitBandertView() {
	}

	/**
	 * Appends size new dots to the group without clearing it first, then marks curdotpos. An index
	 * outside 0 to size-1 leaves every dot black.
	 */
	public ImageView[] initDotView(Context context, LinearLayout group, int size, int curdotpos) {
		ImageView[] dotviews = new ImageView[size];
		for (int i = 0; i < dotviews.length; i++) {
			ImageView im = new ImageView(context);
			im.setPadding(0, 0, 6, 0);

			im.setImageResource(R.drawable.guide_dot_black);
			group.addView(im);
			dotviews[i] = im;
		}

		updatedot(dotviews, curdotpos);
		return dotviews;
	}

	public void updatedot(ImageView dotviews[], int curdotpos) {
		for (int i = 0; i < dotviews.length; i++) {
			if (curdotpos == i) {
				dotviews[i].setImageResource(R.drawable.guide_dot_white);
			} else {
				dotviews[i].setImageResource(R.drawable.guide_dot_black);
			}
		}
	}
}
