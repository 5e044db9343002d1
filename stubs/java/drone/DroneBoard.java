/*
 * Part of the drone stand-in (see LogicWiFi and IjkVideoView in stubs/): what both of the drone
 * maker's libraries do with the drone behind them. The camera's picture is handed on as I420
 * frames, and control frames go to the system property lgwifi.ctrl ("host:port", default
 * 127.0.0.1:50000), one UDP datagram each. The drone answers the address that flies it: datagrams
 * sent back to the control frames' source port go to the listener set with onReply. A Recorder
 * stands in for the drone's encoder: it keeps the frames uncompressed, one after another.
 */
package drone;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.function.Consumer;

public final class DroneBoard {
    private static final String TAG = "DroneBoard";
    private static final String DEFAULT_CTRL = "127.0.0.1:50000";
    private static DatagramSocket sCtrl;
    private static volatile Consumer<byte[]> sReply;

    private DroneBoard() {
    }

    /** ARGB (even width and height) to I420, BT.601 video range: Y plane, then U and V at half size each way. */
    public static byte[] toI420(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight(), n = w * h;
        int[] argb = new int[n];
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] yuv = new byte[n * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                yuv[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (((x | y) & 1) == 0) {
                    int k = n + (y / 2) * (w / 2) + x / 2;
                    yuv[k] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[k + n / 4] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }

    /** Sends the first len bytes of data as one UDP datagram to lgwifi.ctrl; a failure is logged. */
    public static void sendCtrl(byte[] data, int len) {
        String ctrl = System.getProperty("lgwifi.ctrl", DEFAULT_CTRL);
        int colon = ctrl.lastIndexOf(':');
        try {
            synchronized (DroneBoard.class) {
                if (sCtrl == null) {
                    sCtrl = new DatagramSocket();
                    Thread replies = new Thread(DroneBoard::receive, TAG);
                    replies.setDaemon(true);
                    replies.start();
                }
            }
            sCtrl.send(new DatagramPacket(data, Math.min(len, data.length), new InetSocketAddress(
                    ctrl.substring(0, colon), Integer.parseInt(ctrl.substring(colon + 1)))));
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "sendCtrl to " + ctrl + ": " + e);
        }
    }

    /** Datagrams that come back to the control frames' socket go to reply, on the receiving thread. */
    public static void onReply(Consumer<byte[]> reply) {
        sReply = reply;
    }

    private static void receive() {
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                sCtrl.receive(p);
            } catch (IOException e) {
                Log.e(TAG, "receive: " + e);
                return;
            }
            Consumer<byte[]> reply = sReply;
            if (reply != null) reply.accept(Arrays.copyOf(p.getData(), p.getLength()));
        }
    }

    /** A recording without an encoder: each appended frame is written as it is, one after another. */
    public static final class Recorder {
        private final OutputStream mOut;
        private boolean mClosed;

        public Recorder(File file) throws IOException {
            mOut = new FileOutputStream(file);
        }

        public synchronized void append(byte[] frame) {
            if (mClosed) return;
            try {
                mOut.write(frame);
            } catch (IOException e) {
                Log.e(TAG, "append: " + e);
            }
        }

        public synchronized void close() {
            mClosed = true;
            try {
                mOut.close();
            } catch (IOException e) {
                Log.e(TAG, "close: " + e);
            }
        }
    }
}
