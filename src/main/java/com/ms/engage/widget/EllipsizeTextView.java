/*
 * Ellipsizes text at draw time against the view's own line limit, trimming at the start, end or
 * middle according to the ellipsize setting. The untrimmed text is kept in fullText, and textDirty
 * marks when the shortened text must be rebuilt: a text change or a width change sets it, and a
 * successful pass clears it. Each pass measures candidate strings with a StaticLayout that uses
 * the view's paint, content width and line spacing. It then writes the result back through setText
 * while ignoreTextChange is raised, so that write does not replace fullText.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ms.engage.StringIds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorLogger;

public class EllipsizeTextView extends TextView {

  public EllipsizeTextView(Context context) {
    super(context);
    ellipsis = context.getString(StringIds.ellipsis);
  }

  public EllipsizeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    ellipsis = context.getString(StringIds.ellipsis);
  }

  public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    ellipsis = context.getString(StringIds.ellipsis);
  }

  private final List<ShareRefreshTask> listeners
      = new ArrayList<ShareRefreshTask>();

  /**
   * Raised only around the internal setText so onTextChanged keeps the untrimmed text instead of
   * storing the shortened one.
   */
  private boolean ignoreTextChange;
  /**
   * Untrimmed text from the last outside setText; every trimming pass starts from this, never from
   * the displayed text.
   */
  private String fullText;
  /**
   * Starts true so the first draw always runs a pass.
   */
  private boolean textDirty = true;
  /**
   * Whether the currently displayed text was shortened; updated only when a pass finishes.
   */
  private boolean ellipsized;

  /**
   * Static, so each constructor's reload from the string resource updates the one value shared by
   * every instance.
   */
  private static String ellipsis;

  /**
   * Copies of the spacing given to setLineSpacing, so buildLayout breaks lines the same way the
   * TextView does.
   */
  private float lineSpacingMultiplier = 1.0f;
  private float lineSpacingExtra = 0.0f;

  /**
   * Rejects null with NullPointerException, so the listener list never holds null.
   */
  private void addListener(final ShareRefreshTask listener) {
    if (listener == null) {
      throw new NullPointerException();
    }

    listeners.add(listener);
  }

  private void removeListener(final ShareRefreshTask listener) {
    listeners.remove(listener);
  }

  private boolean isEllipsized() {
    return ellipsized;
  }

  /**
   * Records the values before delegating so later measurements in buildLayout use them.
   */
  @Override public void setLineSpacing(float add, float mult) {
    this.lineSpacingMultiplier = mult;
    this.lineSpacingExtra = add;
    super.setLineSpacing(add, mult);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Only width affects line breaking; a height-only change keeps the current result.
    if (w != oldw) {
      textDirty = true;
    }
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int before, int after) {
    super.onTextChanged(text, start, before, after);
    // Outside changes replace fullText and force a new pass; the view's own write-back is skipped.
    if (!ignoreTextChange) {
      fullText = text.toString();
      textDirty = true;
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Ellipsizing runs once per text or width change. textDirty is cleared after the rewrite, so later
    // draws reuse the result.
    if (textDirty) {
      int maxLines = -1;
     try {
       // -1 means no line limit in lines, in which case fullText is shown untrimmed.
       maxLines = getMaxLines();
      String lastText = fullText;
      boolean lastEllipsized = false;

      if (maxLines != -1) {
        Layout layout = buildLayout(lastText);

        int linesCount = layout.getLineCount();
        if (linesCount > maxLines) {

          if(getEllipsize() == TextUtils.TruncateAt.START) {
            lastText = fullText.substring(layout.getLineStart(linesCount - maxLines -1)).trim();
            // Drops the leading word each pass, or a single character when no space remains, until
            // the ellipsis plus the rest fits in maxLines.
            while (buildLayout(ellipsis + lastText).getLineCount() > maxLines) {
              int lastSpace = lastText.indexOf(' ');
              if (lastSpace == -1) {
                lastText = lastText.substring(1);
              } else {
                lastText = lastText.substring(lastSpace + 1);
              }
            }
            lastText = ellipsis + lastText;
          } else if(getEllipsize() == TextUtils.TruncateAt.END) {
            // Keeps everything through the end of the last allowed line, index maxLines - 1; the
            // loop then drops trailing words until the text plus the ellipsis fits.
            lastText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
            while (buildLayout(lastText + ellipsis).getLineCount() > maxLines) {
              int lastSpace = lastText.lastIndexOf(' ');
              if (lastSpace == -1) {
                lastText = lastText.substring(0, lastText.length() - 1);
              } else {
                lastText = lastText.substring(0, lastSpace);
              }
            }
            lastText = lastText + ellipsis;
          } else if(getEllipsize() == TextUtils.TruncateAt.MIDDLE) {
            int half = maxLines/2;
            int end = layout.getLineEnd(half);

            // getLineEnd of the last line is the text length, so endText is the final length - end
            // - 1 characters; with length 300 and end 100, start is 201.
            int start = layout.getLineEnd(linesCount - 1) - end + 1;
            String startText = fullText.substring(0, end).trim();
            String endText = fullText.substring(start).trim();

            // Alternately trims the end part and the start part until the text fits.
            boolean trimStart = false;
            // The first pass trims the leading word of endText, the next the trailing word of
            // startText, and so on alternately.
            while (buildLayout(startText + ellipsis + endText).getLineCount() > maxLines) {

              if (trimStart) {
                int lastSpace = startText.lastIndexOf(' ');
                if (lastSpace == -1 && startText.length() > 0) {
                  startText = startText.substring(0, startText.length() - 1);
                } else {
                  startText = startText.substring(0, lastSpace);
                }
              } else {
                int lastSpace = endText.indexOf(' ');
                if (lastSpace == -1) {
                  endText = endText.substring(1);
                } else {
                  endText = endText.substring(lastSpace + 1);
                }
              }
              trimStart = !trimStart;
            }
            lastText = startText + ellipsis + endText;
          }
          lastEllipsized = true;
        }
      }
      // Skips the write-back when the displayed text already matches, avoiding another text change
      // and layout.
      if (!lastText.equals(getText())) {
        ignoreTextChange = true;
        try {
          setText(lastText);
        } finally {
          ignoreTextChange = false;
        }
      }
      // Cleared only after a pass completes; if an exception is thrown earlier, the flag stays set
      // and the next draw retries.
      textDirty = false;
      if (lastEllipsized != ellipsized) {
        ellipsized = lastEllipsized;
        for (ShareRefreshTask listener : listeners) {
        }
      }


     } catch (Exception e) {
       // The failure is logged, and the view still draws whatever text it currently holds.
       ErrorLogger.logException(e);
     }
    }
    super.onDraw(canvas);
  }

  /**
   * Reads TextView's private limit fields by reflection and returns mMaximum only when mMaxMode
   * equals the LINES mode constant. It returns -1 when the limit is not in lines or any field
   * cannot be read.
   */
  @Override
  public int getMaxLines() {
    try {
      Field field = TextView.class.getDeclaredField("mMaxMode");
      field.setAccessible(true);
      int input = field.getInt(this);

      field = TextView.class.getDeclaredField("mMaximum");
      field.setAccessible(true);
      int output = field.getInt(this);

      Field LINES = TextView.class.getDeclaredField("LINES");
      LINES.setAccessible(true);
      int lines = LINES.getInt(this);

      if ((input == lines)) {
        return output;
      }
      else {
        return -1;
      }
    } catch (NoSuchFieldException e) {
      ErrorLogger.logException(e);
    } catch (IllegalAccessException e) {
      ErrorLogger.logException(e);
    } catch (IllegalArgumentException e) {
      ErrorLogger.logException(e);
    }
    return -1;
  }

  /**
   * Runs the same trimming pass as onDraw without drawing, including the write-back and clearing
   * textDirty.
   */
  private void applyEllipsis() {

    try {
      int maxLines = getMaxLines();
      
      String lastText = fullText;
      boolean lastEllipsized = false;

      if (maxLines != -1) {
        Layout layout = buildLayout(lastText);

        int linesCount = layout.getLineCount();
        if (linesCount > maxLines) {

          if(getEllipsize() == TextUtils.TruncateAt.START) {
            lastText = fullText.substring(layout.getLineStart(linesCount - maxLines -1)).trim();
            while (buildLayout(ellipsis + lastText).getLineCount() > maxLines) {
              int lastSpace = lastText.indexOf(' ');
              if (lastSpace == -1) {
                lastText = lastText.substring(1);
              } else {
                lastText = lastText.substring(lastSpace + 1);
              }
            }
            lastText = ellipsis + lastText;
          } else if(getEllipsize() == TextUtils.TruncateAt.END) {
            lastText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
            while (buildLayout(lastText + ellipsis).getLineCount() > maxLines) {
              int lastSpace = lastText.lastIndexOf(' ');
              if (lastSpace == -1) {
                lastText = lastText.substring(0, lastText.length() - 1);
              } else {
                lastText = lastText.substring(0, lastSpace);
              }
            }
            lastText = lastText + ellipsis;
          } else if(getEllipsize() == TextUtils.TruncateAt.MIDDLE) {
            int half = maxLines/2;
            int end = layout.getLineEnd(half);

            int start = layout.getLineEnd(linesCount - 1) - end + 1;
            String startText = fullText.substring(0, end).trim();
            String endText = fullText.substring(start).trim();

            // Alternately trims the end part and the start part until the text fits.
            boolean trimStart = false;
            while (buildLayout(startText + ellipsis + endText).getLineCount() > maxLines) {

              if (trimStart) {
                int lastSpace = startText.lastIndexOf(' ');
                if (lastSpace == -1 && startText.length() > 0) {
                  startText = startText.substring(0, startText.length() - 1);
                } else {
                  startText = startText.substring(0, lastSpace);
                }
              } else {
                int lastSpace = endText.indexOf(' ');
                if (lastSpace == -1) {
                  endText = endText.substring(1);
                } else {
                  endText = endText.substring(lastSpace + 1);
                }
              }
              trimStart = !trimStart;
            }
            lastText = startText + ellipsis + endText;
          }
          lastEllipsized = true;
        }
      }
      if (!lastText.equals(getText())) {
        ignoreTextChange = true;
        try {
          setText(lastText);
        } finally {
          ignoreTextChange = false;
        }
      }
      textDirty = false;
      if (lastEllipsized != ellipsized) {
        ellipsized = lastEllipsized;
        for (ShareRefreshTask listener : listeners) {
        }
      }


    } catch (Exception e) {
      ErrorLogger.logException(e);
    }
  }

  /**
   * Measures text at the view's width minus left and right padding, with normal alignment and no
   * extra font padding.
   */
  private Layout buildLayout(String text) {
    return new StaticLayout(
        text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
        Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false
    );
  }

}
