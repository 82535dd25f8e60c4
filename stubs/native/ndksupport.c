/*
 * Stand-in for the native library behind com.milerio.transport.NdkSupport.
 * The AH2209 power steps stand in for the handheld's power switches: each writes "1" (up) or "0"
 * (down) to a file named after its switch in $AH2209_POWER_DIR (/tmp when unset), as the
 * handheld's switches are written through device nodes. A switch that can't be written gives -1.
 * SetIntegerValue and SetByteValue write the boxed object's value field; a null object is ignored.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jint power(const char *name, const char *state)
{
    const char *dir = getenv("AH2209_POWER_DIR");
    char path[4096];
    snprintf(path, sizeof path, "%s/%s", dir ? dir : "/tmp", name);
    FILE *f = fopen(path, "w");
    if (f == NULL)
        return -1;
    int ok = fputs(state, f) >= 0;
    return fclose(f) == 0 && ok ? 0 : -1;
}

#define POWER_STEP(fn, name, state) \
    JNIEXPORT jint JNICALL Java_com_milerio_transport_NdkSupport_##fn(JNIEnv *env, jclass cls) \
    { return power(name, state); }

POWER_STEP(AH2209Boostup, "boost", "1")
POWER_STEP(AH2209Apintup, "apint", "1")
POWER_STEP(AH2209Multiup, "multi", "1")
POWER_STEP(AH2209Boostdown, "boost", "0")
POWER_STEP(AH2209Apintdown, "apint", "0")
POWER_STEP(AH2209Multidown, "multi", "0")

JNIEXPORT void JNICALL Java_com_milerio_transport_NdkSupport_SetIntegerValue(JNIEnv *env, jclass cls, jobject obj, jint value)
{
    if (obj == NULL)
        return;
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "value", "I");
    if (id != NULL)
        (*env)->SetIntField(env, obj, id, value);
}

JNIEXPORT void JNICALL Java_com_milerio_transport_NdkSupport_SetByteValue(JNIEnv *env, jclass cls, jobject obj, jbyte value)
{
    if (obj == NULL)
        return;
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "value", "B");
    if (id != NULL)
        (*env)->SetByteField(env, obj, id, value);
}
