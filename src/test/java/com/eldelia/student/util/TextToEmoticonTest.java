/*
 * Checks that setEmoticon keeps the text unchanged and lays an ImageSpan over each known bracketed
 * code. Unknown codes, wrong length, wrong case and unbracketed codes get no span.
 */
package com.eldelia.student.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextToEmoticonTest {

	private static ImageSpan[] spans(CharSequence text) {
		// A plain String is not Spanned, so it counts as having no spans.
		return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ImageSpan.class) : new ImageSpan[0];
	}

	@Test
	public void codesBecomePicturesAndTheRestStaysText() {
		TextToEmoticon emoticons = TextToEmoticon.getInstance(RuntimeEnvironment.getApplication());
		CharSequence mixed = emoticons.setEmoticon("好[a01]呀[l10]");
		assertEquals("好[a01]呀[l10]", mixed.toString());
		ImageSpan[] found = spans(mixed);
		assertEquals(2, found.length);
		Spanned s = (Spanned) mixed;
		// 好 is index 0, so [a01] spans 1 to 6; 呀 is index 6, so [l10] starts at 7.
		assertEquals(1, s.getSpanStart(found[0]));
		assertEquals(6, s.getSpanEnd(found[0]));
		assertEquals(7, s.getSpanStart(found[1]));
		// A width above zero shows the picture was really loaded.
		assertTrue(found[0].getDrawable().getIntrinsicWidth() > 0);

		for (String text : new String[] { "没有表情", "[z99][a1][A01]a01" }) {
			CharSequence plain = emoticons.setEmoticon(text);
			assertEquals(text, plain.toString());
			assertEquals(0, spans(plain).length);
		}
	}
}
