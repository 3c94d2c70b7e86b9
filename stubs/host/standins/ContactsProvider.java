// Stand-in for the device's contacts provider (authority "com.android.contacts"): the contacts
// table for content://com.android.contacts/contacts (and /<id>).
package standins;

public class ContactsProvider extends TableProvider {
    @Override
    String[] schema() {
        // Only three columns here, unlike the platform provider, whose contacts table has many
        // more and is built from raw contacts.
        return new String[] {"CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, custom_ringtone TEXT)"};
    }
}
