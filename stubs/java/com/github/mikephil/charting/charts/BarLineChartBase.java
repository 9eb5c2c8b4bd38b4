// Stand-in for MPAndroidChart's BarLineChartBase: a View (a ViewGroup, as the library's charts are) holding the data, x axis, left and right
// y axes and listener; draws limit lines, plain bars (through its BarChartRenderer), lines with
// optional fill, and axis labels; a tap selects the nearest entry, a drag pans a zoomed chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends ViewGroup implements BarDataProvider, LineDataProvider {
    protected T mData;
    private final XAxis xAxis = new XAxis();
    private final YAxis left = new YAxis(YAxis.AxisDependency.LEFT), right = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private final ChartAnimator animator = new ChartAnimator();
    private final Transformer leftTrans = new Transformer(viewPort), rightTrans = new Transformer(viewPort);
    protected BarChartRenderer mRenderer = new BarChartRenderer(this, animator, viewPort);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChartValueSelectedListener listener;
    private Highlight[] highlights;
    private boolean touchEnabled = true, dragEnabled = true, autoScale;
    private float scaleX = 1f, visMin, xMin, xMax = 1f, downX, downY, lastX;

    public BarLineChartBase(Context context) { this(context, null); }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Child views get no layout here, whereas the library's chart lays each child out over the
     * chart's whole bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) { }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return left; }

    public YAxis getAxisRight() { return right; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public ChartAnimator getAnimator() { return animator; }

    public ViewPortHandler getViewPortHandler() { return viewPort; }

    public void setData(T data) {
        mData = data;
        highlights = null;
        invalidate();
    }

    public void clear() {
        mData = null;
        highlights = null;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public void setAutoScaleMinMaxEnabled(boolean enabled) { autoScale = enabled; }

    // Pinch, scale and double-tap zoom gestures are not offered by this stand-in (the app turns
    // them off), nor are value texts drawn.
    public void setScaleEnabled(boolean enabled) { }

    public void setPinchZoom(boolean enabled) { }

    public void setDoubleTapToZoomEnabled(boolean enabled) { }

    public void setMaxVisibleValueCount(int count) { }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }

    /** Sets (null: clears) the selected values; selections are not marked on screen here. */
    public void highlightValues(Highlight[] values) { highlights = values; }

    public boolean isFullyZoomedOut() { return scaleX <= 1f; }

    /** Zooms the x axis by scaleX around the pixel x (the y axis keeps its range). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        if (mData == null) return;
        calcX();
        float range = visibleRange(), fixed = getWidth() > 0 && x > viewPort.contentLeft() ? leftTrans.pixelToX(x) : visMin;
        this.scaleX = Math.max(1f, this.scaleX * scaleX);
        visMin = fixed - (fixed - visMin) * visibleRange() / range;
        clampVisible();
        invalidate();
    }

    public BarData getBarData() {
        if (mData instanceof BarData) return (BarData) mData;
        return mData instanceof CombinedData ? ((CombinedData) mData).getBarData() : null;
    }

    public LineData getLineData() {
        if (mData instanceof LineData) return (LineData) mData;
        return mData instanceof CombinedData ? ((CombinedData) mData).getLineData() : null;
    }

    public Transformer getTransformer(YAxis.AxisDependency axis) { return axis == YAxis.AxisDependency.LEFT ? leftTrans : rightTrans; }

    public boolean isInverted(YAxis.AxisDependency axis) { return axis(axis).isInverted(); }

    /**
     * Always false here; in the library this is BarChart's own setting from setDrawBarShadow,
     * which is off by default.
     */
    public boolean isDrawBarShadowEnabled() { return false; }

    public float getYChartMin() { return Math.min(left.mAxisMinimum, right.mAxisMinimum); }

    public float getYChartMax() { return Math.max(left.mAxisMaximum, right.mAxisMaximum); }

    private YAxis axis(YAxis.AxisDependency d) { return d == YAxis.AxisDependency.LEFT ? left : right; }

    private float visibleRange() { return (xMax - xMin) / scaleX; }

    private void clampVisible() { visMin = Math.max(xMin, Math.min(visMin, xMax - visibleRange())); }

    private void calcX() {
        BarData bars = getBarData();
        float half = bars != null ? bars.getBarWidth() / 2f : 0f;
        xAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        xMin = xAxis.mAxisMinimum;
        xMax = xAxis.mAxisMaximum;
        clampVisible();
    }

    private void calcY(YAxis a) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE, visMax = visMin + visibleRange();
        boolean any = false;
        for (IDataSet<?> s : mData.getDataSets()) any |= s.getAxisDependency() == a.getAxisDependency();
        for (IDataSet<?> s : mData.getDataSets()) {
            if (any && s.getAxisDependency() != a.getAxisDependency()) continue;
            for (int i = 0; i < s.getEntryCount(); i++) {
                Entry e = s.getEntryForIndex(i);
                if (autoScale && (e.getX() < visMin || e.getX() > visMax)) continue;
                min = Math.min(min, e.getY());
                max = Math.max(max, e.getY());
            }
        }
        if (min > max) min = max = 0f;
        a.calculate(min, max);
        a.computeLabels(a.mAxisMinimum, a.mAxisMaximum);
    }

    /** Computes ranges, labels, the content rectangle and the transformers; false when nothing can be drawn. */
    private boolean prepare() {
        if (mData == null || getWidth() == 0 || getHeight() == 0) return false;
        calcX();
        calcY(left);
        calcY(right);
        xAxis.computeLabels(visMin, visMin + visibleRange());
        float pad = Utils.convertDpToPixel(5f);
        float l = pad + labelsWidth(left), r = pad + labelsWidth(right), b = pad, t = pad + Utils.convertDpToPixel(10f);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setTextSize(xAxis.getTextSize());
            double angle = Math.toRadians(xAxis.getLabelRotationAngle());
            float w = 0, h = paint.getFontSpacing();
            for (int i = 0; i < xAxis.mEntries.length; i++) w = Math.max(w, paint.measureText(xAxis.getFormattedLabel(i)));
            b += pad + (float) (w * Math.abs(Math.sin(angle)) + h * Math.abs(Math.cos(angle)));
        }
        viewPort.setContent(l, t, getWidth() - r, getHeight() - b);
        if (viewPort.getContentRect().width() <= 0 || viewPort.getContentRect().height() <= 0) return false;
        leftTrans.prepareMatrix(visMin, visibleRange(), left.mAxisMinimum, left.mAxisRange, left.isInverted());
        rightTrans.prepareMatrix(visMin, visibleRange(), right.mAxisMinimum, right.mAxisRange, right.isInverted());
        return true;
    }

    private float labelsWidth(YAxis a) {
        if (!a.isEnabled() || !a.isDrawLabelsEnabled()) return 0f;
        paint.setTextSize(a.getTextSize());
        float w = 0;
        for (int i = 0; i < a.mEntries.length; i++) w = Math.max(w, paint.measureText(a.getFormattedLabel(i)));
        return w + Utils.convertDpToPixel(5f);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // With no data nothing at all is drawn here, whereas the library's chart shows its no-data
        // text; the description and legend are never drawn here either, though the library draws
        // both.
        if (!prepare()) return;
        drawLimitLines(c, true);
        c.save();
        c.clipRect(viewPort.getContentRect());
        drawData(c);
        c.restore();
        drawLimitLines(c, false);
        // Grid lines are drawn inside drawXAxis and drawYAxis, so here they lie over the bars and
        // lines; the library draws them behind the data by default.
        drawXAxis(c);
        drawYAxis(c, left, true);
        drawYAxis(c, right, false);
    }

    /** Draws bars, then lines. */
    protected void drawData(Canvas c) {
        drawBars(c);
        drawLines(c);
    }

    protected void drawBars(Canvas c) {
        if (getBarData() != null) mRenderer.drawData(c);
    }

    protected void drawLines(Canvas c) {
        LineData data = getLineData();
        if (data == null) return;
        for (ILineDataSet set : data.getDataSets()) {
            LineDataSet s = (LineDataSet) set;
            int n = s.getEntryCount();
            if (n == 0) continue;
            float[] pts = new float[n * 2];
            for (int i = 0; i < n; i++) {
                pts[2 * i] = s.getEntryForIndex(i).getX();
                pts[2 * i + 1] = s.getEntryForIndex(i).getY();
            }
            Transformer t = getTransformer(s.getAxisDependency());
            t.pointValuesToPixel(pts);
            Path line = new Path();
            line.moveTo(pts[0], pts[1]);
            // Points are always joined by straight segments here; the library also draws cubic and
            // stepped lines when the set's mode asks for them.
            for (int i = 2; i < pts.length; i += 2) line.lineTo(pts[i], pts[i + 1]);
            if (s.isDrawFilledEnabled()) {
                float fillY = t.yToPixel(s.getFillFormatter() != null ? s.getFillFormatter().getFillLinePosition(s, this) : defaultFill(s, data));
                Path fill = new Path(line);
                fill.lineTo(pts[pts.length - 2], fillY);
                fill.lineTo(pts[0], fillY);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(s.getFillColor());
                // The fill alpha is fixed here at 85, the library's default, whereas the library
                // takes it from the set, so a changed fill alpha has no effect here.
                paint.setAlpha(85);
                c.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Utils.convertDpToPixel(s.getLineWidth()));
            paint.setColor(s.getColor());
            c.drawPath(line, paint);
            if (s.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                // Circles here are filled 3 dp dots in the line color with no hole, whereas the
                // library takes the radius, hole and colors from the set.
                for (int i = 0; i < pts.length; i += 2) c.drawCircle(pts[i], pts[i + 1], Utils.convertDpToPixel(3f), paint);
            }
        }
    }

    /** The library's default: zero for sets crossing zero, else the chart's bottom (or top for negative sets). */
    private float defaultFill(ILineDataSet s, LineData data) {
        if (s.getYMax() > 0 && s.getYMin() < 0) return 0f;
        float max = data.getYMax() > 0 ? 0f : getYChartMax(), min = data.getYMin() < 0 ? 0f : getYChartMin();
        return s.getYMin() >= 0 ? min : max;
    }

    private void drawLimitLines(Canvas c, boolean behind) {
        RectF r = viewPort.getContentRect();
        for (AxisBase a : new AxisBase[]{xAxis, left, right}) {
            if (a.isDrawLimitLinesBehindDataEnabled() != behind) continue;
            for (LimitLine l : a.getLimitLines()) {
                boolean vertical = a == xAxis;
                float p = vertical ? leftTrans.xToPixel(l.getLimit()) : getTransformer(((YAxis) a).getAxisDependency()).yToPixel(l.getLimit());
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(l.getLineColor());
                paint.setStrokeWidth(l.getLineWidth());
                paint.setPathEffect(l.getDashPathEffect());
                Path path = new Path();
                path.moveTo(vertical ? p : r.left, vertical ? r.bottom : p);
                path.lineTo(vertical ? p : r.right, vertical ? r.top : p);
                c.drawPath(path, paint);
                paint.setPathEffect(null);
                if (l.getLabel() == null || l.getLabel().isEmpty()) continue;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(l.getTextColor());
                paint.setTextSize(l.getTextSize());
                float off = Utils.convertDpToPixel(4f);
                paint.setTextAlign(vertical ? Paint.Align.LEFT : Paint.Align.RIGHT);
                c.drawText(l.getLabel(), vertical ? p + off : r.right - off, vertical ? r.top + paint.getTextSize() + off : p - off - l.getLineWidth(), paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawXAxis(Canvas c) {
        if (!xAxis.isEnabled()) return;
        RectF r = viewPort.getContentRect();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.GRAY);
        if (xAxis.isDrawAxisLineEnabled()) c.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(xAxis.getTextSize());
        float angle = xAxis.getLabelRotationAngle(), y = r.bottom + Utils.convertDpToPixel(5f) + paint.getTextSize();
        paint.setTextAlign(angle == 0 ? Paint.Align.CENTER : Paint.Align.RIGHT);
        for (int i = 0; i < xAxis.mEntries.length; i++) {
            float x = leftTrans.xToPixel(xAxis.mEntries[i]);
            if (x < r.left - 1 || x > r.right + 1) continue;
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                c.drawLine(x, r.top, x, r.bottom, paint);
            }
            if (!xAxis.isDrawLabelsEnabled()) continue;
            paint.setColor(xAxis.getTextColor());
            c.save();
            c.rotate(angle, x, y);
            c.drawText(xAxis.getFormattedLabel(i), x, y, paint);
            c.restore();
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawYAxis(Canvas c, YAxis a, boolean isLeft) {
        if (!a.isEnabled()) return;
        RectF r = viewPort.getContentRect();
        Transformer t = getTransformer(a.getAxisDependency());
        float x = isLeft ? r.left : r.right, off = Utils.convertDpToPixel(5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.GRAY);
        if (a.isDrawAxisLineEnabled()) c.drawLine(x, r.top, x, r.bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(a.getTextSize());
        paint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < a.mEntries.length; i++) {
            float y = t.yToPixel(a.mEntries[i]);
            if (a.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                c.drawLine(r.left, y, r.right, y, paint);
            }
            if (!a.isDrawLabelsEnabled()) continue;
            paint.setColor(a.getTextColor());
            c.drawText(a.getFormattedLabel(i), isLeft ? x - off : x + off, y + paint.getTextSize() / 3f, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchEnabled || mData == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag pans with no fling afterwards here, whereas the library by default keeps
                // panning with deceleration after a quick drag.
                if (dragEnabled && scaleX > 1f && prepare()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    visMin -= (e.getX() - lastX) / viewPort.getContentRect().width() * visibleRange();
                    clampVisible();
                    invalidate();
                }
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(e.getX() - downX) <= slop && Math.abs(e.getY() - downY) <= slop && prepare()) select(e.getX(), e.getY());
                break;
        }
        return true;
    }

    /** Selects the entry nearest the tap in x (then in y) and tells the listener. */
    private void select(float px, float py) {
        List<? extends IDataSet<?>> sets = mData.getDataSets();
        Entry best = null;
        int bestSet = -1;
        float bestX = Float.MAX_VALUE, bestY = Float.MAX_VALUE;
        for (int i = 0; i < sets.size(); i++) {
            IDataSet<?> s = sets.get(i);
            if (!s.isHighlightEnabled()) continue;
            Transformer t = getTransformer(s.getAxisDependency());
            for (int j = 0; j < s.getEntryCount(); j++) {
                Entry en = s.getEntryForIndex(j);
                float dx = Math.abs(t.xToPixel(en.getX()) - px), dy = Math.abs(t.yToPixel(en.getY()) - py);
                if (dx < bestX || (dx == bestX && dy < bestY)) {
                    best = en;
                    bestSet = i;
                    bestX = dx;
                    bestY = dy;
                }
            }
        }
        if (best == null) {
            highlights = null;
            if (listener != null) listener.onNothingSelected();
        } else {
            // A tap on the entry that is already selected selects it again here, whereas the
            // library's touch listener clears the selection and reports that nothing is selected.
            Highlight h = new Highlight(best.getX(), best.getY(), bestSet);
            highlights = new Highlight[]{h};
            if (listener != null) listener.onValueSelected(best, h);
        }
        invalidate();
    }
}
