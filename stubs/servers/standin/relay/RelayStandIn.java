/*
 * Stands in for the relay server at socket.remote-service.example:443 (SocketCore's remote link): plain
 * TCP, PackageFormat frames, SocketCipher's ciphers. It makes its own RSA key pair and publishes the public
 * key in the system property swiftlink.relay.publicKey, which SocketCipher reads for Verify. Tokens and
 * accounts are those of the web API stand-in (standin.web); the account key of an account is made here at
 * its first Verify and is the key the PC stand-in (standin.pc) uses for that account.
 */
package standin.relay;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.obtazo.swiftlink.server.entity.ServerProto;
import com.obtazo.swiftlink.socket.PackageFormat;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackEntity;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackError;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackType;
import com.obtazo.swiftlink.socket.PackageProto.ServerEntityType;
import com.obtazo.swiftlink.socket.PackageProto.ToClientPackageEntity;
import com.obtazo.swiftlink.socket.PackageProto.ToServerPackageEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import standin.pc.PcStandIn;
import standin.web.WebApi;
import standin.web.WebStandIn;

public final class RelayStandIn {
    /** Base64 X.509 RSA public key that SocketCipher encrypts Verify with. */
    public static final String PUBLIC_KEY_PROPERTY = "swiftlink.relay.publicKey";
    public static final String HOST = "socket.remote-service.example";
    public static final int PORT = 443;
    /** A QR code is valid this long after its timestamp. */
    public static final long QR_CODE_LIFETIME_MS = 2 * 60 * 1000;

    private static ServerSocket sServer;
    private static PrivateKey sPrivateKey;
    private static volatile ServerProto.VersionCheckFeedbackEntity sVersion =
            ServerProto.VersionCheckFeedbackEntity.newBuilder().setVersion("1.0.0").build();
    /** Account id to its current and previous account key. */
    private static final Map<String, byte[]> KEYS = new ConcurrentHashMap<String, byte[]>();
    private static final Map<String, byte[]> OLD_KEYS = new ConcurrentHashMap<String, byte[]>();
    /** Device unique id to the timestamp of its current QR code. */
    private static final Map<String, Long> QR_CODES = new ConcurrentHashMap<String, Long>();
    private static final List<Phone> PHONES = new CopyOnWriteArrayList<Phone>();
    private static final BlockingQueue<ToServerPackageEntity> RECEIVED = new LinkedBlockingQueue<ToServerPackageEntity>();

    private RelayStandIn() {
    }

