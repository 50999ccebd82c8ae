// Stand-in for me.originqiu.library (EditTag, not served): a small tag-entry view. Tags show as a
// row of chips followed by an input field; Done (or Enter) adds the typed text as a tag, a tap on a
// chip or Delete in an empty field removes one.
package me.originqiu.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EditTag extends LinearLayout implements TextView.OnEditorActionListener, View.OnKeyListener {

    public interface TagDeletedCallback {
        void onTagDelete(String tag);
    }

    private final List<String> tagList = new ArrayList<>();
    private final LinearLayout tagRow;
    private final MEditText input;
    private boolean editable = true;
    private TagDeletedCallback tagDeletedCallback;

    public EditTag(Context context) {
        this(context, null);
    }

    public EditTag(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        tagRow = new LinearLayout(context);
        tagRow.setOrientation(HORIZONTAL);
        addView(tagRow);
        input = new MEditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnEditorActionListener(this);
        input.setOnKeyListener(this);
        addView(input);
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tags) {
        tagList.clear();
        tagRow.removeAllViews();
        for (String tag : tags) {
            addTag(tag);
        }
    }

    public boolean addTag(String tag) {
        if (TextUtils.isEmpty(tag) || tagList.contains(tag)) {
            return false;
        }
        tagList.add(tag);
        TextView chip = new TextView(getContext());
        chip.setText(tag);
        chip.setPadding(12, 6, 12, 6);
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editable) {
                    deleteTag(((TextView) v).getText().toString());
                }
            }
        });
        tagRow.addView(chip);
        return true;
    }

    public void removeTag(String tag) {
        int index = tagList.indexOf(tag);
        if (index >= 0) {
            tagList.remove(index);
            tagRow.removeViewAt(index);
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        input.setVisibility(editable ? VISIBLE : GONE);
    }

    public void setTagDeletedCallback(TagDeletedCallback callback) {
        this.tagDeletedCallback = callback;
    }

    private void deleteTag(String tag) {
        removeTag(tag);
        if (tagDeletedCallback != null) {
            tagDeletedCallback.onTagDelete(tag);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        String text = input.getText().toString().trim();
        if (!text.isEmpty()) {
            addTag(text);
            input.setText("");
        }
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return onEditorAction(input, EditorInfo.IME_ACTION_DONE, event);
        }
        if (keyCode == KeyEvent.KEYCODE_DEL && input.getText().length() == 0 && !tagList.isEmpty()) {
            deleteTag(tagList.get(tagList.size() - 1));
            return true;
        }
        return false;
    }
}
