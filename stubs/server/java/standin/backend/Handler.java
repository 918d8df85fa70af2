// Part of the stand-in backend (stubs/server): one SOAP method; answers the text that goes into
// <MethodResult>.
package standin.backend;

interface Handler {
	String handle(SoapCall call);
}
