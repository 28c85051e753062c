/*
 * Drives the Photo activity under Robolectric, one request at a time. start builds Photo with two
 * string extras and runs it through setup. answer takes the next request Photo started for a
 * result and feeds a reply back through the shadow, so each call moves Photo one step on. run
 * calls answer with RESULT_OK until Photo asks nothing more. PhotoTest reuses start, answer and
 * PICKED.
 */
package com.obrozo.mindgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

// Plays the Unity game's part: starts Photo with the "type" and "name" extras, then answers each
// request that Photo starts as the device's camera, picker and crop apps would.
// Run: mvn -B test -Dtest=PhotoExample -Dtype=Photo -Dname=cat
@RunWith(RobolectricTestRunner.class)
public class PhotoExample {
	/**
	 * Fixed content URI that answer hands back as the picked image; PhotoTest expects the crop
	 * request to carry it as its data.
	 */
	static final Uri PICKED = Uri.parse("content://media/external/images/media/1");

	static Photo start(String type, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Photo.class);
		intent.putExtra("type", type).putExtra("name", name);
		// setup() runs the activity through create, start and resume, so Photo's first request is
		// already queued when this returns.
		return Robolectric.buildActivity(Photo.class, intent).setup().get();
	}

	// Prints Photo's next request and answers it with resultCode (the picker's answer carries the
	// picked image; a camera given an output file answers with no intent, as most camera apps do);
	// returns the request, or null when Photo asked nothing more.
	static Intent answer(Photo photo, int resultCode) {
		ShadowActivity.IntentForResult request = shadowOf(photo).getNextStartedActivityForResult();
		if (request == null) {
			return null;
		}
		Intent asked = request.intent;
		System.out.println("request " + asked.getAction() + " " + asked.getData() + " " + asked.getType() + " " + asked.getExtras());
		Intent result = asked.hasCategory(Intent.CATEGORY_OPENABLE) ? new Intent().setData(PICKED)
				: MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction()) && asked.hasExtra(MediaStore.EXTRA_OUTPUT) ? null
				: new Intent();
		shadowOf(photo).receiveResult(asked, resultCode, result);
		return asked;
	}

	@Test
	public void run() {
		// Storage is mounted so that Photo's camera request carries an output file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Photo photo = start(System.getProperty("type", "Photo"), System.getProperty("name", "cat"));
		// Stops once an answer leaves Photo with no new request, such as after the crop.
		while (answer(photo, Activity.RESULT_OK) != null) {
		}
	}
}
