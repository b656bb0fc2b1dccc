/*
 * A ListView that measures its height under a very large AT_MOST limit, so it reports the full
 * height of all its rows rather than a height bounded by its parent.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class FixListView extends ListView {

	public FixListView(Context context) {
		super(context);
	}
	
	public FixListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FixListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size within the 30 bits MeasureSpec reserves for size
		// (536870911), leaving the top two bits free for the mode.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.getSize(Integer.MAX_VALUE >> 2),
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
