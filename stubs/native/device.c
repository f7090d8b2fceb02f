/*
 * Stand-in for the device's native side (not the device's code): the few JNI functions whose
 * plain default (see gen_natives.py) would stop the start or make it spin: file system mount
 * points, load ids, the device's own properties and the event waits. Everything else is generated.
 */
#include <jni.h>
#include <limits.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

void device_log(const char *format, ...); /* host.c: one line to device.log */

/* a mount point is the folder NAME under the run folder (the current directory), made on demand */
static jstring mount(JNIEnv *env, const char *name)
{
	char path[PATH_MAX];
	if (getcwd(path, sizeof path - strlen(name) - 2) == NULL)
		strcpy(path, ".");
	strcat(path, "/");
	strcat(path, name);
	mkdir(path, 0755);
	return (*env)->NewStringUTF(env, path);
}

JNIEXPORT jstring JNICALL Java_cip_io_NativeFile_mountRamFileSystem(JNIEnv *env, jclass c) { return mount(env, "ram"); }
JNIEXPORT jstring JNICALL Java_cip_io_NativeFile_mountFlashFileSystem(JNIEnv *env, jclass c) { return mount(env, "flash"); }
JNIEXPORT jstring JNICALL Java_cip_io_NativeFile_mountCacheFileSystem(JNIEnv *env, jclass c) { return mount(env, "cache"); }
JNIEXPORT jstring JNICALL Java_cip_io_NativeFile_getDirectorySeparator(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "/"); }

