/*
 * Supplies one shared Editable.Factory, reached through getInstance. Each editable it creates is a
 * SpannableText built from the given text.
 */
package com.ms.engage.widget;

import android.text.Editable;

import unnamed.SpannableText;

public final class MentionEditableFactory extends Editable.Factory
{

  public static MentionEditableFactory getInstance()
  {
    return instance;
  }

  @Override
  public final Editable newEditable(CharSequence charsequence)
  {
    return new SpannableText(charsequence);
  }

  private static MentionEditableFactory instance = new MentionEditableFactory();

}
