// Part of the stand-in backend (stubs/server): ends a call early with the given reply text (in the
// format the calling client expects, e.g. a SaveResponse envelope or a plain message).
package standin.backend;

final class Failure extends RuntimeException {
	private static final long serialVersionUID = 1L;

	final String reply;

	Failure(String reply) {
		super(reply, null, false, false);
		this.reply = reply;
	}
}
