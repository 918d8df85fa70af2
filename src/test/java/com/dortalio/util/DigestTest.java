package com.dortalio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DigestTest {

	@Test
	public void md5AndSha1() throws Exception {
		assertEquals("900150983CD24FB0D6963F7D28E17F72", Encrypt.MD5("abc"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Encrypt.Md5Encrypt("abc"));
		File f = File.createTempFile("sha", ".txt");
		Files.write(f.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", DigestUtil.getSHA1(f.getPath()));
		assertEquals("", DigestUtil.getSHA1(f.getPath() + ".missing"));
		f.delete();
	}
}
