/*
 * Feeds a RecyclerView in one of two modes chosen by setReviewMode. Outside review mode, each row
 * is one option from tagNames of the question picked in the constructor, drawn as a radio button
 * or a check box; the choice is kept in selectedKeys and selectedTexts, which OptionClickListener
 * changes. In review mode, each row is one question, showing its number, its caption, its expected
 * answers and, once quizState.read is set, its given answers. Each answer row carries a cached
 * line count: 0 means unmeasured, so a layout callback is attached; any other value caps the text
 * at four lines and adds an expand arrow above four.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.LineCountTextView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ChatMessage2;
import unnamed.MessageInfo;

/**
 * Review rows of starred questions and of choice questions read quizState.read, so setQuizState
 * must be called before such rows are bound.
 */
public final class QuizOptionAdapter extends RecyclerView.Adapter
{
	/**
	 * ExpandClickListener casts this to QuizActivity without checking, while OptionClickListener
	 * only touches the next button when it is one.
	 */
	Context context;
	private LayoutInflater inflater;
	/**
	 * Every question of the quiz; review mode shows one row per entry.
	 */
	private ArrayList<MessageInfo> questions;
	private ChatMessage2 quizState;
	/**
	 * Chooses both the list that getItemCount counts and the branch that binding takes.
	 */
	private boolean reviewMode;
	/**
	 * The question's own tagNames list, not a copy; its indices are the positions stored in
	 * selectedKeys.
	 */
	ArrayList<String> options;
	/**
	 * Selected option positions as decimal strings such as "0" or "3". The list instance lasts as
	 * long as the adapter, because setSelectedKeys refills it.
	 */
	ArrayList<String> selectedKeys = new ArrayList<>();
	/**
	 * Selected option texts in tap order; for multiple choice, getSelectedTexts rebuilds this list
	 * from the sorted keys.
	 */
	ArrayList<String> selectedTexts = new ArrayList<>();
	/**
	 * The question whose options are listed outside review mode; its startIndex picks single or
	 * multiple choice.
	 */
	MessageInfo question;

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		// The view type is ignored: one layout serves both modes, and binding shows either its
		// option part or its review part.
		return new ContactViewHolder2(LayoutInflater.from(context).inflate(ResourceIds.quizOptionItem, viewGroup, false));
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Holders are recycled, so the branches below reset visibility, checks and colours, and
		// clear the answer containers before adding rows.
		ContactViewHolder2 contactViewHolder2 = (ContactViewHolder2) holder;
		if(!reviewMode)
		{
			contactViewHolder2.contentLayout.setVisibility(View.VISIBLE);
			contactViewHolder2.avatarLayout.setVisibility(View.GONE);
			// 1 = multiple choice (check boxes), 0 = single choice (radio buttons)
			if(question.startIndex == 1)
			{
				contactViewHolder2.radioButton.setVisibility(View.GONE);
				contactViewHolder2.checkBox.setVisibility(View.VISIBLE);
				// A row is checked when its position string is in selectedKeys; for example, keys
				// ["0","2"] check rows 0 and 2 and give them the selected colour.
				if(selectedKeys.contains(String.valueOf(position)))
				{
					contactViewHolder2.checkBox.setChecked(true);
					contactViewHolder2.nameView.setTextColor(ContextCompat.getColor(context, ColorIds.optionSelected));
				}
				else
				{
					contactViewHolder2.checkBox.setChecked(false);
					contactViewHolder2.nameView.setTextColor(ContextCompat.getColor(context, ColorIds.optionUnselected));
				}
			}
			else if(question.startIndex == 0)
			{
				contactViewHolder2.radioButton.setVisibility(View.VISIBLE);
				contactViewHolder2.checkBox.setVisibility(View.GONE);
				if(selectedKeys.contains(String.valueOf(position)))
				{
					contactViewHolder2.radioButton.setChecked(true);
					contactViewHolder2.nameView.setTextColor(ContextCompat.getColor(context, ColorIds.optionSelected));
				}
				else
				{
					contactViewHolder2.radioButton.setChecked(false);
					contactViewHolder2.nameView.setTextColor(ContextCompat.getColor(context, ColorIds.optionUnselected));
				}
			}
			// With a startIndex other than 0 or 1, neither branch above runs, so the radio button
			// and check box keep the recycled holder's visibility and state.
			contactViewHolder2.nameView.setText(options.get(position));
			// OptionClickListener reads this position tag back to know which option was tapped.
			contactViewHolder2.contentLayout.setTag(position);
			// A new listener is made on each bind; all of them share this adapter's selection
			// lists.
			contactViewHolder2.contentLayout.setOnClickListener(new OptionClickListener(this));
		}
		else
		{
			// In review mode the adapter position indexes questions, not options, and the title
			// shows it one-based: position 0 shows "1".
			MessageInfo messageInfo = questions.get(position);
			contactViewHolder2.contentLayout.setVisibility(View.GONE);
			contactViewHolder2.avatarLayout.setVisibility(View.VISIBLE);

			contactViewHolder2.titleView.setText("" + (position + 1));
			contactViewHolder2.subtitleView.setText(messageInfo.caption);

			// Starred questions show only the expected-answer column; the given-answer column is
			// hidden here and again below.
			if(messageInfo.starred)
			{
				contactViewHolder2.rightLayout.setVisibility(View.GONE);

				// The expected-answer label, and the keyword backgrounds below, take the highlight
				// colour once quizState.read is set.
				if(quizState.read) {
					contactViewHolder2.detailView.setTextColor(ContextCompat.getColor(context, ColorIds.answerHighlight));
				}
				else
				{
					contactViewHolder2.detailView.setTextColor(ContextCompat.getColor(context, ColorIds.answerDefault));
				}
				contactViewHolder2.rightLayout.setVisibility(View.GONE);

				// startIndex 0 or 1 marks a choice question, whose expected answers are listed
				// from keywords; other questions show the single placeholder text instead.
				if(messageInfo.startIndex == 0 || messageInfo.startIndex == 1)
				{
					// With no keywords, the label and answer rows are reset and nothing further is
					// bound for this row.
					if(messageInfo.keywords == null || messageInfo.keywords.size() == 0){
						contactViewHolder2.detailView.setText(context.getString(StringIds.expectedAnswersLabel));
						contactViewHolder2.leftLayout.removeAllViews();
						return;
					}

					// Exactly one keyword picks the singular label; two or more pick the plural.
					if(messageInfo.keywords.size() == 1)
					{
						contactViewHolder2.detailView.setText(context.getString(StringIds.expectedAnswerLabel));
					}
					else
					{
						contactViewHolder2.detailView.setText(context.getString(StringIds.expectedAnswersLabel));
					}

					// Clearing first stops answer rows from a previously bound question from
					// piling up in the recycled container.
					contactViewHolder2.leftLayout.removeAllViews();
					for (int i = 0; i < messageInfo.keywords.size(); i++)
					{
						View view = inflater.inflate(ResourceIds.answerRow, null);
						LineCountTextView phone = (LineCountTextView) view.findViewById(ViewIds2.answerText);
						phone.setText(messageInfo.keywords.get(i));
						phone.setTag(messageInfo);
						phone.setId(i);
						// fileIds holds a cached line count for each keyword and, when present,
						// must have an entry for each one. For example, [0, 7, 3] gives a
						// measuring callback to the first keyword, four lines plus an arrow to the
						// second, and plain four lines to the third. With fileIds null, every
						// keyword is capped at four lines without an arrow.
						if(messageInfo.fileIds != null && messageInfo.fileIds.get(i) == 0)
						{
							phone.setOnLayoutListener(new LineCountCallback(this, messageInfo, view));
						}
						else
						{
							phone.setMaxLines(4);
							if(messageInfo.fileIds != null && messageInfo.fileIds.get(i) > 4)
							{
								// The row, not the text, takes the tap; it is tagged with the
								// question and the answer index for the click handler.
								view.setTag(messageInfo);
								view.setId(i);
								phone.setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.expandArrow, 0);
								view.setOnClickListener(new PrimaryOptionClickListener(this));
							}
						}

						if(quizState.read)
						{
							view.findViewById(ViewIds2.answerBackground).setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerHighlight));
						}
						else
						{
							view.findViewById(ViewIds2.answerBackground).setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerDefault));
						}
						// Each row after the first gets 15 pixels of top padding to separate it
						// from the row above.
						if(i != 0)
							view.setPadding(0, 15, 0, 0);
						else
							view.setPadding(0, 0, 0, 0);
						// Rows are inflated without a parent and then attached here to the left
						// column.
						contactViewHolder2.leftLayout.addView(view);
					}
				}
				else
				{
					// Non-choice starred questions show one row with the placeholder text, on the
					// default background.
					contactViewHolder2.leftLayout.setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerDefault));

					contactViewHolder2.leftLayout.removeAllViews();
					View view = inflater.inflate(ResourceIds.answerRow, null);
					LineCountTextView phone = (LineCountTextView) view.findViewById(ViewIds2.answerText);
					phone.setText(messageInfo.placeholder);
					phone.setTag(messageInfo);
					view.findViewById(ViewIds2.answerBackground).setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerDefault));
					contactViewHolder2.leftLayout.addView(view);

					view.setPadding(0, 0, 0, 0);

					// A size of 0 attaches a layout callback; any other value caps the text at
					// four lines and, above four, adds the arrow and the tap handler.
					if(messageInfo.size == 0)
					{
						phone.setOnLayoutListener(new LineCountCallbackWithoutView(this, messageInfo));
					}
					else
					{
						phone.setMaxLines(4);
						if(messageInfo.size > 4)
						{
							view.setTag(messageInfo);
							phone.setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.expandArrow, 0);
							view.setOnClickListener(new ThirdOptionClickListener(this));
						}
					}
				}
			}
			else
			{
				// Unstarred choice questions list expected answers on the left and, once
				// quizState.read is set, given answers on the right.
				if(messageInfo.startIndex == 0 || messageInfo.startIndex == 1)
				{
					if(messageInfo.keywords != null && messageInfo.keywords.size() != 0)
					{
						if(messageInfo.keywords.size() == 1)
						{
							contactViewHolder2.detailView.setText(context.getString(StringIds.expectedAnswerLabel));
						}
						else
						{
							contactViewHolder2.detailView.setText(context.getString(StringIds.expectedAnswersLabel));
						}
						contactViewHolder2.leftLayout.removeAllViews();

						if(messageInfo.keywords != null && messageInfo.keywords.size() != 0)
						{
							for (int i = 0; i < messageInfo.keywords.size(); i++)
							{
								View view = inflater.inflate(ResourceIds.answerRow, null);

								// Expected-answer backgrounds are muted once the quiz is read,
								// which leaves the highlight colour for the given answers.
								if(quizState.read)
									view.findViewById(ViewIds2.answerBackground).setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerMuted));
								else
									view.findViewById(ViewIds2.answerBackground).setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerDefault));
								LineCountTextView phone = (LineCountTextView) view.findViewById(ViewIds2.answerText);
								phone.setText(messageInfo.keywords.get(i));
								phone.setTag(messageInfo);
								phone.setId(i);
								// Uses the same cached-count rule as the starred branch, with its
								// own callback and tap handler types.
								if(messageInfo.fileIds != null && messageInfo.fileIds.get(i) == 0)
								{
									phone.setOnLayoutListener(new LineCountCallbackWithId(this, messageInfo));
								}
								else
								{
									phone.setMaxLines(4);
									if (messageInfo.fileIds != null && messageInfo.fileIds.get(i) > 4)
									{
										view.setTag(messageInfo);
										view.setId(i);
										phone.setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.expandArrow, 0);
										view.setOnClickListener(new FourthOptionClickListener(this));
									}
								}
								contactViewHolder2.leftLayout.addView(view);

								if(i != 0)
									view.setPadding(0, 15, 0, 0);
								else
									view.setPadding(0, 0, 0, 0);

							}
						}
					}
					else
					{
						// With no keywords, the plural label shows and the column is emptied, but
						// binding goes on to the given-answer part.
						contactViewHolder2.detailView.setText(context.getString(StringIds.expectedAnswersLabel));
						contactViewHolder2.leftLayout.removeAllViews();
					}

					// Before the quiz is read, the given-answer label and column are hidden, and
					// the expected-answer label keeps the default colour.
					if (!quizState.read)
					{
						contactViewHolder2.valueView.setVisibility(View.GONE);
						contactViewHolder2.rightLayout.setVisibility(View.GONE);
						contactViewHolder2.detailView.setTextColor(ContextCompat.getColor(context, ColorIds.answerDefault));
					}
					else
					{
						contactViewHolder2.detailView.setTextColor(ContextCompat.getColor(context, ColorIds.answerMuted));
						contactViewHolder2.valueView.setTextColor(ContextCompat.getColor(context, ColorIds.answerHighlight));
						contactViewHolder2.valueView.setVisibility(View.VISIBLE);
						contactViewHolder2.rightLayout.setVisibility(View.VISIBLE);

						// With no given answers, the label is reset and the column emptied, and
						// binding stops after the label and the column have been made visible.
						if (messageInfo.mentionNames == null || messageInfo.mentionNames.size() == 0){
							contactViewHolder2.valueView.setText(context.getString(StringIds.givenAnswersLabel));
							contactViewHolder2.rightLayout.removeAllViews();
							return;
						}
						if (messageInfo.mentionNames.size() == 1)
						{
							contactViewHolder2.valueView.setText(context.getString(StringIds.givenAnswerLabel));
						}
						else
						{
							contactViewHolder2.valueView.setText(context.getString(StringIds.givenAnswersLabel));
						}

						contactViewHolder2.rightLayout.removeAllViews();
						// versionIds holds the cached line count for each given answer and must
						// have an entry for each name. A count of 0 attaches a measuring callback;
						// a count above 4 adds the arrow.
						for (int i = 0; i < messageInfo.mentionNames.size(); i++)
						{
							View view = inflater.inflate(ResourceIds.answerRow, null);
							contactViewHolder2.rightLayout.setVisibility(View.VISIBLE);
							LineCountTextView phone = (LineCountTextView) view.findViewById(ViewIds2.answerText);
							phone.setText(messageInfo.mentionNames.get(i));
							phone.setId(i);
							phone.setTag(messageInfo);
							view.findViewById(ViewIds2.answerBackground).setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerHighlight));
							if(messageInfo.versionIds.get(i) == 0)
							{
								phone.setOnLayoutListener(new LineCountCallbackWrongAnswer(this, messageInfo));
							}
							else
							{
								phone.setMaxLines(4);
								if (messageInfo.versionIds.get(i) > 4)
								{
									view.setTag(messageInfo);
									view.setId(i);
									phone.setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.expandArrow, 0);
									view.setOnClickListener(new WrongOptionClickListener(this));
								}
							}
							contactViewHolder2.rightLayout.addView(view);

							if(i != 0)
								view.setPadding(0, 15, 0, 0);
							else
								view.setPadding(0, 0, 0, 0);
						}
					}
				}
				else
				{
					// Unstarred non-choice questions hide the given-answer column and show only
					// the placeholder text.
					contactViewHolder2.valueView.setVisibility(View.GONE);
					contactViewHolder2.rightLayout.setVisibility(View.GONE);
					contactViewHolder2.detailView.setTextColor(ContextCompat.getColor(context, ColorIds.answerDefault));
					contactViewHolder2.leftLayout.removeAllViews();
					View view = inflater.inflate(ResourceIds.answerRow, null);
					LineCountTextView phone = (LineCountTextView) view.findViewById(ViewIds2.answerText);
					phone.setText(messageInfo.placeholder);
					phone.setTag(messageInfo);
					view.findViewById(ViewIds2.answerBackground).setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerDefault));
					contactViewHolder2.leftLayout.addView(view);

					view.setPadding(0, 0, 0, 0);

					if(messageInfo.size == 0)
					{
						// LineLayoutListener measures the text after layout and stores the count
						// in messageInfo.size, so the next bind of this row takes the else branch.
						// For example, a six-line text stores 6, and later binds cap it at four
						// lines with an arrow.
						phone.setOnLayoutListener(new LineLayoutListener(this, messageInfo));
					}
					else
					{
						phone.setMaxLines(4);
						if(messageInfo.size > 4)
						{
							view.setTag(messageInfo);
							phone.setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.expandArrow, 0);
							view.setOnClickListener(new OptionClickListener2(this));
						}
					}
				}
			}
		}
	}

	/**
	 * position picks the question whose options are listed outside review mode; it must be a valid
	 * index into questions, or get throws.
	 */
	public QuizOptionAdapter(Context context,  ArrayList<MessageInfo> questions, int position)
	{
		this.context = context;
		this.questions = questions;
		question = questions.get(position);
		options = question.tagNames;
		// The inflater kept here builds every answer row in review mode.
		inflater = LayoutInflater.from(QuizOptionAdapter.this.context);
	}

	/**
	 * Holds the quiz state whose read flag decides the answer colours and whether given answers
	 * appear.
	 */
	public final void setQuizState(ChatMessage2 quizState)
	{
		this.quizState = quizState;
	}

	/**
	 * Switches between listing options and reviewing questions; getItemCount follows this flag.
	 */
	public final void setReviewMode(boolean reviewMode)
	{
		this.reviewMode = reviewMode;
	}

	/**
	 * Builds a holder from the same layout as onCreateViewHolder.
	 */
	private ContactViewHolder2 createOptionViewHolder(ViewGroup parent)
	{
		// create a new view
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(ResourceIds.quizOptionItem, parent, false);
		return new ContactViewHolder2(rootView);
	}



	/**
	 * Follows the same branches as onBindViewHolder for a given holder and position.
	 */
	private void bindItem(ContactViewHolder2 mViewHolder, int position)
	{
		if(!reviewMode)
		{
			mViewHolder.contentLayout.setVisibility(View.VISIBLE);
			mViewHolder.avatarLayout.setVisibility(View.GONE);
			// startIndex 1 shows check boxes and 0 shows radio buttons; the checked state comes
			// from selectedKeys.
			if(question.startIndex == 1)
			{
				mViewHolder.radioButton.setVisibility(View.GONE);
				mViewHolder.checkBox.setVisibility(View.VISIBLE);
				if(selectedKeys.contains(String.valueOf(position)))
				{
					mViewHolder.checkBox.setChecked(true);
					mViewHolder.nameView.setTextColor(ContextCompat.getColor(context, ColorIds.optionSelected));
				}
				else
				{
					mViewHolder.checkBox.setChecked(false);
					mViewHolder.nameView.setTextColor(ContextCompat.getColor(context, ColorIds.optionUnselected));
				}
			}
			else if(question.startIndex == 0)
			{
				mViewHolder.radioButton.setVisibility(View.VISIBLE);
				mViewHolder.checkBox.setVisibility(View.GONE);
				if(selectedKeys.contains(String.valueOf(position)))
				{
					mViewHolder.radioButton.setChecked(true);
					mViewHolder.nameView.setTextColor(ContextCompat.getColor(context, ColorIds.optionSelected));
				}
				else
				{
					mViewHolder.radioButton.setChecked(false);
					mViewHolder.nameView.setTextColor(ContextCompat.getColor(context, ColorIds.optionUnselected));
				}
			}
			mViewHolder.nameView.setText(options.get(position));
			mViewHolder.contentLayout.setTag(position);
			mViewHolder.contentLayout.setOnClickListener(new OptionClickListener(this));
		}
		else
		{
			// Review rows index questions; the one-based number and the caption fill the header.
			MessageInfo messageInfo = questions.get(position);
			mViewHolder.contentLayout.setVisibility(View.GONE);
			mViewHolder.avatarLayout.setVisibility(View.VISIBLE);

			mViewHolder.titleView.setText("" + (position + 1));
			mViewHolder.subtitleView.setText(messageInfo.caption);

			if(messageInfo.starred)
			{
				mViewHolder.rightLayout.setVisibility(View.GONE);

				if(quizState.read) {
					mViewHolder.detailView.setTextColor(ContextCompat.getColor(context, ColorIds.answerHighlight));
				}
				else
				{
					mViewHolder.detailView.setTextColor(ContextCompat.getColor(context, ColorIds.answerDefault));
				}
				mViewHolder.rightLayout.setVisibility(View.GONE);

				if(messageInfo.startIndex == 0 || messageInfo.startIndex == 1)
				{
					// Same early exit as in onBindViewHolder: missing or empty keywords end the
					// bind here.
					if(messageInfo.keywords == null || messageInfo.keywords.size() == 0){
						mViewHolder.detailView.setText(context.getString(StringIds.expectedAnswersLabel));
						mViewHolder.leftLayout.removeAllViews();
						return;
					}

					if(messageInfo.keywords.size() == 1)
					{
						mViewHolder.detailView.setText(context.getString(StringIds.expectedAnswerLabel));
					}
					else
					{
						mViewHolder.detailView.setText(context.getString(StringIds.expectedAnswersLabel));
					}

					mViewHolder.leftLayout.removeAllViews();
					for (int i = 0; i < messageInfo.keywords.size(); i++)
					{
						View view = inflater.inflate(ResourceIds.answerRow, null);
						LineCountTextView phone = (LineCountTextView) view.findViewById(ViewIds2.answerText);
						phone.setText(messageInfo.keywords.get(i));
						phone.setTag(messageInfo);
						phone.setId(i);
						// A cached count of 0 leaves sizing to LineCountCallback; any other count
						// caps the text at four lines.
						if(messageInfo.fileIds != null && messageInfo.fileIds.get(i) == 0)
						{
							phone.setOnLayoutListener(new LineCountCallback(this, messageInfo, view));
						}
						else
						{
							phone.setMaxLines(4);
							if(messageInfo.fileIds != null && messageInfo.fileIds.get(i) > 4)
							{
								view.setTag(messageInfo);
								view.setId(i);
								phone.setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.expandArrow, 0);
								view.setOnClickListener(new PrimaryOptionClickListener(this));
							}
						}

						if(quizState.read)
						{
							view.findViewById(ViewIds2.answerBackground).setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerHighlight));
						}
						else
						{
							view.findViewById(ViewIds2.answerBackground).setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerDefault));
						}
						if(i != 0)
							view.setPadding(0, 15, 0, 0);
						else
							view.setPadding(0, 0, 0, 0);
						mViewHolder.leftLayout.addView(view);
					}
				}
				else
				{
					// Non-choice starred questions show only the placeholder, on the default
					// background.
					mViewHolder.leftLayout.setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerDefault));

					mViewHolder.leftLayout.removeAllViews();
					View view = inflater.inflate(ResourceIds.answerRow, null);
					LineCountTextView phone = (LineCountTextView) view.findViewById(ViewIds2.answerText);
					phone.setText(messageInfo.placeholder);
					phone.setTag(messageInfo);
					view.findViewById(ViewIds2.answerBackground).setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerDefault));
					mViewHolder.leftLayout.addView(view);

					view.setPadding(0, 0, 0, 0);

					// messageInfo.size caches the placeholder's line count; 0 means it has not
					// been measured yet.
					if(messageInfo.size == 0)
					{
						phone.setOnLayoutListener(new LineCountCallbackWithoutView(this, messageInfo));
					}
					else
					{
						phone.setMaxLines(4);
						if(messageInfo.size > 4)
						{
							view.setTag(messageInfo);
							phone.setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.expandArrow, 0);
							view.setOnClickListener(new ThirdOptionClickListener(this));
						}
					}
				}
			}
			else
			{
				if(messageInfo.startIndex == 0 || messageInfo.startIndex == 1)
				{
					if(messageInfo.keywords != null && messageInfo.keywords.size() != 0)
					{
						if(messageInfo.keywords.size() == 1)
						{
							mViewHolder.detailView.setText(context.getString(StringIds.expectedAnswerLabel));
						}
						else
						{
							mViewHolder.detailView.setText(context.getString(StringIds.expectedAnswersLabel));
						}
						mViewHolder.leftLayout.removeAllViews();

						if(messageInfo.keywords != null && messageInfo.keywords.size() != 0)
						{
							for (int i = 0; i < messageInfo.keywords.size(); i++)
							{
								View view = inflater.inflate(ResourceIds.answerRow, null);

								// Expected answers use the muted background after the quiz is
								// read.
								if(quizState.read)
									view.findViewById(ViewIds2.answerBackground).setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerMuted));
								else
									view.findViewById(ViewIds2.answerBackground).setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerDefault));
								LineCountTextView phone = (LineCountTextView) view.findViewById(ViewIds2.answerText);
								phone.setText(messageInfo.keywords.get(i));
								phone.setTag(messageInfo);
								phone.setId(i);
								if(messageInfo.fileIds != null && messageInfo.fileIds.get(i) == 0)
								{
									phone.setOnLayoutListener(new LineCountCallbackWithId(this, messageInfo));
								}
								else
								{
									phone.setMaxLines(4);
									if (messageInfo.fileIds != null && messageInfo.fileIds.get(i) > 4)
									{
										view.setTag(messageInfo);
										view.setId(i);
										phone.setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.expandArrow, 0);
										view.setOnClickListener(new FourthOptionClickListener(this));
									}
								}
								mViewHolder.leftLayout.addView(view);

								if(i != 0)
									view.setPadding(0, 15, 0, 0);
								else
									view.setPadding(0, 0, 0, 0);

							}
						}
					}
					else
					{
						mViewHolder.detailView.setText(context.getString(StringIds.expectedAnswersLabel));
						mViewHolder.leftLayout.removeAllViews();
					}

					if (!quizState.read)
					{
						mViewHolder.valueView.setVisibility(View.GONE);
						mViewHolder.rightLayout.setVisibility(View.GONE);
						mViewHolder.detailView.setTextColor(ContextCompat.getColor(context, ColorIds.answerDefault));
					}
					else
					{
						mViewHolder.detailView.setTextColor(ContextCompat.getColor(context, ColorIds.answerMuted));
						mViewHolder.valueView.setTextColor(ContextCompat.getColor(context, ColorIds.answerHighlight));
						mViewHolder.valueView.setVisibility(View.VISIBLE);
						mViewHolder.rightLayout.setVisibility(View.VISIBLE);

						// Missing or empty given answers stop the bind after the column is
						// emptied.
						if (messageInfo.mentionNames == null || messageInfo.mentionNames.size() == 0){
							mViewHolder.valueView.setText(context.getString(StringIds.givenAnswersLabel));
							mViewHolder.rightLayout.removeAllViews();
							return;
						}
						if (messageInfo.mentionNames.size() == 1)
						{
							mViewHolder.valueView.setText(context.getString(StringIds.givenAnswerLabel));
						}
						else
						{
							mViewHolder.valueView.setText(context.getString(StringIds.givenAnswersLabel));
						}

						mViewHolder.rightLayout.removeAllViews();
						for (int i = 0; i < messageInfo.mentionNames.size(); i++)
						{
							View view = inflater.inflate(ResourceIds.answerRow, null);
							mViewHolder.rightLayout.setVisibility(View.VISIBLE);
							LineCountTextView phone = (LineCountTextView) view.findViewById(ViewIds2.answerText);
							phone.setText(messageInfo.mentionNames.get(i));
							phone.setId(i);
							phone.setTag(messageInfo);
							view.findViewById(ViewIds2.answerBackground).setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerHighlight));
							// versionIds must hold an entry for each given answer; a count of 0
							// leaves sizing to the callback.
							if(messageInfo.versionIds.get(i) == 0)
							{
								phone.setOnLayoutListener(new LineCountCallbackWrongAnswer(this, messageInfo));
							}
							else
							{
								phone.setMaxLines(4);
								if (messageInfo.versionIds.get(i) > 4)
								{
									view.setTag(messageInfo);
									view.setId(i);
									phone.setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.expandArrow, 0);
									view.setOnClickListener(new WrongOptionClickListener(this));
								}
							}
							mViewHolder.rightLayout.addView(view);

							if(i != 0)
								view.setPadding(0, 15, 0, 0);
							else
								view.setPadding(0, 0, 0, 0);
						}
					}
				}
				else
				{
					// Unstarred non-choice questions hide the given-answer column, as in
					// onBindViewHolder.
					mViewHolder.valueView.setVisibility(View.GONE);
					mViewHolder.rightLayout.setVisibility(View.GONE);
					mViewHolder.detailView.setTextColor(ContextCompat.getColor(context, ColorIds.answerDefault));
					mViewHolder.leftLayout.removeAllViews();
					View view = inflater.inflate(ResourceIds.answerRow, null);
					LineCountTextView phone = (LineCountTextView) view.findViewById(ViewIds2.answerText);
					phone.setText(messageInfo.placeholder);
					phone.setTag(messageInfo);
					view.findViewById(ViewIds2.answerBackground).setBackgroundColor(ContextCompat.getColor(context, ColorIds.answerDefault));
					mViewHolder.leftLayout.addView(view);

					view.setPadding(0, 0, 0, 0);

					// For example, size 3 caps the text at four lines with no arrow, while size 9
					// also adds the arrow and OptionClickListener2.
					if(messageInfo.size == 0)
					{
						phone.setOnLayoutListener(new LineLayoutListener(this, messageInfo));
					}
					else
					{
						phone.setMaxLines(4);
						if(messageInfo.size > 4)
						{
							view.setTag(messageInfo);
							phone.setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.expandArrow, 0);
							view.setOnClickListener(new OptionClickListener2(this));
						}
					}
				}
			}
		}
	}



	/**
	 * Returns the live list, not a copy, so changes made by the caller affect which rows are
	 * checked on the next bind.
	 */
	public final ArrayList<String> getSelectedKeys()
	{
		return selectedKeys;
	}

	/**
	 * Refills the existing list rather than replacing it, so the listeners and earlier
	 * getSelectedKeys callers keep seeing the current keys.
	 */
	public final void setSelectedKeys(ArrayList<String> selectedKeys)
	{
		this.selectedKeys.clear();
		this.selectedKeys.addAll(selectedKeys);
	}

	/**
	 * Multiple choice rebuilds the texts from the keys, sorted as strings and skipping "-1". For
	 * example, keys ["2","10","0"] sort to ["0","10","2"], giving options 0, 10 and 2 in that
	 * order. A key that is not a number makes Integer.parseInt throw NumberFormatException. Single
	 * choice returns the list kept up to date by taps.
	 */
	public final ArrayList<String> getSelectedTexts()
	{
		if(question.startIndex == 1)
		{
			Collections.sort(selectedKeys);
			selectedTexts.clear();
			for (int i = 0; i < selectedKeys.size(); i++)
			{
				if (!selectedKeys.get(i).equalsIgnoreCase("-1"))
				{
					selectedTexts.add(options.get(Integer.parseInt(selectedKeys.get(i))));
				}
			}
		}
		return selectedTexts;
	}

	/**
	 * Stores the caller's list itself, so OptionClickListener's later changes show up in it.
	 */
	public final void setSelectedTexts(ArrayList<String> selectedTexts)
	{
		this.selectedTexts = selectedTexts;
	}

	/**
	 * Returns the option count outside review mode and the question count in it.
	 */
	@Override
	public final int getItemCount()
	{
		if(!reviewMode)
			return options.size();
		else
			return questions.size();
	}
}
