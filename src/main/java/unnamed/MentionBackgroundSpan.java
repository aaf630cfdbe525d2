package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;

/**
 *
 *
 * The Class MentionBackgroundSpan
 */
public final class MentionBackgroundSpan extends ReplacementSpan  {

	/** The padding. */
	private int padding = 10;

	/** The text color. */
	private int textColor;

	/** The background color. */
	private int backgroundColor;

	/**
	 * Instantiates a new mention background span.
	 *
	 * @param context the context
	 * @param mentionId the mention id
	 */
	public MentionBackgroundSpan(Context context, String mentionId) {
		Resources resources		= context.getResources();

		// The noneValue id gets white text on the self background. Any other id, including null,
		// gets the mention colours.
		if (mentionId != null && mentionId.equals(Engage.noneValue)) {
			textColor = Color.WHITE;
			backgroundColor = resources.getColor(ColorIds.colorSelfBackground);
		} else {
			textColor = resources.getColor(ColorIds.colorMentionText);
			backgroundColor = resources.getColor(ColorIds.colorMentionBackground);
		}
	}


	/**
	 * getSize()
	 *
	 * @see android.text.style.ReplacementSpan#getSize(android.graphics.Paint, java.lang.CharSequence, int, int, android.graphics.Paint.FontMetricsInt)
	 */
	@Override
	public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm){
		CharSequence subSequence =  text.subSequence(start, end) ;
		String s=subSequence.toString();
		float tw = paint.measureText(s);
		// The width is the text plus padding on both sides. For example, 80 px of text gives 100
		// px.
		return (int) (padding + tw + padding);
	}

	/**
	 * draw()
	 *
	 * @see android.text.style.ReplacementSpan#draw(android.graphics.Canvas, java.lang.CharSequence, int, int, float, int, int, int, android.graphics.Paint)
	 */
	@Override
	public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int baseline, int bottom, Paint paint){
		CharSequence subSequence =  text.subSequence(start, end) ;
		String s=subSequence.toString();
		float tw = paint.measureText(s);
		// The background starts one padding below top and is two paddings wider than the text. The
		// corner radius is 2 × padding, which is 20.
		RectF oval = new RectF(x, top+padding, x + tw + 2*padding, bottom);
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(oval, 2*padding, 2*padding, paint);
		paint.setColor(textColor);
		// The text is shifted right by one padding so it sits inside the background.
		canvas.drawText(text, start, end, x + padding , baseline, paint);
	}
}
