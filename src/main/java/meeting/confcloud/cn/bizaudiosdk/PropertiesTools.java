package meeting.confcloud.cn.bizaudiosdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties file from the app's assets (e.g. config.properties with sdk_version).
 */
public class PropertiesTools {
    /**
     * One shared instance: loading another file replaces what every caller sees.
     */
    private static final Properties properties = new Properties();

    /** Loads the assets file; the values read before stay when it is missing. */
    public static Properties getPropertiesIns(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            // Cleared only after the file opened, so a missing file keeps the old values. A load
            // that fails part way keeps only what it read.
            properties.clear();
            properties.load(in);
        } catch (IOException e) {
            android.util.Log.w("PropertiesTools", "no " + fileName + ": " + e.getMessage());
        }
        return properties;
    }

    /** The value, "" when the key is absent. */
    public static String getStringValue(String key) {
        // Reads whichever file was loaded last.
        return properties.getProperty(key, "");
    }
}
