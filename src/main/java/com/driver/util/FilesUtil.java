package com.driver.util;

import java.io.File;

/**
 * Cache files by name, in FileUtil's cache folder of the application (App.getContext()).
 */
public class FilesUtil {

    public enum FileType {
        AUDIO, IMAGE
    }

    public static String getCacheFilePath(String name) {
        return new File(FileUtil.getCacheFolder(App.getContext()), name).getAbsolutePath();
    }

    public static boolean isCacheFileExist(String name) {
        return name != null && new File(getCacheFilePath(name)).exists();
    }

    /**
     * A new, not yet existing file for the type (null when the folder can't be made).
     */
    public static File getVoiceFile(FileType type) {
        File dir = FileUtil.getCacheFolder(App.getContext(), type.name().toLowerCase());
        if (!dir.isDirectory())
            return null;
        return new File(dir, System.currentTimeMillis() + (type == FileType.AUDIO ? ".mp3" : ".jpg"));
    }
}
