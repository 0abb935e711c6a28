package com.jalrevex.math.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.homework.yscom.R;
import com.zyt.common.BaseActivity;

/**
 * Typed search. A search opens the results for the query; a caller waiting for a result (request
 * 240) gets RESULT_OK with search_key and the filter keys it gave; with
 * args-start-composition-once it opens the essay search instead.
 */
public class InputActivity extends BaseActivity implements TextView.OnEditorActionListener {

    EditText inputView;
    /** Always the input's text. */
    String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        inputView = findView(R.id.input);
        inputView.addTextChangedListener(new SearchTextWatcher(this) {
            @Override
            public void afterTextChanged(Editable s) {
                query = s.toString();
                super.afterTextChanged(s);
            }
        });
        inputView.setOnTouchListener(new SearchClearTouchListener(this, inputView));
        inputView.setOnEditorActionListener(this);
        inputView.setText(getIntent().getStringExtra("search_key"));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(query);
        }
        return true;
    }

    void search(String key) {
        // The search icon hands over every touch event; only the first search counts.
        if (key.trim().length() == 0 || isFinishing()) {
            return;
        }
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtras(getIntent()).putExtra("search_key", key));
        } else {
            Class<?> target = getIntent().getBooleanExtra("args-start-composition-once", false)
                    ? CompositionActivity.class : ResultActivity.class;
            startActivity(new Intent(this, target).putExtra("search_key", key));
        }
        finish();
    }
}
