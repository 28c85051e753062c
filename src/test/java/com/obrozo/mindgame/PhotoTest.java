package com.obrozo.mindgame;

import static com.obrozo.mindgame.PhotoExample.answer;
import static com.obrozo.mindgame.PhotoExample.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	/**
	 * Crop file for the name "cat": both the crop request's output extra and the message to the
	 * game must name this path.
	 */
	static final String CROP = "/mnt/sdcard/Android/data/com.pelrinex.mindsportEN/files/cat.png";
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Kept so restoreOutput can put the real console back; otherwise later tests would print into
	 * this buffer.
	 */
	final PrintStream console = System.out;

	@Before
	public void captureOutput() {
		System.setOut(new PrintStream(out, true));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void restoreOutput() {
		System.setOut(console);
	}

	// What the game received: the stand-in's lines, without the example's request lines.
	String received() {
		return out.toString().replaceAll("request .*\n", "");
	}

	// Answers the crop that Photo asks for, checks it, and checks what the game received.
	void assertCropSent(Photo photo, Uri source) {
		Intent crop = answer(photo, Activity.RESULT_OK);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(source, crop.getData());
		assertEquals(Uri.fromFile(new File(CROP)), crop.getParcelableExtra("output"));
		assertEquals(180, crop.getIntExtra("outputX", 0));
		assertEquals("UnitySendMessage Manager GetPhotoPath " + CROP + "\n", received());
		assertTrue(photo.isFinishing());
	}

	@Test
	public void takePhoto() {
		Photo photo = start("Photo", "cat");
		assertNotNull(photo.imageView);
		Intent camera = answer(photo, Activity.RESULT_OK);
		// The shot is expected at the external storage root as the name extra plus ".png", and the
		// crop must read that same file.
		Uri shot = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "cat.png"));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(shot, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertCropSent(photo, shot);
	}

	@Test
	public void pickPhoto() {
		Photo photo = start("Gallery", "cat");
		Intent picker = answer(photo, Activity.RESULT_OK);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		assertCropSent(photo, PhotoExample.PICKED);
	}

	@Test
	public void branches() {
		// A cancelled result ends the flow: no crop is asked, nothing is sent and the screen closes.
		Photo cancelled = start("Photo", "cat");
		answer(cancelled, Activity.RESULT_CANCELED);
		assertNull(shadowOf(cancelled).getNextStartedActivityForResult());
		assertTrue(cancelled.isFinishing());

		// Without mounted storage the camera gets no output file and its result is not cropped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Photo unmounted = start("Photo", "cat");
		assertFalse(answer(unmounted, Activity.RESULT_OK).hasExtra(MediaStore.EXTRA_OUTPUT));
		assertNull(shadowOf(unmounted).getNextStartedActivityForResult());
		assertTrue(unmounted.isFinishing());
		// Both the cancelled and the unmounted flow share this test's buffer, so neither of them
		// sent anything to the game.
		assertEquals("", received());

		// Below API 19 the picker is ACTION_GET_CONTENT.
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is static and outlives this test, so the finally block must restore it even if
		// the assertion fails.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
		try {
			Photo old = start("Gallery", "cat");
			// Only the first request is checked; it is never answered, so this flow stays open.
			assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(old).getNextStartedActivityForResult().intent.getAction());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
