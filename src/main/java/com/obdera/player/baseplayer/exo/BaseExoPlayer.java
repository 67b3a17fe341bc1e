/*
 * Adapts an ExoPlayer SimpleExoPlayer to the BasePlayer contract, turning its playback-state
 * events into the callback's prepared, seek-complete, completion, buffering and error
 * notifications. doPrepared builds a media source for the URL and prepares it paused, after which
 * doPlay, doPause, seekTo and doStop drive that same player. The flags isPreparing, isBuffering
 * and isPendingSeek, together with the inherited ready flag, are set by the control methods and
 * cleared in onPlayerStateChanged. isPlaying and the position getters read those flags. Subclasses
 * supply the video size and the player type.
 */
package com.obdera.player.baseplayer.exo;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obdera.player.baseplayer.BasePlayer;
import com.obdera.player.baseplayer.IBasePlayerCallback;
import com.obdera.player.util.LogUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.Map;

public abstract class BaseExoPlayer extends BasePlayer implements Player.EventListener, VideoListener {
    private   SimpleExoPlayer mMediaPlayer;
    /**
     * Starts true so that the first STATE_READY after construction or doPrepared counts as
     * preparation finishing; doStop and release set it back to true.
     */
    private boolean isPreparing = true;
    private boolean isBuffering = false;
    private boolean isPendingSeek = false;
    /**
     * Last state seen by onPlayerStateChanged, kept so that completion fires only on entering
     * STATE_ENDED and not on repeated ENDED events.
     */
    private int lastPlaybackState = Player.STATE_IDLE;
    /**
     * Passed to the default data source factory in doPrepared; the HTTP factory used for custom
     * headers is built without it.
     */
    private final DefaultBandwidthMeter mBandwidthMeter;

