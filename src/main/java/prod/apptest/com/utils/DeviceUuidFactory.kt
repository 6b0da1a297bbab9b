/*
 * Works out one UUID for the device and keeps it in the companion field `uuid`, so every instance
 * shares it. The constructor fills that field only while it is null. It first uses a value already
 * stored in shared preferences. If there is none, it hashes ANDROID_ID, or falls back on a pseudo
 * ID built from Build fields. It then writes the result back to preferences. The companion also
 * has helpers that read a DES-encrypted UUID from a file in external storage and write a value to
 * that file.
 */
package prod.apptest.com.utils

import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.UUID

class DeviceUuidFactory(context: Context) {

    init {
        if (uuid == null) {
            // The null check is repeated inside the lock so that two threads constructing at once
            // cannot both compute and store a value.
            synchronized(DeviceUuidFactory::class.java) {
                if (uuid == null) {
                    val prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
                    val id = prefs.getString(PREFS_DEVICE_ID, null)
                    if (id != null) {
                        // Use the id previously computed and stored in the prefs file
                        uuid = UUID.fromString(id)
                    } else {
                        val androidId = Settings.Secure.getString(context.contentResolver,
                            Settings.Secure.ANDROID_ID)
                        // Some devices report no ANDROID_ID or this fixed one; fall back on a pseudo id built from Build fields
                        if (androidId != null && "9774d56d682e549c" != androidId) {
                            // nameUUIDFromBytes gives a type 3 (MD5-based) UUID, so the same
                            // ANDROID_ID always maps to the same UUID.
                            uuid = UUID.nameUUIDFromBytes(androidId.toByteArray(StandardCharsets.UTF_8))
                        } else {
                            uuid = uniquePsuedoIDs()
                        }
                    }

                    // Write the value out to the prefs file
                    prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply()
                }
            }
        }
    }

    /**
     * Returns the UUID of the current device as a string.
     *
     * @return the device UUID
     */
    fun getUuid(): String = uuid.toString()

    /**
     * Return pseudo unique ID
     * @return ID
     */
    private fun uniquePsuedoIDs(): UUID {
        var serial: String
        // Each term is one digit, the length of a Build string mod 10, appended to "35", which
        // gives a 15-digit string. For example, a BOARD of length 7 adds "7" and a BRAND of length
        // 12 adds "2".
        val m_szDevIDShort = "35" +
                Build.BOARD.length % 10 +
                Build.BRAND.length % 10 +
                Build.CPU_ABI.length % 10 +
                Build.DEVICE.length % 10 +
                Build.DISPLAY.length % 10 +
                Build.HOST.length % 10 +
                Build.ID.length % 10 +
                Build.MANUFACTURER.length % 10 +
                Build.MODEL.length % 10 +
                Build.PRODUCT.length % 10 +
                Build.TAGS.length % 10 +
                Build.TYPE.length % 10 +
                Build.USER.length % 10

        try {
            // SERIAL is a static field, so reflection reads it with a null receiver.
            serial = Build::class.java.getField("SERIAL").get(null).toString()
            // The high 64 bits come from the digit string's hash and the low 64 from the serial's
            // hash. toLong sign-extends, so a negative hash fills the upper 32 bits with ones.
            return UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong())
        } catch (e: Exception) {
            // On any failure the literal "serial" is used, so the result still varies with the
            // Build-derived digits.
            serial = "serial"
            return UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong())
        }

    }

    companion object {

        /**
         * Shared by every instance and read by getUuid, so the value outlives any single factory.
         */
        var uuid: UUID? = null
        const val TAG = "DeviceUuidFactory"
        const val PREFS_FILE = "device_stats.xml"
        const val PREFS_DEVICE_ID = "device_id"
        private const val DEVICE_UUID_FILE_NAME = ".device_stats.txt"
        const val KEY = "DES_KEY_PLACEHOLDER"

        /**
         * try to recover uuid from sdcard if possible
         * @return string of uuid
         */
        private fun recoverDeviceUuidFromSD(): String? {
            try {
                val sdPath = Environment.getExternalStorageDirectory().absolutePath
                val dir = File(sdPath)
                // The file sits directly in the external storage root, under the same name
                // saveDeviceUuidToSD writes.
                val uuidFile = File(Environment.getExternalStorageDirectory(), DEVICE_UUID_FILE_NAME)
                if (dir.exists() && uuidFile.exists()) {
                    FileReader(uuidFile).use { reader ->
                        val sb = StringBuilder() /*read string from info txt file*/
                        var cbuf = CharArray(100)
                        var len: Int
                        // Reads up to 100 chars per pass and stops once read returns -1 at end of
                        // file.
                        while ((reader.read(cbuf)).also { len = it } > 0)
                            sb.append(cbuf, 0, len)

                        cbuf = sb.toString().toCharArray()
                        // Parsing with UUID.fromString rejects decrypted text that is not a UUID.
                        // That error, a bad key or a missing file all end in the log and a null
                        // return.
                        return UUID.fromString(EncryptUtils.decryptDES(String(cbuf), KEY)).toString()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "recoverDeviceUuidFromSD failure", e)
            }

            return null
        }


        /**
         * try to store the unique uuid to local storage
         * @param value  uuid to store
         */
        private fun saveDeviceUuidToSD(value: String) {
            val sdPath = Environment.getExternalStorageDirectory().absolutePath
            val uuidStoreFile = File(sdPath, DEVICE_UUID_FILE_NAME)

            // An existing file is never overwritten, so the first value saved stays.
            if (!uuidStoreFile.exists()) {
                try {
                    OutputStreamWriter(FileOutputStream(uuidStoreFile), StandardCharsets.UTF_8).use { writer ->
                        writer.write(value)
                        writer.flush()
                        Log.i(TAG, "saveDeviceUuidToSD: " + uuidStoreFile.path)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "saveDeviceUuidToSD failure", e)
                }

            }
        }
    }

}
