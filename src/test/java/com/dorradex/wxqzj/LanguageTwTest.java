package com.dorradex.wxqzj;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The language by locale in traditional Chinese (locale zh-rTW): see LanguageTest. */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageTwTest {

	@Test
	public void traditionalTextsAndImages() throws Exception {
		LanguageTest.run("zh-rTW", "fanti/", "上尉，我是哈德森將軍", "退出", "移動", "賈德", "加載中......");
	}
}
