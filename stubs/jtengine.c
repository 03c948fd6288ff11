/*
 * A plain stand-in for the test-generation engine: the host program whose library
 * implements JT's native methods, which these machines lack. It implements only the
 * natives that JT's own code calls (throwExceptionObj, makeObject, solveNonnull and
 * makeObjectArray) in their plainest working form, and reaches JT's makeProxy as the
 * engine does. A JVM started with -agentpath: to this library binds those natives from it.
 */
#include <jni.h>
#include <string.h>

/* Loaded as an agent: nothing to set up. */
JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
    return 0;
}

/* Throws e, or a NullPointerException where e is null, as Java's throw does. */
JNIEXPORT void JNICALL Java_jtest_JT_throwExceptionObj(JNIEnv *env, jclass jt, jthrowable e)
{
    if (e == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), NULL);
    } else {
        (*env)->Throw(env, e);
    }
}

/*
 * For an interface, the stub proxy that JT's makeProxy makes; for any other class, a new
 * instance from its no-argument constructor, or null where it has none.
 */
JNIEXPORT jobject JNICALL Java_jtest_JT_makeObject(JNIEnv *env, jclass jt, jclass c)
{
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jmethodID isInterface = (*env)->GetMethodID(env, classClass, "isInterface", "()Z");
    jmethodID constructor;

    if ((*env)->CallBooleanMethod(env, c, isInterface)) {
        jmethodID makeProxy = (*env)->GetStaticMethodID(env, jt, "makeProxy",
                "(Ljava/lang/Class;)Ljava/lang/Object;");
        return (*env)->CallStaticObjectMethod(env, jt, makeProxy, c);
    }
    constructor = (*env)->GetMethodID(env, c, "<init>", "()V");
    if (constructor == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return (*env)->NewObject(env, c, constructor);
}

/* True when o is not null. */
JNIEXPORT jboolean JNICALL Java_jtest_JT_solveNonnull(JNIEnv *env, jclass jt, jobject o)
{
    return o != NULL ? JNI_TRUE : JNI_FALSE;
}

/*
 * An array of the type that the descriptor cn names, such as [Ljava/lang/String;, with one
 * element: null where null elements are allowed, else an object made as makeObject makes it.
 */
JNIEXPORT jobjectArray JNICALL Java_jtest_JT_makeObjectArray(JNIEnv *env, jclass jt, jstring cn,
        jboolean canHaveNullElements)
{
    const char *descriptor = (*env)->GetStringUTFChars(env, cn, NULL);
    char element[1024];
    size_t length;
    jclass elementClass;
    jobjectArray array;

    if (descriptor == NULL) {
        return NULL;
    }
    /* the element's descriptor: Lname; becomes name, an array's stays as it is */
    strncpy(element, descriptor[0] == '[' ? descriptor + 1 : descriptor, sizeof(element) - 1);
    element[sizeof(element) - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, cn, descriptor);
    length = strlen(element);
    if (element[0] == 'L' && length > 1 && element[length - 1] == ';') {
        element[length - 1] = '\0';
        memmove(element, element + 1, length - 1);
    }
    elementClass = (*env)->FindClass(env, element);
    if (elementClass == NULL) {
        return NULL;
    }
    array = (*env)->NewObjectArray(env, 1, elementClass, NULL);
    if (array != NULL && !canHaveNullElements) {
        jobject value = Java_jtest_JT_makeObject(env, jt, elementClass);
        if ((*env)->ExceptionCheck(env)) {
            return NULL;
        }
        (*env)->SetObjectArrayElement(env, array, 0, value);
    }
    return array;
}
