/*
 * Runs TVLogoDetecter on 200x120 bitmaps painted with synthetic 3x3 logos. init must give a
 * cascade to every classifier in both categories. A primary hit yields one result with logo
 * rectangles and no word list. A son names CCTV5 only when its character is painted beside the
 * frame, and a blank image gives nothing.
 */
package cn.com.veltatec.tvlogosdk.tvlogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Build;

import cn.com.veltatec.tvlogosdk.Logos;
import cn.com.veltatec.tvlogosdk.config.TVLogoCategory;
import cn.com.veltatec.tvlogosdk.config.TVLogoClassifier;

import com.cc.appcan.plugin.TVSdkActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The cascade path with the shipped mapping and data/ files, the detecter made with the scan
 * screen as its manager after OpenCV is loaded, as TVLogoRecognizer does.
 */
@RunWith(RobolectricTestRunner.class)
public class TVLogoDetecterTest {

	private TVLogoDetecter detecter;

	@Before
	public void setUp() {
		// Every Mat needs the native library, so failing to load it fails setUp itself.
		assertTrue(OpenCVLoader.initDebug());
		// The activity is only built, not created, before it is handed over as the detecter's
		// manager.
		detecter = new TVLogoDetecter(Robolectric.buildActivity(TVSdkActivity.class).get());
	}

	private static Bitmap image(Object... logos) {
		// Logos.paint and createBitmap both get width 200 and height 120, so the 24000-pixel array
		// fits exactly.
		return Bitmap.createBitmap(Logos.paint(200, 120, logos), 200, 120, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void initGivesEveryClassifierItsCascade() {
		assertEquals(TVLogoState.OK, detecter.init().getState());

		// Reads the private field by its name, categorys, so renaming that field breaks this line.
		List<TVLogoCategory> categorys = ReflectionHelpers.getField(detecter, "categorys");
		assertEquals(2, categorys.size());
		for (TVLogoCategory category : categorys) {
			for (TVLogoClassifier classifier : category.getLogoClassifierMap().values()) {
				// The classifier id is the failure message, so a failure names the empty cascade.
				assertFalse(classifier.getId(), classifier.getCascadeClassifier().empty());
			}
		}
	}

	@Test
	public void primaryClassifierWithAChannelAnswersAndAPlainImageNothing() {
		detecter.init();

		// CCTV1 at (60, 30) with size 48 has 16-pixel cells, so it covers x 60..107 and y 30..77.
		List<TVLogoRecognitionResultDto> found = detecter.detectLogo(image(Logos.CCTV1, 60, 30, 48));
		assertEquals(1, found.size());
		assertEquals("CCTV1", found.get(0).getChannel());
		assertFalse(found.get(0).getLogoRectList().isEmpty());
		// A primary answer carries a null word list, not an empty one.
		assertNull(found.get(0).getWordRectList());

		assertTrue(detecter.detectLogo(image()).isEmpty());
	}

	@Test
	public void sonClassifierNamesTheChannelBesideItsParent() {
		detecter.init();

		// The frame at (20, 30), size 48, spans x 20..67. The 30-pixel CCTV5 at (74, 39) sits just
		// to its right.
		List<TVLogoRecognitionResultDto> found = detecter.detectLogo(
				image(Logos.CCTV_FRAME, 20, 30, 48, Logos.CCTV5, 74, 39, 30));
		assertEquals(1, found.size());
		assertEquals("CCTV5", found.get(0).getChannel());
		assertFalse(found.get(0).getLogoRectList().isEmpty());
		assertFalse(found.get(0).getWordRectList().isEmpty());

		// A frame with no character beside it: its son finds nothing, and neither does the rest.
		assertTrue(detecter.detectLogo(image(Logos.CCTV_FRAME, 20, 30, 48)).isEmpty());
	}

	@Test
	public void sonsAreSearchedInACategoryWithoutImageProcessing() {
		detecter.init();
		List<TVLogoCategory> categorys = ReflectionHelpers.getField(detecter, "categorys");
		// With the second category's image-processing methods set to null, the same two images
		// must still give CCTV5 and then nothing.
		categorys.get(1).setImgProcMethods(null);

		assertEquals("CCTV5", detecter.detectLogo(
				image(Logos.CCTV_FRAME, 20, 30, 48, Logos.CCTV5, 74, 39, 30)).get(0).getChannel());
		assertTrue(detecter.detectLogo(image(Logos.CCTV_FRAME, 20, 30, 48)).isEmpty());
	}

	@Test
	public void nativeDetectorInitsWhenTheAppTargetsANewerPlatform() {
		// The target SDK is raised to N before initDetection runs.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;

		assertEquals(TVLogoState.OK, detecter.initDetection().getState());
	}
}
