/*
 * Raises adapter.isLoading on a long press and reports it unconsumed. The touch listeners then
 * drop the following ACTION_UP, so no click fires.
 */
package com.ms.engage.ui;

import android.view.View;

/**
 * The type Item long press flag listener 4.
 *
 */
final class ItemLongPressFlagListener4 implements View.OnLongClickListener{
	final ChatMessageAdapter2 adapter;
	
	ItemLongPressFlagListener4(ChatMessageAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onLongClick(View view) {
		adapter.isLoading = true;
		return false;
	}	
}
