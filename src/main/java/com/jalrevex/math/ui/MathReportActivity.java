package com.jalrevex.math.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.homework.yscom.R;

/**
 * Lists the pushed reports, newest first; a report that arrives while it is open goes on top.
 * Opening it clears the drawer's mark for new reports.
 */
public class MathReportActivity extends SwipableActivity implements View.OnClickListener
{
    /** The open reports screen, told of arriving reports by the push receiver. */
    public static MathReportActivity openScreen;

    public ReportListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_report);
        initSwipe();
        setupTitleBar();
        adapter = new ReportListAdapter(this);
        ((ListView) findViewById(R.id.report_list)).setAdapter(adapter);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        getPreferences().edit().putBoolean("math_report_new", false).apply();
        openScreen = this;
    }

    @Override
    public void onClick(View v)
    {
        adapter.clearReports();
    }

    @Override
    protected void onDestroy()
    {
        if (openScreen == this)
        {
            openScreen = null;
        }
        super.onDestroy();
    }
}