    /** Listens where HOST resolves (build/hosts: 127.0.0.4), once per JVM, on daemon threads. */
    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024); // SocketCipher cuts Verify into 117-byte blocks: 1024-bit key
            KeyPair pair = generator.generateKeyPair();
            sServer = new ServerSocket(PORT, 50, InetAddress.getByName(HOST));
            sPrivateKey = pair.getPrivate();
            System.setProperty(PUBLIC_KEY_PROPERTY, Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        } catch (Exception e) {
            throw new IllegalStateException("relay stand-in failed to start", e);
        }
        daemon(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Phone phone = new Phone(sServer.accept());
                        PHONES.add(phone);
                        daemon(phone, "standin-relay-phone");
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "standin-relay");
    }

    // ---- test hooks ----

    /** What VersionCheck answers; the default is older than the app. */
    public static void setVersionInfo(ServerProto.VersionCheckFeedbackEntity info) {
        sVersion = info;
    }

    /** The PC shows a QR code {"unique_id":uniqueId,"timestamp":timestamp} that this relay now accepts. */
    public static void registerQRCode(String uniqueId, long timestamp) {
        QR_CODES.put(uniqueId, timestamp);
    }

    /** The account's key (given to the phone by Verify), or null before its first Verify. */
    public static byte[] accountKey(String accountId) {
        return accountId == null ? null : KEYS.get(accountId);
    }

    /** Sets the account's key on the server side, e.g. the key a test stored in the phone's settings. */
    public static void setAccountKey(String accountId, byte[] key) {
        KEYS.put(accountId, key);
    }

    /** Next package a phone sent (decrypted), or null after timeoutMs. */
    public static ToServerPackageEntity pollReceived(long timeoutMs) throws InterruptedException {
        return RECEIVED.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public static void pushForceLogoff(String accountId) {
        for (Phone phone : phonesOf(accountId)) {
            phone.send(entity(ClientEntityType.ForceLogoff, null), KEYS.get(accountId));
        }
    }

    /** Gives the account a new key and tells its phones (under the old key); returns the new key. */
    public static byte[] pushAccountKeyChanged(String accountId) {
        byte[] key = Wire.random16();
        byte[] old = KEYS.put(accountId, key);
        if (old != null) {
            OLD_KEYS.put(accountId, old);
        }
        byte[] content = ServerProto.AccountKeyChangedEntity.newBuilder().setAccountKey(ByteString.copyFrom(key)).build().toByteArray();
        for (Phone phone : phonesOf(accountId)) {
            phone.send(entity(ClientEntityType.AccountKeyChanged, content), old);
        }
        return key;
    }

    /** Sends the account's current profile and traffic (from the web API stand-in) to its phones. */
    public static void pushAccountInfoChanged(String accountId) {
        for (Phone phone : phonesOf(accountId)) {
            phone.send(entity(ClientEntityType.AccountInfoChanged, accountInfo(phone.mAccount).toByteArray()), KEYS.get(accountId));
        }
    }

    // ---- for the PC stand-in ----

    /** Relays a frame from the PC to the account's phones; false if none is connected. */
    public static boolean toPhones(String accountId, byte[] frame) {
        List<Phone> phones = phonesOf(accountId);
        for (Phone phone : phones) {
            phone.write(frame);
        }
        return !phones.isEmpty();
    }

    /** Decrypts type-3 data with the account's key (or its previous one); null if neither fits. */
    public static byte[] decrypt(String accountId, byte[] data) {
        for (byte[] key : new byte[][]{accountKey(accountId), accountId == null ? null : OLD_KEYS.get(accountId)}) {
            if (key != null) {
                try {
                    return Wire.aes(Cipher.DECRYPT_MODE, key, data);
                } catch (IllegalStateException e) {
                    // not this key
                }
            }
        }
        return null;
    }

    // ---- serving ----

    private static List<Phone> phonesOf(String accountId) {
        List<Phone> result = new ArrayList<Phone>();
        for (Phone phone : PHONES) {
            if (phone.mAccount != null && phone.mAccount.id.equals(accountId)) {
                result.add(phone);
            }
        }
        return result;
    }

    private static byte[] entity(ClientEntityType type, byte[] content) {
        ToClientPackageEntity.Builder builder = ToClientPackageEntity.newBuilder()
                .setId(ByteString.copyFrom(Wire.random16())).setType(type);
        if (content != null) {
            builder.setContent(ByteString.copyFrom(content));
        }
        return builder.build().toByteArray();
    }

    private static byte[] feedback(ByteString requestId, FeedbackType type, byte[] result, FeedbackError error) {
        FeedbackEntity.Builder builder = FeedbackEntity.newBuilder().setType(type).setError(error).setRequestId(requestId);
        if (result != null) {
            builder.setResult(ByteString.copyFrom(result));
        }
        return entity(ClientEntityType.Feedback, builder.build().toByteArray());
    }

    private static ServerProto.AccountInfoEntity accountInfo(WebApi.Account account) {
        return ServerProto.AccountInfoEntity.newBuilder().setEmail(text(account.email)).setAvatar(text(account.avatar))
                .setNickname(text(account.nickname)).setTotalTrafficData(account.totalTraffic)
                .setUsedTrafficData(account.usedTraffic).build();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static void daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** One phone's connection. */
    private static final class Phone implements Runnable {
        private final Socket mSocket;
        /** Set by Verify. */
        private volatile WebApi.Account mAccount;

        Phone(Socket socket) {
            mSocket = socket;
        }

        @Override
        public void run() {
            try {
                InputStream in = new BufferedInputStream(mSocket.getInputStream());
                PackageFormat format;
                while ((format = Wire.readFrame(in)) != null) {
                    byte[] payload = format.getData() == null ? null : decryptPayload(format.getEncryptType(), format.getData());
                    try {
                        if (payload != null) {
                            ToServerPackageEntity request = ToServerPackageEntity.parseFrom(payload);
                            RECEIVED.add(request);
                            handle(request);
                        }
                    } catch (InvalidProtocolBufferException | RuntimeException e) {
                        // not a package, or ids that are not 16 bytes: dropped
                    }
                }
            } catch (Exception e) {
                // connection dropped or garbled: the phone reconnects
            } finally {
                PHONES.remove(this);
                try {
                    mSocket.close();
                } catch (IOException e) {
                    // closed
                }
            }
        }

        private byte[] decryptPayload(byte type, byte[] data) throws Exception {
            switch (type) {
                case Wire.ENCRYPT_NONE:
                    return data;
                case Wire.ENCRYPT_RSA:
                    Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    rsa.init(Cipher.DECRYPT_MODE, sPrivateKey);
                    ByteArrayOutputStream plain = new ByteArrayOutputStream();
                    for (int i = 0; i < data.length; i += 128) {
                        plain.write(rsa.doFinal(data, i, Math.min(128, data.length - i)));
                    }
                    return plain.toByteArray();
                case Wire.ENCRYPT_AES_ACCOUNT:
                    return mAccount == null ? null : RelayStandIn.decrypt(mAccount.id, data);
                default:
                    return null;
            }
        }

        private void handle(ToServerPackageEntity request) throws InvalidProtocolBufferException {
            ByteString id = request.getId();
            WebApi.Account account = null;
            if (request.getType() != ServerEntityType.VersionCheck) {
                account = WebStandIn.accountByToken(request.getToken());
                if (account == null) {
                    send(feedback(id, FeedbackType.Refuse, null, FeedbackError.InvalidToken), currentKey());
                    return;
                }
            }
            switch (request.getType()) {
                case VersionCheck:
                    send(feedback(id, FeedbackType.Data, sVersion.toByteArray(), FeedbackError.Ok), currentKey());
                    break;
                case Verify:
                    ServerProto.VerifyEntity verify = ServerProto.VerifyEntity.parseFrom(request.getContent());
                    byte[] key = KEYS.get(account.id);
                    if (key == null) {
                        key = Wire.random16();
                        KEYS.put(account.id, key);
                    }
                    byte[] result = ServerProto.VerifyFeedbackEntity.newBuilder().setAccountKey(ByteString.copyFrom(key)).build().toByteArray();
                    write(Wire.frame(feedback(id, FeedbackType.Data, result, FeedbackError.Ok),
                            verify.getExchangeKey().toByteArray(), Wire.ENCRYPT_AES_EXCHANGE));
                    mAccount = account;
                    break;
                case GetAccountInfo:
                    send(feedback(id, FeedbackType.Data, accountInfo(account).toByteArray(), FeedbackError.Ok), currentKey());
                    break;
                case DeviceUpdate:
                case Heartbeat:
                    send(feedback(id, FeedbackType.Received, null, FeedbackError.Ok), currentKey());
                    break;
                case QRCodeForPhone:
                    loginByQRCode(id, account, ServerProto.QRCodeForPhoneEntity.parseFrom(request.getContent()));
                    break;
                case FeedbackToServer:
                    break; // an acknowledgement: kept in RECEIVED only
                case Transfer:
                    ServerProto.TransferEntity transfer = ServerProto.TransferEntity.parseFrom(request.getContent());
                    if (!PcStandIn.fromRelay(Wire.uuid(transfer.getTo().toByteArray()), account.id, transfer.getData().toByteArray())) {
                        send(feedback(id, FeedbackType.Refuse, null, FeedbackError.InvalidOperation), currentKey());
                    }
                    break;
                default:
                    send(feedback(id, FeedbackType.Refuse, null, FeedbackError.InvalidOperation), currentKey());
                    break;
            }
        }

        private void loginByQRCode(ByteString id, WebApi.Account account, ServerProto.QRCodeForPhoneEntity code) {
            String device = Wire.uuid(code.getUniqueId().toByteArray());
            Long timestamp = QR_CODES.get(device);
            String clientInfo = device.equals(PcStandIn.uniqueId()) ? PcStandIn.clientInfoJson() : null;
            if (timestamp == null || timestamp != code.getTimestamp() || clientInfo == null
                    || System.currentTimeMillis() - timestamp > QR_CODE_LIFETIME_MS) {
                send(feedback(id, FeedbackType.Refuse, null, FeedbackError.QRCodeExpired), currentKey());
                return;
            }
            QR_CODES.remove(device);
            send(feedback(id, FeedbackType.Received, null, FeedbackError.Ok), currentKey());
            // The PC is now a device of the account (the web API's GET devices lists it).
            synchronized (WebApi.class) {
                for (Iterator<String> it = account.devices.iterator(); it.hasNext(); ) {
                    try {
                        if (device.equals(new JSONObject(it.next()).optString("unique_id"))) {
                            it.remove();
                        }
                    } catch (JSONException e) {
                        // not a ClientInfo: left as it is
                    }
                }
                account.devices.add(clientInfo);
            }
            PcStandIn.pairedWith(account.id);
            byte[] change = ("[" + clientInfo + "]").getBytes(java.nio.charset.Charset.forName("UTF-8"));
            for (Phone phone : phonesOf(account.id)) {
                phone.send(entity(ClientEntityType.DeviceChanged, change), KEYS.get(account.id));
            }
        }

        private byte[] currentKey() {
            return mAccount == null ? null : KEYS.get(mAccount.id);
        }

        void send(byte[] payload, byte[] key) {
            write(Wire.frame(payload, key, Wire.ENCRYPT_AES_ACCOUNT));
        }

        synchronized void write(byte[] frame) {
            try {
                OutputStream out = mSocket.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                // the reader ends this connection
            }
        }
    }
}
