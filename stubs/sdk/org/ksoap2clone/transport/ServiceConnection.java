// Stand-in for ksoap2's org.ksoap2.transport.ServiceConnection (repackaged as ksoap2clone): the
// HTTP connection a transport used for its call.
package org.ksoap2clone.transport;

import java.io.IOException;

public interface ServiceConnection {

	void disconnect() throws IOException;
}
