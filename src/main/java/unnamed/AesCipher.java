package unnamed;

import android.content.Context;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * To encrypt and decrypt strings using AES algorithm
 */
public final class AesCipher {

    /**
     * CBC with PKCS5 padding always adds 1 to 16 bytes. For example, 20 bytes of plaintext become
     * 32 bytes of ciphertext, 16 become 32, and 0 become 16.
     */
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = ALGORITHM + "/CBC/PKCS5Padding";
    /**
     * Static, so every instance shares the context set by the most recently constructed AesCipher.
     * crypt reads it on each call.
     */
    private static Context appContext;

    /**
     * The constructor's only effect is to replace the shared static context.
     */
    public AesCipher(Context context) {
        appContext = context;
    }

    /**
     * Applies the cryptographic operation (mode) on the data provided and returns the result of the operation
     *
     * @param data The data on which the cryptographic operation (mode) is to be performed
     * @param mode specifies whether the cryptographic operation (mode) is of encryption or decryption
     * @return byte[] The result of the cryptographic operation (encryption and decryption)
     * @throws InvalidAlgorithmParameterException Exception to be thrown when invalid or inappropriate algorithm parameters are specified
     * @throws InvalidKeyException                Exception to be thrown when the given key is inappropriate for initializing a cryptographic service
     * @throws NoSuchAlgorithmException           Exception to be thrown when a particular cryptographic algorithm is requested but is not available in the environment
     * @throws BadPaddingException                Exception to be thrown when a particular padding mechanism is expected for the input data but the data is not padded properly.
     * @throws IllegalBlockSizeException          Exception to be thrown when the length of data provided to a block cipher is incorrect, ie. does not match the block size of the cipher
     * @throws NoSuchPaddingException             Exception to be thrown when a particular padding mechanism is requested but is not available in the environment.
     */
    private static byte[] crypt(final byte[] data, final int mode)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        // The key and IV are read again on every call, so a change in the stored values takes
        // effect on the next operation.
        final SecureSettingsStore secureSettingsStore = new SecureSettingsStore(appContext);
        // AES accepts only 16, 24 or 32 byte keys. Any other length makes init throw
        // InvalidKeyException.
        final SecretKeySpec secretKeySpec = new SecretKeySpec(secureSettingsStore.getBytes("val1"), ALGORITHM);
        // CBC needs a 16 byte IV. Another length makes init throw
        // InvalidAlgorithmParameterException. Decryption must use the same IV as encryption.
        final IvParameterSpec ivSpec = new IvParameterSpec(secureSettingsStore.getBytes("val2"));
        // A new Cipher per call means no instance is shared between threads.
        final Cipher aesCipher = Cipher.getInstance(TRANSFORMATION);
        aesCipher.init(mode, secretKeySpec, ivSpec);
        // In decrypt mode, a wrong key or IV or altered ciphertext usually surfaces here as
        // BadPaddingException. Input whose length is not a multiple of 16 gives
        // IllegalBlockSizeException.
        return aesCipher.doFinal(data);
    }

    /**
     * Encrypts the contents of the byte array provided using AES
     *
     * @param data The data to be encrypted
     * @return byte[] The encrypted data
     * @throws InvalidAlgorithmParameterException Exception to be thrown when invalid or inappropriate algorithm parameters are specified
     * @throws InvalidKeyException                Exception to be thrown when the given key is inappropriate for initializing a cryptographic service
     * @throws NoSuchAlgorithmException           Exception to be thrown when a particular cryptographic algorithm is requested but is not available in the environment
     * @throws BadPaddingException                Exception to be thrown when a particular padding mechanism is expected for the input data but the data is not padded properly.
     * @throws IllegalBlockSizeException          Exception to be thrown when the length of data provided to a block cipher is incorrect, ie. does not match the block size of the cipher
     * @throws NoSuchPaddingException             Exception to be thrown when a particular padding mechanism is requested but is not available in the environment.
     */
    private static byte[] encryptBytes(final byte[] data)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        return crypt(data, Cipher.ENCRYPT_MODE);
    }

    /**
     * Decrypts the data provided using AES
     *
     * @param data The encrypted data to be decrypted
     * @return byte [] The decrypted data
     * @throws InvalidAlgorithmParameterException Exception to be thrown when invalid or inappropriate algorithm parameters are specified
     * @throws InvalidKeyException                Exception to be thrown when the given key is inappropriate for initializing a cryptographic service
     * @throws NoSuchAlgorithmException           Exception to be thrown when a particular cryptographic algorithm is requested but is not available in the environment
     * @throws BadPaddingException                Exception to be thrown when a particular padding mechanism is expected for the input data but the data is not padded properly.
     * @throws IllegalBlockSizeException          Exception to be thrown when the length of data provided to a block cipher is incorrect, ie. does not match the block size of the cipher
     * @throws NoSuchPaddingException             Exception to be thrown when a particular padding mechanism is requested but is not available in the environment.
     */
    private static byte[] decryptBytes(final byte[] data)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        return crypt(data, Cipher.DECRYPT_MODE);
    }

    /**
     * Encrypts the bytes provided using AES and returns the result as a Base64 string
     *
     * @param toBeEncrypted The data to be encrypted
     * @return String The Base64 encoded encrypted data
     * @throws InvalidAlgorithmParameterException Exception to be thrown when invalid or inappropriate algorithm parameters are specified
     * @throws InvalidKeyException                Exception to be thrown when the given key is inappropriate for initializing a cryptographic service
     * @throws NoSuchAlgorithmException           Exception to be thrown when a particular cryptographic algorithm is requested but is not available in the environment
     * @throws BadPaddingException                Exception to be thrown when a particular padding mechanism is expected for the input data but the data is not padded properly.
     * @throws IllegalBlockSizeException          Exception to be thrown when the length of data provided to a block cipher is incorrect, ie. does not match the block size of the cipher
     * @throws NoSuchPaddingException             Exception to be thrown when a particular padding mechanism is requested but is not available in the environment.
     */
    public final String encryptToBase64(final byte[] toBeEncrypted)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline. For example, 32
        // cipher bytes give 44 characters plus a trailing newline.
        return Base64.encodeToString(encryptBytes(toBeEncrypted), Base64.DEFAULT);
    }

    /**
     * Decrypts the Base64 encoded data provided using AES
     *
     * @param toBeDecrypted The Base64 encoded encrypted data to be decrypted
     * @return String The String in unencrypted format
     * @throws InvalidAlgorithmParameterException Exception to be thrown when invalid or inappropriate algorithm parameters are specified
     * @throws InvalidKeyException                Exception to be thrown when the given key is inappropriate for initializing a cryptographic service
     * @throws NoSuchAlgorithmException           Exception to be thrown when a particular cryptographic algorithm is requested but is not available in the environment
     * @throws BadPaddingException                Exception to be thrown when a particular padding mechanism is expected for the input data but the data is not padded properly.
     * @throws IllegalBlockSizeException          Exception to be thrown when the length of data provided to a block cipher is incorrect, ie. does not match the block size of the cipher
     * @throws NoSuchPaddingException             Exception to be thrown when a particular padding mechanism is requested but is not available in the environment.
     */
    public final String decryptFromBase64(final String toBeDecrypted)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        // Base64.decode throws IllegalArgumentException on malformed input, which is not among the
        // declared exceptions. The bytes are decoded with the platform default charset, so callers
        // should encode plaintext the same way before encrypting.
        return new String(decryptBytes(Base64.decode(toBeDecrypted, Base64.DEFAULT)));
    }
}
