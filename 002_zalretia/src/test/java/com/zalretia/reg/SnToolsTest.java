/*
 * Checks that a trial licence written through SnTools reads back as brace-wrapped key=value text
 * and is not stored as plain text. It also checks that the trial grants ten users, is not expired,
 * and is neither official nor legitimate, and that Json returns values, or null for absent keys
 * and null or empty input.
 */
package com.zalretia.reg;

import static org.junit.Assert.*;

import com.zalretia.tools.Json;

import java.io.File;

import org.junit.Test;

public class SnToolsTest {

	@Test
	public void trialLicenceFileRoundTripsAndStaysUnofficial() throws Exception {
		File file = File.createTempFile("vdsw20", ".dat");
		SnParameters.SerialFilePath = file.getPath();
		SnTools.WriteTryUserToSystem32();
		String text = SnTools.getSnFromSerialFile();
		assertTrue(text, text.startsWith("{Type=Trial,User=10,Start="));
		// The decoded text starts with Type=Trial, yet the raw file bytes read as UTF-8 must not
		// contain the word Trial.
		assertFalse("the file holds no plain text", new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").contains("Trial"));
		assertEquals(10, SnTools.getTryUserNumber());
		assertFalse(SnTools.IsTryUserExpired());
		assertFalse(SnTools.IsOfficialUser());
		assertFalse("a trial file carries no licence", SnTools.IsLegitimate());
		file.delete();
	}

	@Test
	public void jsonReadsWhatSnToolsWritesAndNeverThrows() {
		Json js = new Json("{Type=Official,License=AB-CD-EF}");
		assertEquals("Official", js.get("Type"));
		assertEquals("AB-CD-EF", js.get("License"));
		assertNull(js.get("User"));
		// Null and empty input give null lookups rather than an exception.
		assertNull(new Json(null).get("Type"));
		assertNull(new Json("").get("Type"));
	}
}
