// Part of the stand-in backend (stubs/server): the photos that documents and replies carry (pojo.Image
// lists: Base64 "Photo" when new). Each new photo is stored as a file on every photo host the app
// names, at /Photo/<Id>.jpg and its thumbnail path /Photo/Mini/<Id>.jpg; the image keeps the
// relative thumbnail path as Url (the client prefixes its photo host and drops "/Mini" for the
// full size) and loses the Base64.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.Base64;

final class Photos {

	/** The photo hosts of the app's screens (see resources/standin/hosts). */
	static final String[] HOSTS = { "photo.example", "photos.example", "photo.app.example", "photo.image-host.example" };

	private Photos() {
	}

	/**
	 * The images to keep: new ones (Photo given) stored as files; ones sent back with the Url the
	 * client had (an absolute URL after an edit) kept under their relative path; others dropped.
	 */
	static JsonArray keep(StandInBackend b, JsonElement images) {
		JsonArray out = new JsonArray();
		if (images == null || !images.isJsonArray()) {
			return out;
		}
		for (JsonElement e : images.getAsJsonArray()) {
			if (!e.isJsonObject()) {
				continue;
			}
			JsonObject img = e.getAsJsonObject().deepCopy();
			String photo = Rows.str(img, "Photo");
			String url = Rows.str(img, "Url");
			img.remove("Photo");
			if (photo != null) {
				byte[] bytes;
				try {
					bytes = Base64.getMimeDecoder().decode(photo);
				} catch (IllegalArgumentException bad) {
					throw new Failure(Reply.fail("图片数据格式错误"));
				}
				String id = Rows.str(img, "Id", Store.newId());
				for (String host : HOSTS) {
					b.files().put(host, "/Photo/" + id + ".jpg", "image/jpeg", bytes);
					b.files().put(host, "/Photo/Mini/" + id + ".jpg", "image/jpeg", bytes);
				}
				img.addProperty("Id", id);
				img.addProperty("Url", "/Photo/Mini/" + id + ".jpg");
			} else if (url != null && url.startsWith("http")) {
				img.addProperty("Url", URI.create(url).getPath());
			} else if (url == null || !url.startsWith("/Photo/")) {
				continue;
			}
			out.add(img);
		}
		return out;
	}
}
