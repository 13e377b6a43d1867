/*
 * Saves and reads text files in one folder under external storage, named by Files.RootDirectory.
 * SaveFile creates that folder if needed through CreateRootDirectoryIfNotExists and replaces the
 * target file. ReadFromFile builds the same folder path itself and returns an empty string when
 * the file is absent or unreadable.
 */
package quarolix.util;

import android.os.Environment;

import quarolix.constants.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileManager {

    /**
     * Writes into the "Quarolix" folder on external storage and replaces any existing file. Returns
     * false on I/O failure. A failure while closing is ignored.
     */
    public static boolean SaveFile(String filename, String fileContent) {
        FileOutputStream fos = null;
        try {

            String filePath = CreateRootDirectoryIfNotExists();
            filePath += (File.separator + filename);
            File file = new File(filePath);
            // Deleting the file first and creating it anew means the stream below starts writing
            // into an empty file.
            if (file.exists())
                file.delete();
            file.createNewFile();
            fos = new FileOutputStream(file.getAbsoluteFile());
            fos.write(fileContent.getBytes());
            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                }
        }
    }

    /**
     * mkdir creates only the last folder level and its result is ignored, so the path is returned
     * whether or not creation succeeded.
     */
    private static String CreateRootDirectoryIfNotExists() {
        File rootFolder = new File(Environment.getExternalStorageDirectory(), Files.RootDirectory);
        if (!rootFolder.exists())
            rootFolder.mkdir();

        return rootFolder.getAbsolutePath();
    }

    public static String ReadFromFile(String relativeFilePath) {
        FileInputStream fis = null;
        try {
            // This is the same folder SaveFile writes to, so a name passed there reads back here.
            // relativeFilePath may also include subfolders inside it.
            String filePath = Environment.getExternalStorageDirectory() + File.separator + Files.RootDirectory + File.separator + relativeFilePath;
            File file = new File(filePath);
            if (file.exists()) {
                fis = new FileInputStream(file);

                // The buffer is sized to the whole file: a 12-byte file gives a 12-byte buffer,
                // read in one call and decoded as UTF-8.
                byte[] buffer = new byte[(int) file.length()];
                fis.read(buffer);
                return new String(buffer, "UTF-8");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        // Reached when the file does not exist or an I/O error was caught, so callers cannot tell
        // an empty file from a missing or failed one.
        return "";
    }

}
