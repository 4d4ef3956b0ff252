package com.melvavik.demo.player;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;

/** Small steps the sermons, player and music tests share. */
public final class Playback {
    private Playback() {
    }

    /** The texts a view shows, joined by new lines. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /** Lets the app run (the player plays on) until the condition holds or the seconds are up. */
    public static boolean until(java.util.function.BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            com.melvavik.demo.host.AppHost.settle(100);
        }
        return condition.getAsBoolean();
    }

    /** Taps the list row that shows the text, as a finger on that row would. */
    public static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getAdapter().getItemId(position));
                return;
            }
        }
        throw new AssertionError("no row shows " + text + " in\n" + texts(list));
    }

    /**
     * Android creates the app's content providers when its process starts, before any screen;
     * Robolectric only when first asked. The player's provider sets the authority its tables' URIs
     * are built from, so it is created first here.
     */
    public static void startPlayerProvider() {
        org.robolectric.Robolectric.buildContentProvider(com.melvavik.demo.player.providers.PlayerContentProvider.class)
                .create("org.touchinglives.app.player");
    }

    /**
     * Stands in for the device's MP3 decoder, which Robolectric lacks: the server's MP3 files are
     * silent MPEG-1 Layer III frames (32 kHz mono), and each frame decodes to 1152 zero samples.
     */
    public static void installMp3Decoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.mp3.decoder").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build());
        ShadowMediaCodec.addDecoder("c2.android.mp3.decoder", new ShadowMediaCodec.CodecConfig(1024, 2304, (ByteBuffer in, ByteBuffer out) -> {
            if (in.hasRemaining()) {
                in.position(in.limit());
                out.put(new byte[2304]);
            }
        }));
    }
}
