/*
 * Runs one microphone capture session at a time on a background thread, writing each full chunk of
 * samples to a PCM file in the activity cache and handing a copy to
 * WLCGConfig.sendAudioPCMDataToGame. startAudioTest builds a RecordingSession, enables the audio
 * channel and starts the thread. runRecordingSession opens the file and drives startRecord's read
 * loop. Capture can end through stopAudioTest, through onDestroy, or when the loop ends by itself.
 * The session's stop flag and release-once guard let any of these paths release the AudioRecord,
 * and finishRecordingSession clears shared state only for the session that is still current.
 */
package com.game.yimo.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Looper;
import android.util.Log;

import com.game.yimo.utils.ConvertUtils;
import com.eldanex.gamesdk.WLCGConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class AudioDataEncoderPresenter extends BasePresenter<AudioDataEncoderView> {
    private static final String RECORD_TAG = "AudioDataEncoderPresenter";
    private static final boolean ENABLE_RECORD_DIAGNOSTICS = false;
    private static final long AUDIO_DIAGNOSTIC_LOG_INTERVAL_MS = 1000L;
    private static final long RECORD_THREAD_JOIN_TIMEOUT_MS = 500L;
    /**
     * Guards mCurrentSession, mRecordThread and isRecording together during start, stop and
     * finish; the volatile fields still let isRecording() read them without the lock.
     */
    private final Object mRecordingLock = new Object();
    private RecordingSession mCurrentSession;
    private volatile Thread mRecordThread;
    private volatile boolean isRecording;

    /**
     * Runs on the recording thread and returns when a stop is requested, a read fails or setup
     * fails; in every case the caller's finally block does the file and state cleanup.
     */
    private void startRecord(RecordingSession session, BufferedOutputStream bufferedOutputStream) {
        final int bufferSize = AudioRecord.getMinBufferSize(
                session.sampleRate,
                session.audioChannelConfig,
                session.audioFormat
        );
        // An invalid combination of sampleRate, channel config and format ends the session before
        // any AudioRecord exists.
        if (bufferSize == AudioRecord.ERROR_BAD_VALUE || bufferSize == AudioRecord.ERROR) {
            return;
        }

        // buffer is reused for every chunk, so each chunk overwrites the previous one.
        final int recordReadSize = session.readChunkSize;
        final short[] buffer = new short[recordReadSize];
        AudioRecord audioRecord = null;
        try {
            // stopAudioTest may already have requested a stop before this thread got here; in that
            // case the microphone is never opened.
            if (session.isStopRequested()) {
                return;
            }
            AudioRecord candidate = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    session.sampleRate,
                    session.audioChannelConfig,
                    session.audioFormat,
                    bufferSize
            );
            // 初始化失败的AudioRecord也需要释放
            audioRecord = candidate;
            if (candidate.getState() != AudioRecord.STATE_INITIALIZED) {
                return;
            }
            // Attach fails once a stop has already released the session, and the session's
            // release-once flag would then ignore this record, so it is released here directly.
            if (!session.attachAudioRecord(candidate)) {
                audioRecord = null;
                stopAndReleaseAudioRecord(candidate);
                return;
            }
            candidate.startRecording();

            while (!session.isStopRequested()) {
                int readSize = 0;
                final short[] recordData = new short[recordReadSize];
                // Fills buffer with repeated reads until a whole chunk is collected; a read that
                // throws, or returns zero or a negative code (as can happen once stop releases the
                // record), ends the session.
                while (readSize < recordReadSize && !session.isStopRequested()) {
                    final int r;
                    try {
                        r = candidate.read(buffer, readSize, recordReadSize - readSize);
                    } catch (IllegalStateException e) {
                        return;
                    }
                    if (r <= 0) {
                        return;
                    }
                    readSize += r;
                }
                if (session.isStopRequested()) {
                    break;
                }
                // The file is written only while the view is still attached; a write error is
                // logged and capture goes on.
                if (isLived() && bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.write(ConvertUtils.toByteArray(buffer));
                    } catch (IOException e) {
                        Log.e(RECORD_TAG, "保存PCM数据失败", e);
                    }
                }
                if (session.isStopRequested()) {
                    break;
                }
                // 复制一份发送给游戏
                System.arraycopy(buffer, 0, recordData, 0, recordReadSize);
                // recordData is a new array for each chunk, so the game side keeps its own samples
                // while buffer is overwritten by the next reads.
                WLCGConfig.sendAudioPCMDataToGame(recordData);
            }
        } catch (RuntimeException e) {
            // Exceptions raised after a stop request are treated as part of shutdown and are not
            // logged.
            if (!session.isStopRequested()) {
                Log.e(RECORD_TAG, "录音线程异常", e);
            }
        } finally {
            // Releases the attached record, or the local one when none was attached, and marks the
            // session stopped.
            session.stopAndReleaseAudioRecord(audioRecord);
        }
    }

    /**
     * 单次录音会话的参数与AudioRecord状态
     */
    private static final class RecordingSession {
        private final int sampleRate;
        private final int channel;
        private final int audioChannelConfig;
        private final int readChunkSize;
        private final int audioFormat;
        private final File cacheDir;
        /**
         * The capture loop reads this without locking; it is set only through
         * stopAndReleaseAudioRecord.
         */
        private volatile boolean stopRequested;
        /**
         * audioRecord and audioRecordReleased are guarded by this session's monitor.
         */
        private AudioRecord audioRecord;
        private boolean audioRecordReleased;

        private RecordingSession(int sampleRate, int channel, int audioChannelConfig,
                                 int readChunkSize, int audioFormat, File cacheDir) {
            this.sampleRate = sampleRate;
            this.channel = channel;
            this.audioChannelConfig = audioChannelConfig;
            this.readChunkSize = readChunkSize;
            this.audioFormat = audioFormat;
            this.cacheDir = cacheDir;
        }

        private boolean isStopRequested() {
            return stopRequested;
        }

        /**
         * Refuses a record once a stop is requested or release has already run, so a record
         * created during a concurrent stop is never stored after cleanup.
         */
        private synchronized boolean attachAudioRecord(AudioRecord record) {
            if (stopRequested || audioRecordReleased) {
                return false;
            }
            audioRecord = record;
            return true;
        }

        /**
         * Only the first call releases anything, either the attached record or fallbackRecord;
         * later calls just set the stop flag again. Stop and release run outside the monitor.
         */
        private void stopAndReleaseAudioRecord(AudioRecord fallbackRecord) {
            AudioRecord recordToRelease;
            synchronized (this) {
                stopRequested = true;
                if (audioRecordReleased) {
                    return;
                }
                audioRecordReleased = true;
                recordToRelease = audioRecord != null ? audioRecord : fallbackRecord;
                audioRecord = null;
            }
            AudioDataEncoderPresenter.stopAndReleaseAudioRecord(recordToRelease);
        }
    }

    public AudioDataEncoderPresenter(AudioDataEncoderView view) {
        super(view);
    }

    @Override
    protected void initHttpService() {

    }

    @Override
    public void onDestroy() {
        stopAudioTest();
        super.onDestroy();
    }

    /**
     * 游戏音频测试
     *
     * @param sampleRate  采样率
     * @param channel     声道 1单声道 2立体声
     * @param audioFormat 音频编码格式
     */
    public void startAudioTest(int sampleRate, int channel, int audioFormat) {
        // A second start while recording is ignored, even with different parameters.
        synchronized (mRecordingLock) {
            if (isRecording) {
                return;
            }
            int audioChannelConfig = 0;
            // 1 maps to mono; any other value, such as 0 or 3, is treated as stereo.
            switch (channel) {//1为单声道
                case 1:
                    audioChannelConfig = AudioFormat.CHANNEL_IN_MONO;
                    break;
                default:
                    audioChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
                    break;
            }

            File cacheDir = mView.getCurrentActivity().getCacheDir();
            // readChunkSize is channel * 512 samples: 512 for mono, 1024 for stereo.
            RecordingSession session = new RecordingSession(
                    sampleRate,
                    channel,
                    audioChannelConfig,
                    channel * 512,
                    audioFormat,
                    cacheDir
            );
            Thread recordThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runRecordingSession(session);
                }
            }, "audio-record");
            // State is published before the channel switch and the thread start; both failure
            // paths below undo it.
            mCurrentSession = session;
            mRecordThread = recordThread;
            isRecording = true;

            // If enabling the channel fails, no thread has started yet, so only the fields need
            // resetting.
            if (!switchAudioChannel(true, sampleRate, channel)) {
                mCurrentSession = null;
                mRecordThread = null;
                isRecording = false;
                return;
            }
            try {
                recordThread.start();
            } catch (RuntimeException e) {
                mCurrentSession = null;
                mRecordThread = null;
                isRecording = false;
                session.stopAndReleaseAudioRecord(null);
                switchAudioChannel(false, sampleRate, channel);
                Log.e(RECORD_TAG, "启动录音线程失败", e);
            }
        }
    }

    /**
     * 停止采集
     */
    public void stopAudioTest() {
        Thread recordThreadToJoin;
        // The join happens after the lock is released, because the finishing thread needs
        // mRecordingLock inside finishRecordingSession.
        synchronized (mRecordingLock) {
            RecordingSession session = mCurrentSession;
            if (session == null || !isRecording) {
                return;
            }
            recordThreadToJoin = mRecordThread;
            mCurrentSession = null;
            mRecordThread = null;
            isRecording = false;
            // Setting the stop flag and releasing the AudioRecord here is what lets the capture
            // loop leave a pending read.
            session.stopAndReleaseAudioRecord(null);
            // Because mCurrentSession was cleared above, the thread's finishRecordingSession
            // returns early, so the channel is switched off only once, here.
            switchAudioChannel(false, session.sampleRate, session.channel);
        }
        joinRecordThread(recordThreadToJoin);
    }

    /**
     * Body of the recording thread: it sets up the output file, runs startRecord, then always
     * closes the stream and finishes the session.
     */
    private void runRecordingSession(RecordingSession session) {
        BufferedOutputStream bufferedOutputStream = null;
        File pcmFile = null;
        try {
            if (session.isStopRequested()) {
                return;
            }
            // 默认保存的是pcm文件
            File orderAudioFile = new File(session.cacheDir, "audio");
            // Each session gets one file under cacheDir/audio, named from its start time to the
            // millisecond.
            if (!orderAudioFile.exists()) {
                orderAudioFile.mkdirs();
            }
            pcmFile = new File(orderAudioFile,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(System.currentTimeMillis()) + ".pcm");
            pcmFile.createNewFile();
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(pcmFile));
            startRecord(session, bufferedOutputStream);
        } catch (IOException e) {
            Log.e(RECORD_TAG, "创建PCM文件失败", e);
        } finally {
            // Makes sure the record is released even when startRecord returned early or was never
            // reached.
            session.stopAndReleaseAudioRecord(null);
            closePcmStream(bufferedOutputStream);
            Log.i(TAG, "录音停止");
            if (pcmFile != null && pcmFile.exists()) {
                Log.d(TAG, "录音文件保存地址=" + pcmFile.getAbsolutePath());
            }
            finishRecordingSession(session, Thread.currentThread());
        }
    }

    /**
     * Clears shared state only if this session is still current; after stopAudioTest or a newer
     * start it does nothing, so an old thread cannot end a newer session or switch the channel off
     * twice.
     */
    private void finishRecordingSession(RecordingSession session, Thread recordThread) {
        synchronized (mRecordingLock) {
            if (mCurrentSession != session) {
                return;
            }
            mCurrentSession = null;
            if (mRecordThread == recordThread) {
                mRecordThread = null;
            }
            isRecording = false;
            switchAudioChannel(false, session.sampleRate, session.channel);
        }
    }

    private void joinRecordThread(final Thread recordThread) {
        // Skips a null or finished thread, and the current thread, since a thread cannot join
        // itself.
        if (recordThread == null || recordThread == Thread.currentThread() || !recordThread.isAlive()) {
            return;
        }
        // On the main looper the wait runs on a daemon helper thread, so the UI thread is not
        // blocked for up to 500 ms.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread joinThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    awaitRecordThread(recordThread);
                }
            }, "audio-record-join");
            joinThread.setDaemon(true);
            joinThread.start();
            return;
        }
        awaitRecordThread(recordThread);
    }

    /**
     * Waits up to 500 ms while keeping the caller's interrupt status, then interrupts the thread
     * if it is still alive.
     */
    private static void awaitRecordThread(Thread recordThread) {
        try {
            recordThread.join(RECORD_THREAD_JOIN_TIMEOUT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (recordThread.isAlive()) {
            Log.w(RECORD_TAG, "录音线程未在限定时间内退出");
            recordThread.interrupt();
        }
    }

    /**
     * Flush and close are tried separately so that a failed flush still lets close run.
     */
    private static void closePcmStream(BufferedOutputStream bufferedOutputStream) {
        if (bufferedOutputStream == null) {
            return;
        }
        try {
            bufferedOutputStream.flush();
        } catch (IOException e) {
            Log.e(RECORD_TAG, "刷新PCM文件失败", e);
        }
        try {
            bufferedOutputStream.close();
        } catch (IOException e) {
            Log.e(RECORD_TAG, "关闭PCM文件失败", e);
        }
    }

    /**
     * Returns false instead of throwing so startAudioTest can roll back; the stop paths ignore the
     * result.
     */
    private static boolean switchAudioChannel(boolean enabled, int sampleRate, int channel) {
        try {
            WLCGConfig.switchAudioChannel(enabled, sampleRate, channel);
            return true;
        } catch (RuntimeException e) {
            Log.e(RECORD_TAG, "切换音频通道失败", e);
            return false;
        }
    }

    /**
     * Calls stop only while recording, then always calls release; each failure is logged and
     * skipped.
     */
    private static void stopAndReleaseAudioRecord(AudioRecord audioRecord) {
        if (audioRecord == null) {
            return;
        }
        try {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
        } catch (RuntimeException e) {
            Log.w(RECORD_TAG, "停止AudioRecord失败", e);
        }
        try {
            audioRecord.release();
        } catch (RuntimeException e) {
            Log.w(RECORD_TAG, "释放AudioRecord失败", e);
        }
    }

    /**
     * 是否在录音状态
     */
    public boolean isRecording() {
        // Lock-free read of the volatile flag; the result may lag behind a start or stop that is
        // still in progress.
        return isRecording;
    }
}
