/*
 * Handles Handler messages for six kinds of receiver, chosen by the type set at construction, with
 * target cast to that kind: 0 runs a delayed action, 1 decodes camera preview frames, 2 feeds a
 * request queue, 3 and 4 handle sync and IPC response messages, and any other type manages service
 * connections. handleMessage returns true when the message was consumed. The decode path rotates
 * and crops a frame, passes it to a barcode reader, reports the result and candidate points to a
 * result handler, then posts a camera task. The supervisor path releases idle connections and
 * reports connection timeouts.
 */
package unnamed;

import android.content.ComponentName;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soldelor.lmscp.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class MessageDispatcher implements Handler.Callback {
    /**
     * Selects the branch in handleMessage; target must be of the class that branch casts to, or a
     * ClassCastException follows.
     */
    public final int type;
    public final Object target;

    public MessageDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    private final boolean handleSync(Message message) {
        // Only what 0 is considered; a message with a non-null obj is reported and left unhandled.
        if (message.what != 0) {
            return false;
        }
        SyncTarget syncTarget = (SyncTarget) this.target;
        if (message.obj != null) {
            ErrorReports.report();
            return false;
        }
        synchronized (syncTarget.lock) {
            throw null;
        }
    }

    private final boolean handleResponse(Message message) {
        // arg1 carries the request id that is the key into pendingRequests.
        int requestId = message.arg1;
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            Log.d("MessengerIpcClient", "Received response to request: " + requestId);
        }
        IpcClient client = (IpcClient) this.target;
        IpcRequest request;
        // The lookup, the removal and onRequestFinished run together under the client's lock; the
        // request is completed or failed only after the lock is released.
        synchronized (client) {
            request = (IpcRequest) client.pendingRequests.get(requestId);
            if (request == null) {
                Log.w("MessengerIpcClient", "Received response for unknown request: " + requestId);
                // An unknown id is logged and still reported as handled.
                return true;
            }
            client.pendingRequests.remove(requestId);
            client.onRequestFinished();
        }
        Bundle data = message.getData();
        // The unsupported flag fails the request with code 5, whatever its type.
        if (data.getBoolean("unsupported", false)) {
            request.fail(new IpcException(5, "Not supported by GmsCore", null));
        } else {
            switch (request.requestType) {
                case 0:
                    // Type 0 is a one-way request: its reply must carry ack set to true, and
                    // otherwise the request fails with code 5.
                    if (data.getBoolean("ack", false)) {
                        request.complete(null);
                        return true;
                    }
                    request.fail(new IpcException(5, "Invalid response to one way request", null));
                    return true;
                default:
                    // Every other type completes with the data bundle, or with an empty bundle
                    // when none was sent, so complete never receives null on this path.
                    Bundle bundle = data.getBundle("data");
                    if (bundle == null) {
                        bundle = Bundle.EMPTY;
                    }
                    request.complete(bundle);
                    return true;
            }
        }
        return true;
    }

    @Override
    public final boolean handleMessage(Message message) {
        Object receiver = this.target;
        switch (this.type) {
            case 0:
                DelayedAction action = (DelayedAction) receiver;
                boolean triggered;
                // Only what 1 fires the action; every other message is left unhandled.
                if (message.what != 1) {
                    triggered = false;
                } else {
                    action.onTrigger();
                    triggered = true;
                }
                return triggered;
            case 1:
                DecodeWorker worker = (DecodeWorker) receiver;
                SharedState previewCallback = worker.previewCallback;
                CameraController camera = worker.camera;
                int decodeWhat = message.what;
                if (decodeWhat == R.id.zxing_decode) {
                    PreviewFrame frame = (PreviewFrame) message.obj;
                    Handler resultHandler = worker.resultHandler;
                    // This is the start time for the elapsed time logged on success, so that time
                    // includes rotation and cropping.
                    long currentTimeMillis = System.currentTimeMillis();
                    Rect cropRect = worker.cropRect;
                    frame.cropRect = cropRect;
                    RawImage image = frame.image;
                    int sourceWidth = image.width;
                    LuminanceData luminance;
                    // Without a crop rectangle no luminance data is built, and the frame is
                    // reported as a failed decode.
                    if (cropRect == null) {
                        luminance = null;
                    } else {
                        int rotation = frame.rotation;
                        byte[] source = image.data;
                        int sourceHeight = image.height;
                        // Rotate the frame data to the display orientation before cropping
                        if (rotation == 90) {
                            byte[] rotated = new byte[sourceWidth * sourceHeight];
                            int index = 0;
                            for (int x = 0; x < sourceWidth; x++) {
                                for (int y = sourceHeight - 1; y >= 0; y--) {
                                    rotated[index] = source[(y * sourceWidth) + x];
                                    index++;
                                }
                            }
                            image = new RawImage(sourceHeight, sourceWidth, rotated);
                        } else if (rotation == 180) {
                            int size = sourceWidth * sourceHeight;
                            byte[] rotated = new byte[size];
                            int index = size - 1;
                            for (int i = 0; i < size; i++) {
                                rotated[index] = source[i];
                                index--;
                            }
                            image = new RawImage(sourceWidth, sourceHeight, rotated);
                        } else if (rotation == 270) {
                            int size = sourceWidth * sourceHeight;
                            byte[] rotated = new byte[size];
                            int index = size - 1;
                            for (int x = 0; x < sourceWidth; x++) {
                                for (int y = sourceHeight - 1; y >= 0; y--) {
                                    rotated[index] = source[(y * sourceWidth) + x];
                                    index--;
                                }
                            }
                            image = new RawImage(sourceHeight, sourceWidth, rotated);
                        }
                        // Copies the crop row by row from the possibly rotated image. The start
                        // offset is top times the image width plus left, and each row moves on by
                        // one image width; for a 640-wide image and a crop at left 20 and top 10,
                        // row 0 starts at 6420 and row 1 at 7060.
                        Rect crop = frame.cropRect;
                        byte[] imageData = image.data;
                        int width = crop.width();
                        int height = crop.height();
                        byte[] cropped = new byte[(width * height)];
                        int top = crop.top;
                        int stride = image.width;
                        int offset = (top * stride) + crop.left;
                        for (int row = 0; row < height; row++) {
                            System.arraycopy(imageData, offset, cropped, row * width, width);
                            offset += stride;
                        }
                        // The cropped buffer is tightly packed, so its data width and height equal
                        // the crop's width and height.
                        luminance = new LuminanceData(cropped, width, height, width, height);
                    }
                    DecodeResult result;
                    if (luminance != null) {
                        FrameDecoder decoder = worker.decoder;
                        BinaryImage bitmap = decoder.toBitmap(luminance);
                        BarcodeReader reader = decoder.reader;
                        ArrayList possiblePoints = decoder.possiblePoints;
                        // Cleared before decoding, so the points sent later hold nothing from an
                        // earlier frame.
                        possiblePoints.clear();
                        try {
                            // Hints are set to null when the reader is not ready, or when it is
                            // ready but has no delegates; decode runs in every case.
                            if (ReaderSupport.isReady(reader)) {
                                if (reader.delegates == null) {
                                    reader.setHints(null);
                                }
                                result = reader.decode(bitmap);
                            } else {
                                reader.setHints(null);
                                result = reader.decode(bitmap);
                            }
                        } catch (Exception e) {
                            result = null;
                        } finally {
                            // The reader is reset after every attempt, whether it succeeded or
                            // not.
                            reader.reset();
                        }
                    } else {
                        result = null;
                    }
                    if (result != null) {
                        Log.d("xd0", "Found barcode in " + (System.currentTimeMillis() - currentTimeMillis) + " ms");
                        if (resultHandler != null) {
                            DecodePayload payload = new DecodePayload();
                            payload.result = result;
                            payload.frame = frame;
                            Message succeeded = Message.obtain(resultHandler, R.id.zxing_decode_succeeded, payload);
                            succeeded.setData(new Bundle());
                            succeeded.sendToTarget();
                        }
                    } else if (resultHandler != null) {
                        Message.obtain(resultHandler, R.id.zxing_decode_failed).sendToTarget();
                    }
                    // Candidate points are sent whether or not decoding succeeded.
                    if (resultHandler != null) {
                        FrameDecoder pointDecoder = worker.decoder;
                        pointDecoder.getClass();
                        ArrayList points = new ArrayList(pointDecoder.possiblePoints);
                        ArrayList mappedPoints = new ArrayList(points.size());
                        // Each point is shifted by the crop's left and top. For a mirrored frame,
                        // x is then measured back from the unrotated frame width: x 30 in a crop
                        // at left 20 on a 640-wide frame becomes 640 - 50 = 590.
                        for (ScanPoint point : (ArrayList<ScanPoint>) points) {
                            float x = point.x * 1.0f;
                            Rect frameCrop = frame.cropRect;
                            float mappedX = x + frameCrop.left;
                            float mappedY = (point.y * 1.0f) + frameCrop.top;
                            if (frame.mirrored) {
                                mappedX = sourceWidth - mappedX;
                            }
                            mappedPoints.add(new ScanPoint(mappedX, mappedY));
                        }
                        Message.obtain(resultHandler, R.id.zxing_possible_result_points, mappedPoints).sendToTarget();
                    }
                    // A CameraTask is posted on the camera handler after every decode attempt, and
                    // also after a preview failure.
                    camera.handler.post(new CameraTask(camera, previewCallback, 0));
                } else if (decodeWhat == R.id.zxing_preview_failed) {
                    camera.handler.post(new CameraTask(camera, previewCallback, 0));
                }
                return true;
            case 2:
                RequestQueue queue = (RequestQueue) receiver;
                boolean handled = true;
                int queueWhat = message.what;
                // What 1 processes the request and counts as handled; what 2 notifies the listener
                // but still returns false, and any other what also returns false.
                if (queueWhat == 1) {
                    queue.process((QueuedRequest) message.obj);
                } else {
                    if (queueWhat == 2) {
                        QueuedRequest queuedRequest = (QueuedRequest) message.obj;
                        queue.listener.onRequest(queuedRequest);
                    }
                    handled = false;
                }
                return handled;
            case 3:
                return handleSync(message);
            case 4:
                return handleResponse(message);
            default:
                // What 0 releases an idle connection and what 1 handles a connection timeout; any
                // other value is unhandled.
                int supervisorWhat = message.what;
                if (supervisorWhat != 0) {
                    if (supervisorWhat != 1) {
                        return false;
                    }
                    ServiceSupervisor supervisor = (ServiceSupervisor) receiver;
                    HashMap connections = supervisor.connections;
                    synchronized (connections) {
                        ServiceKey key = (ServiceKey) message.obj;
                        ServiceConnectionRecord record = (ServiceConnectionRecord) supervisor.connections.get(key);
                        // Only a record still in state 3 is treated as timed out, and its error
                        // log carries a new exception so a stack trace is recorded.
                        if (record != null && record.state == 3) {
                            String keyText = String.valueOf(key);
                            // The capacity is the 47-character prefix plus the length of the key
                            // text.
                            StringBuilder sb = new StringBuilder(keyText.length() + 47);
                            sb.append("Timeout waiting for ServiceConnection callback ");
                            sb.append(keyText);
                            Log.e("GmsClientSupervisor", sb.toString(), new Exception());
                            ComponentName componentName = record.componentName;
                            if (componentName == null) {
                                key.getClass();
                                componentName = null;
                            }
                            // When the record has no component name, a placeholder with the key's
                            // package and the class name unknown is used; the package name must be
                            // non-null.
                            if (componentName == null) {
                                String packageName = key.packageName;
                                ArgumentChecks.checkNotNull(packageName);
                                componentName = new ComponentName(packageName, "unknown");
                            }
                            // The timed-out record then goes through its own disconnect handling
                            // with that component name.
                            record.onServiceDisconnected(componentName);
                        }
                    }
                    return true;
                }
                ServiceSupervisor idleSupervisor = (ServiceSupervisor) receiver;
                synchronized (idleSupervisor.connections) {
                    ServiceKey idleKey = (ServiceKey) message.obj;
                    ServiceConnectionRecord idleRecord = (ServiceConnectionRecord) idleSupervisor.connections.get(idleKey);
                    // A record is released only when it has no clients left. If it is bound,
                    // pending what-1 messages for its key are first removed from the owner's
                    // handler; the service is then unbound and the record is marked unbound with
                    // state 2.
                    if (idleRecord != null && idleRecord.clients.isEmpty()) {
                        if (idleRecord.bound) {
                            ServiceKey recordKey = idleRecord.key;
                            ServiceSupervisor owner = idleRecord.supervisor;
                            owner.handler.removeMessages(1, recordKey);
                            owner.tracker.unbindService(owner.context, idleRecord);
                            idleRecord.bound = false;
                            idleRecord.state = 2;
                        }
                        // The record is removed from the map even when it was not bound.
                        idleSupervisor.connections.remove(idleKey);
                    }
                }
                return true;
        }
    }
}
