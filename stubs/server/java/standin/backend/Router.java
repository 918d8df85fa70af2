// Part of the stand-in backend (stubs/server): the SOAP methods by file and method name. The client
// spells file names in mixed case (userserver, UserServer), so both parts match case-insensitively.
package standin.backend;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class Router {

	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();

	void on(String file, String method, Handler handler) {
		handlers.put(key(file, method), handler);
	}

	Handler find(String file, String method) {
		return handlers.get(key(file, method));
	}

	/** "file/Method" of every served method, sorted. */
	Iterable<String> served() {
		Map<String, String> sorted = new TreeMap<String, String>();
		for (String k : handlers.keySet()) {
			sorted.put(k, k);
		}
		return sorted.keySet();
	}

	static String key(String file, String method) {
		return (file + "/" + method).toLowerCase(Locale.ROOT);
	}
}
