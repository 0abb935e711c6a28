/*
 * Shared setup for account screen tests. Each test gets a fresh stub server, and RequestManager is
 * pointed at it. open() can store a user as a signed-in app would, then launches ProfileActivity.
 * The helpers drive the fragment shown in R.id.container, advance the main looper so posted work
 * runs, and read the saved user back from the provider.
 */
package com.jalrevex.math.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.content.UserContent;
import com.jalrevex.math.module.User;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.server.StubServer;
import com.zyt.common.BaseActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Opens ProfileActivity as the drawer does, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
	/**
	 * A complete signed-in user in the server's JSON shape, for passing to open().
	 */
	static final String XIAOMING = "{\"id\":\"1\",\"token\":\"t1\",\"nickname\":\"小明\",\"phone\":\"13800000001\","
			+ "\"sex\":\"1\",\"grade\":\"初二\",\"school\":\"海淀区实验中学\",\"schoolType\":\"初中\",\"province\":\"北京市\","
			+ "\"city\":\"北京市\",\"district\":\"海淀区\",\"areaCode\":\"110108\",\"teachingMaterial\":\"人教版\"}";

	StubServer server;
	ProfileActivity activity;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		RequestManager.setServer(server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The stored user (the drawer's), or none for the login. */
	ProfileActivity open(String userJson) throws Exception {
		User user = null;
		if (userJson != null) {
			user = new User(new JSONObject(userJson));
			RuntimeEnvironment.getApplication().getContentResolver().insert(UserContent.CONTENT_URI, user.toContentValues());
			// The token also goes into the app's preference file under "token", beside the
			// provider row.
			RuntimeEnvironment.getApplication().getSharedPreferences(BaseActivity.PREFERENCES_NAME, 0).edit()
					.putString("token", user.getToken()).commit();
		}
		// The user travels as the args-user-info extra, which is null when the screen opens for
		// login; the action is ACTION_SEND.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
				.putExtra("args-user-info", user).setAction(Intent.ACTION_SEND);
		// setup() takes the activity through create, start, resume and becoming visible before
		// returning it.
		activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
		return activity;
	}

	static void later(long millis) {
		// Advances the main looper's clock by millis, running delayed messages that fall due in
		// that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Also sleeps in real time, because network replies arrive on other threads. It gives up after
	 * about five seconds without failing, so callers assert afterwards.
	 */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		later(10);
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			later(10);
		}
	}

	Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	View view(int id) {
		return current().getView().findViewById(id);
	}

	void click(int id) {
		view(id).performClick();
		later(10);
	}

	/**
	 * Sets the text directly, with no key events or IME actions.
	 */
	void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	static User stored() {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(UserContent.CONTENT_URI, null, null, null, null);
		User user = cursor.moveToFirst() ? User.fromCursor(cursor) : null;
		cursor.close();
		return user;
	}

	/** Taps the row showing text. */
	static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
				// The view argument is null, and the row id passed is the position.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Fails the test when no row's string form equals text.
		throw new AssertionError(text + " not listed");
	}
}
