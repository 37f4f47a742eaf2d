/*
 * Checks RecorderErrorManager, which keeps the video sizes the recorder failed with and, for each,
 * whether the user was told. A second manager built on the same application sees the same flags,
 * so the list is kept outside the instance. Each size is built from JSON, so separate instances
 * with equal width and height count as the same size.
 */
package com.zalravo.sstube.recode;

import static org.junit.Assert.*;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecorderErrorManagerTest {

	/**
	 * Each test gets a new manager.
	 */
	private final RecorderErrorManager errors = new RecorderErrorManager(RuntimeEnvironment.getApplication());

	@Test
	public void keepsFailedSizesWithTheirNotifyFlag() {
		VideoSize hd = size(1280, 720);
		assertFalse(errors.isExistError(hd));
		errors.putVideoError(hd);
		// A second, separately built 1280x720 must not add a second entry.
		errors.putVideoError(size(1280, 720));
		errors.putVideoError(size(1920, 1080));
		assertEquals("one entry per size", 2, errors.getVideoErrorList().size());
		assertTrue(errors.isExistError(size(1280, 720)));
		// Width and height are compared in order, so the swapped size is a different one.
		assertFalse(errors.isExistError(size(720, 1280)));

		assertFalse(errors.isNotifyOnError(hd));
		errors.putNotifyOnError(size(1280, 720));
		// A fresh manager reads the flag, so putNotifyOnError has stored it.
		assertTrue(new RecorderErrorManager(RuntimeEnvironment.getApplication()).isNotifyOnError(hd));
		assertFalse(errors.isNotifyOnError(size(1920, 1080)));

		errors.removeError(hd);
		assertFalse(errors.isExistError(hd));
		assertTrue(errors.isExistError(size(1920, 1080)));

		errors.clear();
		// clear drops the whole list, leaving null rather than an empty list.
		assertNull(errors.getVideoErrorList());
	}

	@Test
	public void withNothingStoredNothingIsWritten() {
		// With no list stored, neither call may create one.
		errors.putNotifyOnError(size(640, 360));
		errors.removeError(size(640, 360));
		assertNull(errors.getVideoErrorList());
		// A null size simply gives false.
		assertFalse(errors.isExistError(null));
	}

	/** Sizes are only ever made from the stored JSON. */
	private static VideoSize size(int width, int height) {
		// The JSON keys width and height fill the fields directly.
		return new Gson().fromJson("{\"width\":" + width + ",\"height\":" + height + "}", VideoSize.class);
	}
}
