/*
 * Holds one FirebaseMessaging reference, set once in the constructor.
 */
package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingHolder {
    public final FirebaseMessaging messaging;

    public MessagingHolder(FirebaseMessaging messaging) {
        this.messaging = messaging;
    }
}
