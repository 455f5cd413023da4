// Stands in for the MP3 recorder library's recorder (native LAME encoder and a microphone, neither here): start() fails with an IOException, so nothing is ever recorded.
package com.czt.mp3recorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {
    private final File file;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        throw new IOException("no audio input device: cannot record " + file);
    }

    public void stop() {
    }

    public boolean isRecording() {
        return false;
    }

    public int getRealVolume() {
        return 0;
    }
}
