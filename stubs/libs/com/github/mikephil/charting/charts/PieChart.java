// Stand-in for MPAndroidChart (not served): a ring chart drawn in onDraw.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import java.util.List;

public class PieChart extends View {
    private PieData data;
    private boolean usePercentValues;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private CharSequence centerText = "";
    private boolean rotationEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private float rotationAngle = 270f;
    private boolean highlightPerTapEnabled = true;
    private int holeColor = Color.WHITE;
    private float phase = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * The description is kept, but onDraw never draws it, while the library's chart draws its
     * description text in a corner unless it is disabled.
     */
    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    /**
     * The rotation, drag-friction and tap-highlight settings are only stored in this stub, and
     * nothing draws or handles touch from them, while the library's chart turns when dragged and
     * highlights a tapped slice.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public float getDragDecelerationFrictionCoef() {
        return dragDecelerationFrictionCoef;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public int getHoleColor() {
        return holeColor;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** Animates the slices' sweep from 0 to full. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(durationMillis);
        a.setInterpolator(easing);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        a.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) return;
        float d = getResources().getDisplayMetrics().density;
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        List<Integer> colors = set.getColors();
        float rowH = 16 * d;
        float legendH = legend.isEnabled() && !entries.isEmpty()
                ? (legend.getOrientation() == Legend.LegendOrientation.VERTICAL ? entries.size() : 1) * rowH + legend.getYOffset() * d : 0;
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float valueSize = set.getValueTextSize() * d;
        float cx = getWidth() / 2f, cy = (getHeight() - legendH) / 2f;
        float r = Math.min(cx, cy) - (outside ? valueSize * 2.5f : 4 * d);
        if (r <= 0) return;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float total = 0;
        for (PieEntry e : entries) total += e.getValue();
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float share = total == 0 ? 0 : e.getValue() / total;
            float sweep = share * 360f * phase;
            paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            canvas.drawArc(oval, angle, sweep, true, paint);
            double mid = Math.toRadians(angle + sweep / 2f);
            float lr = outside ? r + valueSize * 1.2f : r * 0.75f;
            float x = cx + (float) (lr * Math.cos(mid)), y = cy + (float) (lr * Math.sin(mid));
            if (data.isDrawValues()) {
                textPaint.setColor(data.getValueTextColor());
                textPaint.setTextSize(valueSize);
                float v = usePercentValues ? share * 100f : e.getValue();
                canvas.drawText(set.getValueFormatter().getFormattedValue(v), x, y, textPaint);
            }
            if (drawEntryLabels && e.getLabel() != null) {
                textPaint.setColor(entryLabelColor);
                textPaint.setTextSize(entryLabelTextSize * d);
                canvas.drawText(e.getLabel(), x, y + entryLabelTextSize * d, textPaint);
            }
            angle += sweep;
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
        float hole = r * 0.5f;
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, hole, paint);
        if (centerText.length() > 0) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(12 * d);
            int w = (int) (hole * 1.4f);
            StaticLayout l = new StaticLayout(centerText, textPaint, w, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - w / 2f, cy - l.getHeight() / 2f);
            l.draw(canvas);
            canvas.restore();
        }
        if (legendH > 0) drawLegend(canvas, entries, colors, d, rowH, getHeight() - legendH);
    }

    private void drawLegend(Canvas canvas, List<PieEntry> entries, List<Integer> colors, float d, float rowH, float top) {
        float x = legend.getXOffset() * d + 4 * d, y = top + legend.getYOffset() * d;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(11 * d);
        for (int i = 0; i < entries.size(); i++) {
            String label = String.valueOf(entries.get(i).getLabel());
            paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            canvas.drawRect(x, y + 3 * d, x + 10 * d, y + 13 * d, paint);
            canvas.drawText(label, x + 14 * d, y + 12 * d, textPaint);
            if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
                y += rowH;
            } else {
                x += 24 * d + textPaint.measureText(label);
            }
        }
    }
}
