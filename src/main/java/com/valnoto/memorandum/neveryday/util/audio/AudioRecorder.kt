package com.valnoto.memorandum.neveryday.util.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.valnoto.memorandum.neveryday.app.MyApplication
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Records the microphone as 16 kHz mono 16-bit PCM into "<name>.pcm" (pauses append to it);
 * stopRecord() turns it into "<name>.wav", whose path is then [wavPath].
 */
object AudioRecorder {
    enum class Status { STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_PAUSE, STATUS_STOP }

    private const val SAMPLE_RATE = 16000

    /**
     * Set by callers and read by the recording thread, whose loop ends once this leaves
     * STATUS_START.
     */
    @Volatile
    var status = Status.STATUS_NO_READY
        private set

    /** The finished WAV of the last stopped recording; "" until one has been made. */
    var wavPath = ""
        private set

    private var audioRecord: AudioRecord? = null
    private var bufferSize = 0
    private var pcmFile: File? = null
    private var listener: RecordStreamListener? = null
    private var thread: Thread? = null

    @JvmStatic
    fun getInstance() = this

    /** Prepares a new recording named [fileName] in the app's files/record directory. */
    fun createDefaultAudio(fileName: String) {
        // A recording in progress is stopped and its PCM deleted before the new one is set up.
        cancel()
        val dir = File(MyApplication.CONTEXT.filesDir, "record").apply { mkdirs() }
        // Deleted because the thread appends; bytes from an earlier run with the same name would
        // otherwise stay at the front.
        pcmFile = File(dir, "$fileName.pcm").apply { delete() }
        wavPath = ""
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize)
        status = Status.STATUS_READY
    }

    /** Starts, or after a pause resumes, recording; a null [listener] keeps the previous one. */
    fun startRecord(listener: RecordStreamListener?) {
        val record = audioRecord ?: return
        // A second start while recording would add a second writer thread.
        if (status == Status.STATUS_START || status == Status.STATUS_STOP) return
        if (listener != null) this.listener = listener
        record.startRecording()
        status = Status.STATUS_START
        val file = pcmFile!!
        thread = Thread {
            val buffer = ByteArray(bufferSize)
            // Append mode lets each resume after a pause continue the same PCM file.
            FileOutputStream(file, true).use { out ->
                while (status == Status.STATUS_START) {
                    val read = record.read(buffer, 0, buffer.size)
                    if (read > 0) {
                        out.write(buffer, 0, read)
                        this.listener?.recordOfByte(buffer, 0, read)
                    }
                }
            }
        }.apply { start() }
    }

    fun pauseRecord() {
        if (status != Status.STATUS_START) return
        // Status changes first so the loop ends after its current read; join then guarantees the
        // file is closed before stopRecord reads it.
        status = Status.STATUS_PAUSE
        audioRecord?.stop()
        thread?.join()
        thread = null
    }

    /** Ends the recording and writes the WAV; [wavPath] stays "" if nothing was recorded. */
    fun stopRecord() {
        if (status == Status.STATUS_NO_READY || status == Status.STATUS_READY) return
        pauseRecord()
        status = Status.STATUS_STOP
        releaseRecord()
        val pcm = pcmFile ?: return
        if (pcm.length() > 0) {
            val wav = File(pcm.parentFile, pcm.nameWithoutExtension + ".wav")
            pcmToWav(pcm, wav)
            wavPath = wav.absolutePath
        }
        // The PCM goes either way; only the WAV outlives a stop.
        pcm.delete()
    }

    /** Drops the recorder and any unfinished PCM; a WAV already made (and [wavPath]) is kept. */
    fun cancel() {
        pauseRecord()
        releaseRecord()
        pcmFile?.delete()
        pcmFile = null
        listener = null
        status = Status.STATUS_NO_READY
    }

    private fun releaseRecord() {
        audioRecord?.release()
        audioRecord = null
    }

    private fun pcmToWav(pcm: File, wav: File) {
        val dataLen = pcm.length().toInt()
        // Mono 16-bit: 2 bytes per sample, 32000 bytes per second.
        val byteRate = SAMPLE_RATE * 2
        // WAV fields are little-endian while DataOutputStream writes big-endian, hence
        // reverseBytes. The header is 44 bytes.
        DataOutputStream(FileOutputStream(wav).buffered()).use { out ->
            fun le32(v: Int) = out.writeInt(Integer.reverseBytes(v))
            fun le16(v: Int) = out.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
            // RIFF size counts the 36 header bytes after it plus the data, e.g. one second of
            // audio gives 32036.
            out.writeBytes("RIFF"); le32(36 + dataLen); out.writeBytes("WAVE")
            // A 16-byte fmt chunk, format 1 (PCM), 1 channel.
            out.writeBytes("fmt "); le32(16); le16(1); le16(1)
            // Block align 2 bytes, 16 bits per sample.
            le32(SAMPLE_RATE); le32(byteRate); le16(2); le16(16)
            out.writeBytes("data"); le32(dataLen)
            pcm.inputStream().use { it.copyTo(out) }
        }
    }
}