/* no load is installed on the stand-in: the load ids are empty (the caller trims them) */
JNIEXPORT jstring JNICALL Java_cip_sys_NativeUpgradeService_activeLoad(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL Java_cip_sys_NativeUpgradeService_inActiveLoad(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }

/*
 * The device's own properties (NativePropertyStore enumerates them at start): only those the
 * start reads and no Java code creates, with plain values. A write is kept until the process ends.
 * Types as in NativePropertyFactory: 0 int, 4 string, 6 byte array (value in hex), 7 boolean;
 * own: the class is built by getPropertyObject itself.
 */
static struct { const char *name; int type; const char *cls; const char *value; int own; } props[] = {
	{ "device.settings.modelnumber", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.hostname", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.macaddress", 6, "cip.props.ByteArrayProperty", "" },
	{ "device.settings.network.activeipaddress", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.activeipv6address", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.hostipaddress", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.ipv6hostipaddress", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.dhcpaddressreleased", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.network.ipv6dhcpaddressreleased", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.network.ipv6dhcpenabled", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.network.tftpaddress1", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.tftpaddress2", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.ipv6tftpaddress1", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.ipv6tftpaddress2", 4, "cip.props.StringProperty", "" },
	{ "device.settings.config.deploymode", 0, "cip.edge.DeviceAccessModeProperty", "0" },
	{ "device.kernel.messages", 4, "cip.props.StringProperty", "" },
	{ "device.settings.config.ipaddressingmode", 0, "cip.setg.IPAddressingModeProperty", "0" },
	{ "device.settings.network.ipstacksstate", 4, "cip.setg.IpStacksStateProperty", "" },
	{ "device.settings.config.autoipconfig", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.network.swportstatus", 0, "cip.setg.PortConfigProperty", "0" },
	{ "device.settings.config.fipsstatus", 0, "cip.setg.FIPSStatusProperty", "0" },
	{ "device.settings.energywise.swpowerlevel", 0, "cip.display.PowerLevelProperty", "0" },
	{ "device.settings.energywise.phonepowerlevel", 0, "cip.display.PowerLevelProperty", "0" },
	{ "device.settings.energywise.domain", 4, "cip.props.StringProperty", "" },
	{ "device.settings.energywise.servicestatus", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.powerconsumption", 0, "cip.setg.PowerConsumptionProperty", "0" },
	{ "device.prefs.brightness", 0, "cip.props.IntegerProperty", "0" },
	{ "device.prefs.lcdenabled", 7, "cip.props.BooleanProperty", "true" },
	/* no accessory attached: the list reads its device and request counts (ints) as 0 */
	{ "device.settings.accessories.accessorylist", 0, "cip.accessories.AccessoryListProperty", "0", 1 },
	{ "device.settings.network.domainname", 4, "cip.props.StringProperty", "" },
	/* switch, SSH, DF-bit and peer-sharing settings: VendorConfig takes their handles at start, before any Java creates them */
	{ "device.settings.config.vendorconfig.voicevlanaccess2", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.config.vendorconfig.garpenable2", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.config.pcportdisabled2", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.config.vendorconfig.spantopcport", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.config.vendorconfig.loggingdisplay", 0, "cip.props.IntegerProperty", "0" },
	{ "device.setting.config.vendorconfig.peerfirmwaresharing", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.config.vendorconfig.sshaccess", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.config.vendorconfig.dfbit", 7, "cip.props.BooleanProperty", "false" },
	/* USB ports enabled (USBPortStatusProperty.ENABLED), nothing attached */
	{ "device.settings.config.vendorconfig.usb1status", 0, "cip.setg.USBPortStatusProperty", "210" },
	{ "device.settings.config.vendorconfig.usb2status", 0, "cip.setg.USBPortStatusProperty", "210" },
};
#define NPROPS ((jint) (sizeof props / sizeof props[0]))
#define VALID(i) ((i) >= 0 && (i) < NPROPS)

static jboolean store(jint i, const char *value)
{
	if (!VALID(i))
		return JNI_FALSE;
	props[i].value = strdup(value);
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_cip_props_NativePropertyManager_getNumberOfProperties(JNIEnv *env, jclass c) { return NPROPS; }
JNIEXPORT jstring JNICALL Java_cip_props_NativePropertyManager_getPropertyName(JNIEnv *env, jclass c, jint i)
{
	return VALID(i) ? (*env)->NewStringUTF(env, props[i].name) : NULL;
}
JNIEXPORT jint JNICALL Java_cip_props_NativePropertyManager_getPropertyDataType(JNIEnv *env, jclass c, jint i)
{
	return VALID(i) ? props[i].type : -1;
}
/*
 * The Java side builds the object: NativePropertyFactory.create(type, index, className); a class of
 * its own (no subclass of the type's plain property class) is built here, with its no-arg constructor.
 */
JNIEXPORT jobject JNICALL Java_cip_props_NativePropertyManager_getPropertyObject(JNIEnv *env, jclass c, jint i)
{
	jclass f = (*env)->FindClass(env, "cip/props/NativePropertyFactory"), k;
	jmethodID m = f ? (*env)->GetStaticMethodID(env, f, "create", "(IILjava/lang/String;)Lcip/props/Property;") : NULL;
	char name[128], *p;
	if (m == NULL || !VALID(i))
		return NULL;
	if (!props[i].own)
		return (*env)->CallStaticObjectMethod(env, f, m, props[i].type, i, (*env)->NewStringUTF(env, props[i].cls));
	for (p = strncpy(name, props[i].cls, sizeof name - 1), name[sizeof name - 1] = 0; *p; p++)
		if (*p == '.')
			*p = '/';
	k = (*env)->FindClass(env, name);
	return k ? (*env)->NewObject(env, k, (*env)->GetMethodID(env, k, "<init>", "()V")) : NULL;
}
JNIEXPORT jstring JNICALL Java_cip_props_NativePropertyManager_readStringValue(JNIEnv *env, jclass c, jint i)
{
	return (*env)->NewStringUTF(env, VALID(i) ? props[i].value : "");
}
JNIEXPORT jint JNICALL Java_cip_props_NativePropertyManager_readIntValue(JNIEnv *env, jclass c, jint i)
{
	return VALID(i) ? atoi(props[i].value) : 0;
}
JNIEXPORT jboolean JNICALL Java_cip_props_NativePropertyManager_readBooleanValue(JNIEnv *env, jclass c, jint i)
{
	return VALID(i) && strcmp(props[i].value, "true") == 0;
}
JNIEXPORT jint JNICALL Java_cip_props_NativePropertyManager_readByteArrayValueSize(JNIEnv *env, jclass c, jint i)
{
	return VALID(i) ? (jint) strlen(props[i].value) / 2 : 0;
}
JNIEXPORT jbyteArray JNICALL Java_cip_props_NativePropertyManager_readByteArrayValue(JNIEnv *env, jclass c, jint i)
{
	jint n = Java_cip_props_NativePropertyManager_readByteArrayValueSize(env, c, i), k;
	jbyteArray a = (*env)->NewByteArray(env, n);
	for (k = 0; k < n; k++) {
		unsigned int b;
		sscanf(props[i].value + 2 * k, "%2x", &b);
		jbyte v = (jbyte) b;
		(*env)->SetByteArrayRegion(env, a, k, 1, &v);
	}
	return a;
}
JNIEXPORT jboolean JNICALL Java_cip_props_NativePropertyManager_writeStringValue(JNIEnv *env, jclass c, jint i, jstring v)
{
	const char *s = (*env)->GetStringUTFChars(env, v, NULL);
	jboolean ok = store(i, s);
	(*env)->ReleaseStringUTFChars(env, v, s);
	return ok;
}
JNIEXPORT jboolean JNICALL Java_cip_props_NativePropertyManager_writeIntValue(JNIEnv *env, jclass c, jint i, jint v)
{
	char s[16];
	snprintf(s, sizeof s, "%d", (int) v);
	return store(i, s);
}
JNIEXPORT jboolean JNICALL Java_cip_props_NativePropertyManager_writeBooleanValue(JNIEnv *env, jclass c, jint i, jboolean v)
{
	return store(i, v ? "true" : "false");
}

/*
 * Event waits: a wait blocks until its cancel/stop call (none exists for Bluetooth) and then
 * returns no event; the input manager's also returns the key events of the host pipe.
 */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t changed = PTHREAD_COND_INITIALIZER;
static int inputDone, sidecarDone, kemDone, never;

static void block(int *done)
{
	pthread_mutex_lock(&lock);
	while (!*done)
		pthread_cond_wait(&changed, &lock);
	pthread_mutex_unlock(&lock);
}

static void set(int *done, int value)
{
	pthread_mutex_lock(&lock);
	*done = value;
	pthread_cond_broadcast(&changed);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_cip_userio_NativeInputManager_initInput(JNIEnv *env, jclass c, jint n) { set(&inputDone, 0); }
/* key events from the host pipe (device.Host), queued for getEvent */
static jint keys[64][3];
static unsigned int head, tail;

JNIEXPORT void JNICALL Java_device_Host_key(JNIEnv *env, jclass c, jint type, jint value, jint action)
{
	pthread_mutex_lock(&lock);
	while (tail - head == 64)
		pthread_cond_wait(&changed, &lock);
	keys[tail % 64][0] = type;
	keys[tail % 64][1] = value;
	keys[tail % 64][2] = action;
	tail++;
	pthread_cond_broadcast(&changed);
	pthread_mutex_unlock(&lock);
}
JNIEXPORT jobject JNICALL Java_cip_userio_NativeInputManager_getEvent(JNIEnv *env, jclass c)
{
	jint k[3];
	jclass e;
	pthread_mutex_lock(&lock);
	while (!inputDone && head == tail)
		pthread_cond_wait(&changed, &lock);
	if (inputDone) {
		pthread_mutex_unlock(&lock);
		device_log("cip.userio.NativeInputManager.getEvent() -> null");
		return NULL;
	}
	memcpy(k, keys[head++ % 64], sizeof k);
	pthread_cond_broadcast(&changed);
	pthread_mutex_unlock(&lock);
	device_log("cip.userio.NativeInputManager.getEvent() -> cip.userio.NativeEvent(%d, %d, %d)", k[0], k[1], k[2]);
	e = (*env)->FindClass(env, "cip/userio/NativeEvent");
	return (*env)->NewObject(env, e, (*env)->GetMethodID(env, e, "<init>", "(III)V"), k[0], k[1], k[2]);
}
JNIEXPORT void JNICALL Java_cip_userio_NativeInputManager_shutDown(JNIEnv *env, jclass c) { set(&inputDone, 1); }

JNIEXPORT jint JNICALL Java_cip_sidecar_NativeSideCarManager_initWaitForCallback(JNIEnv *env, jclass c) { set(&sidecarDone, 0); return 0; }
JNIEXPORT jobject JNICALL Java_cip_sidecar_NativeSideCarManager_waitForCallback(JNIEnv *env, jclass c) { block(&sidecarDone); return NULL; }
JNIEXPORT jint JNICALL Java_cip_sidecar_NativeSideCarManager_cancelWaitForCallback(JNIEnv *env, jclass c) { set(&sidecarDone, 1); return 0; }

JNIEXPORT jint JNICALL Java_cip_accessories_kem_JniNativeKEMApi_startStatusManager(JNIEnv *env, jclass c) { set(&kemDone, 0); return 0; }
JNIEXPORT jint JNICALL Java_cip_accessories_kem_JniNativeKEMApi_processStatusEvent(JNIEnv *env, jclass c) { block(&kemDone); return 0; }
JNIEXPORT jint JNICALL Java_cip_accessories_kem_JniNativeKEMApi_stopStatusManager(JNIEnv *env, jclass c) { set(&kemDone, 1); return 0; }

JNIEXPORT jobject JNICALL Java_cip_accessories_bluetooth_jniNativeBt_btGetEvent(JNIEnv *env, jclass c) { block(&never); return NULL; }
