/*
 * Checks whether the microphone can really record by opening a stereo, 16-bit, 44100 Hz recorder
 * on the mic, trying to start it, and reading back its state. The static fields hold the settings
 * this check uses.
 */
package com.obdera.jianshe.gujiashi.ui.chat;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class CheckAudioPermission {

    //音频获取源
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    //录音的采样频率
    public static int sampleRateInHz = 44100;
    //录音的声道，立体声
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    //音频数据格式:脉冲编码调制（PCM）是一种无损编码,PCM音频利用线性量化技术跟随输入的变化发生等比的变化的技术。
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    //缓冲区字节大小
    public static int bufferSizeInBytes = 0;

    /**
     * Returns true only when startRecording leaves the recorder in RECORDSTATE_RECORDING. Either
     * way the recorder is released before returning, so each call frees what it opened.
     * bufferSizeInBytes is overwritten with the platform minimum on every call.
     */
    public static boolean isHasPermission() {
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);

        // startRecording may throw IllegalStateException; it is caught so that the state check
        // below decides the result.
        try {
            //开始录制音频
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            try {
                audioRecord.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            try {
                audioRecord.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                audioRecord.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

}
