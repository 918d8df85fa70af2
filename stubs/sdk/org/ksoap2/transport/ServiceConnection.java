// Stand-in for ksoap2's org.ksoap2.transport.ServiceConnection: the
// HTTP connection a transport used for its call.
package org.ksoap2.transport;

import java.io.IOException;

public interface ServiceConnection {

	void disconnect() throws IOException;
}
