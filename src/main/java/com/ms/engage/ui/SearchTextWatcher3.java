/*
 * Refilters the member adapter on every text change while the screen has a search view; the before
 * and after callbacks do nothing.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher3 implements TextWatcher
{
  final ProjectMembersScreen view;
  
  SearchTextWatcher3(ProjectMembersScreen projectmembersscreen)
  {
      super();
      view = projectmembersscreen;
  }

  @Override
public final void afterTextChanged(Editable editable){}

  @Override
public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k){}

  @Override
public final void onTextChanged(CharSequence charsequence, int start, int before, int count)
  {
	  if(charsequence!=null && view.searchView!=null)
      {
		  view.memberAdapter.setItems(view.members);
		  view.memberAdapter.getFilter().filter(charsequence.toString().trim());
		  // Footer visibility follows the untrimmed text, so a query of only spaces filters on an
		  // empty string yet hides the footer.
		  view.memberAdapter.setShowFooter(charsequence.toString().isEmpty());
      }
  }
}
