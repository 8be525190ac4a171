/*
 * Stand-in for libextraDevice5, the external-device driver. InitService() starts a thread that
 * follows the file named by the Java system property sky.extdevice.events (if set): each line
 * "<device name> <1|0>" appended to it (1 plugged in, 0 removed) is handed to the static
 * ExtraDeviceEventHandler.RecevieKey(String, int), as the driver does for a real device.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *        -o target/jni/libextraDevice5.so stubs/jni/extraDevice5.c -lpthread
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

static JavaVM *g_vm;
static jclass g_cls;
static jmethodID g_recevieKey;
static char g_path[4096];
static int g_started;

static void *follow(void *unused) {
    JNIEnv *env;
    long offset = 0;
    char line[1024];
    (void) unused;
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, NULL) != JNI_OK) {
        return NULL;
    }
    for (;;) {
        FILE *f = fopen(g_path, "r");
        if (f != NULL) {
            fseek(f, offset, SEEK_SET);
            while (fgets(line, sizeof line, f) != NULL && strchr(line, '\n') != NULL) {
                offset = ftell(f);
                char *sp = strrchr(line, ' ');
                if (sp == NULL) {
                    continue;
                }
                *sp = '\0';
                int insert = atoi(sp + 1);
                printf("EXTDEVICE %s %d\n", line, insert);
                fflush(stdout);
                jstring name = (*env)->NewStringUTF(env, line);
                (*env)->CallStaticVoidMethod(env, g_cls, g_recevieKey, name, insert);
                if ((*env)->ExceptionCheck(env)) {
                    (*env)->ExceptionDescribe(env);
                    (*env)->ExceptionClear(env);
                }
                (*env)->DeleteLocalRef(env, name);
            }
            fclose(f);
        }
        usleep(300 * 1000);
    }
    return NULL;
}

JNIEXPORT void JNICALL
Java_com_elraro_system_cmdhandler_ExtraDeviceEventHandler_InitService(JNIEnv *env, jobject thiz) {
    printf("EXTDEVICE InitService\n");
    fflush(stdout);
    if (g_started) {
        return;
    }
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "sky.extdevice.events");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, key);
    if (value == NULL) {
        return;
    }
    const char *path = (*env)->GetStringUTFChars(env, value, NULL);
    strncpy(g_path, path, sizeof g_path - 1);
    (*env)->ReleaseStringUTFChars(env, value, path);

    (*env)->GetJavaVM(env, &g_vm);
    /* the app's class loader knows the class; a native thread's FindClass would not */
    g_cls = (jclass) (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, thiz));
    g_recevieKey = (*env)->GetStaticMethodID(env, g_cls, "RecevieKey", "(Ljava/lang/String;I)V");
    if (g_recevieKey == NULL) {
        return;
    }
    pthread_t thread;
    if (pthread_create(&thread, NULL, follow, NULL) == 0) {
        pthread_detach(thread);
        g_started = 1;
    }
}
