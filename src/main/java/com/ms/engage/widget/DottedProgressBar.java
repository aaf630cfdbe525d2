/*
 * Draws a row of evenly spaced dots and, while animating, one highlighted dot that steps along
 * them. Dot colours or drawables, size, spacing, starting index and step interval come from styled
 * attributes in the constructor. onMeasure fixes the height to one dot plus padding and works out
 * how many dots fit and the offset that centres them. start and stop control a Runnable on a
 * Handler bound to the creating thread; it advances activeIndex, wraps it at dotCount and redraws.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ms.engage.StyleableIds;

public class DottedProgressBar extends View {

	private Drawable activeDrawable;
	private Drawable inactiveDrawable;
	
	private int activeColor;
	private int inactiveColor;
	
	private boolean activeIsDrawable = false;
	private boolean inactiveIsDrawable = false;
	
	private final float dotSpacing;
	private final float dotSize;
	private Paint paint;
	int activeIndex;
	private boolean animating;

	final int interval;
	int dotCount;
	private int dotOffset;
	Handler handler;
	
	public DottedProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.dottedProgressBar, 0, 0);
		animating = false;
		handler = new Handler();
		
		try {
			// one TypedValue is reused for both attributes
			TypedValue value = new TypedValue();
			typedArray.getValue(StyleableIds.dottedProgressBarActiveDot, value);
			// A colour value of any TYPE_*_COLOR_INT form is kept as a colour, and a TYPE_STRING
			// value, which is how a drawable reference resolves, is loaded as a drawable. Any
			// other type leaves the flag false and the colour 0.
			if(value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT){
				activeIsDrawable = false;
				activeColor = value.data;
			} else if (value.type == TypedValue.TYPE_STRING) {
				activeIsDrawable = true;
				activeDrawable = getResources().getDrawable(value.resourceId);
			}
			
			typedArray.getValue(StyleableIds.dottedProgressBarInactiveDot, value);
			if(value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
				inactiveIsDrawable = false;
				inactiveColor = value.data;
			} else if(value.type == TypedValue.TYPE_STRING) {
				inactiveIsDrawable = true;
				inactiveDrawable = getResources().getDrawable(value.resourceId);
			}

			// Defaults are 5 px dots and 10 px spacing; both fields are final, so they are set
			// only here.
			dotSize = typedArray.getDimensionPixelSize(StyleableIds.dottedProgressBarDotSize, 5);
			dotSpacing = typedArray.getDimensionPixelSize(StyleableIds.dottedProgressBarSpacing, 10);
			
			activeIndex = typedArray.getInteger(StyleableIds.dottedProgressBarActiveIndex, 0);
			
			interval = typedArray.getInt(StyleableIds.dottedProgressBarInterval, 500);
			
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
		} finally {
			typedArray.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < dotCount; i++) {
			// Dot i's left edge is the left padding, plus the centring offset, plus half a
			// spacing, plus i steps of (spacing + size). For example, padding 0, offset 2, size 5
			// and spacing 10 give x = 7, 22, 37.
			int x = (int) (getPaddingLeft() + dotOffset + dotSpacing/2 + i*(dotSpacing + dotSize));
			if (inactiveIsDrawable) {
				inactiveDrawable.setBounds(x, getPaddingTop(), (int) (x + dotSize), getPaddingTop() + (int) dotSize);
				inactiveDrawable.draw(canvas);
			} else {
				paint.setColor(inactiveColor);
				// Circles are centred in the same dotSize square a drawable would fill.
				canvas.drawCircle(x+dotSize/2, getPaddingTop() + dotSize/2, dotSize/2, paint);
			}
		}
		// The active dot is drawn last, over the inactive dot at its position, and only while
		// animating.
		if (animating) {
			int x = (int) (getPaddingLeft() + dotOffset + dotSpacing/2 + activeIndex*(dotSpacing + dotSize));
			if (activeIsDrawable) {
				activeDrawable.setBounds(x, getPaddingTop(), (int) (x + dotSize), getPaddingTop() + (int) dotSize);
				activeDrawable.draw(canvas);
			} else {
				paint.setColor(activeColor);
				canvas.drawCircle(x+dotSize/2, getPaddingTop() + dotSize/2, dotSize/2, paint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		
		// Height is always one dot plus vertical padding, whatever heightMeasureSpec asks, while
		// the width takes the spec's size as is.
		int height = verticalPadding + (int) dotSize;
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(widthSize, height);
		
		// For example, a padded width of 100 with size 5 and spacing 10 gives 100/15 = 6 dots, and
		// the 10 px left over is halved to an offset of 5.
		this.dotCount =  computeDotCount(widthSize - horizontalPadding);
	}

	private int computeDotCount(int paddedWidth) {
		int dotCount = (int)(paddedWidth / (dotSize + dotSpacing));
		dotOffset = (int) ((paddedWidth % (dotSize + dotSpacing)) / 2);
		return dotCount;
	}
	
	Runnable advanceRunnable = new Runnable() {

		public void run() {
			// Wraps to 0 once past the last dot; start sets the index to -1, so its first run
			// shows index 0.
			activeIndex++;
			if (activeIndex >= dotCount) {
				activeIndex = 0;
			}
			invalidate();
			// Reschedules itself only while animating, so clearing the flag ends the loop.
			if (animating) {
				handler.postDelayed(this, interval);
			}
		}
	};

	public final void start() {
		animating = true;
		activeIndex = -1;
		// Removing any pending run first keeps repeated start calls from running two loops at
		// once.
		handler.removeCallbacks(advanceRunnable);
		handler.post(advanceRunnable);
	}
	
	public final void stop() {
		animating = false;
		handler.removeCallbacks(advanceRunnable);
		// Redraws after the flag is cleared so the active dot disappears.
		invalidate();
	}
}
