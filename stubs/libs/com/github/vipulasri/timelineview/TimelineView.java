// Stand-in for vipulasri TimelineView (not served): a vertical line with a circle marker.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {
    public static final int NORMAL = 0;
    public static final int START = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawTop = true;
    private boolean drawBottom = true;

    public TimelineView(Context context) {
        super(context);
    }

    /**
     * Layout attributes are not read here, while the library takes the marker, line colour and
     * sizes from them, so this view always draws a grey line and a fixed-colour circle.
     */
    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) return ONLYONE;
        if (position == 0) return START;
        if (position == totalSize - 1) return END;
        return NORMAL;
    }

    public void initLine(int viewType) {
        drawTop = viewType != START && viewType != ONLYONE;
        drawBottom = viewType != END && viewType != ONLYONE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(Math.min(cx, cy), 10 * d);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2 * d);
        if (drawTop) canvas.drawLine(cx, 0, cx, cy - r, paint);
        if (drawBottom) canvas.drawLine(cx, cy + r, cx, getHeight(), paint);
        paint.setColor(Color.parseColor("#3F51B5"));
        canvas.drawCircle(cx, cy, r, paint);
    }
}
