/*
 * Checks the user provider through the app's ContentResolver under Robolectric. Saving a User
 * notifies observers of the root content URI once, and the stored row reads back its nickname,
 * phone and token. A delete then notifies once more and leaves no row.
 */
package com.jalrevex.math.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Looper;

import com.jalrevex.math.module.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserProviderTest {

    private int changes;

    @Test
    public void savedUserNotifiesTheRootAndReadsBackUntilDeleted() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Descendants are included, so a notification on the root or on any URI under it is
        // counted here.
        resolver.registerContentObserver(ContentUris.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes++;
            }
        });
        User user = new User(new JSONObject("{\"id\":\"7\",\"token\":\"t\",\"nickname\":\"小明\",\"phone\":\"13812345678\"}"));
        resolver.insert(UserContent.CONTENT_URI, user.toContentValues());
        // Idling the main looper delivers pending observer callbacks before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes);

        Cursor cursor = resolver.query(UserContent.CONTENT_URI, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        User stored = User.fromCursor(cursor);
        cursor.close();
        assertEquals("小明", stored.getNickName());
        assertEquals("13812345678", stored.getPhoneNumber());
        assertEquals("t", stored.getToken());

        // The null selection deletes every stored user row, so the query below finds none.
        resolver.delete(UserContent.CONTENT_URI, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, changes);
        cursor = resolver.query(UserContent.CONTENT_URI, null, null, null, null);
        assertFalse(cursor.moveToFirst());
        cursor.close();
    }
}
