/*
 * Stand-in for the ViewFlow library's org.taptwo.android.widget.CircleFlowIndicator (not served
 * by any registry): one dot per view of its ViewFlow, the current one filled.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {
    private final Paint active = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewFlow flow;
    private int current;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot radius and colours are fixed in this stub, and attrs only goes to View, unlike
        // the ViewFlow library's CircleFlowIndicator, which reads them from XML attributes.
        radius = 4 * context.getResources().getDisplayMetrics().density;
        active.setColor(Color.WHITE);
        inactive.setColor(0x99000000);
    }

    void setViewFlow(ViewFlow flow) {
        this.flow = flow;
        invalidate();
    }

    public void onSwitched(int position) {
        int count = flow == null ? 1 : Math.max(1, flow.getSideBuffer());
        current = position % count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = flow == null ? 0 : flow.getSideBuffer();
        float step = radius * 3;
        float left = (getWidth() - step * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, y, radius, i == current ? active : inactive);
        }
    }
}
