/*
 * Gives PullBookParser small inline XML documents and checks what it builds. It checks how primary
 * and secondary classifiers link through parent ids, how category and classifier image-processing
 * methods and their parameters are read, and how percentages become fractions. It also checks that
 * a classifier-config without min-width throws NumberFormatException.
 */
package cn.com.veltatec.tvlogosdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullBookParserTest {

	/**
	 * Turns inline XML into the UTF-8 InputStream that parse takes.
	 */
	private static InputStream xml(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void parsesCategoriesClassifiersAndTheirImageProcessing() throws Exception {
		// There are two primaries and one secondary whose parent attribute has stray spaces around
		// both ids.
		List<TVLogoCategory> categories = PullBookParser.parse(xml("<categorys><category id='c' name='C'>"
				+ "<category-config><image-processing><method name='adaptiveThreshold'>"
				+ "<parameter height='25'/></method></image-processing></category-config>"
				+ "<classifier id='p1' type='primary' filename='p1.dat'/>"
				+ "<classifier id='p2' type='primary' filename='p2.dat'/>"
				+ "<classifier id='s' type='secondary' parent=' p1 , p2' channel='S' filename='s.dat'>"
				+ "<classifier-config min-width='20' min-height='10' max-rate='25%'><image-processing>"
				+ "<method name='erode'/><method name='dilate'/></image-processing></classifier-config>"
				+ "<location-parent x='100%' y='10%' width='50%' height='80%'/></classifier>"
				+ "</category></categorys>"));

		assertEquals(1, categories.size());
		TVLogoCategory category = categories.get(0);
		assertEquals(Arrays.asList("p1", "p2"), category.getPrimaryClassifier());
		assertEquals("25", category.getImgProcMethods().get("adaptiveThreshold").get("height"));
		TVLogoClassifier son = category.getLogoClassifierMap().get("s");
		assertEquals(TVLogoClassifierType.Secondary, son.getType());
		// ' p1 , p2' is split on the comma and each piece is trimmed, which gives [p1, p2].
		assertEquals(Arrays.asList("p1", "p2"), son.getParents());
		// The link is kept in both directions: each named parent lists the son among its sons.
		assertEquals(Arrays.asList("s"), category.getLogoClassifierMap().get("p1").getSons());
		assertEquals(Arrays.asList("s"), category.getLogoClassifierMap().get("p2").getSons());
		assertEquals(20, son.getMinWidth());
		assertEquals(10, son.getMinHeight());
		// max-rate '25%' becomes the fraction 0.25.
		assertEquals(0.25f, son.getMaxRate(), 1e-6f);
		assertTrue(son.getImgProcMethods().containsKey("erode"));
		assertTrue(son.getImgProcMethods().containsKey("dilate"));
		// A classifier with no classifier-config of its own has null for its methods, not an empty
		// map.
		assertNull(category.getLogoClassifierMap().get("p1").getImgProcMethods());
		LocationParent location = son.getLocationParent();
		// Each percentage is divided by 100: '100%' gives 1.0, '10%' gives 0.1, '50%' gives 0.5,
		// '80%' gives 0.8.
		assertEquals(1.0f, location.getX(), 1e-6f);
		assertEquals(0.1f, location.getY(), 1e-6f);
		assertEquals(0.5f, location.getWidth(), 1e-6f);
		assertEquals(0.8f, location.getHeight(), 1e-6f);
	}

	/**
	 * min-height is present and min-width is absent, and the parse fails rather than falling back
	 * to a default.
	 */
	@Test(expected = NumberFormatException.class)
	public void missingMinWidthFailsTheParse() throws Exception {
		PullBookParser.parse(xml("<categorys><category id='c'><classifier id='p' type='primary'>"
				+ "<classifier-config min-height='10'/></classifier></category></categorys>"));
	}
}
