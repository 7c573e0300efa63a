/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
 * serves: only the members that this app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

/**
 * Draws each data set as a line through its entries, scaled into the view, with the x and y
 * labels, the grid and the border; a touch shows the marker view at the nearest entry.
 */
public class LineChart extends View {

    private static final int GRID_LINES = 4;

    private LineData data;
    private Legend legend = new Legend();
    private XLabels xLabels = new XLabels();
    private YLabels yLabels = new YLabels();
    private MarkerView markerView;
    private boolean startAtZero = true;
    private boolean drawYValues = true;
    private boolean drawBorder = false;
    private boolean drawVerticalGrid = true;
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private int gridColor = Color.GRAY;
    private float gridWidth = 1f;
    private String description = "";
    private String noDataTextDescription = "";
    private Entry highlighted;
    private int highlightedSet = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public YLabels getYLabels() {
        return yLabels;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setDrawYValues(boolean drawYValues) {
        this.drawYValues = drawYValues;
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String noDataTextDescription) {
        this.noDataTextDescription = noDataTextDescription;
    }

    public void setDrawVerticalGrid(boolean drawVerticalGrid) {
        this.drawVerticalGrid = drawVerticalGrid;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setGridWidth(float gridWidth) {
        this.gridWidth = gridWidth;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    // This stand-in neither drags, scales nor zooms, so these two settings have no effect.
    public void setDragScaleEnabled(boolean dragScaleEnabled) {
    }

    public void setPinchZoom(boolean pinchZoom) {
    }

    /**
     * MPAndroidChart animates the drawing along x over the given duration; this stub ignores the
     * duration and only redraws at once.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    private int xCount() {
        int count = data.getXVals().size();
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                count = Math.max(count, e.getXIndex() + 1);
            }
        }
        return count;
    }

    private RectF content() {
        float textSize = 10 * getResources().getDisplayMetrics().density;
        return new RectF(4 * textSize, textSize, getWidth() - 3 * textSize, getHeight() - 2 * textSize);
    }

    private static float xPos(RectF c, int count, int xIndex) {
        return count <= 1 ? c.centerX() : c.left + c.width() * xIndex / (count - 1);
    }

    private static float yPos(RectF c, float val, float min, float max) {
        return c.bottom - c.height() * (val - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 10 * getResources().getDisplayMetrics().density;
        paint.setTextSize(textSize);
        if (data == null) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + textSize * 1.5f, paint);
            return;
        }
        RectF c = content();
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (startAtZero) {
            min = Math.min(0, min);
        }
        if (max == min) {
            max = min + 1;
        }

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(gridColor);
        paint.setStrokeWidth(gridWidth);
        for (int i = 0; i <= GRID_LINES; i++) {
            float y = c.top + c.height() * i / GRID_LINES;
            canvas.drawLine(c.left, y, c.right, y, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(yLabels.getTextColor());
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= GRID_LINES; i++) {
            float value = max - (max - min) * i / GRID_LINES;
            canvas.drawText(String.format("%.1f", value), c.left - textSize / 3, c.top + c.height() * i / GRID_LINES + textSize / 3, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(gridColor);
        int count = xCount();
        if (drawVerticalGrid) {
            for (int i = 0; i < count; i++) {
                canvas.drawLine(xPos(c, count, i), c.top, xPos(c, count, i), c.bottom, paint);
            }
        }
        if (drawBorder) {
            paint.setColor(Color.DKGRAY);
            canvas.drawRect(c, paint);
        }

        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getYVals()) {
                float x = xPos(c, count, e.getXIndex());
                float y = yPos(c, e.getVal(), min, max);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, paint);
            for (Entry e : set.getYVals()) {
                float x = xPos(c, count, e.getXIndex());
                float y = yPos(c, e.getVal(), min, max);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleSize(), paint);
                if (drawYValues) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(yLabels.getTextColor());
                    canvas.drawText(String.valueOf(e.getVal()), x, y - set.getCircleSize() - 2, paint);
                }
            }
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xLabels.getTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        float labelY = xLabels.getPosition() == XLabels.XLabelPosition.BOTTOM ? c.bottom + textSize * 1.5f
                : c.top - textSize / 3;
        for (int i = 0; i < data.getXVals().size(); i++) {
            canvas.drawText(data.getXVals().get(i), xPos(c, count, i), labelY, paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, c.right, c.bottom - textSize / 2, paint);

        if (highlighted != null) {
            LineDataSet set = data.getDataSets().get(highlightedSet);
            float x = xPos(c, count, highlighted.getXIndex());
            float y = yPos(c, highlighted.getVal(), min, max);
            paint.setColor(set.getHighLightColor());
            canvas.drawLine(x, c.top, x, c.bottom, paint);
            if (markerView != null) {
                canvas.save();
                canvas.translate(x + markerView.getXOffset(), y + markerView.getYOffset());
                markerView.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            RectF c = content();
            int count = xCount();
            float best = Float.MAX_VALUE;
            for (int i = 0; i < data.getDataSets().size(); i++) {
                for (Entry e : data.getDataSets().get(i).getYVals()) {
                    float d = Math.abs(xPos(c, count, e.getXIndex()) - event.getX());
                    if (d < best) {
                        best = d;
                        highlighted = e;
                        highlightedSet = i;
                    }
                }
            }
            if (highlighted != null && markerView != null) {
                markerView.refreshContent(highlighted, highlightedSet);
                markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
            }
            invalidate();
        }
        return true;
    }
}
