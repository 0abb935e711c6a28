/*
 * Shows a failed-search screen for either a missing connection or a network error, chosen by the
 * "error_code" extra. The History extra is kept so a retry can reopen the result page with the
 * same search key and image path. A result for request code 1 re-checks connectivity and either
 * stays on the no-network view or goes straight to results.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.homework.yscom.R;
import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.module.History;

public class ErrorActivity extends SwipableActivity{
    private ImageView errorImage;
    private ImageView redoSearchButton;

    /**
     * Besides swapping the images, this sets a light grey background that the no-network view does
     * not set.
     */
    private void showNetworkError() {
        this.errorImage.setImageResource(R.drawable.error_signal_error);
        this.redoSearchButton.setImageResource(R.drawable.redo_search);
        findViewById(R.id.error_root).setBackgroundColor(Color.argb(255, 240, 240, 240));
        this.redoSearchButton.setOnClickListener(new RedoSearchClickListener(this));
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP together with finish() means back from the result page does not
     * return to this error screen; null is passed for missing history fields.
     */
    final void openResultPage() {
		Intent intent = new Intent(getActivityContext(),ResultActivity.class);
		intent.putExtra("search_key", history != null ? history.searchKey : null);
		intent.putExtra("args-image-path", history != null ? history.imagePath : null);
		intent.putExtra("ocr_result", true);
		intent.putExtra("search_data_type", 3);
		intent.putExtra("subjectID", 0);
		intent.setAction(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	private void showNoNetwork () {
		errorImage.setImageResource(R.drawable.error_nosignal);
		redoSearchButton.setImageResource(R.drawable.network_setting);
		redoSearchButton.setOnClickListener(new NetworkSettingClickListener(this));
	}
	
	private History history;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stays on the no-network view while still offline, otherwise retries by opening results.
		if (requestCode == 1) {
			if (!JalrevexApplication.getInstance().isNetworkAvailable()) {
				showNoNetwork();
			} else {
				openResultPage();
			}
		}
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
		initSwipe();
		errorImage = findViewById(R.id.error_img);
		redoSearchButton = findViewById(R.id.redo_search_btn);
        findViewById(R.id.takephoto_btn).setOnClickListener(new ErrorTakePhotoClickListener(this));
        findViewById(R.id.search).setOnClickListener(new SearchClickListener(this));
        findViewById(R.id.header_text).setOnClickListener(new HeaderClickListener(this));
        Intent intent = getIntent();
        // Assumes the intent carries both extras; a missing "error_code" would throw on toString.
        // Codes other than the two checked below keep the layout's default images and no retry
        // listener.
        this.history = ((History)intent.getExtras().get("HistoryEntity"));
        String errorCode = intent.getExtras().get("error_code").toString();
        if ("no_network".equals(errorCode)) {
            showNoNetwork();
        } else if ("network_error".equals(errorCode)) {
            showNetworkError();
        }

	}
}
