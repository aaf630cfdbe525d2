/*
 * A fragment base whose textChanged flag is set by its own DirtyTextWatcher.
 */
package com.ms.engage.ui;

import android.support.v4.app.Fragment;
import android.text.TextWatcher;

public class TextEditFragment extends Fragment {

	public boolean textChanged;
	
	TextWatcher textWatcher
		= new DirtyTextWatcher(this);
	
}
