// Part of the stand-in backend (stubs/server): the files served on plain GET, by host and path:
// the update package CheckPatch names and the photos uploaded to the photo hosts
// (http://photo.example/...). A request sent straight to the server (Host 127.0.0.1) finds a file
// by its path on any host.
package standin.backend;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FileStore {

	public static final class Entry {
		final String contentType;
		private final byte[] bytes;

		Entry(String contentType, byte[] bytes) {
			this.contentType = contentType;
			this.bytes = bytes.clone();
		}

		public byte[] bytes() {
			return bytes.clone();
		}

		public String contentType() {
			return contentType;
		}
	}

	private final Map<String, Entry> files = new ConcurrentHashMap<String, Entry>();

	public void put(String host, String path, String contentType, byte[] bytes) {
		files.put(key(host, path), new Entry(contentType, bytes));
	}

	/** Stores a file under an absolute http URL; returns false for a URL that is not http://host/path. */
	public boolean put(String url, String contentType, byte[] bytes) {
		java.net.URI uri = java.net.URI.create(url);
		if (uri.getHost() == null || uri.getPath() == null) {
			return false;
		}
		put(uri.getHost(), uri.getPath(), contentType, bytes);
		return true;
	}

	public Entry get(String host, String path) {
		Entry e = files.get(key(host, path));
		if (e == null && (host.isEmpty() || "127.0.0.1".equals(host) || "localhost".equals(host))) {
			String suffix = "\n" + path;
			for (Map.Entry<String, Entry> f : files.entrySet()) {
				if (f.getKey().endsWith(suffix)) {
					return f.getValue();
				}
			}
		}
		return e;
	}

	public boolean remove(String host, String path) {
		return files.remove(key(host, path)) != null;
	}

	private static String key(String host, String path) {
		return host.toLowerCase(Locale.ROOT) + "\n" + (path.startsWith("/") ? path : "/" + path);
	}
}
