// Stand-in for the phone's SMS API (JSR 120), which no registry serves: the members Util calls.
package javax.wireless.messaging;

public interface TextMessage extends Message {

	void setPayloadText(String text);
}
