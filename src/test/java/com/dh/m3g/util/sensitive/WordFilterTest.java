/*
 * Loads the blocked word list through WordFilter.init and checks that doFilter puts one asterisk
 * in place of each masked character, leaves other text alone and returns null for null.
 */
package com.dh.m3g.util.sensitive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The blocked words, loaded as the application loads them, masked in chat text. */
@RunWith(RobolectricTestRunner.class)
public class WordFilterTest {

	@Test
	public void blockedWordsAreMaskedAndOtherTextStays() {
		WordFilter.init(RuntimeEnvironment.getApplication());
		assertEquals("你好***！", WordFilter.doFilter("你好屏蔽字！"));
		assertEquals("****啊", WordFilter.doFilter("测试屏蔽啊"));
		// badword has seven letters, hence seven asterisks.
		assertEquals("say *******", WordFilter.doFilter("say badword"));
		assertEquals("没有问题", WordFilter.doFilter("没有问题"));
		assertNull(WordFilter.doFilter(null));
	}
}
