/*
 * Image view whose height is forced from its measured width, with the width spec passed through
 * unchanged.
 */
package com.ELBENOR.Eye_Guard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at a third of the available width
        int sizeOfImage = MeasureSpec.getSize(widthMeasureSpec)*1/3;
        // Integer math multiplies before dividing, so a 1000 px width gives 1000*1/3 = 333 px.
        // EXACTLY makes the incoming height spec play no part.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec( sizeOfImage, MeasureSpec.EXACTLY));
    }                
}
