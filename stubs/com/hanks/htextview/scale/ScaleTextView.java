// Stand-in for HTextView's ScaleTextView: a TextView whose animateText shows the new text.
package com.hanks.htextview.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScaleTextView extends TextView {

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        setText(text);
    }
}
