/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, turning any key string
 * into a 256-bit key. encrypt hashes the key with SHA-256, puts a 16-character random hex prefix
 * before the text, encrypts with a fresh random IV and Base64-encodes the result. decrypt
 * Base64-decodes, decrypts with the same hashed key and drops the first 16 characters. The cipher
 * and the password and iv buffers belong to the instance, and every call through runCipher
 * overwrites them.
 */
package com.vallabex.andurbcloudmodule.security

import android.util.Base64
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class EncryptionService {
    lateinit var cipher: Cipher
    lateinit var password: ByteArray
    lateinit var iv: ByteArray

    init {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        password = ByteArray(32)
        iv = ByteArray(16)
    }

    /**
     * SHA-256 gives 32 bytes, written as 64 lowercase hex characters because %02x prints a
     * negative byte in its two-digit unsigned form. A keySize of 32 keeps the first 32 characters,
     * and any keySize above 64 returns all of them.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun hashKey(strToHash: String, keySize: Int): String {
        val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
        digest.update(strToHash.toByteArray(charset("UTF-8")))
        val encodedHash: ByteArray = digest.digest()
        val hexString = StringBuilder()
        for (aByte in encodedHash) {
            val hex = String.format("%02x", aByte)
            hexString.append(hex)
        }
        if (keySize > hexString.toString().length) {
            return hexString.toString()
        }
        return hexString.toString().substring(0, keySize)
    }

    private enum class EncryptMode {
        ENCRYPT, DECRYPT
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
    )
    private fun runCipher(
        msg: String,
        hashHexPassword: String,
        opmode: EncryptMode,
        hashHexSalt: String,
    ): ByteArray {
        // Copy lengths are capped at the buffer sizes. A 32-character hex hash fills all 32 key
        // bytes for AES-256, and a 16-character prefix fills all 16 IV bytes. Shorter input would
        // leave the bytes from an earlier call in place past its length.
        val realLength = if (hashHexPassword.toByteArray(charset("UTF-8")).size > password.size) password.size else hashHexPassword.toByteArray(
            charset("UTF-8")).size
        val realIvLen = if (hashHexSalt.toByteArray(charset("UTF-8")).size > iv.size) iv.size else hashHexSalt.toByteArray(
            charset("UTF-8")).size
        System.arraycopy(hashHexPassword.toByteArray(charset("UTF-8")),
            0,
            password,
            0,
            realLength)
        System.arraycopy(hashHexSalt.toByteArray(charset("UTF-8")), 0, iv, 0, realIvLen)
        val keySpec = SecretKeySpec(password, "AES")
        val initVector = IvParameterSpec(iv)
        if (opmode === EncryptMode.ENCRYPT) {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, initVector)
            return cipher.doFinal(msg.toByteArray(charset("UTF-8")))
        } else {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, initVector)
            // Decryption takes the Base64 text that encrypt produced, so the decoding happens here
            // and not in decrypt.
            val byteMsg: ByteArray = Base64.decode(msg.toByteArray(Charsets.UTF_8),
                Base64.DEFAULT)
            return cipher.doFinal(byteMsg)
        }
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
    )
    fun decrypt(cipherText: String, key: String): String {
        val hash: String = hashKey(key, 32)
        // A wrong IV only garbles the first block, which holds the random prefix dropped below
        val stringBytePlusKey: ByteArray = runCipher(cipherText,
            hash,
            EncryptMode.DECRYPT,
            generateRandomPrefix())
        val originalMessage = String(stringBytePlusKey, Charsets.UTF_8)
        return originalMessage.substring(16, originalMessage.length)
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
    )
    fun encrypt(plainText: String, key: String): String {
        val hash: String = hashKey(key, 32)
        // For example, plain text "hi" becomes a 16-character prefix plus "hi", which is 18 UTF-8
        // bytes. These are padded to 32 bytes of ciphertext and then Base64-encoded.
        val realCipherText = Base64.encodeToString(
            runCipher(generateRandomPrefix() + plainText,
                hash,
                EncryptMode.ENCRYPT,
                generateRandomPrefix()),
            Base64.DEFAULT)
        return realCipherText
    }

    /**
     * 16 random bytes become 32 hex characters, and the first 16 are kept. The prefix is therefore
     * always 16 ASCII characters, which is 16 bytes in UTF-8 and exactly one AES block.
     */
    fun generateRandomPrefix(): String {
        val prefixGen = SecureRandom()
        val prefixRaw = ByteArray(16)
        prefixGen.nextBytes(prefixRaw)
        val hexString = StringBuilder()
        for (aByte in prefixRaw) {
            val hex = String.format("%02x", aByte)
            hexString.append(hex)
        }
        return if (16 > hexString.toString().length) hexString.toString() else hexString.toString()
            .substring(0, 16)
    }
}
