/*
 * Activity base whose horizontal scroll callback does nothing unless overridden.
 */
package com.norrovex.pushups.activities;

public class HorizontalListViewActivity extends ParentActivity {

	public void onHorizontalScrollChanged(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
