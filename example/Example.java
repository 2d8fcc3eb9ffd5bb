/*
 * Runs the library's three algorithms on one command-line text and prints each result. A fresh SM2
 * key pair encrypts the text to hex and decrypts it back, SM3 hashes it to hex, and SM4 encrypts
 * and decrypts it with the second argument as the key.
 */
import com.wellebex.jrescloud.common.gm.GMCryptoUtil;
import com.wellebex.jrescloud.common.gm.SM2Factory;
import com.wellebex.jrescloud.common.gm.SM3Factory;
import com.wellebex.jrescloud.common.gm.sm2.SM2KeyPair;

/**
 * The library's example: SM2, SM3 and SM4 on one text.
 * Run: java -cp "target/classes:target/dependency/*" example/Example.java TEXT SM4_KEY
 */
public class Example {

    public static void main(String[] args) {
        // Exactly two arguments are needed; otherwise the usage goes to stderr and the JVM exits
        // with status 2.
        if (args.length != 2) {
            System.err.println("usage: Example TEXT SM4_KEY (the key 16 characters)");
            System.exit(2);
        }
        String text = args[0];
        String key = args[1];

        SM2Factory sm2 = SM2Factory.getInstance();
        SM2KeyPair keyPair = sm2.createSM2KeyPair();
        String sm2Cipher = sm2.SM2EncryptAndReturnHexString(keyPair.getPubX(), keyPair.getPubY(), text);
        System.out.println("SM2 cipher:    " + sm2Cipher);
        System.out.println("SM2 decrypted: " + sm2.SM2DecryptHexCipher(keyPair.getPrik(), sm2Cipher));

        System.out.println("SM3 hash:      " + SM3Factory.getInstance().hashAndReturnHex(text));

        // The SM4 key is the second argument as given; the usage asks for 16 characters to match
        // SM4's 16-byte key.
        String sm4Cipher = GMCryptoUtil.SM4Encrypt(text, key);
        System.out.println("SM4 cipher:    " + sm4Cipher);
        System.out.println("SM4 decrypted: " + GMCryptoUtil.SM4Decrypt(sm4Cipher, key));
    }
}
