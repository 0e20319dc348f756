package com.dorradex.wxqzj;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The language by locale in simplified Chinese (locale zh-rCN): see LanguageTest. */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageCnTest {

	@Test
	public void simplifiedTextsAndImages() throws Exception {
		LanguageTest.run("zh-rCN", "chinese/", "上尉，我是哈德森将军", "退出", "移动", "贾德", "加载中......");
	}
}
