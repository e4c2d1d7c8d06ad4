package app.soap;

import android.util.Base64;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Image upload: the file travels as Base64 text with its name and the account id.
 */
public class FileEncoder {

    public static String encodeFileBase64(String path) throws IOException {
        return Base64.encodeToString(FileUtils.readFileToByteArray(new File(path)), Base64.NO_WRAP);
    }

    /**
     * Stores the image on the server; blocks until its TaskThread case ends and returns the
     * stored name, or null when the call fails.
     */
    public String storeImage(String content, String fileName, String accountId) {
        TaskThread task = new TaskThread();
        task.fileContent = content;
        task.fileName = fileName;
        task.email = accountId;
        return task.runCase(1).textResult;
    }
}
