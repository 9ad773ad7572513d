/*
 * Uploads a 50000-byte random file through UploadImgView to the test server and checks the
 * progress text, the upload-state callbacks and that the URL kept as the image view's tag serves
 * the same bytes back.
 */
package com.rallarex.android.common.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.view.UploadImgView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HttpUploadTest extends AppTest {

	@Test
	public void uploadShowsProgressAndKeepsTheUrl() throws Exception {
		File file = File.createTempFile("dish", ".jpg");
		file.deleteOnExit();
		byte[] bytes = new byte[50000];
		// A fixed seed makes the file contents repeatable between runs.
		new Random(7).nextBytes(bytes);
		Files.write(file.toPath(), bytes);
		final List<Boolean> states = new ArrayList<Boolean>();
		final UploadImgView view = new UploadImgView(RuntimeEnvironment.getApplication());
		view.setShowImageDialoCallBack(new UploadImgView.ShowImageDialoCallBack() {
			@Override
			public void showDialog() {
			}

			@Override
			public void uploadState(boolean isUpload) {
				states.add(isUpload);
			}
		});

		view.setImgData("file://" + file.getPath(), "dishes", "picture1");
		// The test treats the tag being set as the sign that the upload has finished.
		waitUntil(() -> view.getImgView().getTag() != null);
		assertEquals("100%", text(view, R.id.progress));
		// The state callback must fire exactly twice, true first and then false.
		assertEquals(List.of(true, false), states);
		// the stand-in serves the uploaded file back
		try (InputStream in = new java.net.URL((String) view.getImgView().getTag()).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}
}
