/*
 * Moves files between this device and either a paired peer, reached over plain HTTP on the peer's
 * IP and port, or a remote transfer server, reached over HTTPS, and reports each outcome as a
 * FileTransferResult. SocketManager status picks the route: getStatus(true) gates the peer
 * endpoints and getStatus(false) gates the server endpoints, and the routing upload path tries the
 * peer before the server. Server downloads and thumbnails first ask the server for a download_url
 * and then stream from it. Uploads send an init request with file metadata and, unless the
 * receiver already has the file, post the bytes in chunks of at most FILE_BUFFER_SIZE with
 * Content-Range headers. Callers may pass a shared AtomicBoolean, which is checked between network
 * steps to stop early.
 */
package com.obtazo.swiftlink.httpclient;

import android.Manifest;
import android.text.TextUtils;
import android.util.Pair;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.coreprocess.AsyncWorkRunner;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.server.APShareWebServer;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketStatus;
import com.obtazo.swiftlink.util.CommonUtil;
import com.obtazo.swiftlink.util.FileUtil;
import com.obtazo.swiftlink.util.NetStateUtil;
import com.obtazo.swiftlink.util.PermissionUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class FileTransferUtil {

  /**
   * Upload size cap in bytes, 50 × 1024 × 1024 = 52,428,800; uploadFeedback always applies it,
   * while uploadFile(File,...) applies it only when the peer route is not connected.
   */
  public static final int MAX_REMOTE_UPLOAD_SIZE = 50 * 1024 * 1024;
  /**
   * 1 MiB (1,048,576 bytes): both the read buffer for downloads and the largest chunk posted in
   * one upload request.
   */
  private static final int FILE_BUFFER_SIZE = 1024 * 1024;
  private static final Logger LOGGER = Logger.getLogger(FileTransferUtil.class);

  /**
   * Outcome codes for every public transfer call; Ok marks success, and the rest come from
   * argument checks, cancellation, socket or request errors, local I/O failures or server response
   * codes mapped in the methods below.
   */
  public static enum FileTransferError {
    Ok,
    Unknown,

    ClientNetworkFailed,
    ServerNetworkFailed,
    Cancelled,
    FileNotExist,
    ReadFileFailed,
    WriteFileFailed,
    NotEnoughSpace,
    InvalidParam,
    NoPermission,
    FileTooLarge,
    EmptyFile,
    LackOfTraffic,
    FileExpired
  }

  /**
   * Immutable outcome of a transfer. mResult carries the peer's save_path or the server's key
   * after a successful upload and is null otherwise; mFinalSize is the byte count the upload ended
   * with.
   */
  public static class FileTransferResult {
    public final FileTransferError mErrorCode;
    public final String mResult;
    public final long mFinalSize;

    /**
     * Failure outcomes and download outcomes carry no result string and a size of 0.
     */
    private FileTransferResult(FileTransferError errorCode) {
      this(errorCode, null, 0);
    }

    private FileTransferResult(FileTransferError errorCode, String result, long finalSize) {
      mErrorCode = errorCode;
      mResult = result;
      mFinalSize = finalSize;
    }
  }

  /**
   * Opens a GET connection that streams a thumbnail of path, or returns null on bad arguments, a
   * disconnected route or a missing download_url; the caller owns the returned connection. A path
   * containing ':', '\\' or '/' is treated as a file on the paired peer and sent base64-encoded in
   * X-Path, without width or height; any other string is treated as a server file key and sent as
   * a query parameter together with width and height.
   */
  public static HttpURLConnection openThumbnailStream(String path, int width, int height) {
    if (TextUtils.isEmpty(path) || width <= 0 || height <= 0) return null;

    String url = null;
    Map<String, String> headers = null;
    SocketManager socketManager = SocketManager.getInstance();
    if (path.contains(":") || path.contains("\\") || path.contains("/")) {
      if (socketManager.getStatus(true) == SocketStatus.Connected) {
        url = String.format("http://%1s:%2d/api/v1/thumbnail", PairManager.getInstance()
            .getAvailableIp(), PairManager.getInstance().getClientPort());
        headers = new HashMap<>();
        headers.put("Authorization", APShareApplication.getInstance().getPhoneIdentity());
        headers.put("X-Path", CommonUtil.encodeBase64(path));
        headers.put("Connection", "Keep-Alive");
      }
    } else {
      if (socketManager.getStatus(false) == SocketStatus.Connected) {
        url = String.format("https://transfer.example/api/files/image/resize/?key=%1s&width=%2d&height=%3d",
            path, width, height);
        headers = APShareWebServer.getDefaultHeader();
        // Two-step lookup: this request only returns JSON holding a download_url for the resized
        // image, and url is reset so that a failed lookup or a JSON error leads to a null return.
        NetRequestResult netResult =
            NetRequestUtil.executeGetRequest(url, headers, 1,
                false, false);
        url = null;
        if (netResult.mServerResponse != null
            && !TextUtils.isEmpty(netResult.mServerResponse.mJsonResult)) {
          try {
            JSONObject object = new JSONObject(netResult.mServerResponse.mJsonResult);
            url = object.getString("download_url");
            // The download_url is opened with an emptied header map, so the server's default
            // headers are not sent to it.
            headers.clear();
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    }
    if (url != null) {
      return NetRequestUtil.openGetConnection(url, headers);
    }

    return null;
  }

  /**
   * Writes the file named by path into outStream and reports progress as bytes written against
   * finalSize. FileUtil.isFromServer decides whether path is a server key or a peer path.
   * outStream is closed only once the transfer reaches download(); the early returns for bad
   * arguments, missing storage permission, cancellation, a disconnected route or a failed lookup
   * leave it open for the caller.
   */
  public static FileTransferResult downloadFile(String path, long finalSize, OutputStream outStream,
      AtomicBoolean cancelFlag, NetProgressListener progressListener) {
    if (TextUtils.isEmpty(path) || outStream == null)
      return new FileTransferResult(FileTransferError.InvalidParam);

    if (!PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      return new FileTransferResult(FileTransferError.NoPermission);
    }

    if (cancelFlag != null && cancelFlag.get()) {
      return new FileTransferResult(FileTransferError.Cancelled);
    }

    SocketManager socketManager = SocketManager.getInstance();
    if (FileUtil.isFromServer(path)) {
      // from remote
      if (socketManager.getStatus(false) != SocketStatus.Connected) {
        return new FileTransferResult(getFileTransferError(socketManager.getError(false)));
      }
      Map<String, String> headers = APShareWebServer.getDefaultHeader();
      // Lookup on the server: response code 0 with a download_url leads to the actual byte
      // transfer, codes 603 and 604 map to FileNotExist and FileExpired, and any other code or a
      // missing field gives Unknown.
      NetRequestResult requestResult =
          NetRequestUtil.executeGetRequest(String.format("https://transfer.example/api/files/download/?key=%1s", path),
              headers, 1, false, true);
      // Checked again after the blocking lookup, so a cancel set during it skips the download.
      if (cancelFlag != null && cancelFlag.get()) {
        return new FileTransferResult(FileTransferError.Cancelled);
      }
      if (requestResult.mNetErrorCode == NetRequestError.Ok) {
        if (requestResult.mServerResponse.mCode == 0) {
          try {
            JSONObject jsonObject = new JSONObject(requestResult.mServerResponse.mJsonResult);
            if (jsonObject.has("download_url")) {
              String downloadUrl = jsonObject.getString("download_url");
              FileTransferError result =
                  download(downloadUrl, null, finalSize, outStream, cancelFlag, progressListener);
              return new FileTransferResult(result);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          return new FileTransferResult(FileTransferError.Unknown);
        } else if (requestResult.mServerResponse.mCode == 603) {
          return new FileTransferResult(FileTransferError.FileNotExist);
        } else if (requestResult.mServerResponse.mCode == 604) {
          return new FileTransferResult(FileTransferError.FileExpired);
        } else {
          return new FileTransferResult(FileTransferError.Unknown);
        }
      } else {
        return new FileTransferResult(getFileTransferError(requestResult.mNetErrorCode));
      }
    } else {
      // from local
      if (socketManager.getStatus(true) != SocketStatus.Connected) {
        return new FileTransferResult(getFileTransferError(socketManager.getError(true)));
      }
      // Peer downloads need no lookup: the peer serves the bytes directly, identified by the
      // base64 path in X-Path and authorized by the phone identity.
      String url =
          String.format("http://%1s:%2d/api/v1/download", PairManager.getInstance()
              .getAvailableIp(), PairManager.getInstance().getClientPort());
      Map<String, String> headers = new HashMap<>();
      headers.put("Authorization", APShareApplication.getInstance().getPhoneIdentity());
      headers.put("X-Path", CommonUtil.encodeBase64(path));
      headers.put("Connection", "Keep-Alive");
      return new FileTransferResult(download(url, headers, finalSize, outStream, cancelFlag,
          progressListener));
    }
  }

  /**
   * Streams the HTTP body of url into outStream in reads of up to FILE_BUFFER_SIZE and maps the
   * result to a FileTransferError. Only status 200 starts the copy; 404 gives FileNotExist and
   * other codes give Unknown. An IOException is classified by NetRequestUtil.getErrorType into a
   * server or a client network failure.
   */
  private static FileTransferError download(String url, Map<String, String> headers,
      long totalSize, OutputStream outStream, AtomicBoolean cancelFlag,
      NetProgressListener progressListener) {
    InputStream inputStream = null;
    FileTransferError result = FileTransferError.Unknown;
    HttpURLConnection connection = null;
    try {
      connection = HttpUtils.openConnection(url, headers, null, 0, 0, "GET", 160000);
      int httpCode = connection.getResponseCode();
      if (HttpURLConnection.HTTP_OK == httpCode) {
        inputStream = connection.getInputStream();
        byte[] byteBuffer = new byte[FILE_BUFFER_SIZE];
        int availableReadSize = FILE_BUFFER_SIZE;
        long readPos = 0;
        int readSize = 0;

        // A cancel is seen only between reads, so a read already in progress completes first; a
        // negative read means end of stream and is the normal exit.
        while (cancelFlag == null || !cancelFlag.get()) {
          readSize = inputStream.read(byteBuffer, 0, availableReadSize);
          LOGGER.debug("Download input stream read:" + readSize);
          if (readSize < 0) {
            break;
          } else {
            try {
              outStream.write(byteBuffer, 0, readSize);
            } catch (Exception e) {
              e.printStackTrace();
              String message = e.getMessage();
              // A write failure whose message contains ENOSPC (no space left on device) becomes
              // NotEnoughSpace, any other write failure WriteFileFailed; the return still runs the
              // finally block below.
              if (message != null && message.contains("ENOSPC")) {
                result = FileTransferError.NotEnoughSpace;
              } else {
                result = FileTransferError.WriteFileFailed;
              }
              return result;
            }
          }

          // readPos advances only while a listener is set and no cancel is seen, so it tracks
          // reported progress; for example, two full reads report 1,048,576 and then 2,097,152
          // against totalSize.
          if (progressListener != null && (cancelFlag == null || !cancelFlag.get())) {
            readPos += readSize;
            progressListener.onProgress(readPos, totalSize);
          }
        }
        // After the loop a set cancel flag wins over a finished stream, so a cancel set just after
        // the last read still reports Cancelled.
        if (cancelFlag != null && cancelFlag.get()) {
          result = FileTransferError.Cancelled;
        } else {
          result = FileTransferError.Ok;
        }
      } else {
        LOGGER.warn("Open download connection failed, http code:" + httpCode);
        if (HttpURLConnection.HTTP_NOT_FOUND == httpCode) {
          result = FileTransferError.FileNotExist;
        } else {
          result = FileTransferError.Unknown;
        }
      }
    } catch (IOException e) {
      LOGGER.debug(e.toString());
      e.printStackTrace();
      NetRequestError netError = NetRequestUtil.getErrorType(e);
      if (netError == NetRequestError.ServerNetworkFailed) {
        result = FileTransferError.ServerNetworkFailed;
      } else {
        result = FileTransferError.ClientNetworkFailed;
      }
    } finally {
      // Tries to close the input stream, disconnect, and flush and close outStream, printing any
      // exception these steps raise.
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (connection != null) {
          connection.disconnect();
        }
        // outStream is flushed and closed here, so the caller must not write to it after download
        // returns.
        outStream.flush();
        outStream.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return result;
  }

  /**
   * Uploads a feedback attachment straight to the server, skipping the peer route, so the 50 MiB
   * cap and the empty check apply unconditionally. The upload name and MIME type come from
   * feedbackId rather than from the file itself, and the file is read twice, once for the SHA-1
   * hash and once for the upload.
   */
  public static FileTransferResult uploadFeedback(File file, String feedbackId) {
    if (file == null)
      return new FileTransferResult(FileTransferError.InvalidParam);

    if (!file.exists()) {
      return new FileTransferResult(FileTransferError.FileNotExist);
    }

    if (!file.canRead()) {
      return new FileTransferResult(FileTransferError.NoPermission);
    }

    if (file.length() > MAX_REMOTE_UPLOAD_SIZE) {
      return new FileTransferResult(FileTransferError.FileTooLarge);
    }

    if (file.length() == 0) {
      return new FileTransferResult(FileTransferError.EmptyFile);
    }

    UploadFileInfo fileInfo = new UploadFileInfo();
    try {
      fileInfo.MimeType = FileUtil.getMimeType(feedbackId);
      fileInfo.Name = feedbackId;
      fileInfo.Size = file.length();
      fileInfo.LastModify = file.lastModified();
      fileInfo.LastAccess = file.lastModified();
      fileInfo.Hash = CommonUtil.calculateSHA1(new FileInputStream(file));
      fileInfo.Type = 3;
      InputStream in = new FileInputStream(file);
      try {
        // uploadRemote returns before the finally block closes the stream; any exception while
        // preparing the metadata ends in Unknown.
        return uploadRemote(in, fileInfo, null, null);
      } finally {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return new FileTransferResult(FileTransferError.Unknown);
  }

  /**
   * Synchronous upload of an icon with a caller-supplied hash as type 5; the result is discarded.
   */
  public static void uploadPermanentIcon(final byte[] icon, final String hash) {
    uploadIcon(icon, hash, 5);
  }

  /**
   * Uses the SHA-1 of the icon bytes as both its name and its hash, with type 1.
   */
  public static FileTransferResult uploadChatIcon(final byte[] icon) {
    return uploadIcon(icon, CommonUtil.calculateSHA1(icon), 1);
  }

  /**
   * Builds PNG metadata for an in-memory icon and hands it to the routing uploadFile, so icons go
   * to the peer when it is connected and otherwise to the server. An empty array or an empty hash
   * gives InvalidParam without any network call.
   */
  private static FileTransferResult uploadIcon(final byte[] icon, final String hash,
      int uploadType) {
    if (icon == null || icon.length <= 0 || TextUtils.isEmpty(hash))
      return new FileTransferResult(FileTransferError.InvalidParam);

    InputStream inputStream = new ByteArrayInputStream(icon);
    UploadFileInfo fileInfo = new UploadFileInfo();
    fileInfo.MimeType = "image/png";
    fileInfo.Name = hash;
    fileInfo.Size = icon.length;
    fileInfo.Hash = hash;
    fileInfo.Type = uploadType;
    return uploadFile(inputStream, fileInfo, null, null);
  }

  public static void uploadPermanentIconAsync(final byte[] icon, final String hash) {
    uploadIconAsync(icon, hash, 5);
  }

  /**
   * Runs uploadIcon on AsyncWorkRunner's minor-work queue and returns at once; the outcome is not
   * reported to the caller, and invalid input is dropped before any work is submitted.
   */
  private static void uploadIconAsync(final byte[] icon, final String hash, final int uploadType) {
    if (icon == null || icon.length <= 0 || TextUtils.isEmpty(hash))
      return;

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        uploadIcon(icon, hash, uploadType);
      }
    };

    AsyncWorkRunner.getInstance().submitMinorWork(runnable);
  }

  /**
   * Chat files use type 1 and may be renamed through nickName; an empty nickName keeps the file's
   * own name.
   */
  public static FileTransferResult uploadChatFile(File file, String nickName,
      AtomicBoolean cancelFlag, NetProgressListener progressListener) {
    return uploadFile(file, nickName, cancelFlag, progressListener, 1);
  }

  /**
   * Type 6 upload with no rename, cancellation or progress reporting.
   */
  public static FileTransferResult uploadTemporaryFile(File file) {
    return uploadFile(file, null, null, null, 6);
  }

  /**
   * Avatars go straight to the server with type 2, named and hashed by the SHA-1 of their bytes
   * and labelled image/png; no size cap is checked here.
   */
  public static FileTransferResult uploadAvatar(byte[] avatar) {
    if (avatar == null || avatar.length <= 0) {
      return new FileTransferResult(FileTransferError.InvalidParam);
    }

    UploadFileInfo fileInfo = new UploadFileInfo();
    String fileHash = CommonUtil.calculateSHA1(avatar);
    fileInfo.MimeType = "image/png";
    fileInfo.Name = fileHash;
    fileInfo.Size = avatar.length;
    fileInfo.Hash = fileHash;
    fileInfo.Type = 2;
    return uploadRemote(new ByteArrayInputStream(avatar), fileInfo, null, null);
  }

  /**
   * Validates a file and builds its metadata before routing the upload. Checks run in a fixed
   * order, so a missing file reports FileNotExist before any permission, size or cancel check; for
   * example, a 60 MiB file is FileTooLarge only while the peer route is down and is accepted
   * otherwise.
   */
  private static FileTransferResult uploadFile(File file, String name, AtomicBoolean cancelFlag,
      NetProgressListener progressListener, int type) {
    if (file == null)
      return new FileTransferResult(FileTransferError.InvalidParam);

    if (!file.exists()) {
      return new FileTransferResult(FileTransferError.FileNotExist);
    }

    if (!file.canRead()) {
      return new FileTransferResult(FileTransferError.NoPermission);
    }

    // the size limit only applies when the file has to go through the remote server
    if (file.length() > MAX_REMOTE_UPLOAD_SIZE
        && SocketManager.getInstance().getStatus(true) != SocketStatus.Connected) {
      return new FileTransferResult(FileTransferError.FileTooLarge);
    }

    if (file.length() == 0) {
      return new FileTransferResult(FileTransferError.EmptyFile);
    }

    if (cancelFlag != null && cancelFlag.get()) {
      return new FileTransferResult(FileTransferError.Cancelled);
    }

    UploadFileInfo fileInfo = new UploadFileInfo();
    try {
      fileInfo.MimeType = FileUtil.getMimeType(file.getAbsolutePath());
      fileInfo.Name = TextUtils.isEmpty(name) ? file.getName() : name;
      fileInfo.Size = file.length();
      fileInfo.LastModify = file.lastModified();
      fileInfo.LastAccess = file.lastModified();
      // Hashing reads the whole file once; a second stream is opened below for the upload so that
      // it starts at byte 0.
      fileInfo.Hash = CommonUtil.calculateSHA1(new FileInputStream(file));
      fileInfo.Type = type;
      InputStream in = new FileInputStream(file);
      try {
        return uploadFile(in, fileInfo, cancelFlag, progressListener);
      } finally {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return new FileTransferResult(FileTransferError.Unknown);
  }

  /**
   * Chooses the route: the peer when getStatus(true) reports Connected, else the server when
   * getStatus(false) does. With neither connected, the error separates a device with network
   * access (ServerNetworkFailed) from one without (ClientNetworkFailed).
   */
  private static FileTransferResult uploadFile(InputStream in, UploadFileInfo fileInfo,
      AtomicBoolean cancelFlag, NetProgressListener progressListener) {
    if (in == null || fileInfo == null)
      return new FileTransferResult(FileTransferError.InvalidParam);

    if (cancelFlag != null && cancelFlag.get()) {
      return new FileTransferResult(FileTransferError.Cancelled);
    }

    SocketManager socketManager = SocketManager.getInstance();
    if (socketManager.getStatus(true) == SocketStatus.Connected) {
      return uploadLocal(in, fileInfo, cancelFlag, progressListener);
    } else if (socketManager.getStatus(false) == SocketStatus.Connected) {
      return uploadRemote(in, fileInfo, cancelFlag, progressListener);
    }

    if (NetStateUtil.getInstance().isNetAvailable()) {
      return new FileTransferResult(FileTransferError.ServerNetworkFailed);
    }

    return new FileTransferResult(FileTransferError.ClientNetworkFailed);
  }

  /**
   * Peer upload: posts the metadata to the peer's upload/init endpoint, then, on response code 0,
   * sends the bytes to upload/chunk under the returned upload_id. On success mResult is the peer's
   * save_path and mFinalSize the total uploadChunk ended with. Code 1009 gives NotEnoughSpace, a
   * network error maps through getFileTransferError, and other codes or JSON failures fall through
   * to Unknown.
   */
  private static FileTransferResult uploadLocal(InputStream in, UploadFileInfo fileInfo,
      AtomicBoolean cancelFlag, NetProgressListener progressListener) {
    String url =
        String.format("http://%1s:%2d/api/v1/upload/init", PairManager.getInstance()
            .getAvailableIp(), PairManager.getInstance().getClientPort());
    Map<String, String> headers = new HashMap<>();
    headers.put("Authorization", APShareApplication.getInstance().getPhoneIdentity());
    headers.put("Connection", "Keep-Alive");

    // uploadRemote builds the same JSON metadata body, so both endpoints receive identical field
    // names.
    JSONObject object = new JSONObject();
    try {
      object.put("mime_type", fileInfo.MimeType);
      object.put("name", fileInfo.Name);
      object.put("size", fileInfo.Size);
      object.put("last_modify", fileInfo.LastModify);
      object.put("last_access", fileInfo.LastAccess);
      object.put("hash", fileInfo.Hash);
      object.put("type", fileInfo.Type);
    } catch (Exception e) {
      e.printStackTrace();
    }
    NetRequestResult requestResult =
        NetRequestUtil.executePostRequest(url, headers, object.toString(), ContentType.App_Json,
            1, false, true);

    // Checked after the blocking init request, so a cancel set during it stops before any bytes
    // are sent.
    if (cancelFlag != null && cancelFlag.get()) {
      return new FileTransferResult(FileTransferError.Cancelled);
    }

    if (requestResult.mNetErrorCode == NetRequestError.Ok) {
      if (requestResult.mServerResponse.mCode == 1009) {
        return new FileTransferResult(FileTransferError.NotEnoughSpace);
      } else if (requestResult.mServerResponse.mCode == 1010) {
        // the peer already has the file, no chunks need to be sent
        try {
          JSONObject jsonObject = new JSONObject(requestResult.mServerResponse.mJsonResult);
          if (jsonObject.has("save_path")) {
            // mFinalSize is the declared size here because no bytes were counted.
            return new FileTransferResult(FileTransferError.Ok,
                jsonObject.getString("save_path"), fileInfo.Size);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else if (requestResult.mServerResponse.mCode == 0) {
        if (cancelFlag != null && cancelFlag.get()) {
          return new FileTransferResult(FileTransferError.Cancelled);
        }
        try {
          JSONObject jsonObject = new JSONObject(requestResult.mServerResponse.mJsonResult);
          String uploadId = jsonObject.getString("upload_id");
          if (!TextUtils.isEmpty(uploadId)) {
            // The same headers map is reused for the chunks and receives a Content-Range entry
            // from uploadChunk.
            String chunkUrl =
                String.format("http://%1s:%2d/api/v1/upload/chunk?upload_id=%3s", PairManager.getInstance()
                    .getAvailableIp(), PairManager.getInstance().getClientPort(), uploadId);
            Pair<FileTransferError, Pair<String, Long>> result =
                uploadChunk(chunkUrl, headers, in, fileInfo.Size, cancelFlag, progressListener);
            if (result.first == FileTransferError.Ok) {
              // The final chunk response carries the JSON with save_path; a parse failure is
              // caught below and ends in Unknown.
              JSONObject object1 = new JSONObject(result.second.first);
              return new FileTransferResult(FileTransferError.Ok, object1.getString("save_path"),
                  result.second.second);
            } else {
              return new FileTransferResult(result.first);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Whenever the code-0 branch runs, the stream is closed here, success included.
          if (in != null) {
            try {
              in.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    } else {
      return new FileTransferResult(getFileTransferError(requestResult.mNetErrorCode));
    }

    return new FileTransferResult(FileTransferError.Unknown);
  }

  /**
   * Server upload: posts metadata to the server's upload/init endpoint with the server's default
   * headers. A key in the response means the server already holds the file; an upload_id starts
   * the chunked upload, and the key from the final chunk response becomes mResult. Code 627 gives
   * LackOfTraffic; other codes, or a response with neither field, give Unknown.
   */
  private static FileTransferResult uploadRemote(InputStream in, UploadFileInfo fileInfo,
      AtomicBoolean cancelFlag, NetProgressListener progressListener) {
    Map<String, String> headers = APShareWebServer.getDefaultHeader();
    // Keep-Alive is added to the default header map, which then also carries the Content-Range
    // entries written by uploadChunk.
    headers.put("Connection", "Keep-Alive");

    JSONObject object = new JSONObject();
    try {
      object.put("mime_type", fileInfo.MimeType);
      object.put("name", fileInfo.Name);
      object.put("size", fileInfo.Size);
      object.put("last_modify", fileInfo.LastModify);
      object.put("last_access", fileInfo.LastAccess);
      object.put("hash", fileInfo.Hash);
      object.put("type", fileInfo.Type);
    } catch (Exception e) {
      e.printStackTrace();
    }
    NetRequestResult requestResult =
        NetRequestUtil.executePostRequest("https://transfer.example/api/files/upload/init", headers,
            object.toString(), ContentType.App_Json, 1, false,
            true);

    if (cancelFlag != null && cancelFlag.get()) {
      return new FileTransferResult(FileTransferError.Cancelled);
    }

    if (requestResult.mNetErrorCode == NetRequestError.Ok) {
      if (requestResult.mServerResponse.mCode == 0) {
        try {
          JSONObject jsonObject = new JSONObject(requestResult.mServerResponse.mJsonResult);
          if (jsonObject.has("key")) {
            // the server already has the file, no chunks need to be sent
            return new FileTransferResult(FileTransferError.Ok, jsonObject.getString("key"),
                fileInfo.Size);
          } else if (jsonObject.has("upload_id")) {
            // Second cancel check, just before the chunk loop starts.
            if (cancelFlag != null && cancelFlag.get()) {
              return new FileTransferResult(FileTransferError.Cancelled);
            }
            try {
              String uploadId = jsonObject.getString("upload_id");
              if (!TextUtils.isEmpty(uploadId)) {
                Pair<FileTransferError, Pair<String, Long>> result =
                    uploadChunk(
                        String.format("https://transfer.example/api/files/upload/chunk/?upload_id=%1s", uploadId),
                        headers, in, fileInfo.Size, cancelFlag, progressListener);
                if (result.first == FileTransferError.Ok) {
                  JSONObject object1 = new JSONObject(result.second.first);
                  return new FileTransferResult(FileTransferError.Ok, object1.getString("key"),
                      result.second.second);
                } else {
                  return new FileTransferResult(result.first);
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              // Once an upload_id is present, the stream is closed here whatever the chunk
              // outcome.
              if (in != null) {
                try {
                  in.close();
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else if (requestResult.mServerResponse.mCode == 627) {
        return new FileTransferResult(FileTransferError.LackOfTraffic);
      }
    } else {
      return new FileTransferResult(getFileTransferError(requestResult.mNetErrorCode));
    }

    return new FileTransferResult(FileTransferError.Unknown);
  }

  /**
   * Posts the stream to url in chunks of at most FILE_BUFFER_SIZE, returning Ok with the last
   * response body and the final total, or an error with null. Each request carries Content-Range
   * as bytes start-end/total; for example, a 2,621,440-byte file goes as 0-1048575,
   * 1048576-2097151 and 2097152-2621439, all over 2621440. It writes into the caller's headers
   * map, overwriting Content-Range on each chunk.
   */
  private static Pair<FileTransferError, Pair<String, Long>> uploadChunk(String url,
      Map<String, String> headers, InputStream in, long totalSize, AtomicBoolean cancelFlag,
      NetProgressListener progressListener) {
    long readPos = 0;
    NetRequestResult requestResult = null;

    // Each pass sends one chunk; continue repeats while bytes remain, and the return after it ends
    // the loop once readPos reaches totalSize.
    while (true) {
      if (cancelFlag != null && cancelFlag.get()) {
        return new Pair<>(FileTransferError.Cancelled, null);
      }
      // The read size is the remaining byte count capped at 1 MiB, so the int cast below cannot
      // overflow.
      long availableSize = totalSize - readPos;
      availableSize = availableSize > FILE_BUFFER_SIZE ? FILE_BUFFER_SIZE : availableSize;
      try {
        byte[] chunk = CommonUtil.readBytes(in, (int) availableSize);
        if (chunk != null && chunk.length > 0) {
          // stream ended early, shrink the total to what was actually read
          if (chunk.length < availableSize) {
            // For example, a declared total of 1,500,000 whose second read yields only 400,000
            // bytes becomes 1,048,576 + 400,000 = 1,448,576, and that smaller total is sent in the
            // header and returned.
            totalSize = readPos + chunk.length;
          }

          headers.put("Content-Range",
              String.format("bytes %s-%s/%s", readPos, readPos + chunk.length - 1, totalSize));
          requestResult =
              NetRequestUtil.executePostRequest(url, headers, chunk, 0, chunk.length,
                  1, false, true);
          if (requestResult.mNetErrorCode == NetRequestError.Ok) {
            if (requestResult.mServerResponse.mCode == 0) {
              // a non-empty result means the server has the whole file
              if (!TextUtils.isEmpty(requestResult.mServerResponse.mJsonResult)) {
                // Jumping readPos to totalSize ends the loop and makes this response body the one
                // returned.
                readPos = totalSize;
              } else {
                readPos += chunk.length;
              }
              if (progressListener != null && (cancelFlag == null || !cancelFlag.get())) {
                progressListener.onProgress(readPos, totalSize);
              }
            } else if (requestResult.mServerResponse.mCode == 627) {
              // Code 627 maps to LackOfTraffic as in the init step; any other non-zero code aborts
              // with Unknown.
              return new Pair<>(FileTransferError.LackOfTraffic, null);
            } else {
              return new Pair<>(FileTransferError.Unknown, null);
            }
            if (readPos < totalSize) {
              continue;
            }
          } else {
            return new Pair<>(getFileTransferError(requestResult.mNetErrorCode), null);
          }
        }
        // Reached after the final chunk or when a read returns nothing; if no chunk has been
        // posted yet the loop breaks to Unknown, otherwise the last response body is returned as
        // Ok.
        if (requestResult == null)
          break;
      } catch (IOException e) {
        e.printStackTrace();
        // A failure reading the input stream aborts with ReadFileFailed; network failures arrive
        // through requestResult instead.
        return new Pair<>(FileTransferError.ReadFileFailed, null);
      }
      return new Pair<>(FileTransferError.Ok, new Pair<>(requestResult.mServerResponse.mJsonResult,
          totalSize));
    }
    return new Pair<>(FileTransferError.Unknown, null);
  }

  /**
   * Maps the socket error of the route that was needed: client network down versus server closed
   * or unreachable; any other value becomes Unknown.
   */
  private static FileTransferError getFileTransferError(SocketError error) {
    switch (error) {
      case ClientNetworkDown:
        return FileTransferError.ClientNetworkFailed;
      case ServerClosed:
      case ServerNetworkDown:
        return FileTransferError.ServerNetworkFailed;
      default:
        return FileTransferError.Unknown;
    }
  }

  /**
   * Maps a failed request's error; only the client, server and invalid-parameter cases carry over,
   * and everything else becomes Unknown.
   */
  private static FileTransferError getFileTransferError(NetRequestError error) {
    switch (error) {
      case ClientNetworkFailed:
        return FileTransferError.ClientNetworkFailed;
      case ServerNetworkFailed:
        return FileTransferError.ServerNetworkFailed;
      case InvalidParam:
        return FileTransferError.InvalidParam;
      default:
        return FileTransferError.Unknown;
    }
  }
}
