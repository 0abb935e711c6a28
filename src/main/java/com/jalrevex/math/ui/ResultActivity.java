/*
 * Builds a History from the intent and checks the network, then queues one image search or text
 * search. onResponse turns the JSON "data" array into ResultItems and list rows and picks the
 * content or empty state. onItemClick opens the detail of a tapped row. Any failure before or
 * after the request goes through showError, which passes the History on to ErrorActivity and
 * closes this screen.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.homework.yscom.R;
import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.content.HistoryStore;
import com.jalrevex.math.module.History;
import com.jalrevex.math.module.ResultItem;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.net.ResponseListener;
import com.jalrevex.math.util.SubjectNameHelper;
import com.jalrevex.math.widget.ContentView;
import com.zyt.common.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Question search results: the picture at args-image-path goes to the server's photo search,
 * otherwise search_key is searched as text (and recorded in the history unless isHistory). A tap
 * opens the question's detail; no network or a failed request opens the error screen instead.
 * The list shows a loading state until the answer and an empty state when it holds no question.
 */
public class ResultActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener {

    /**
     * Kept parallel to rows: index i in both is the same question, so a list position maps
     * straight to its item.
     */
    private final List<ResultItem> items = new ArrayList<ResultItem>();
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;
    private final History history = new History();
    private ContentView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        adapter = new SimpleAdapter(this, rows, R.layout.result_item, new String[]{"question", "subject"},
                new int[]{R.id.question, R.id.subject});
        ListView list = findView(R.id.result_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        contentView = findView(R.id.content_container);
        history.imagePath = getIntent().getStringExtra("args-image-path");
        // The text and the search key are the same typed string.
        history.searchKey = history.text = getIntent().getStringExtra("search_key");
        history.subjectId = getIntent().getIntExtra("subjectID", 0);
        // Type 1 marks a text search and 2 an image search, chosen by whether an image path came
        // in.
        history.type = history.imagePath == null ? 1 : 2;
        if (!JalrevexApplication.getInstance().isNetworkAvailable()) {
            showError("no_network");
            return;
        }
        contentView.showLoading();
        Request<?> request;
        if (history.imagePath != null) {
            request = RequestManager.getInstance().searchImage(history.imagePath, this);
        } else {
            // Searches replayed from the history are not recorded a second time.
            if (!getIntent().getBooleanExtra("isHistory", false)) {
                HistoryStore.getInstance(this).add(history);
            }
            request = RequestManager.getInstance().searchQuestion(history.searchKey, this);
        }
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Finishes, so back from the error screen skips this empty page.
     */
    private void showError(String errorCode) {
        startActivity(new Intent(this, ErrorActivity.class).putExtra("error_code", errorCode)
                .putExtra("HistoryEntity", history));
        finish();
    }

    @Override
    public void onResponse(Object response) {
        // A missing "data" array adds no rows and ends in the empty state.
        JSONArray data = ((JSONObject) response).optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject json = data.optJSONObject(i);
            ResultItem item = new ResultItem();
            item.url = json.optString("srcUrl");
            item.question = json.optString("content");
            item.subjectId = json.optInt("subjectID");
            items.add(item);
            Map<String, String> row = new HashMap<String, String>();
            row.put("question", item.question);
            row.put("subject", SubjectNameHelper.getName(item.subjectId));
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
        // Checked after the loop, so a response with zero entries shows the empty view instead of
        // a blank list.
        if (rows.isEmpty()) {
            contentView.showEmpty();
        } else {
            contentView.showContent();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showError("network_error");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResultItem item = items.get(position);
        startActivity(new Intent(this, DetailActivity.class).putExtra("srcUrl", item.url)
                .putExtra("subjectID", item.subjectId).putExtra("title", SubjectNameHelper.getName(item.subjectId))
                .putExtra("content", item.question).putExtra("search_key", history.searchKey));
    }
}
