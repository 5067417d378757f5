package com.obtazo.swiftlink.phone.processor;

import static com.obtazo.swiftlink.phone.PhoneHost.command;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.phone.FakeProviders;
import com.obtazo.swiftlink.phone.PhoneHost;
import com.obtazo.swiftlink.phone.entity.PhoneProto.ContactsEntity;
import com.obtazo.swiftlink.phone.entity.PhoneProto.GetContactsEntity;
import com.obtazo.swiftlink.phone.entity.PhoneProto.GetContactsResponseEntity;
import com.obtazo.swiftlink.phone.entity.PhoneProto.PhoneNumberEntity;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackEntity;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackError;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 43: the PC asks for the contacts; they reach it as a file uploaded to it, one entry per contact. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class ContactsTest {

    @Test
    public void contactsReachPc() throws Exception {
        FakeProviders contacts = Robolectric.setupContentProvider(FakeProviders.class, "com.android.contacts");
        contacts.db.execSQL("INSERT INTO phones (contact_id, display_name, data1, data2, data3, sort_key) VALUES "
                + "(2, 'Bob', '111', 2, NULL, 'b'), (2, 'Bob', '222', 2, NULL, 'b'), (2, 'Bob', '333', 0, 'Boat', 'b'), "
                + "(1, 'Alice', '555', 1, NULL, 'a')");
        PhoneHost.linkUp();

        // Without READ_CONTACTS the PC is refused and the phone asks for the permission.
        assertEquals(FeedbackError.NoPermission, command(ClientEntityType.GetContacts, GetContactsEntity.getDefaultInstance()).getError());
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(Host.app().getString(R.string.no_permission_for_operation),
                shadowOf(notifications).getNotification(3).extras.getString(Notification.EXTRA_TITLE));

        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        FeedbackEntity reply = command(ClientEntityType.GetContacts, GetContactsEntity.getDefaultInstance());
        assertEquals(FeedbackType.Data, reply.getType());
        GetContactsResponseEntity list;
        try (FileInputStream in = new FileInputStream(reply.getResult().toStringUtf8())) {
            list = GetContactsResponseEntity.parseFrom(in);
        }
        assertEquals(2, list.getContactsCount());
        assertEquals("Alice", list.getContacts(0).getName());
        assertEquals(Map.of(Host.app().getString(R.string.number_type_home), Arrays.asList("555")), numbers(list.getContacts(0)));
        assertEquals("Bob", list.getContacts(1).getName());
        assertEquals(Map.of(Host.app().getString(R.string.number_type_mobile), Arrays.asList("111", "222"), "Boat", Arrays.asList("333")),
                numbers(list.getContacts(1)));
    }

    private static Map<String, List<String>> numbers(ContactsEntity contact) {
        Map<String, List<String>> numbers = new HashMap<>();
        for (PhoneNumberEntity number : contact.getNumberList()) {
            numbers.put(number.getType(), number.getNumberList());
        }
        return numbers;
    }
}
