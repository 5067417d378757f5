/*
 * Stands in for the paired PC on the LAN (SocketCore's local link, the mirror socket and FileTransferUtil's
 * local file API). One port on 127.0.0.1 serves the probe (GET / -> {"code":0}), the local file API
 * (PcFileApi), the socket (raw line "Socket:<phoneId>:<accountId>\n", then PackageFormat frames, AES with
 * the account key that the relay stand-in holds for that account) and the mirror socket
 * ("ScreenMirror:...\n", plain frames). It is also reached through the relay stand-in (Transfer).
 */
package standin.pc;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.obtazo.swiftlink.socket.PackageFormat;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackEntity;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackError;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackType;
import com.obtazo.swiftlink.socket.PackageProto.ToClientPackageEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.relay.RelayStandIn;
import standin.relay.Wire;

public final class PcStandIn {
    public static final String IP = "127.0.0.1";
    public static final String NAME = "PC stand-in";

    private static ServerSocket sServer;
    private static String sUniqueId;
    private static File sStorage;
    private static volatile Link sLink;
    private static volatile Link sMirror;
    /** The account this PC serves: from the last handshake, relayed package or QR pairing. */
    private static volatile String sAccountId;
    private static volatile String sHandshake;
    private static final BlockingQueue<ToClientPackageEntity> RECEIVED = new LinkedBlockingQueue<ToClientPackageEntity>();
    private static final BlockingQueue<FeedbackEntity> FEEDBACK = new LinkedBlockingQueue<FeedbackEntity>();

    private PcStandIn() {
    }

