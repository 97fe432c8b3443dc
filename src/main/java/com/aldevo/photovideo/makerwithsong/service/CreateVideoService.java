/*
 * Runs on the IntentService worker thread once ImageCreatorService hands over the frame PNG paths.
 * It makes sure the video folder exists and names the file from the current time in milliseconds.
 * Each decoded frame goes through toPicture into a jcodec SequenceEncoder, and progress is
 * reported after every frame through ImageCreatorService.report. Only when encoding ends without
 * an IOException does it post the notification and pass the path to MyApplication's callback. The
 * channel is closed in the finally block whichever way encoding ends.
 */
package com.aldevo.photovideo.makerwithsong.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import callback.AppCallback;

import com.aldevo.photovideo.makerwithsong.Acti.MyApplication;
import com.aldevo.photovideo.makerwithsong.activity.SimpleMediaPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

/**
 * Encodes the frames, each held for two seconds, into an .mp4 in the saved-videos folder, posts
 * notification 307 that opens it in the player, and tells the callback. Its progress is the second
 * half of the creation's.
 */
public class CreateVideoService extends IntentService {
    public static final String EXTRA_FRAMES = "frames";
    public static final int NOTIFICATION_ID = 307;

    public CreateVideoService() {
        super("CreateVideoService");
    }

    protected void onHandleIntent(Intent intent) {
        ArrayList<String> frames = intent.getStringArrayListExtra(EXTRA_FRAMES);
        MyApplication.getInstance().initialize();
        // The millisecond timestamp keeps successive videos from overwriting each other.
        File video = new File(MyApplication.getInstance().getVideoFolder(), "video_" + System.currentTimeMillis() + ".mp4");
        SeekableByteChannel channel = null;
        try {
            channel = NIOUtils.writableChannel(video);
            // Rational 1/2 is half a frame per second, so ten frames give a twenty-second video.
            SequenceEncoder encoder = SequenceEncoder.createWithFps(channel, Rational.R(1, 2));
            for (int i = 0; i < frames.size(); i++) {
                encoder.encodeNativeFrame(toPicture(BitmapFactory.decodeFile(frames.get(i))));
                // Maps frame i of n onto 51 to 100. With 4 frames, integer division gives 62, 75,
                // 87 and 100.
                ImageCreatorService.report(50 + 50 * (i + 1) / frames.size());
            }
            // finish writes the file's closing structures; the mp4 is only complete after this
            // call.
            encoder.finish();
        } catch (IOException e) {
            // On failure the progress screen gets no onVideoCreated, and no notification is
            // posted.
            e.printStackTrace();
            return;
        } finally {
            NIOUtils.closeQuietly(channel);
        }
        notifyDone(video.getPath());
        AppCallback callback = MyApplication.getInstance().getCallback();
        if (callback != null) {
            callback.onVideoCreated(video.getPath());
        }
    }

    /** Copies the bitmap's pixels into an RGB picture, each channel less 128. */
    private static Picture toPicture(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // getPixels packs each pixel as ARGB in one int; only the RGB bytes are copied below.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Picture picture = Picture.create(width, height, ColorSpace.RGB);
        byte[] data = picture.getPlaneData(0);
        for (int i = 0; i < pixels.length; i++) {
            // Plane 0 interleaves three bytes per pixel as R, G, B. Each 0..255 value is shifted
            // to -128..127, so a red of 200 is stored as 72.
            data[3 * i] = (byte) (((pixels[i] >> 16) & 0xFF) - 128);
            data[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xFF) - 128);
            data[3 * i + 2] = (byte) ((pixels[i] & 0xFF) - 128);
        }
        return picture;
    }

    private void notifyDone(String path) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelId = "videos";
        // Notification channels exist only from API 26; creating a channel with an existing id
        // adds no second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "Videos", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(this, SimpleMediaPlayerActivity.class)
                .putExtra(Intent.EXTRA_TEXT, path).putExtra("KEY", "FromNotify");
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle("Video created")
                .setContentText(new File(path).getName())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        // The fixed id makes a newer video's notification replace an older one still showing.
        manager.notify(NOTIFICATION_ID, notification);
    }
}
