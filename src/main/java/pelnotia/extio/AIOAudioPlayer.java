/*
 * Plays a WAV clip whose bytes come from native code, after nativeSetClassObject registers this
 * object. Given a length, startPlayWavData pulls that many bytes through nativeGetWavData and
 * hands them to a static AudioTrack. The 44-byte header is skipped and the body is played as 22050
 * Hz mono 16-bit PCM. Transient focus with ducking is requested before playback, and a marker near
 * the end releases focus and clears isSpeaking.
 */
package pelnotia.extio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public final class AIOAudioPlayer {

    private AudioTrack audioTrack;
    private byte[] pcmBuffer;
    private boolean isSpeaking;
    private Context context;

    public AIOAudioPlayer(Context _context) {
        open(_context);
    }

    public void open(Context _context) {
        context = _context;
        nativeSetClassObject();
    }

    public void close() {
        nativeCloseClassObject();
    }

    public void requestAudioFocus() {
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }
    }

    public void abandonAudioFocus() {
        if (context != null) {
            AudioManager audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
        }
    }

    private boolean startPlayWavData(int wavDataLen, boolean bUseCoder) {
        if (wavDataLen <= 0)
            return false;
        // A new buffer is made per clip, and playback runs only when native code filled exactly
        // wavDataLen bytes, though true is returned either way.
        pcmBuffer = new byte[wavDataLen];
        // write wav data to pcmBuffer
        int totalRead = nativeGetWavData(pcmBuffer, wavDataLen);
        if (totalRead == wavDataLen)
            playAudioTrack(pcmBuffer, wavDataLen);
        return true;
    }

    private void playAudioTrack(byte[] buf, int wavDataLen) {
        requestAudioFocus();
        int headLen = 44; // wav header size
        // For example, 44144 bytes give a body of 44100 bytes, which is 22050 samples or one
        // second.
        int bodyLen = wavDataLen - headLen;

        // Any clip still playing is released before the new track replaces it.
        if (audioTrack != null)
            audioTrack.release();
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                22050, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bodyLen, AudioTrack.MODE_STATIC);
        // The marker counts frames, and a mono 16-bit frame is 2 bytes, so a 44100-byte body puts
        // it at 22040, ten frames before the end.
        audioTrack.setNotificationMarkerPosition(bodyLen / 2 - 10);
        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

            @Override
            public void onPeriodicNotification(AudioTrack track) {
            }

            @Override
            public void onMarkerReached(AudioTrack track) {
                abandonAudioFocus();
                isSpeaking = false;
            }
        });

        // Set before play, and cleared only by the marker callback.
        isSpeaking = true;
        // A MODE_STATIC track needs its data written before play.
        audioTrack.write(buf, headLen, bodyLen);
        audioTrack.play();
    }

    protected native void nativeCloseClassObject();

    protected native void nativeSetClassObject();

    protected native int nativeGetWavData(byte[] js_wavData, int wavDataLen);

}