    /** Listens on a free port of 127.0.0.1, once per JVM, on daemon threads. */
    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        try {
            sStorage = Files.createTempDirectory("standin-pc").toFile();
            sServer = new ServerSocket(0, 50, InetAddress.getByName(IP));
        } catch (IOException e) {
            throw new IllegalStateException("PC stand-in failed to start", e);
        }
        sUniqueId = UUID.randomUUID().toString();
        daemon(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket socket = sServer.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "standin-pc-connection");
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "standin-pc");
    }

    // ---- accessors and test hooks ----

    public static String uniqueId() {
        return sUniqueId;
    }

    public static int port() {
        return sServer == null ? 0 : sServer.getLocalPort();
    }

    /** This PC as the app's ClientInfo (PairManager) stores it. */
    public static String clientInfoJson() {
        try {
            return new JSONObject().put("unique_id", sUniqueId).put("device_name", NAME).put("device_type", 1)
                    .put("remark", "").put("online", true).put("client_ip", IP).put("client_port", port())
                    .put("network", 2).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a fresh QR code with the relay and returns the text the PC shows (what ScanActivity reads). */
    public static String qrCodeText() {
        long timestamp = System.currentTimeMillis();
        RelayStandIn.registerQRCode(sUniqueId, timestamp);
        return "{\"unique_id\":\"" + sUniqueId + "\",\"timestamp\":" + timestamp + "}";
    }

    /** Where uploaded files are kept, and where files for /download and /thumbnail may be put. */
    public static File storageDir() {
        return sStorage;
    }

    /** The phone's handshake line ("Socket:<phoneId>:<accountId>") of the current or last LAN link. */
    public static String lastHandshake() {
        return sHandshake;
    }

    public static String accountId() {
        return sAccountId;
    }

    public static boolean isConnected() {
        return sLink != null;
    }

    /** Closes the LAN link, as a PC that quits does. */
    public static void dropConnection() {
        Link link = sLink;
        if (link != null) {
            link.close();
        }
    }

    /**
     * Sends a command to the phone over the LAN link, else through the relay (StopScreenMirror goes over the
     * mirror socket); returns its id, which the phone's Feedback names as request_id.
     */
    public static ByteString send(ClientEntityType type, MessageLite content) {
        return send(type, content == null ? null : content.toByteArray());
    }

    /** As above, for the commands whose content is JSON text (TryToCreateSocketInLAN, DeviceChanged). */
    public static ByteString send(ClientEntityType type, byte[] content) {
        ToClientPackageEntity.Builder builder = ToClientPackageEntity.newBuilder()
                .setId(ByteString.copyFrom(Wire.random16())).setType(type);
        if (content != null) {
            builder.setContent(ByteString.copyFrom(content));
        }
        ToClientPackageEntity entity = builder.build();
        Link mirror = sMirror;
        if (type == ClientEntityType.StopScreenMirror && mirror != null) {
            mirror.write(Wire.frame(entity.toByteArray(), null, Wire.ENCRYPT_NONE));
        } else if (!reply(entity.toByteArray(), sLink)) {
            throw new IllegalStateException("the PC stand-in reaches no phone");
        }
        return entity.getId();
    }

    /** Next entity the phone sent (Feedbacks excepted, mirror packages included), or null after timeoutMs. */
    public static ToClientPackageEntity pollReceived(long timeoutMs) throws InterruptedException {
        return RECEIVED.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** Next Feedback the phone sent, or null after timeoutMs. */
    public static FeedbackEntity pollFeedback(long timeoutMs) throws InterruptedException {
        return FEEDBACK.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    // ---- for the relay stand-in ----

    /** A frame the relay forwards to device `to` from a phone of the account; false if `to` is not this PC. */
    public static boolean fromRelay(String to, String accountId, byte[] frame) {
        if (sServer == null || !to.equals(sUniqueId)) {
            return false;
        }
        sAccountId = accountId;
        try {
            received(Wire.readFrame(new java.io.ByteArrayInputStream(frame)), null);
        } catch (IOException e) {
            // a short frame: dropped
        }
        return true;
    }

    public static void pairedWith(String accountId) {
        sAccountId = accountId;
    }

    // ---- serving ----

    private static void serve(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String first = readLine(in);
            if (first == null) {
                socket.close();
            } else if (first.startsWith("Socket:") || first.startsWith("ScreenMirror:")) {
                Link link = new Link(socket, first.startsWith("ScreenMirror:"));
                String[] parts = first.split(":", 3);
                if (link.mMirror) {
                    sMirror = link;
                } else {
                    Link old = sLink;
                    sHandshake = first;
                    sAccountId = parts.length > 2 ? parts[2] : null;
                    sLink = link;
                    if (old != null) {
                        old.close();
                    }
                }
                link.read(in);
            } else {
                PcFileApi.serve(first, in, socket.getOutputStream(), sStorage, phoneIdentity());
                socket.close();
            }
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException e1) {
                // closed
            }
        }
    }

    /** The identity of the phone of the current LAN link (the file API's Authorization), or null. */
    private static String phoneIdentity() {
        String handshake = sLink == null ? null : sHandshake;
        return handshake == null ? null : handshake.split(":", 3)[1];
    }

    /** Handles one frame from the phone; via is the LAN link it came on, null for the relay. */
    private static void received(PackageFormat format, Link via) {
        if (format == null || format.getData() == null) {
            return;
        }
        byte[] payload = format.getEncryptType() == Wire.ENCRYPT_NONE ? format.getData()
                : format.getEncryptType() == Wire.ENCRYPT_AES_ACCOUNT ? RelayStandIn.decrypt(sAccountId, format.getData()) : null;
        try {
            if (payload == null) {
                return;
            }
            ToClientPackageEntity entity = ToClientPackageEntity.parseFrom(payload);
            if (entity.getType() == ClientEntityType.Feedback) {
                FEEDBACK.add(FeedbackEntity.parseFrom(entity.getContent()));
            } else {
                RECEIVED.add(entity);
                if (via == null || !via.mMirror) {
                    FeedbackEntity feedback = FeedbackEntity.newBuilder().setType(FeedbackType.Received)
                            .setError(FeedbackError.Ok).setRequestId(entity.getId()).build();
                    reply(ToClientPackageEntity.newBuilder().setId(ByteString.copyFrom(Wire.random16()))
                            .setType(ClientEntityType.Feedback).setContent(feedback.toByteString()).build().toByteArray(), via);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // not a package: dropped
        }
    }

    /** Sends a package on the LAN link, or through the relay when link is null. */
    private static boolean reply(byte[] payload, Link link) {
        byte[] frame = Wire.frame(payload, RelayStandIn.accountKey(sAccountId), Wire.ENCRYPT_AES_ACCOUNT);
        if (link != null) {
            return link.write(frame);
        }
        return sAccountId != null && RelayStandIn.toPhones(sAccountId, frame);
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString("UTF-8");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }

    private static void daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** A socket or mirror-socket connection from the phone. */
    private static final class Link {
        private final Socket mSocket;
        private final boolean mMirror;

        Link(Socket socket, boolean mirror) {
            mSocket = socket;
            mMirror = mirror;
        }

        void read(InputStream in) {
            try {
                PackageFormat format;
                while ((format = Wire.readFrame(in)) != null) {
                    received(format, this);
                }
            } catch (IOException e) {
                // dropped by the phone
            } finally {
                close();
            }
        }

        synchronized boolean write(byte[] frame) {
            try {
                OutputStream out = mSocket.getOutputStream();
                out.write(frame);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            if (sLink == this) {
                sLink = null;
            }
            if (sMirror == this) {
                sMirror = null;
            }
            try {
                mSocket.close();
            } catch (IOException e) {
                // closed
            }
        }
    }
}