    public BaseExoPlayer(Context context, IBasePlayerCallback callback) {
        super(context, callback);
        TrackSelector trackSelector = new DefaultTrackSelector();// 选择Track的工具
        mMediaPlayer = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context)).setTrackSelector(trackSelector).build();
        mBandwidthMeter = new DefaultBandwidthMeter();
        // The event listener is registered once here, while the video listener is added in
        // doPrepared, so state events arrive from construction but size events only after a
        // prepare.
        mMediaPlayer.addListener(this);
    }

    @Override
    public void doPrepared(String mUrl,Map<String,String> headers) {
        mMediaPlayer.addVideoListener(this);
        // An empty or null URL gives a null Uri, which is reported as an error, as the system
        // player reports it.
        Uri videoUri = TextUtils.isEmpty(mUrl)? null:Uri.parse(mUrl);
        if (videoUri == null) {
            // 10001 equals MediaError.MEDIA_ERROR_DOPREPARED_PARAM_NULL; no media source is built
            // and the player is not prepared.
            callback.onError(this, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 10001);
            return;
        }

        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getPackageName()), mBandwidthMeter);
        String scheme = videoUri != null ? videoUri.getScheme() : null;
        // Headers are applied only for http or https URLs with at least one header; any other case
        // keeps the default factory, which also reads file and content URIs.
        if(headers != null && headers.size() > 0){
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getPackageName()));
                ((DefaultHttpDataSourceFactory)dataSourceFactory).getDefaultRequestProperties().set(headers);
            }
        }

        // Set before prepare so that the READY state which follows raises onPrepared once.
        isPreparing = true;
        MediaSource videoSource = getMediaSource(videoUri, dataSourceFactory);
        mMediaPlayer.prepare(videoSource);
        // Prepares without auto-start, so playback begins only when doPlay sets playWhenReady to
        // true.
        mMediaPlayer.setPlayWhenReady(false);
    }

    private MediaSource getMediaSource(Uri videoUri, DataSource.Factory dataSourceFactory) {
        // The type comes from the URI, for example a path ending in .m3u8 gives TYPE_HLS; every
        // other type, DASH included, falls to the progressive source.
        int type = Util.inferContentType(videoUri);
        switch (type) {
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
            default:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
        }

    }

    @Override
    public void setSurface(Surface surface) {
        try{
            if (mMediaPlayer != null) {
                mMediaPlayer.setVideoSurface(surface);
            }
            // Recorded in the inherited field whether or not a player exists.
            this.surface = surface;
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(logTag,"setSurface: "+e.toString());
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        try{
            if (mMediaPlayer != null) {
                mMediaPlayer.setVideoSurfaceHolder(holder);
            }
            // A null holder detaches the video but leaves the previously recorded surface in
            // place.
            if(holder != null){
                surface = holder.getSurface();
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(logTag,"setDisplay: "+e.toString());
        }
    }

    @Override
    public void doPlay() {
        if(mMediaPlayer == null){
            return;
        }
        // Also allowed before preparation finishes, in which case ExoPlayer starts as soon as it
        // reaches READY.
        mMediaPlayer.setPlayWhenReady(true);
    }

    @Override
    public void doPause() {
        // Ignored until the first READY, so a pause issued while preparing does not cancel an
        // earlier doPlay.
        if(ready && mMediaPlayer != null){
            mMediaPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void doStop() {
        // Resetting isPreparing lets the next READY after a new doPrepared raise onPrepared again;
        // ready itself is left unchanged here.
        isPreparing = true;
        isBuffering = false;
        if(mMediaPlayer == null){
            return;
        }
        mMediaPlayer.stop();
    }

    @Override
    public void seekTo(int msec) {
        // Set even without a player; isPlaying reads false until the next STATE_READY clears it
        // and raises onSeekComplete.
        isPendingSeek = true;
        if(mMediaPlayer != null){
            mMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Before the first READY, or after an error has cleared ready, position and duration both
        // read 0.
        if(!ready){
            return 0;
        }
        try{
            if (mMediaPlayer != null) {
                return (int) mMediaPlayer.getCurrentPosition();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if(!ready){
            return  0;
        }
        try{
            if(mMediaPlayer != null){
                long duration = mMediaPlayer.getDuration();
                // An unknown length, such as a live stream, reports C.TIME_UNSET and is returned
                // as 0 instead of a negative number.
                return duration == C.TIME_UNSET ? 0 : (int) duration;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        // True only when ready, set to play, and no prepare, buffering or seek is in progress.
        return ready && mMediaPlayer!=null ? (mMediaPlayer.getPlayWhenReady() && !isBuffering && !isPendingSeek && !isPreparing) : false;
    }

    @Override
    public boolean setVolume(float left, float right) {
        // Both values must lie in 0..1, so (1.2, 0.5) returns false and changes nothing.
        if(left < 0 | right < 0 |left > 1 | right > 1){
            return false;
        }
        // While unprepared the value is not applied but true is still returned; SimpleExoPlayer
        // takes a single volume, so left is used for both channels.
        if(ready && mMediaPlayer != null){
            mMediaPlayer.setVolume(left);
        }
        return true;
    }

    @Override
    public float getSpeed() {
        if(mMediaPlayer != null && mMediaPlayer.getPlaybackParameters() != null){
            return mMediaPlayer.getPlaybackParameters().speed;
        }
        return 0;
    }

    @Override
    public void setSpeed(float speed) {
        if(mMediaPlayer != null){
            // Pitch stays at 1, so a speed of 1.2 plays faster without raising the pitch.
            mMediaPlayer.setPlaybackParameters(new PlaybackParameters(speed,1));
        }
    }

    @Override
    public void release() {
        // ready is cleared first so that the getters return 0; the listener is removed before
        // release so no further state events reach the callback.
        ready = false;
        isPreparing = true;
        isBuffering = false;
        if(mMediaPlayer != null){
            mMediaPlayer.removeListener(this);
            mMediaPlayer.release();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if(mMediaPlayer == null){
            return;
        }
        // ExoPlayer gives 0..100 and the callback expects 0..1, so 45 percent is reported as 0.45.
        int bufferPercentage = mMediaPlayer.getBufferedPercentage();
        callback.onBufferingUpdate(this,bufferPercentage / 100f);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Checked first so that the READY which ends preparation also clears buffering and a
        // pending seek within the same event.
        if(isPreparing && playbackState == Player.STATE_READY){
            isPreparing = false;
            ready = true;
            callback.onPrepared(this);
        }
        // Reaching READY or ENDED ends a rebuffer, which is what lets isPlaying return true again.
        if(isBuffering && (playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED)){
            mBandwidthMeter.getBitrateEstimate();
            isBuffering = false;
        }
        // For example, seekTo(5000) during playback goes BUFFERING, which sets isBuffering, then
        // READY, which clears both flags and fires onSeekComplete.
        if(isPendingSeek && playbackState == Player.STATE_READY){
            isPendingSeek = false;
            callback.onSeekComplete(this);
        }
        // Only rebuffering after preparation counts, because buffering during prepare is already
        // covered by isPreparing.
        if(!isPreparing && playbackState == Player.STATE_BUFFERING){
            isBuffering = true;
        }
        // Completion is reported once each time STATE_ENDED is entered after preparation.
        if(!isPreparing && playbackState == Player.STATE_ENDED && lastPlaybackState != Player.STATE_ENDED){
            callback.onCompletion(this);
        }
        lastPlaybackState = playbackState;
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // error.type is passed as the error code and the renderer index as the extra value.
        callback.onError(this,error.type,error.rendererIndex);
        // Clearing ready turns the getters to 0 and makes pause and volume no-ops until another
        // doPrepared reaches READY.
        ready = false;

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public void onSeekProcessed() {

    }
}
