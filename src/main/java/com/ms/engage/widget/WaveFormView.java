package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * The wave form of audio being recorded or played: one bar per amplitude reported, the newest at
 * the right, older ones moving left and out. Bars are drawn in proportion to the loudest amplitude
 * reported so far, whatever the scale of the source. While paused the bars are drawn faded.
 */
public class WaveFormView extends View {

    private static final float BAR_WIDTH_DP = 2f;
    private static final float BAR_GAP_DP = 1f;

    private final ArrayList<Float> amplitudes = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private final float barGap;
    private float loudest;
    private boolean paused;

    public WaveFormView(Context context) {
        this(context, null);
    }

    public WaveFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barWidth = BAR_WIDTH_DP * density;
        barGap = BAR_GAP_DP * density;
        barPaint.setColor(Color.GRAY);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Adds the latest amplitude; 0 is silence. */
    public void updateAmplitude(float amplitude) {
        paused = false;
        amplitude = Math.max(0f, amplitude);
        loudest = Math.max(loudest, amplitude);
        amplitudes.add(amplitude);
        int fitting = (int) (getWidth() / (barWidth + barGap)) + 1;
        while (fitting > 1 && amplitudes.size() > fitting) {
            amplitudes.remove(0);
        }
        invalidate();
    }

    /** Recording or playback paused: the bars stay, faded, until the next amplitude. */
    public void pause() {
        paused = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        barPaint.setAlpha(paused ? 100 : 255);
        float middle = getHeight() / 2f;
        float maxHalf = Math.max(0, middle - barWidth);
        float x = getWidth() - barWidth / 2f;
        for (int i = amplitudes.size() - 1; i >= 0 && x >= 0; i--) {
            float share = loudest > 0 ? amplitudes.get(i) / loudest : 0;
            float half = Math.max(barWidth / 2f, share * maxHalf);
            canvas.drawLine(x, middle - half, x, middle + half, barPaint);
            x -= barWidth + barGap;
        }
    }
}
