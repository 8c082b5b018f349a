/*
 * Turns the app's private preference file and small home_photo files from the files directory into
 * gzip-compressed UTF-8 JSON, and restores such a document. backup builds a root object {v, app,
 * at, prefs, files}: each preference becomes {t: type code, v: value} and each file becomes a
 * Base64 string under its bare name. restore reads the same shape, checks that app matches,
 * replaces the preferences in one commit and then writes the files back. Keys in EXCLUDED_KEYS are
 * skipped on export and ignored on import, and restore writes their current boolean, string, int
 * or long values back. encrypt seals a payload with an AES-256-GCM key that deriveKey builds from
 * a PIN through PBKDF2, and hashKey gives a hex SHA-256 of the app id, a device string and the
 * PIN.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.collections.ArraysKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BackupManager {
    /**
     * Preference keys that both backup and restore check before handling any key; backup skips
     * them, and restore ignores them in the JSON and writes back the device's own values.
     */
    public static final Set<String> EXCLUDED_KEYS = ApiClientBuilder.setOf(new String[]{"pref_force_home_after_style", "pref_quit_by_user"});

    /**
     * Returns false and writes nothing when the app field differs from appId or there is no prefs
     * object. Otherwise it replaces the whole preference file, then writes files and returns true.
     * Bad gzip or JSON is thrown as IOException or JSONException before any preference changes.
     */
    public static boolean restore(Context context, String appId, byte[] compressed) throws IOException, JSONException {
        // getClass() throws NullPointerException on a null appId or compressed array before any
        // work starts.
        appId.getClass();
        compressed.getClass();
        // The whole payload is inflated into memory before parsing, so the JSON size is bounded
        // only by available heap.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed));
        byte[] readBytes;
        try {
            readBytes = StreamUtils.readBytes(in);
        } catch (Throwable th) {
            // On failure the stream is closed with the first throwable passed along, so a close
            // error cannot hide it, and that throwable is rethrown; on success the stream is
            // closed after the block.
            try {
                throw th;
            } finally {
                CloseUtil.closeFinally(in, th);
            }
        }
        in.close();
        // Decoded as UTF-8, the same charset backup uses to encode the JSON.
        JSONObject root = new JSONObject(new String(readBytes, TextCharsets.UTF_8));
        // A backup made for a different app id is rejected before the preference file is opened.
        if (!Checks.areEqual(root.optString("app"), appId)) {
            return false;
        }
        JSONObject prefs = root.optJSONObject("prefs");
        if (prefs == null) {
            return false;
        }
        // The same file name and mode that backup reads, so a round trip touches one preference
        // file.
        SharedPreferences sp = context.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
        Map<String, ?> all = sp.getAll();
        all.getClass();
        // excluded prefs survive the restore unchanged
        Map saved = new LinkedHashMap();
        // Current values of excluded keys are captured here, before clear(), so they can be put
        // back into the same editor.
        for (Map.Entry entry : all.entrySet()) {
            if (BackupManager.EXCLUDED_KEYS.contains((String) entry.getKey())) {
                saved.put(entry.getKey(), entry.getValue());
            }
        }
        // On commit, clear() on an Editor removes every existing key before any put in the same
        // editor is applied. Keys absent from the backup are therefore dropped, and the puts below
        // still take effect.
        SharedPreferences.Editor editor = sp.edit().clear();
        Iterator keys = prefs.keys();
        keys.getClass();
        Iterator<String> k = keys;
        while (k.hasNext()) {
            String key = k.next();
            // An excluded key present in the backup is ignored, so it can never overwrite the
            // device's own value.
            if (!BackupManager.EXCLUDED_KEYS.contains(key)) {
                // Values that are not JSON objects are skipped without error.
                JSONObject entry = prefs.optJSONObject(key);
                if (entry == null) {
                    continue;
                } else {
                    // t holds the type code backup wrote: b, f, i, l, s or ss. Any other code
                    // falls to default and leaves the key unset after the clear.
                    String stringOrNull = entry.optString("t");
                    if (stringOrNull == null) {
                        continue;
                    } else {
                        switch (stringOrNull) {
                            case "b":
                                editor.putBoolean(key, entry.optBoolean("v"));
                                break;
                            case "f":
                                // JSON holds numbers as double; narrowing back to float matches
                                // the floatValue() backup stored, e.g. 0.5 round-trips exactly.
                                editor.putFloat(key, (float) entry.optDouble("v"));
                                break;
                            case "i":
                                editor.putInt(key, entry.optInt("v"));
                                break;
                            case "l":
                                editor.putLong(key, entry.optLong("v"));
                                break;
                            case "s":
                                editor.putString(key, entry.optString("v"));
                                break;
                            case "ss":
                                // A missing or non-array v becomes an empty set. Each element is
                                // read with optString, and duplicates collapse in the set, e.g.
                                // ["a","b","a"] gives {"a","b"}.
                                JSONArray arr = entry.optJSONArray("v");
                                if (arr == null) {
                                    arr = new JSONArray();
                                }
                                // Walks indices 0 to length-1; a zero-length array yields an empty
                                // list.
                                IntRange range = MathUtils.until(0, arr.length());
                                ArrayList values = new ArrayList<>(CollectionUtils2.collectionSizeOrDefault(range, 10));
                                Iterator rangeIterator = range.iterator();
                                while (true) {
                                    IntIterator indices = (IntIterator) rangeIterator;
                                    if (!indices.hasNext()) {
                                        break;
                                    }
                                    values.add(arr.optString(indices.nextInt()));
                                }
                                editor.putStringSet(key, ListUtils.toSet(values));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // Puts back the captured excluded values. Only Boolean, String, Integer and Long values
        // are written here.
        for (Map.Entry entry : (Set<Map.Entry>) saved.entrySet()) {
            String key = (String) entry.getKey();
            Object oldValue = entry.getValue();
            if (oldValue instanceof Boolean) {
                editor.putBoolean(key, (Boolean) oldValue);
            } else if (oldValue instanceof String) {
                editor.putString(key, (String) oldValue);
            } else if (oldValue instanceof Integer) {
                editor.putInt(key, ((Number) oldValue).intValue());
            } else if (oldValue instanceof Long) {
                editor.putLong(key, ((Number) oldValue).longValue());
            }
        }
        // commit() applies the clear and all puts in one synchronous write before any file is
        // restored.
        editor.commit();
        // files is optional; without it the method still returns true once prefs are committed.
        JSONObject files = root.optJSONObject("files");
        if (files != null) {
            Iterator keys2 = files.keys();
            keys2.getClass();
            Iterator<String> k2 = keys2;
            while (k2.hasNext()) {
                String name = k2.next();
                name.getClass();
                // only plain home_photo file names, no paths
                if (StringChecks.startsWith(name, "home_photo", false) && !StringUtils.containsChar(name, '/') && !StringUtils.contains(name, "..", false)) {
                    try {
                        // Target is the app's private files directory; an existing file of the
                        // same name is overwritten.
                        File f = new File(context.getFilesDir(), name);
                        // Flag 0 is Base64.DEFAULT, which also reads the single-line NO_WRAP text
                        // backup writes.
                        byte[] decode = Base64.decode(files.optString(name), 0);
                        decode.getClass();
                        byte[] bytes = decode;
                        FileOutputStream out = new FileOutputStream(f);
                        try {
                            out.write(bytes);
                        } catch (Throwable th2) {
                            try {
                                throw th2;
                            } finally {
                                CloseUtil.closeFinally(out, th2);
                            }
                        }
                        out.close();
                    } catch (Exception e) {
                        // a file that cannot be restored is skipped
                    }
                }
            }
        }
        // true means the preferences were committed, even if some files were skipped by the catch
        // above.
        return true;
    }

    /**
     * Builds the gzip-compressed UTF-8 JSON that restore reads. Preferences and files are gathered
     * first, then wrapped in a root object with format number 1, the app id and the current time
     * in milliseconds.
     */
    public static byte[] backup(Context context, String appId) throws IOException, JSONException {
        context.getClass();
        appId.getClass();
        SharedPreferences sp = context.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
        JSONObject json = new JSONObject();
        Map<String, ?> all = sp.getAll();
        all.getClass();
        // Each non-excluded, non-null value becomes {t, v}, e.g. an Integer 5 gives
        // {"t":"i","v":5}. Values of any type not matched below are skipped by the continue.
        for (Map.Entry entry : all.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (!BackupManager.EXCLUDED_KEYS.contains(key)) {
                if (value != null) {
                    JSONObject entry2 = new JSONObject();
                    if (value instanceof String) {
                        entry2.put("t", "s");
                        entry2.put("v", value);
                    } else if (value instanceof Integer) {
                        entry2.put("t", "i");
                        entry2.put("v", ((Number) value).intValue());
                    } else if (value instanceof Long) {
                        entry2.put("t", "l");
                        entry2.put("v", ((Number) value).longValue());
                    } else if (value instanceof Float) {
                        entry2.put("t", "f");
                        entry2.put("v", ((Number) value).floatValue());
                    } else if (value instanceof Boolean) {
                        entry2.put("t", "b");
                        entry2.put("v", ((Boolean) value).booleanValue());
                    } else if (value instanceof Set) {
                        entry2.put("t", "ss");
                        Iterable items = (Iterable) value;
                        ArrayList list = new ArrayList<>(CollectionUtils2.collectionSizeOrDefault(items, 10));
                        for (Object item : items) {
                            list.add(String.valueOf(item));
                        }
                        entry2.put("v", new JSONArray(list));
                    } else {
                        continue;
                    }
                    json.put(key, entry2);
                }
            }
        }
        JSONObject files = new JSONObject();
        // listFiles() returns null when the directory cannot be listed, and then no files are
        // exported.
        File[] listFiles = context.getFilesDir().listFiles();
        if (listFiles != null) {
            ArrayList<File> list = new ArrayList<>();
            for (File candidate : listFiles) {
                if (candidate.isFile()) {
                    String name2 = candidate.getName();
                    name2.getClass();
                    // Kept only when the name starts with home_photo and the size is from 1 to
                    // 1,500,000 bytes. For example, 1500000 bytes is included, while 1500001 and
                    // empty files are left out.
                    if (StringChecks.startsWith(name2, "home_photo", false)) {
                        long fileLength = candidate.length();
                        if (1L <= fileLength && fileLength < 1500001L) {
                            list.add(candidate);
                        }
                    }
                }
            }
            for (File f : list) {
                String name3 = f.getName();
                // Each chosen file is read fully into memory, with the buffer sized from its
                // length at open time.
                FileInputStream inStream = new FileInputStream(f);
                byte[] byteArray;
                try {
                    long length = f.length();
                    // A Java array cannot hold more than Integer.MAX_VALUE bytes, so longer files
                    // cannot be read into one buffer.
                    if (length > 2147483647L) {
                        throw new OutOfMemoryError("File " + f + " is too big (" + length + " bytes) to fit in memory.");
                    }
                    int size = (int) length;
                    byteArray = new byte[size];
                    int offset = 0;
                    int remaining = size;
                    // Loops because read may return fewer bytes than requested; a negative result
                    // means end of stream, which happens early if the file shrank.
                    while (remaining > 0) {
                        int read = inStream.read(byteArray, offset, remaining);
                        if (read < 0) {
                            break;
                        }
                        remaining -= read;
                        offset += read;
                    }
                    // A file that shrank is trimmed to the bytes actually read, e.g. length 1000
                    // with 800 read gives an 800-byte array.
                    if (remaining > 0) {
                        byteArray = Arrays.copyOf(byteArray, offset);
                    } else {
                        // the file grew while being read: collect the rest
                        int regularExit = inStream.read();
                        if (regularExit != -1) {
                            ByteArrayOutputStream extraStream = new ByteArrayOutputStream(8193);
                            extraStream.write(regularExit);
                            StreamUtils.copyTo(inStream, extraStream);
                            // A negative sum means size plus the extra bytes passed
                            // Integer.MAX_VALUE and wrapped around.
                            int newCapacity = extraStream.size() + size;
                            if (newCapacity < 0) {
                                throw new OutOfMemoryError("File " + f + " is too big to fit in memory.");
                            }
                            byte[] bArr = extraStream.toByteArray();
                            byteArray = Arrays.copyOf(byteArray, newCapacity);
                            // The extra bytes go right after the first size bytes, so the result
                            // is the file's full current content.
                            ArraysKt.copyInto(bArr, byteArray, size, 0, extraStream.size());
                        }
                    }
                } catch (Throwable th) {
                    // Same close-with-cause pattern as in restore; the stream is closed and the
                    // original throwable rethrown.
                    try {
                        throw th;
                    } finally {
                        CloseUtil.closeFinally(inStream, th);
                    }
                }
                inStream.close();
                // Flag 2 is Base64.NO_WRAP, a single-line string keyed by the bare file name that
                // restore looks up.
                files.put(name3, Base64.encodeToString(byteArray, 2));
            }
        }
        JSONObject root = new JSONObject();
        // restore reads only app, prefs and files, so v and at are carried but not checked on
        // import.
        root.put("v", 1);
        root.put("app", appId);
        root.put("at", System.currentTimeMillis());
        root.put("prefs", json);
        root.put("files", files);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The array is taken only after gz.close() has written the gzip trailer; an earlier read
        // would give a truncated stream.
        GZIPOutputStream gz = new GZIPOutputStream(out);
        try {
            gz.write(root.toString().getBytes(TextCharsets.UTF_8));
        } catch (Throwable th2) {
            try {
                throw th2;
            } finally {
                CloseUtil.closeFinally(gz, th2);
            }
        }
        gz.close();
        return out.toByteArray();
    }

    /**
     * Returns Base64 NO_WRAP of salt (16 bytes) + IV (12 bytes) + ciphertext with its 128-bit GCM
     * tag. A 100-byte payload gives 144 bytes, or 192 characters. The random salt and IV give a
     * different string on each call, and a reader must split off the first 28 bytes to rebuild the
     * key and GCMParameterSpec.
     */
    public static String encrypt(String pin, byte[] payload) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom secureRandom = new SecureRandom();
        byte[] bArr = new byte[16];
        secureRandom.nextBytes(bArr);
        byte[] salt = bArr;
        byte[] bArr2 = new byte[12];
        secureRandom.nextBytes(bArr2);
        byte[] iv = bArr2;
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Mode 1 is Cipher.ENCRYPT_MODE; the key comes from the PIN and this call's salt.
        cipher.init(1, BackupManager.deriveKey(pin, salt), new GCMParameterSpec(128, iv));
        byte[] prefix = ArraysKt.plus(salt, iv);
        byte[] encrypted = cipher.doFinal(payload);
        encrypted.getClass();
        String encoded = Base64.encodeToString(ArraysKt.plus(prefix, encrypted), 2);
        encoded.getClass();
        return encoded;
    }

    /**
     * Hashes the UTF-8 text appbackup|appId|deviceMac|pin with SHA-256 and returns 64 lowercase
     * hex characters; equal inputs always give the same string. Through string concatenation, a
     * null deviceMac or pin is hashed as the text null.
     */
    public static String hashKey(String appId, String deviceMac, String pin) throws IOException, NoSuchAlgorithmException {
        appId.getClass();
        byte[] bytes = ("appbackup|" + appId + '|' + deviceMac + '|' + pin).getBytes(TextCharsets.UTF_8);
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        bytes.getClass();
        byte[] digest = messageDigest.digest(bytes);
        digest.getClass();
        StringBuilder builder = new StringBuilder();
        builder.append((CharSequence) "");
        int byteSize = 0;
        for (byte item : digest) {
            byteSize++;
            if (byteSize > 1) {
                builder.append((CharSequence) "");
            }
            // %02x on a Byte gives its unsigned two-digit form, e.g. -1 becomes ff and 10 becomes
            // 0a.
            String formatted = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(item)}, 1));
            builder.append((CharSequence) formatted);
        }
        builder.append((CharSequence) "");
        return builder.toString();
    }

    /**
     * PBKDF2 with HMAC-SHA1, 12,000 iterations and 256-bit output, used directly as AES key bytes.
     * The same PIN and salt always give the same key, which lets the salt stored in encrypt's
     * output rebuild it.
     */
    public static SecretKeySpec deriveKey(String pin, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(Objects.requireNonNull(pin.toCharArray()), salt, 12000, 256)).getEncoded();
        return new SecretKeySpec(encoded, "AES");
    }
}
