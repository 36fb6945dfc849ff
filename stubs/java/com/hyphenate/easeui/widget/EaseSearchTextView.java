// Stand-in for the Hyphenate (Easemob) UI kit's EaseSearchTextView: the search entry of a list.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EaseSearchTextView extends AppCompatTextView {
    public EaseSearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
