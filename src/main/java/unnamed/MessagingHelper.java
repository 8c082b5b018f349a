/*
 * Static helpers over the platform android.app.Person API: one builds a MessagingStyle message
 * from text, a timestamp and a sender, the other exposes a Person as a Parcelable.
 */
package unnamed;

import android.app.Notification;
import android.app.Person;
import android.os.Parcelable;

public abstract class MessagingHelper {
    public static Notification.MessagingStyle.Message createMessage(CharSequence charSequence, long j, Person person) {
        return new Notification.MessagingStyle.Message(charSequence, j, person);
    }

    public static Parcelable toParcelable(Person person) {
        // android.app.Person implements Parcelable, so this cast cannot fail.
        return (Parcelable) person;
    }
}
