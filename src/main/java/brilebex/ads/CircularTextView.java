/*
 * A TextView that paints a filled circle with a thin outline behind its text, sized to the larger
 * of its width and height. Colors are set from color strings and the outline width in dp, all
 * before drawing.
 */
package brilebex.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircularTextView extends TextView {

    int strokeColor;
    int solidColor;
    private float strokeWidth;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(solidColor);
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int h = this.getHeight();
        int w = this.getWidth();

        // A 40 by 60 px view gives diameter 60 and radius 30.
        int diameter = ((h>w)?h:w);
        int radius = diameter/2;

        // Forcing a square requests a new layout, so the next draw sees equal sides and the circle
        // fits.
        if (h != w) {
            this.setHeight(diameter);
            this.setWidth(diameter);
        }

        // The outer circle in stroke color and a smaller one in solid color on top leave a ring
        // strokeWidth wide; the text is drawn last so it sits above both.
        canvas.drawCircle(radius, radius, radius, strokePaint);
        canvas.drawCircle(radius, radius, radius - strokeWidth, backgroundPaint );
        super.draw(canvas);
    }


    /**
     * Converts dp to pixels: 1 dp at density 2.0 gives a 2 px ring.
     */
    public void setStrokeWidth(int dp){
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidth = dp*scale;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    public void setStrokeColor(String color){
        strokeColor = Color.parseColor(color);
    }

    public void setSolidColor(String color){
        solidColor=Color.parseColor(color);
    }
}
