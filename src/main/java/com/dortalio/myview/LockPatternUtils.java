package com.dortalio.myview;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the gesture password of the 3x3 lock screen. A pattern is the list of the cells drawn, in
 * order, each cell as row * 3 + column (0..8), every cell at most once. Only the SHA-1 hash of the
 * pattern is stored, in the file gesture.key of the app's files dir.
 */
public class LockPatternUtils {

	public static final int MIN_LOCK_PATTERN_SIZE = 4;
	private static final String LOCK_PATTERN_FILE = "gesture.key";

	private final File patternFile;

	public LockPatternUtils(Context context) {
		patternFile = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
	}

	public boolean savedPatternExists() {
		return patternFile.exists() && patternFile.length() > 0;
	}

	public void clearLock() {
		if (patternFile.exists()) {
			patternFile.delete();
		}
	}

	/** Replaces the saved pattern. A pattern of fewer than MIN_LOCK_PATTERN_SIZE cells is refused. */
	public void saveLockPattern(List<Integer> pattern) {
		if (pattern == null || pattern.size() < MIN_LOCK_PATTERN_SIZE) {
			throw new IllegalArgumentException("手势密码至少连接" + MIN_LOCK_PATTERN_SIZE + "个点");
		}
		byte[] hash = patternToHash(pattern);
		FileOutputStream out = null;
		try {
			patternFile.getParentFile().mkdirs();
			out = new FileOutputStream(patternFile);
			out.write(hash);
		} catch (IOException e) {
			throw new IllegalStateException("手势密码保存失败", e);
		} finally {
			close(out);
		}
	}

	/** True when a pattern is saved and the given one is the same cells in the same order. */
	public boolean checkPattern(List<Integer> pattern) {
		if (pattern == null || pattern.isEmpty() || !savedPatternExists()) {
			return false;
		}
		byte[] stored = new byte[(int) patternFile.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(patternFile);
			int read = 0;
			while (read < stored.length) {
				int n = in.read(stored, read, stored.length - read);
				if (n < 0) {
					return false;
				}
				read += n;
			}
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
		}
		try {
			return Arrays.equals(stored, patternToHash(pattern));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static byte[] patternToHash(List<Integer> pattern) {
		byte[] bytes = new byte[pattern.size()];
		boolean[] used = new boolean[9];
		for (int i = 0; i < pattern.size(); i++) {
			Integer cell = pattern.get(i);
			if (cell == null || cell < 0 || cell > 8 || used[cell]) {
				throw new IllegalArgumentException("手势密码的点无效");
			}
			used[cell] = true;
			bytes[i] = (byte) cell.intValue();
		}
		try {
			return MessageDigest.getInstance("SHA-1").digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
