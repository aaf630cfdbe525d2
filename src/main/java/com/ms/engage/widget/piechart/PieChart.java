package com.ms.engage.widget.piechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

/**
 * The poll results chart: one slice per entry, its sweep in proportion to the entry's value,
 * starting at the rotation angle and going clockwise. Each slice shows its label and, formatted,
 * its value (its percentage of the total when percent values are used). A tap on a slice selects
 * it, drawn moved out (with its label in the hole when there is one), and tells the listener; a tap beside the slices clears the selection. When
 * rotation is enabled, a drag turns the chart and a fling lets it turn on, slowed by the
 * deceleration friction.
 */
public class PieChart extends View {

    /** A part of the chart that is drawn unless disabled. */
    public static class Component {
        boolean enabled = true;

        public void disable() {
            enabled = false;
        }
    }

    private final Component description = new Component();
    private final Component legend = new Component();

    private PieChartData data;
    private PieChartListener listener;
    private float[] drawAngles = new float[0];
    private int selectedIndex = -1;

    private boolean usePercentValues;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private float decelerationFriction = 0.9f;
    private boolean drawHole = true;
    private float holeRadiusPercent = 50f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadiusPercent = 55f;
    private boolean drawCenterText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint entryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBox = new RectF();

    private final int touchSlop;
    private float downX, downY;
    private float touchStartAngle;
    private float lastAngle;
    private long lastMoveTime;
    private float angularVelocity;
    private boolean rotating;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        entryLabelPaint.setColor(Color.WHITE);
        entryLabelPaint.setTextAlign(Paint.Align.CENTER);
        entryLabelPaint.setTextSize(ChartUtils.convertDpToPixel(10f));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        holePaint.setColor(Color.WHITE);
    }

    public Component getDescription() {
        return description;
    }

    public Component getLegend() {
        return legend;
    }

    public void setData(PieChartData data) {
        this.data = data;
        selectedIndex = -1;
        calculateAngles();
        invalidate();
    }

    public PieChartData getData() {
        return data;
    }

    public void setOnChartValueSelectedListener(PieChartListener listener) {
        this.listener = listener;
    }

    /** With the hole drawn, the selected slice's label is written in the middle. */
    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    /** Slice values are shown as their percentage of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = ChartUtils.convertDpToPixel(left);
        offsetTop = ChartUtils.convertDpToPixel(top);
        offsetRight = ChartUtils.convertDpToPixel(right);
        offsetBottom = ChartUtils.convertDpToPixel(bottom);
    }

    /** How much of a fling's turning speed is kept per frame, from 0 (stops) to 1 (keeps on). */
    public void setDragDecelerationFrictionCoef(float coefficient) {
        decelerationFriction = Math.max(0f, Math.min(coefficient, 0.999f));
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** Radius of the half-transparent circle around the hole, in percent of the chart's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock (270 is 12 o'clock). */
    public void setRotationAngle(float angle) {
        rotationAngle = normalize(angle);
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelPaint.setColor(color);
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelPaint.setTextSize(size);
    }

    /** Each slice's sweep in degrees, in entry order. */
    float[] getDrawAngles() {
        return drawAngles;
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    private void calculateAngles() {
        if (data == null) {
            drawAngles = new float[0];
            return;
        }
        List<? extends ChartEntry> entries = data.getDataSet().getEntries();
        float total = data.getTotal();
        drawAngles = new float[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            drawAngles[i] = total == 0 ? 0 : entries.get(i).getValue() / total * 360f;
        }
    }

    private static float normalize(float angle) {
        angle %= 360f;
        return angle < 0 ? angle + 360f : angle;
    }

    private float centerX() {
        return offsetLeft + (getWidth() - offsetLeft - offsetRight) / 2f;
    }

    private float centerY() {
        return offsetTop + (getHeight() - offsetTop - offsetBottom) / 2f;
    }

    private float radius() {
        float shift = data == null ? 0 : data.getDataSet().selectionShift;
        return Math.max(0, Math.min(getWidth() - offsetLeft - offsetRight, getHeight() - offsetTop - offsetBottom) / 2f - shift);
    }

    /** The slice under this point, or -1 when the point is beside the slices or in the hole. */
    int getIndexAt(float x, float y) {
        double dx = x - centerX();
        double dy = y - centerY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        float radius = radius();
        if (distance > radius || (drawHole && distance < radius * holeRadiusPercent / 100f)) {
            return -1;
        }
        float angle = normalize((float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle);
        float start = 0;
        for (int i = 0; i < drawAngles.length; i++) {
            if (angle >= start && angle < start + drawAngles[i]) {
                return i;
            }
            start += drawAngles[i];
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || drawAngles.length == 0) {
            return;
        }
        PieChartDataSet dataSet = data.getDataSet();
        List<? extends ChartEntry> entries = dataSet.getEntries();
        float cx = centerX();
        float cy = centerY();
        float radius = radius();
        float total = data.getTotal();

        float angle = rotationAngle;
        for (int i = 0; i < drawAngles.length; i++) {
            float sweep = drawAngles[i];
            if (sweep > 0) {
                float shift = i == selectedIndex ? dataSet.selectionShift : 0;
                double middle = Math.toRadians(angle + sweep / 2f);
                float sx = cx + (float) (Math.cos(middle) * shift);
                float sy = cy + (float) (Math.sin(middle) * shift);
                circleBox.set(sx - radius, sy - radius, sx + radius, sy + radius);
                slicePaint.setColor(dataSet.getColor(i));
                float gap = drawAngles.length > 1 && sweep > dataSet.sliceSpace ? dataSet.sliceSpace : 0;
                canvas.drawArc(circleBox, angle + gap / 2f, sweep - gap, true, slicePaint);
            }
            angle += sweep;
        }

        if (drawHole) {
            holePaint.setColor(transparentCircleColor);
            holePaint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, holePaint);
            holePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, holePaint);
        }

        // Labels and values sit in the middle of their slice, between the hole and the edge.
        float labelRadius = drawHole ? radius * (50f + holeRadiusPercent / 2f) / 100f : radius * 0.65f;
        valuePaint.setColor(data.valueTextColor);
        valuePaint.setTextSize(data.valueTextSize);
        angle = rotationAngle;
        for (int i = 0; i < drawAngles.length; i++) {
            float sweep = drawAngles[i];
            if (sweep > 0) {
                double middle = Math.toRadians(angle + sweep / 2f);
                float x = cx + (float) (Math.cos(middle) * labelRadius);
                float y = cy + (float) (Math.sin(middle) * labelRadius);
                ChartEntry entry = entries.get(i);
                if (entry.getLabel() != null && entry.getLabel().length() > 0) {
                    canvas.drawText(entry.getLabel(), x, y, entryLabelPaint);
                    y += entryLabelPaint.getTextSize();
                }
                if (dataSet.drawValues) {
                    float value = usePercentValues && total != 0 ? entry.getValue() / total * 100f : entry.getValue();
                    canvas.drawText(data.valueFormatter.getFormattedValue(value), x, y, valuePaint);
                }
            }
            angle += sweep;
        }

        if (drawHole && drawCenterText && selectedIndex >= 0 && entries.get(selectedIndex).getLabel() != null) {
            canvas.drawText(entries.get(selectedIndex).getLabel(), cx, cy, valuePaint);
        }
    }

    private float touchAngle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY(), x - centerX()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                rotating = false;
                angularVelocity = 0;
                touchStartAngle = touchAngle(downX, downY) - rotationAngle;
                lastAngle = rotationAngle;
                lastMoveTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && (rotating || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop)) {
                    rotating = true;
                    setRotationAngle(touchAngle(event.getX(), event.getY()) - touchStartAngle);
                    long elapsed = Math.max(1, event.getEventTime() - lastMoveTime);
                    float delta = rotationAngle - lastAngle;
                    if (delta > 180) {
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    angularVelocity = delta / elapsed * 16f;
                    lastAngle = rotationAngle;
                    lastMoveTime = event.getEventTime();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (rotating) {
                    rotating = false;
                    postOnAnimation(decelerate);
                } else if (highlightPerTap) {
                    performClick();
                    select(getIndexAt(event.getX(), event.getY()));
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the slice at this index (or none for -1) and tells the listener. */
    private void select(int index) {
        selectedIndex = index;
        invalidate();
        if (listener == null) {
            return;
        }
        if (index >= 0) {
            listener.onValueSelected(data.getDataSet().getEntries().get(index));
        } else {
            listener.onNothingSelected();
        }
    }

    /** Turns the chart on after a fling, a frame at a time, until it has slowed down. */
    private final Runnable decelerate = new Runnable() {
        @Override
        public void run() {
            angularVelocity *= decelerationFriction;
            if (Math.abs(angularVelocity) < 0.1f) {
                angularVelocity = 0;
                return;
            }
            setRotationAngle(rotationAngle + angularVelocity);
            postOnAnimation(this);
        }
    };
}
