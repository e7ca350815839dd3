/*
 * Image view whose height is forced to a sixth of its measured width, with the width spec passed
 * through unchanged.
 */
package com.ELBENOR.Eye_Guard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageViewLand extends ImageView {
    public SquareImageViewLand(Context context) {
        super(context);
    }

    public SquareImageViewLand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageViewLand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at a sixth of the available width
        int sizeOfImage = MeasureSpec.getSize(widthMeasureSpec)*1/6;
        // Integer math truncates, so a 1000 px width gives 1000*1/6 = 166 px and 600 px gives 100.
        // EXACTLY makes the incoming height spec play no part.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec( sizeOfImage, MeasureSpec.EXACTLY));
    }                
}
