/*
 * Collects usage events for analytics: every public tracker method funnels into record, which
 * appends the event to the in-memory events list and forwards it to MobclickAgent. getInstance
 * lazily builds the one manager. Tracker and LoadTimer are inner classes, so they write into their
 * manager's events list. record takes its context from JalrevexApplication.getInstance, so events
 * can only be sent once the application's onCreate has set that instance. release empties the list
 * but leaves the agent untouched.
 */
package com.jalrevex.math.analysis;

import android.content.Context;
import android.os.SystemClock;

import com.jalrevex.math.JalrevexApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's usage tracking. Every tracker call records its event (named after the call, with its
 * label if any) and hands it to the analytics agent. getTracker returns the one tracker.
 */
public class AnalysisManager {

    /**
     * Created on the first getInstance call and then reused, so every caller records into the same
     * events list.
     */
    private static AnalysisManager instance;

    /** Events recorded so far, as "name" or "name:label". */
    public final List<String> events = new ArrayList<String>();
    /**
     * Built once with the manager, so getTracker hands every caller the same Tracker and, through
     * it, the same LoadTimer.
     */
    private final Tracker tracker = new Tracker();

    /**
     * Synchronized so that two threads making the first call cannot each build a manager with its
     * own events list.
     */
    public static synchronized AnalysisManager getInstance() {
        if (instance == null) {
            instance = new AnalysisManager();
        }
        return instance;
    }

    /**
     * The list entry is the name alone or "name:label", so onShow(7) is stored as "onShow:7" and
     * sent with label "7".
     */
    void record(String name, String label) {
        events.add(label == null ? name : name + ":" + label);
        Context context = JalrevexApplication.getInstance();
        // A null label selects the agent's two-argument call, so unlabelled events reach the agent
        // with no label at all.
        if (label == null) {
            MobclickAgent.onEvent(context, name);
        } else {
            MobclickAgent.onEvent(context, name, label);
        }
    }

    public Tracker getTracker() { return tracker; }

    public void trackCameraClose() { record("trackCameraClose", null); }

    public void onDetailDestroyed() { record("onDetailDestroyed", null); }

    /** Drops the recorded events when the home screen goes away. */
    public void release() {
        // Only the local list is emptied; events already passed to MobclickAgent are not recalled.
        events.clear();
    }

    /** The one tracker: each call records one event. */
    public class Tracker {
        private final LoadTimer timer = new LoadTimer();

        public void onPhotoSearchClick() { record("onPhotoSearchClick", null); }
        public void onCompositionClick() { record("onCompositionClick", null); }
        public void onRecordClick() { record("onRecordClick", null); }
        public void onCameraOpen() { record("onCameraOpen", null); }
        public void onOpenFromDetail() { record("onOpenFromDetail", null); }
        public void trackUserProfile() { record("trackUserProfile", null); }
        public void trackLogin() { record("trackLogin", null); }
        public void trackMathReport() { record("trackMathReport", null); }
        public void trackShare() { record("trackShare", null); }
        public void trackFeedback() { record("trackFeedback", null); }
        public void trackSettings() { record("trackSettings", null); }
        public void onShow(int subjectId) { record("onShow", String.valueOf(subjectId)); }
        public void onCameraClick() { record("onCameraClick", null); }
        public void onTextSearchClick() { record("onTextSearchClick", null); }
        public void onShareClick() { record("onShareClick", null); }
        public void onFavoriteClick() { record("onFavoriteClick", null); }
        public void onCloseClick() { record("onCloseClick", null); }
        public void onGalleryClick() { record("onGalleryClick", null); }
        public void onShutterClick() { record("onShutterClick", null); }
        public void onBannerClick() { record("onBannerClick", null); }
        public void onExpositoryClick() { record("onExpositoryClick", null); }
        public void onArgumentativeClick() { record("onArgumentativeClick", null); }
        public void onNarrativeClick() { record("onNarrativeClick", null); }
        public void onTopicClick() { record("onTopicClick", null); }
        public void onPoetryClick() { record("onPoetryClick", null); }
        public void onOtherClick() { record("onOtherClick", null); }
        public void onSearchClick() { record("onSearchClick", null); }
        public void onCaptchaClick() { record("onCaptchaClick", null); }
        public void onLoginClick() { record("onLoginClick", null); }
        public void onNickNameClick() { record("onNickNameClick", null); }
        public void onSchoolClick() { record("onSchoolClick", null); }
        public void onGradeClick() { record("onGradeClick", null); }
        public void onSexClick() { record("onSexClick", null); }
        public void onBindingClick() { record("onBindingClick", null); }
        public void onLogoutClick() { record("onLogoutClick", null); }

        /**
         * The label joins the fields with commas in a fixed order, and string concatenation writes
         * null objects as "null", e.g. subjectId "5", position 2, title "A", srcUrl "u", grade 3,
         * subject null, words "600" gives "5,2,A,u,3,null,600".
         */
        public void trackResultClick(int position, String subjectId, String title, String srcUrl,
                Object grade, Object subject, Object words) {
            record("trackResultClick", subjectId + "," + position + "," + title + "," + srcUrl + ","
                    + grade + "," + subject + "," + words);
        }

        /**
         * String.valueOf turns a null value into the text "null", so these filter events are
         * always sent through the labelled agent call.
         */
        public void trackGradeFilter(Context context, Object value) { record("trackGradeFilter", String.valueOf(value)); }
        public void trackSubjectFilter(Context context, Object value) { record("trackSubjectFilter", String.valueOf(value)); }
        public void trackWordsFilter(Context context, Object value) { record("trackWordsFilter", String.valueOf(value)); }

        public LoadTimer loadTimer() { return timer; }
    }

    /** Times a page load from start() to stop(success). */
    public class LoadTimer {
        /**
         * -1 means no load is being timed; stop checks for it.
         */
        private long startTime = -1;

        public void start() {
            // Calling start again before stop restarts the timing from now.
            startTime = SystemClock.elapsedRealtime();
        }

        /**
         * elapsedRealtime counts from boot and is not moved by wall-clock changes; e.g. start at
         * 1000 ms and a successful stop at 1350 ms records "loadTime:true,350".
         */
        public void stop(boolean success) {
            if (startTime >= 0) {
                record("loadTime", success + "," + (SystemClock.elapsedRealtime() - startTime));
                // Resetting makes a second stop, or a stop with no start, record nothing.
                startTime = -1;
            }
        }
    }
}
