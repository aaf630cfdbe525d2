/*
 * Posted through a Handler by PostAdapter2's footer binding, so the whole adapter is refreshed
 * after a delay.
 */
package com.ms.engage.ui;

final class PostNotifyRunnable implements Runnable {
	final PostAdapter2 postAdapter2;

	PostNotifyRunnable(PostAdapter2 adapter) {
		this.postAdapter2 = adapter;
	}
	
	@Override
	public void run() {
		postAdapter2.notifyDataSetChanged();
		
	}
	
}
