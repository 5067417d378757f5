/*
 * Turns the ClientEntityType of an incoming client package into a new ReceivedProcessor that
 * handles it. Several types share one handler: three notification actions, three call actions, two
 * SMS actions and two MMS actions. That handler must therefore tell them apart by the package's
 * type. Each call builds a fresh instance, so no processor state carries over between packages.
 * Types not listed fall to the default branch and produce null, so callers need to check for it.
 */
package com.obtazo.swiftlink.socket.processor;

import com.obtazo.swiftlink.account.processor.AccountInfoChangedReceivedProcessor;
import com.obtazo.swiftlink.account.processor.AccountKeyChangedReceivedProcessor;
import com.obtazo.swiftlink.account.processor.ForceLogoffReceivedProcessor;
import com.obtazo.swiftlink.message.processor.ClipboardReceivedProcessor;
import com.obtazo.swiftlink.message.processor.MessageReceivedProcessor;
import com.obtazo.swiftlink.message.processor.ShareReceivedProcessor;
import com.obtazo.swiftlink.mirror.processor.StartMirrorReceivedProcessor;
import com.obtazo.swiftlink.notification.processor.NotificationReceivedProcessor;
import com.obtazo.swiftlink.pair.processor.DeviceChangeReceivedProcessor;
import com.obtazo.swiftlink.pair.processor.ReconnectLocalReceivedProcessor;
import com.obtazo.swiftlink.phone.processor.CallReceivedProcessor;
import com.obtazo.swiftlink.phone.processor.ContactsReceivedProcessor;
import com.obtazo.swiftlink.phone.processor.FindPhoneReceivedProcessor;
import com.obtazo.swiftlink.phone.processor.ListApplicationsReceivedProcessor;
import com.obtazo.swiftlink.phone.processor.MMSReceivedProcessor;
import com.obtazo.swiftlink.phone.processor.SMSReceivedProcessor;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;

public class ReceivedProcessorFactory {
    /**
     * A null argument makes the enum switch throw NullPointerException rather than return null.
     */
    public static ReceivedProcessor createReceivedProcessor(PackageProto.ClientEntityType clientEntityType) {
        switch (clientEntityType) {
            case AccountInfoChanged:
                return new AccountInfoChangedReceivedProcessor();
            case AccountKeyChanged:
                return new AccountKeyChangedReceivedProcessor();
            // Block, dismiss and reply all reach the same notification handler.
            case BlockNotification:
            case DismissNotification:
            case ReplyNotification:
                return new NotificationReceivedProcessor();
            case DeviceChanged:
                return new DeviceChangeReceivedProcessor();
            case DismissCall:
            case HangUpCall:
            case MakeCall:
                return new CallReceivedProcessor();
            case DismissSMS:
            case SendSMS:
                return new SMSReceivedProcessor();
            case DismissMMS:
            case SendMMS:
                return new MMSReceivedProcessor();
            case GetContacts:
                return new ContactsReceivedProcessor();
            case ForceLogoff:
                return new ForceLogoffReceivedProcessor();
            // Sending to an app goes to the share handler, to the clipboard to the clipboard
            // handler, and to the device to the message handler.
            case SendToApp:
                return new ShareReceivedProcessor();
            case SendToClipboard:
                return new ClipboardReceivedProcessor();
            case SendToDevice:
                return new MessageReceivedProcessor();
            case StartScreenMirror:
                return new StartMirrorReceivedProcessor();
            // The test-socket handler lives in this package and answers only on the local socket.
            case TestSocket:
                return new TestSocketReceivedProcessor();
            // A request to open a socket in the LAN is handled by the local reconnect processor.
            case TryToCreateSocketInLAN:
                return new ReconnectLocalReceivedProcessor();
            case ListApplications:
                return new ListApplicationsReceivedProcessor();
            case FindPhone:
                return new FindPhoneReceivedProcessor();
            // Unlisted types break out of the switch and reach the null return below.
            default:
                break;
        }
        return null;
    }
}
