// Stand-in for the phone's SMS API (JSR 120), which no registry serves: the members Util calls.
// MicroEmulator opens no "sms://" connection, so a send fails and the game stays unpaid.
package javax.wireless.messaging;

public interface Message {
}
