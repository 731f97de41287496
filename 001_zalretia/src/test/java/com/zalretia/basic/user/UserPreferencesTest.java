/*
 * Checks the per-user settings kept by UserModule: desktop layout, document display cells,
 * language, and the profile photo upload, which writes a scaled image under the web root. One
 * user, u6a, is created once before the tests run.
 */
package com.zalretia.basic.user;

import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

public class UserPreferencesTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		assertTrue((Boolean) link("createUser", "u6a", "", "u6a", 1, "", "", "", 1, ""));
	}

	static Object link(String method, Object... args) throws Exception {
		return Bridge.Link("UserModule", method, args);
	}

	@Test
	public void aNewUserGetsTheDefaultDesktopAndCellsAndKeepsWhatItChooses() throws Exception {
		// A new user gets the defaults held in UserParameters. Stored values separate their items
		// with "<@>".
		assertEquals(UserParameters.DESKTOPFULLSETTING, link("getDeskTopSetting", "u6a"));
		assertTrue((Boolean) link("modifyDeskTopSetting", "u6a", "checkout<@>dochot"));
		assertEquals("checkout<@>dochot", link("getDeskTopSetting", "u6a"));
		assertEquals(UserParameters.ENTERPRISEDOCUMENTDISPLAYCELL, link("getDisplayCell", "u6a"));
		assertTrue((Boolean) link("modifyDisplayCell", "u6a", "name<@>size"));
		assertEquals("name<@>size", link("getDisplayCell", "u6a"));
		// A new user has no language, so the call returns null, while admin already has SIMPLE.
		assertNull(link("getLanguage", "u6a"));
		assertTrue((Boolean) link("setLanguage", "u6a", UserParameters.TRADITIONAL));
		// Setting a language a second time replaces the first value.
		assertTrue((Boolean) link("setLanguage", "u6a", UserParameters.ENGLISH));
		assertEquals(UserParameters.ENGLISH, link("getLanguage", "u6a"));
		// An empty language is refused.
		assertFalse((Boolean) link("setLanguage", "u6a", ""));
		assertEquals(UserParameters.SIMPLE, link("getLanguage", "admin"));
	}

	@Test
	public void anUploadedPhotoIsShrunkToAtMost100Pixels() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The source image is 300×150. It is scaled to a width of 100, and the height follows by
		// the same factor of 1/3, giving 50 and keeping the 2:1 shape.
		ImageIO.write(new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB), "png", png);
		assertTrue((Boolean) link("uploadPhoto", "u6a.png", "u6a", new ByteArrayInputStream(png.toByteArray())));
		BufferedImage photo = ImageIO.read(new File(WebApp.WebPath + "/module/personalsetting/image/u6a.png"));
		assertEquals(100, photo.getWidth());
		assertEquals(50, photo.getHeight());
		// The tenth column of getUserInfo holds the photo's URL path under /siang.
		assertEquals("/siang/module/personalsetting/image/u6a.png", ((String[][]) link("getUserInfo", "u6a"))[0][9]);
		assertTrue((Boolean) link("uploadPhoto", "u6a b.png", "u6a", new ByteArrayInputStream(png.toByteArray())));
		assertEquals("a name with a space", 100, ImageIO.read(new File(WebApp.WebPath + "/module/personalsetting/image/u6a b.png")).getWidth());
		// A name containing ".." is refused instead of being written above the image folder.
		assertFalse("outside the photo folder", (Boolean) link("uploadPhoto", "../u6b.png", "u6a", new ByteArrayInputStream(png.toByteArray())));
	}
}
