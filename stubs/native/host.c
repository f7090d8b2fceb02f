/*
 * Stand-in for the device's native side (not the device's code): what the phone asks of the device
 * goes to device.log in the run folder (the current directory), one line a call; what the device
 * tells the phone comes from the named pipe host there, which device.Host reads.
 */
#include <fcntl.h>
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

/* appends one line to device.log, in one write so that lines from other threads stay whole */
void device_log(const char *format, ...)
{
	static int fd = -1;
	char line[4096];
	va_list ap;
	int n;
	if (fd < 0)
		fd = open("device.log", O_WRONLY | O_CREAT | O_APPEND, 0644);
	va_start(ap, format);
	n = vsnprintf(line, sizeof line - 1, format, ap);
	va_end(ap);
	if (n > (int) sizeof line - 2)
		n = sizeof line - 2;
	line[n] = '\n';
	write(fd, line, n + 1);
}

/*
 * Makes the pipe and loads device.Host (looking up Host.call initializes the class, whose
 * initializer starts the reader); every library name is this library, so this runs once per name.
 */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	struct stat s;
	JNIEnv *env;
	jclass h;
	if (stat("host", &s) != 0 || !S_ISFIFO(s.st_mode)) {
		unlink("host");
		mkfifo("host", 0666);
	}
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_VERSION_1_6;
	if ((h = (*env)->FindClass(env, "device/Host")) != NULL)
		(*env)->GetStaticMethodID(env, h, "call", "(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
	(*env)->ExceptionClear(env);
	return JNI_VERSION_1_6;
}

/* past one type of a JNI signature */
static const char *skip(const char *p)
{
	while (*p == '[')
		p++;
	return *p == 'L' ? strchr(p, ';') + 1 : p + 1;
}

/*
 * The body of every generated native (gen_natives.py): device.Host.call(NAME, SIGNATURE, ARGS) logs
 * the call and gives its answer. Primitive arguments go to it as Long; a primitive answer comes back
 * in .j (0 if none), an object in .l.
 */
jvalue stand_in(JNIEnv *env, const char *name, const char *signature, ...)
{
	jclass h = (*env)->FindClass(env, "device/Host"), l = (*env)->FindClass(env, "java/lang/Long");
	jmethodID box = (*env)->GetStaticMethodID(env, l, "valueOf", "(J)Ljava/lang/Long;");
	jobjectArray args;
	jobject r;
	jvalue v;
	const char *p;
	va_list ap;
	int n = 0;
	for (p = signature + 1; *p != ')'; p = skip(p))
		n++;
	args = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/Object"), NULL);
	va_start(ap, signature);
	for (n = 0, p = signature + 1; *p != ')'; p = skip(p), n++)
		(*env)->SetObjectArrayElement(env, args, n, *p == 'L' || *p == '[' ? va_arg(ap, jobject)
			: (*env)->CallStaticObjectMethod(env, l, box, *p == 'J' ? va_arg(ap, jlong) : (jlong) va_arg(ap, int)));
	va_end(ap);
	r = (*env)->CallStaticObjectMethod(env, h, (*env)->GetStaticMethodID(env, h, "call",
		"(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;"),
		(*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, signature), args);
	if (p[1] == 'L' || p[1] == '[')
		v.l = r;
	else
		v.j = r == NULL ? 0 : (*env)->CallLongMethod(env, r, (*env)->GetMethodID(env, l, "longValue", "()J"));
	return v;
}
