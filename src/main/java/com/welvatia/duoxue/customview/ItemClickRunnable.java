/*
 * Replays a first-column click on the TwoColumnListView's remembered row when that row is above 0,
 * passing a null parent and view.
 */
package com.welvatia.duoxue.customview;

class ItemClickRunnable implements Runnable {
	final TwoColumnListView owner;
	
	ItemClickRunnable(TwoColumnListView owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (owner.selectedIndex > 0)
			owner.firstClickListener.onItemClick(null, null, owner.selectedIndex, 0);
	}
}
