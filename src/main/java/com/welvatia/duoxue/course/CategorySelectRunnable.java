/*
 * Selects the first category and marks its row as selected, once CategoryHandler has posted this
 * to the first-level list.
 */
package com.welvatia.duoxue.course;

import com.welvatia.duoxue.R;

class CategorySelectRunnable implements Runnable {
	final CategoryHandler handler;

	CategorySelectRunnable(CategoryHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// Skipped when the adapter is empty, where there is no first row to select.
		if (handler.owner.levelOneAdapter.getCount() > 0) {
			handler.owner.selectCategory(0);
			handler.owner.levelOneList
					.getChildAt(0).findViewById(R.id.root)
					.setSelected(true);
		}
	}
}
