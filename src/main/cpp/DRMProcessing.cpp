// Native part of com.solvevia.securedrm.DRMProcessing: AES-128/ECB decryption through javax.crypto;
// byte i of the key string, the path and the version is XORed into key[i % 16].
#include <jni.h>
#include <cstring>

static jbyte key[16];

static void mix(JNIEnv* e, jbyteArray a) {
    jsize n = e->GetArrayLength(a);
    jbyte* b = e->GetByteArrayElements(a, 0);
    for (jsize i = 0; i < n; i++) key[i % 16] ^= b[i];
    e->ReleaseByteArrayElements(a, b, JNI_ABORT);
}

static void mix(JNIEnv* e, jstring s) {
    jmethodID getBytes = e->GetMethodID(e->GetObjectClass(s), "getBytes", "(Ljava/lang/String;)[B");
    mix(e, (jbyteArray) e->CallObjectMethod(s, getBytes, e->NewStringUTF("UTF-8")));
}

static void deriveKey(JNIEnv* e, jstring path, jbyteArray keystring, jstring version) {
    memset(key, 0, sizeof key);
    mix(e, keystring);
    mix(e, path);
    mix(e, version);
}

static jobject decryptor(JNIEnv* e, const char* transformation) {
    jclass C = e->FindClass("javax/crypto/Cipher"), K = e->FindClass("javax/crypto/spec/SecretKeySpec");
    jobject cipher = e->CallStaticObjectMethod(C, e->GetStaticMethodID(C, "getInstance",
        "(Ljava/lang/String;)Ljavax/crypto/Cipher;"), e->NewStringUTF(transformation));
    jbyteArray k = e->NewByteArray(16);
    e->SetByteArrayRegion(k, 0, 16, key);
    jobject spec = e->NewObject(K, e->GetMethodID(K, "<init>", "([BLjava/lang/String;)V"), k, e->NewStringUTF("AES"));
    e->CallVoidMethod(cipher, e->GetMethodID(C, "init", "(ILjava/security/Key;)V"), 2 /* DECRYPT_MODE */, spec);
    return cipher;
}

extern "C" {

jobject Java_com_solvevia_securedrm_DRMProcessing_opencrypt(
        JNIEnv* e, jclass, jstring path, jbyteArray keystring, jobject in, jstring version) {
    deriveKey(e, path, keystring, version);
    jclass S = e->FindClass("javax/crypto/CipherInputStream");
    return e->NewObject(S, e->GetMethodID(S, "<init>", "(Ljava/io/InputStream;Ljavax/crypto/Cipher;)V"),
                        in, decryptor(e, "AES/ECB/PKCS5Padding"));
}

jint Java_com_solvevia_securedrm_DRMProcessing_decryptData(
        JNIEnv* e, jclass, jobject stream, jbyteArray bytes, jint offset, jint length) {
    return e->CallIntMethod(stream, e->GetMethodID(e->GetObjectClass(stream), "read", "([BII)I"), bytes, offset, length);
}

jbyteArray Java_com_solvevia_securedrm_DRMProcessing_convertByteData(
        JNIEnv* e, jclass, jbyteArray bytes, jint length) {
    jobject cipher = decryptor(e, "AES/ECB/NoPadding");
    jmethodID doFinal = e->GetMethodID(e->GetObjectClass(cipher), "doFinal", "([BII)[B");
    return (jbyteArray) e->CallObjectMethod(cipher, doFinal, bytes, 0, length);
}

void Java_com_solvevia_securedrm_DRMProcessing_retreiveKey(
        JNIEnv* e, jclass, jstring path, jbyteArray keystring, jstring key1) {
    deriveKey(e, path, keystring, key1);
    e->SetByteArrayRegion(keystring, 0, 16, key);
}

}
