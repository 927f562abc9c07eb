package com.alvavel.filmapp.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareFrameLayout : FrameLayout {

    // Width spec is used for both dimensions so the layout stays square.
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Any height set in XML is ignored, so the height always follows the measured width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)
}
