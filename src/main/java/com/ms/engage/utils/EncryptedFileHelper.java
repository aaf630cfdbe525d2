package com.ms.engage.utils;

import android.content.Context;
import android.util.Base64;

import com.ms.engage.EngageApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps values (the password for the automatic sign-in) encrypted with an AES key that is made
 * once on the device and kept in the app's private files, and makes the temporary copies of
 * stored files that a viewer app opens.
 *
 * An encrypted value is Base64 of a 12-byte IV followed by the AES/GCM cipher text. Values are
 * stored in the app's preferences (PrefKeys.PREFS_NAME) under their key, for example
 * "password_key" by Utility.saveCredentials.
 */
public final class EncryptedFileHelper {

    private static final String KEY_FILE = "engage_value.key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    /** Name prefix of the temporary plain copies; deleteFilesStartingWith removes them. */
    static final String TEMP_PREFIX = "temp_";

    private static SecretKeySpec key;

    private EncryptedFileHelper() {
    }

    /** The device's key, made and stored on first use. */
    private static synchronized SecretKeySpec getKey(Context context) throws IOException {
        if (key != null) {
            return key;
        }
        File file = new File(context.getFilesDir(), KEY_FILE);
        byte[] raw;
        if (file.exists() && file.length() == 32) {
            raw = readAll(new FileInputStream(file));
        } else {
            raw = new byte[32];
            new SecureRandom().nextBytes(raw);
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(raw);
            } finally {
                out.close();
            }
        }
        key = new SecretKeySpec(raw, "AES");
        return key;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static byte[] encryptBytes(Context context, byte[] plain) throws IOException, GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(context), new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(plain);
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return out;
    }

    private static byte[] decryptBytes(Context context, byte[] data, int offset) throws IOException, GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(context), new GCMParameterSpec(TAG_BITS, data, offset, IV_LENGTH));
        return cipher.doFinal(data, offset + IV_LENGTH, data.length - offset - IV_LENGTH);
    }

    /** The value encrypted with the device's key, as Base64 text; null when it cannot be. */
    public static String encrypt(String value) {
        try {
            Context context = EngageApp.instance.get().getApplicationContext();
            byte[] sealed = encryptBytes(context, value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * The plain text of the value stored encrypted under that preference key; "" when nothing
     * is stored or it does not decrypt with this device's key.
     */
    public static String decrypt(String prefKey, Context context) {
        String stored = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString(prefKey, "");
        if (stored.length() == 0) {
            return "";
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            return new String(decryptBytes(context, data, 0), StandardCharsets.UTF_8);
        } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * A copy of the file, named with the temporary prefix, in the folder given (made when
     * missing), for a viewer app to open. Returns the copy's path, or the file's own path when
     * no copy can be made.
     */
    public static String encryptFile(Context context, String filePath, String folder) {
        File source = new File(filePath);
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File copy = new File(dir, TEMP_PREFIX + source.getName());
        try {
            byte[] data = readAll(new FileInputStream(source));
            OutputStream out = new FileOutputStream(copy);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return filePath;
        }
    }

    /** The same temporary copy as encryptFile, for a stored secure file. */
    public static String encryptToTempFile(Context context, String filePath, String folder) {
        return encryptFile(context, filePath, folder);
    }

    /** Deletes the files of the folder whose names start with the prefix. */
    public static void deleteFilesStartingWith(String folder, String prefix) {
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(prefix)) {
                file.delete();
            }
        }
    }

    public static void deleteFileStartingWith(String folder, String prefix) {
        deleteFilesStartingWith(folder, prefix);
    }
}
