/*
 * Records microphone frames and reports whether the configured button's tone pair was heard.
 * execute runs a ThreadTask whose doInBackground builds an AudioRecord if none exists and starts
 * it. For up to parseCount frames it then sleeps delayTime ms, reads 1024 16-bit samples, scales
 * them, transforms them with NFD2, squares them and checks them with ParseButton against the
 * indices from setButtonFrequency. onPostExecute releases the recorder and hands the Result to the
 * callback. The sample buffers, readCount and both frequencies are static, so they are shared by
 * every ParseSound instance.
 */
package kr.co.alravel.touchsorilibrary.sound;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import androidx.core.content.ContextCompat;

import kr.co.alravel.touchsorilibrary.common.Result;
import kr.co.alravel.touchsorilibrary.util.LogUtil;
import kr.co.alravel.touchsorilibrary.util.ThreadTask;

public class ParseSound {
    private static final String TAG = "ParseSound";
    private SoundParserCallback callback;

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_MASK = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;

    /**
     * This is the device's minimum for 44100 Hz mono 16-bit input; AudioRecord.getMinBufferSize
     * returns a negative error code when that format is unsupported.
     */
    private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_MASK, ENCODING);

    private static short[] sampleBuffer = new short[1024];
    private static double[] samples = new double[1024];

    private AudioRecord mAudioRecord;
    private NFD2 transformer;
    private Context mContext = null;

    private Result mButtonType;
    private int parseCount;

    /**
     * Milliseconds slept before each read. With parseCount 10 the loop sleeps at least 1.35 s,
     * while each 1024-sample frame spans about 23 ms at 44100 Hz.
     */
    private static int delayTime = 135;
    private static int readCount;
    private static int FREQUENCY_1 = 0;
    private static int FREQUENCY_2 = 0;


    public interface SoundParserCallback {
        void onSoundParseResult(Result result);
    }

    /**
     * parseCount is the number of frames read per execute; 0 or less skips the loop, and the run
     * returns SOUND_PARSE_RESULT_NONE after recording has started.
     */
    public ParseSound(Context context, Result buttonType, int parseCount, SoundParserCallback callback) {
        this.mButtonType = buttonType;
        this.parseCount = parseCount;
        setListener(callback);
        mContext = context;
    }

    /**
     * Sets the two indices ParseButton searches around, all inside its 700..1023 scan; BUTTON0,
     * for example, gives 722 and 768. Any other type gets 1000 for both, which doInBackground
     * turns into a NONE result.
     */
    private void setButtonFrequency() {
        switch (mButtonType) {
            case SOUND_PARSE_RESULT_BUTTON0:
                FREQUENCY_1 = 722;
                FREQUENCY_2 = 768;
                break;
            case SOUND_PARSE_RESULT_BUTTON1:
                FREQUENCY_1 = 722;
                FREQUENCY_2 = 815;
                break;
            case SOUND_PARSE_RESULT_BUTTON2:
                FREQUENCY_1 = 722;
                FREQUENCY_2 = 861;
                break;
            case SOUND_PARSE_RESULT_BUTTON3:
                FREQUENCY_1 = 722;
                FREQUENCY_2 = 907;
                break;
            case SOUND_PARSE_RESULT_BUTTON4:
                FREQUENCY_1 = 764;
                FREQUENCY_2 = 811;
                break;
            case SOUND_PARSE_RESULT_BUTTON5:
                FREQUENCY_1 = 764;
                FREQUENCY_2 = 857;
                break;
            case SOUND_PARSE_RESULT_BUTTON6:
                FREQUENCY_1 = 764;
                FREQUENCY_2 = 904;
                break;
            case SOUND_PARSE_RESULT_BUTTON7:
                FREQUENCY_1 = 811;
                FREQUENCY_2 = 857;
                break;
            case SOUND_PARSE_RESULT_BUTTON8:
                FREQUENCY_1 = 811;
                FREQUENCY_2 = 904;
                break;
            case SOUND_PARSE_RESULT_BUTTON9:
                FREQUENCY_1 = 857;
                FREQUENCY_2 = 904;
                break;
            default:
                FREQUENCY_1 = 1000;
                FREQUENCY_2 = 1000;
                break;
        }
    }

    /**
     * An interrupted or failed sleep is only logged, so the next read simply comes sooner.
     */
    private void timeSleep(long mSecond){
        try{
            Thread.sleep(mSecond);
        }catch (Exception e){
            LogUtil.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * buttonType is handed to the task and only logged; mButtonType from the constructor chooses
     * the frequencies.
     */
    public void execute(Integer buttonType) {
        new ThreadTask<Integer, Result>() {
            @Override
            protected void onPreExecute() {
            }
            @Override
            protected Result doInBackground(Integer type) {
                try {
                    // The field is null on each run's first use because onPostExecute clears it.
                    // Without RECORD_AUDIO granted, the run ends with INIT_EXCEPTION before any
                    // AudioRecord is built.
                    if (mAudioRecord == null) {
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            return Result.SOUND_PARSE_RESULT_AUDIO_RECOED_INIT_EXCEPTION;
                        }
                        // Models whose name passes the outer test, except the one in the inner
                        // test, record from the CAMCORDER source with the default encoding; every
                        // other model uses the default source with 16-bit PCM.
                        if (Build.MODEL.contains("LG")) {
                            if (Build.MODEL.contains("LG-F4330")) {
                                mAudioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
                            } else {
                                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, BUFFER_SIZE);
                            }
                        } else {
                            mAudioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
                        }

                        if (mAudioRecord == null) {
                            LogUtil.e(TAG, "doInBackground() -> mAudioRecord : audioRecord is null");
                            return Result.SOUND_PARSE_RESULT_AUDIO_RECOED_NULL;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.d(TAG, "doInBackground() -> Exception : " + e.getLocalizedMessage());
                    return Result.SOUND_PARSE_RESULT_AUDIO_RECOED_INIT_EXCEPTION;
                }

                try {
                    // startRecording throws IllegalStateException on a recorder that failed to
                    // initialise, and that ends the run here as RECORDING_EXCEPTION.
                    mAudioRecord.startRecording();

                } catch (Exception e) {
                    LogUtil.e(TAG, e.getLocalizedMessage());
                    return Result.SOUND_PARSE_RESULT_AUDIO_RECOED_RECORDING_EXCEPTION;
                }

                // The transformer is kept across runs, so its tables are built once per
                // ParseSound.
                if (transformer == null)
                    transformer = new NFD2();
                Result result = Result.SOUND_PARSE_RESULT_NONE;

                int circularIdx = 0;
                while (circularIdx < parseCount) {
                    timeSleep(delayTime);
                    try {
                        readCount = mAudioRecord.read(sampleBuffer, 0, 1024);
                    } catch (Exception e) {
                        LogUtil.d(TAG, e.getLocalizedMessage());
                        return Result.SOUND_PARSE_RESULT_AUDIO_RECOED_RECORDING_EXCEPTION;
                    }

                    int index;
                    // Dividing by 32768 maps each short into -1..1 (16384 becomes 0.5), and the
                    // copy stops at readCount.
                    for (index = 0; index < 1024; index++) {
                        if (index >= readCount)
                            break;
                        samples[index] = sampleBuffer[index] / 32768.0;
                    }

                    transformer.ft(samples);
                    // After the transform, samples[0] holds the sum of the frame. A zero-sum frame
                    // counts toward parseCount but is not parsed, so silence still ends the loop.
                    circularIdx++;
                    if (Double.compare(samples[0], 0.0) == 0) {
                        continue;
                    }

                    // Squaring turns each transform output into a power value, which is what
                    // ParseButton's 0.1 threshold is compared against.
                    for (int i = 0; i < 1024; i++) {
                        samples[i] = samples[i] * samples[i];
                    }

                    LogUtil.d(TAG, "doInBackground() -> buttonType : " + buttonType);
                    // A fresh ParseButton starts with zero peaks, so no peak from an earlier frame
                    // carries into this one.
                    ParseButton parseButton = new ParseButton();
                    // With mButtonType NONE no frame is parsed, and the run returns NONE once
                    // parseCount frames are read.
                    if (mButtonType != Result.SOUND_PARSE_RESULT_NONE) {
                        setButtonFrequency();

                        if (FREQUENCY_1 >= 1000 && FREQUENCY_2 >= 1000) {
                            return Result.SOUND_PARSE_RESULT_NONE;
                        }

                        result = parseButton.parseButton(mButtonType, FREQUENCY_1, FREQUENCY_2, samples);
                        // DETECT_ALL ends the loop with the button type and a partial detection
                        // (BUTTON_READY) ends it too. Other results let it continue, and the last
                        // counted frame's result is the one returned.
                        if (result == Result.SOUND_PARSE_RESULT_DETECT_ALL) {
                            return mButtonType;
                        } else {
                            if (result == Result.SOUND_PARSE_RESULT_BUTTON_READY) {
                                return Result.SOUND_PARSE_RESULT_BUTTON_READY;
                            }
                        }
                    }
                }
                LogUtil.d(TAG, "doInBackground() -> circularIdx : " + circularIdx);

                LogUtil.d(TAG, "doInBackground() -> result : " + result);
                return result;
            }
            @Override
            protected void onPostExecute(Result result) {
                // Stopping, releasing and clearing the field here makes the next execute() build a
                // fresh AudioRecord. A recorder that failed to initialise cannot be stopped, only
                // released.
                if (mAudioRecord != null) {
                    if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED)
                        mAudioRecord.stop();
                    mAudioRecord.release();
                    mAudioRecord = null;
                }
                // The callback may be null, and setListener can replace or clear it.
                if (callback != null) {
                    callback.onSoundParseResult(result);
                }
            }
        }.execute(buttonType);
    }

    public void setListener(SoundParserCallback callback) {
        this.callback = callback;
    }
}
