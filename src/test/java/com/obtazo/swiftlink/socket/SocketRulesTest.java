package com.obtazo.swiftlink.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.util.Pair;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.ServerEntityType;
import com.obtazo.swiftlink.socket.PackageProto.ToClientPackageEntity;
import com.obtazo.swiftlink.socket.PackageProto.ToServerPackageEntity;
import com.obtazo.swiftlink.socket.impl.IgnoreResultToClientRequestProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import standin.relay.Wire;

/** The rules the relay and LAN links rest on: SocketCipher's encrypt types and RequestRepository's time-outs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class SocketRulesTest {

    @Test
    public void eachEncryptTypeRoundTrips() throws Exception {
        SocketCipher cipher = SocketCipher.getInstance();
        byte[] content = new byte[300];
        Arrays.fill(content, (byte) 7);

        ToServerPackageEntity version = server(ServerEntityType.VersionCheck, content);
        Pair<Byte, byte[]> none = cipher.encrypt(version);
        assertEquals(SocketCipher.ENCRYPT_NONE, (byte) none.first);
        assertArrayEquals(version.toByteArray(), cipher.decrypt(none.first, none.second));

        // Verify: RSA under the relay's public key, cut into 117-byte blocks of 128 bytes each.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair relay = generator.generateKeyPair();
        System.setProperty("swiftlink.relay.publicKey", Base64.encodeToString(relay.getPublic().getEncoded(), Base64.NO_WRAP));
        ToServerPackageEntity verify = server(ServerEntityType.Verify, content);
        Pair<Byte, byte[]> rsa = cipher.encrypt(verify);
        assertEquals(SocketCipher.ENCRYPT_RSA, (byte) rsa.first);
        int blocks = (verify.getSerializedSize() + 116) / 117;
        assertEquals(blocks * 128, rsa.second.length);
        Cipher decrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        decrypt.init(Cipher.DECRYPT_MODE, relay.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int i = 0; i < rsa.second.length; i += 128) {
            plain.write(decrypt.doFinal(rsa.second, i, 128));
        }
        assertArrayEquals(verify.toByteArray(), plain.toByteArray());

        // The relay's answer to Verify comes under the phone's exchange key.
        assertArrayEquals(content, cipher.decrypt(SocketCipher.ENCRYPT_AES_EXCHANGE,
                Wire.aes(Cipher.ENCRYPT_MODE, cipher.getExchangeKey(), content)));

        // Everything else: plain until an account key is known, then AES under it, both ways.
        ToClientPackageEntity message = ToClientPackageEntity.newBuilder().setId(ByteString.copyFrom(Wire.random16()))
                .setType(ClientEntityType.SendToDevice).setContent(ByteString.copyFrom(content)).build();
        assertEquals(SocketCipher.ENCRYPT_NONE, (byte) cipher.encrypt(message).first);
        byte[] accountKey = Wire.random16();
        cipher.setAccountKey(accountKey);
        Pair<Byte, byte[]> account = cipher.encrypt(message);
        assertEquals(SocketCipher.ENCRYPT_AES_ACCOUNT, (byte) account.first);
        assertArrayEquals(message.toByteArray(), Wire.aes(Cipher.DECRYPT_MODE, accountKey, account.second));
        assertArrayEquals(content, cipher.decrypt(SocketCipher.ENCRYPT_AES_ACCOUNT, Wire.aes(Cipher.ENCRYPT_MODE, accountKey, content)));
        assertEquals(SocketCipher.ENCRYPT_AES_ACCOUNT, (byte) cipher.encrypt(server(ServerEntityType.Heartbeat, null)).first);
    }

    @Test
    public void timedOutWorkFailsByHowFarItGot() throws Exception {
        RequestRepository repository = new RequestRepository();
        List<String> failed = new CopyOnWriteArrayList<String>();
        List<SocketStatus> local = new CopyOnWriteArrayList<SocketStatus>();
        SocketManager.getInstance().registerStatusListener(new SocketStatusListener.Stub() {
            @Override
            public void onStatusChanged(SocketStatus status, SocketError error) {
                local.add(status);
            }
        }, true, false);

        repository.addRequest(recorder("sent", failed));
        repository.getRequest().setTransferredSocketType(SocketType.Local);
        repository.onSendSuccessful();
        // Queued together, as several commands from the PC or several messages are.
        for (int i = 0; i < 3; i++) {
            repository.addRequest(recorder("unsent" + i, failed));
            repository.addResponse(recorder("response" + i, failed));
        }

        // The ten seconds pass on the host's clock and on the main looper's alike.
        long end = System.currentTimeMillis() + 15000;
        while (failed.size() < 7 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList("ClientNetworkDown response0", "ClientNetworkDown response1", "ClientNetworkDown response2",
                "ClientNetworkDown unsent0", "ClientNetworkDown unsent1", "ClientNetworkDown unsent2",
                "ServerNetworkDown sent"), sorted(failed));
        // A request that went over the LAN and got no answer drops the LAN link.
        assertEquals(Arrays.asList(SocketStatus.Disconnected), local);
    }

    private static ToServerPackageEntity server(ServerEntityType type, byte[] content) {
        ToServerPackageEntity.Builder builder = ToServerPackageEntity.newBuilder()
                .setId(ByteString.copyFrom(Wire.random16())).setToken("token").setTokenType("Bearer").setType(type);
        return content == null ? builder.build() : builder.setContent(ByteString.copyFrom(content)).build();
    }

    private static RequestProcessor recorder(final String name, final List<String> failed) {
        return new IgnoreResultToClientRequestProcessor(ClientEntityType.SendToDevice) {
            @Override
            public void onFailed(SocketError error) {
                failed.add(error + " " + name);
            }
        };
    }

    private static List<String> sorted(List<String> list) {
        String[] items = list.toArray(new String[0]);
        Arrays.sort(items);
        return Arrays.asList(items);
    }
}
