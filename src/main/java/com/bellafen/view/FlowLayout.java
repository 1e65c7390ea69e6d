/*
 * A breadcrumb strip of folder tabs. Each tab is a TextView tagged with its FileItem. Tapping a
 * tab first removes the tabs after it, then tells the listener. Measuring and layout share
 * placeTabs, which wraps tabs onto a new row when the current row is full.
 */
package com.bellafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hlink.file.FileItem;

/**
 * 目录导航栏：标签从左到右排列，一行放不下时换行
 *
 */
public class FlowLayout extends ViewGroup {

	private onTabClickListener listener;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface onTabClickListener {
		void onTabClick(FileItem tab);

		void onBackParent(FileItem tab);
	}

	public void setOnTabClickListener(onTabClickListener listener) {
		this.listener = listener;
	}

	public void clear() {
		removeAllViews();
	}

	public void addTab(final FileItem tab) {
		TextView tv = new TextView(getContext());
		tv.setText(tab.getName() + " >");
		tv.setPadding(12, 12, 12, 12);
		// back2Parent finds the tab through this tag.
		tv.setTag(tab);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The strip is cut back to this tab before the screen lists its folder.
				back2Parent(tab);
				if (listener != null) {
					listener.onTabClick(tab);
				}
			}
		});
		addView(tv);
	}

	/** Removes every tab after the one of the given item. */
	public void back2Parent(FileItem tab) {
		for (int i = 0; i < getChildCount(); i++) {
			// The match is by identity, so a different FileItem for the same folder matches
			// nothing and no tab is removed. With tabs root, b, c, clicking b gives i = 1 and
			// removes one view, c.
			if (getChildAt(i).getTag() == tab) {
				removeViews(i + 1, getChildCount() - i - 1);
				return;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		// The width is always the full spec size; the height is the wrapped rows' height, limited
		// by resolveSize to the spec.
		setMeasuredDimension(maxWidth, resolveSize(placeTabs(maxWidth, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Using r - l makes layout wrap at the same width that was measured.
		placeTabs(r - l, true);
	}

	/** Places the tabs left to right, starting a new row when one is full, and returns the height. */
	private int placeTabs(int maxWidth, boolean layout) {
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			// The x > 0 test lets a tab wider than the row still sit alone on a row. With a width
			// of 300 and three tabs of 120, the third starts at x = 240; 240 + 120 = 360 exceeds
			// 300, so it moves down by the row's height.
			if (x > 0 && x + width > maxWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + width, y + child.getMeasuredHeight());
			}
			x += width;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// This is the bottom of the last row, and 0 when there are no tabs.
		return y + rowHeight;
	}
}
