package com.velrazo.cloudservice;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * TextureView that plays a video through a MediaPlayer on its surface, scaled as its ScaleType says
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

    public enum ScaleType { CENTER_CROP }

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private ScaleType scaleType;
    private Context context;
    private Uri uri;
    private boolean looping;
    private int videoWidth, videoHeight;

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setDataSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** starts the video, unless it is playing already */
    public void play() {
        if (mediaPlayer != null || uri == null) return;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (IOException e) {
            e.printStackTrace();
            stop();
            return;
        }
        mediaPlayer.setLooping(looping);
        mediaPlayer.setSurface(surface);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.prepareAsync();
    }

    /** stops the video and frees its player; play() starts it again */
    public void stop() {
        if (mediaPlayer == null) return;
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        scale(getWidth(), getHeight());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
        scale(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        scale(width, height);
    }

    private void scale(int width, int height) {
        if (scaleType != ScaleType.CENTER_CROP || videoWidth == 0 || videoHeight == 0 || width == 0 || height == 0) return;
        // the texture is stretched over the view: scale it back to the video's shape, large enough to fill the view
        float ratio = Math.max((float) width / videoWidth, (float) height / videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * ratio / width, videoHeight * ratio / height, width / 2f, height / 2f);
        setTransform(matrix);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        stop();
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
