/*
 * Draws checked text struck through in gray and unchecked text plain in white, setting the paint
 * flags just before each draw.
 */
package de.syravo.otp.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class OtpCheckedTextView extends CheckedTextView {
    public OtpCheckedTextView(Context context) {
        super(context);
    }

    public OtpCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtpCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.isChecked()) {
            this.setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            this.setTextColor(Color.GRAY);
        } else {
            // Clears only the strike-through bit and leaves the other paint flags as they are, so
            // a row that becomes unchecked again loses the line.
            this.setPaintFlags(getPaintFlags() &(~ Paint.STRIKE_THRU_TEXT_FLAG));
            this.setTextColor(Color.WHITE);
        }

        super.onDraw(canvas);
    }
}
