// Stand-in for me.originqiu.library (EditTag, not served): the text field a tag is typed into.
package me.originqiu.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MEditText extends EditText {

    public MEditText(Context context) {
        super(context);
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
