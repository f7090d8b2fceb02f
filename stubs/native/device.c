/*
 * Stand-in for the device's native side (not the device's code): the few JNI functions whose
 * plain default (see gen_natives.py) would stop the start or make it spin, or that a tester needs
 * to behave: file system mount points, load ids, the device's own properties, the event waits,
 * TFTP reads, address look-ups, the VPN client, the security app and the HTTP client. Everything
 * else is generated.
 */
#include <arpa/inet.h>
#include <jni.h>
#include <limits.h>
#include <netdb.h>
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

/* one plain load is installed on the stand-in (not a developer-signed one); no inactive load */
JNIEXPORT jstring JNICALL Java_cip_sys_NativeUpgradeService_activeLoad(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "standin-1.0.0"); }
JNIEXPORT jstring JNICALL Java_cip_sys_NativeUpgradeService_inActiveLoad(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }

/*
 * The device's own properties (NativePropertyStore enumerates them at start): only those Java
 * code reads and no Java code creates, with plain values. A write is kept until the process ends.
 * Types as in NativePropertyFactory: 0 int, 4 string, 5 long (read and written through the
 * generated stand-in: reads 0, keeps no write), 6 byte array (value in hex), 7 boolean;
 * own: the class is built by getPropertyObject itself.
 */
static struct { const char *name; int type; const char *cls; const char *value; int own; } props[] = {
	{ "device.settings.modelnumber", 4, "cip.props.StringProperty", "CP-8875" },
	/* the network is up on loopback: the phone and its TFTP server at 127.0.0.1, IPv4 bound (state "1,100") */
	{ "device.settings.network.hostname", 4, "cip.props.StringProperty", "SEP001122334455" },
	{ "device.settings.network.macaddress", 6, "cip.props.ByteArrayProperty", "001122334455" },
	{ "device.settings.network.activeipaddress", 4, "cip.props.StringProperty", "127.0.0.1" },
	{ "device.settings.network.activeipv6address", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.hostipaddress", 4, "cip.props.StringProperty", "127.0.0.1" },
	{ "device.settings.network.ipv6hostipaddress", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.dhcpaddressreleased", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.network.ipv6dhcpaddressreleased", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.network.ipv6dhcpenabled", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.network.dhcpenabled", 7, "cip.props.BooleanProperty", "true" },
	{ "device.settings.network.defaultgateway1", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.dnsserver1", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.dnsserver2", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.tftpaddress1", 4, "cip.props.StringProperty", "127.0.0.1" },
	{ "device.settings.network.tftpaddress2", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.ipv6tftpaddress1", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.ipv6tftpaddress2", 4, "cip.props.StringProperty", "" },
	/* wired settings pages: loopback /8; no IPv6, VLAN or PC attached; ports auto-negotiated; BOOTP, alternate TFTP and erase commands off */
	{ "device.settings.network.subnetmask", 4, "cip.props.StringProperty", "255.0.0.0" },
	{ "device.settings.network.dnsserver3", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.dnsserver4", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.dnsserver5", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.bootp", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.network.alternatetftp", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.network.ipv6alternatetftp", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.network.ipv6prefixlength", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.network.ipv6defaultgateway1", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.ipv6dnsserver1", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.ipv6dnsserver2", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.adminvlan", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.network.pcvlan", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.network.pcportstatus", 0, "cip.setg.PortConfigProperty", "16" },
	{ "device.settings.network.swportconfig", 0, "cip.setg.PortConfigProperty", "0" },
	{ "device.settings.network.pcportconfig", 0, "cip.setg.PortConfigProperty", "0" },
	{ "device.settings.network.dhcpserver", 4, "cip.props.StringProperty", "" },
	{ "device.settings.network.eraseconfiguration", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.network.ipv4eraseconfiguration", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.network.ipv6eraseconfiguration", 7, "cip.props.BooleanProperty", "false" },
	/* 802.1X: no request pending; no debug mode */
	{ "device.settings.security.notify", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.debug", 7, "cip.props.BooleanProperty", "false" },
	/* VPN client: no notification pending */
	{ "device.settings.vpn.notify", 0, "cip.props.IntegerProperty", "0" },
	/* on-premises mode, as decided out of the box: the config file is fetched at start */
	{ "device.settings.config.deploymode", 0, "cip.edge.DeviceAccessModeProperty", "1" },
	/* the TFTP server is reachable; no Edge notification; SIP OAuth unavailable (-1) */
	{ "device.settings.istftpavailable", 7, "cip.props.BooleanProperty", "true" },
	{ "device.settings.edge.notify", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.hedge.notify", 4, "cip.edge.HEdgeNotifyProperty", "" },
	{ "device.settings.config.sipoauthmode", 0, "cip.props.IntegerProperty", "-1" },
	{ "device.kernel.messages", 4, "cip.props.StringProperty", "" },
	{ "device.settings.config.ipaddressingmode", 0, "cip.setg.IPAddressingModeProperty", "0" },
	{ "device.settings.network.ipstacksstate", 4, "cip.setg.IpStacksStateProperty", "1,100" },
	{ "device.settings.config.autoipconfig", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.network.swportstatus", 0, "cip.setg.PortConfigProperty", "0" },
	{ "device.settings.config.fipsstatus", 0, "cip.setg.FIPSStatusProperty", "0" },
	{ "device.settings.energywise.swpowerlevel", 0, "cip.display.PowerLevelProperty", "0" },
	{ "device.settings.energywise.phonepowerlevel", 0, "cip.display.PowerLevelProperty", "0" },
	{ "device.settings.energywise.domain", 4, "cip.props.StringProperty", "" },
	{ "device.settings.energywise.servicestatus", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.energywise.powerdownstatus", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.officehour.displayonoff", 7, "cip.props.BooleanProperty", "false" },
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
	/* read by screens, UDI and the vendor and time zone config: wired interface (0), no VLAN, remote ports off */
	{ "device.settings.network.activeinterface", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.network.opvlan", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.serialnumber", 4, "cip.props.StringProperty", "FCH0000TEST" },
	{ "device.settings.udiversionidentifier", 0, "cip.props.IntegerProperty", "1" },
	{ "device.settings.hardwarerevision", 4, "cip.props.StringProperty", "1" },
	{ "device.settings.config.vendorconfig.swremoteconfig", 0, "cip.setg.RemotePortConfigProperty", "0" },
	{ "device.settings.config.vendorconfig.pcremoteconfig", 0, "cip.setg.RemotePortConfigProperty", "0" },
	{ "device.settings.config.timezone", 4, "cip.props.StringProperty", "TZ=UTC" },
	/* the clock (its time is written to set it), the zone cache clear command, the load's version id */
	{ "device.settings.config.time", 4, "cip.props.StringProperty", "" },
	{ "device.settings.config.timeshift", 5, "cip.props.LongProperty", "0" },
	{ "device.config.timedate.cache.clear", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.versionid", 4, "cip.props.StringProperty", "" },
	/* enhanced incoming audio (5), voice feedback at normal volume (3); add-on modules adapt themselves */
	{ "device.settings.incomingaudio", 0, "cip.props.IncomingAudioProperty", "5" },
	{ "device.accessibility.vf_volume", 0, "cip.props.IntegerProperty", "3" },
	{ "device.settings.sidecar.autoadapting", 7, "cip.props.BooleanProperty", "true" },
	/* the model's Bluetooth: disabled */
	{ "device.settings.accessories.bluetooth", 0, "cip.accessories.BluetoothEnabledProperty", "0" },
	{ "device.settings.accessories.bthfu", 0, "cip.accessories.BluetoothHFUProperty", "0" },
	{ "device.settings.accessories.btpbap", 0, "cip.accessories.BluetoothPBAPProperty", "0" },
	{ "device.settings.config.vendorconfig.profile.headset", 7, "cip.props.BooleanProperty", "false" },
	/* the model's Wi-Fi: interface disabled */
	{ "device.settings.wlan.state", 0, "cip.props.IntegerProperty", "1" },
	{ "device.settings.wlan.onoff", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.wlan.network.hostipaddress", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.ipv6hostipaddress", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.dhcpaddressreleased", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.network.wlan.ipv6dhcpaddressreleased", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.wlan.network.tftpaddress1", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.tftpaddress2", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.ipv6tftpaddress1", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.ipv6tftpaddress2", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.dhcpenabled", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.wlan.network.ipv6dhcpenabled", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.wlan.connectionfail", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.wlan.securitymode", 0, "cip.setg.WlanSecConfigProperty", "0" },
	/* Wi-Fi settings and requests: no network, profile unlocked (0), auto band (0), no scan; no hotspot */
	{ "device.settings.wlan.ssid", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.currentssid", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.currentassociated", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.currentapinfo", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.wlan.80211mode", 0, "cip.setg.WlanBandConfigProperty", "0" },
	{ "device.settings.wlan.clientcerttype", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.wlan.username", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.passwd", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.passphrase", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.wepkey1", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.wepkey2", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.wepkey3", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.wepkey4", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.profile0.locked", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.wlan.profileupdate", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.wlan.cucmprofileupdated", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.wlan.chipfailure", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.wlan.generalnotify", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.wlan.exceededmediumtime", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.wlan.scancontext", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.wlan.scanrequest", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.wlan.scanforapinfo", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.wlan.scanresults", 4, "cip.props.StringProperty", "" },
	{ "device.settings.hotspot.onoff", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.hotspot.auth", 0, "cip.setg.HotspotAuthConfigProperty", "0" },
	{ "device.settings.hotspot.status", 0, "cip.props.IntegerProperty", "0" },
	/* the Wi-Fi interface's network settings: none */
	{ "device.settings.wlan.network.hostname", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.dhcpserver", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.domainname", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.macaddress", 6, "cip.props.ByteArrayProperty", "" },
	{ "device.settings.wlan.network.subnetmask", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.defaultgateway1", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.dnsserver1", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.dnsserver2", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.dnsserver3", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.dnsserver4", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.dnsserver5", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.alternatetftp", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.network.wlan.ipv6alternatetftp", 7, "cip.props.BooleanProperty", "false" },
	{ "device.settings.wlan.network.ipv6prefixlength", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.wlan.network.ipv6defaultgateway1", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.ipv6dnsserver1", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.ipv6dnsserver2", 4, "cip.props.StringProperty", "" },
	{ "device.settings.wlan.network.opvlan", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.wlan.network.adminvlan", 0, "cip.props.IntegerProperty", "0" },
	{ "device.settings.wlan.network.pcvlan", 0, "cip.props.IntegerProperty", "0" },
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
/*
 * A fresh DHCP lease asked for through the IP stacks' state (IPv4 SET DHCP FAST 0 or COLDBOOT 14)
 * is bound as by the device's DHCP client: device.Host commits the state "1,100" a second later.
 */
JNIEXPORT jboolean JNICALL Java_cip_props_NativePropertyManager_writeStringValue(JNIEnv *env, jclass c, jint i, jstring v)
{
	const char *s = (*env)->GetStringUTFChars(env, v, NULL);
	jboolean ok = store(i, s);
	jclass h;
	if (ok && strcmp(props[i].name, "device.settings.network.ipstacksstate") == 0 && (atoi(s) == 0 || atoi(s) == 14)
			&& (h = (*env)->FindClass(env, "device/Host")) != NULL)
		(*env)->CallStaticVoidMethod(env, h, (*env)->GetStaticMethodID(env, h, "lease", "(Ljava/lang/String;)V"),
			(*env)->NewStringUTF(env, "1,100"));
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

/* no CTL file installed: a lookup answers 2, the servers of the config file are taken as they are (no signed files) */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_lookupCTL(JNIEnv *env, jclass c, jint which)
{
	device_log("cip.sec.NativeSecurity.lookupCTL(%d) -> 2", (int) which);
	return 2;
}

/* media sessions (ringers, tones, streams): each new one gets the next id, from 1 (0 and -1 would be failures) */
JNIEXPORT jint JNICALL Java_cip_sessionmgr_JniNativeSessionApi_createSession(JNIEnv *env, jclass c, jstring url)
{
	static jint sid;
	const char *u = (*env)->GetStringUTFChars(env, url, NULL);
	jint id = __sync_add_and_fetch(&sid, 1);
	device_log("cip.sessionmgr.JniNativeSessionApi.createSession(\"%s\") -> %d", u, (int) id);
	(*env)->ReleaseStringUTFChars(env, url, u);
	return id;
}

/*
 * The network: a TFTP read copies the remote file from tftp/ in the run folder (the server's
 * folder) to the local file; 0 is success, 2 (TFTPERR_FNOTFOUND) no such file, 11 (TFTPERR_WRITE)
 * the local file cannot be written.
 */
JNIEXPORT jint JNICALL Java_cip_tftp_NativeTftpClient_read(JNIEnv *env, jclass c, jstring host, jstring remote, jstring local, jint mode, jboolean cache)
{
	const char *r = (*env)->GetStringUTFChars(env, remote, NULL), *l = (*env)->GetStringUTFChars(env, local, NULL);
	char path[PATH_MAX], buf[8192];
	FILE *in, *out = NULL;
	size_t n;
	jint rc;
	snprintf(path, sizeof path, "tftp/%s", r);
	if ((in = fopen(path, "rb")) != NULL && (out = fopen(l, "wb")) != NULL)
		while ((n = fread(buf, 1, sizeof buf, in)) > 0)
			fwrite(buf, 1, n, out);
	if (in)
		fclose(in);
	if (out)
		fclose(out);
	rc = in == NULL ? 2 : out == NULL ? 11 : 0;
	device_log("cip.tftp.NativeTftpClient.read(\"%s\", \"%s\", %d, %s) -> %d", r, l, (int) mode, cache ? "true" : "false", rc);
	(*env)->ReleaseStringUTFChars(env, remote, r);
	(*env)->ReleaseStringUTFChars(env, local, l);
	return rc;
}

/* the address checks and host look-ups of cip.io.Util, done by the C library */
#define MAXHOSTS 8 /* Util.DNS_MAX_FHOST */
static int dnsError; /* of the last IPv4 look-up, numbered as h_errno (cip.io.Util) */

/* up to MAX addresses of HOST in FAMILY as text; returns how many, *rc gets getaddrinfo's answer */
static int resolve(JNIEnv *env, jstring host, int family, char addr[][INET6_ADDRSTRLEN], int max, int *rc)
{
	const char *h = (*env)->GetStringUTFChars(env, host, NULL);
	struct addrinfo hints = { .ai_family = family, .ai_socktype = SOCK_STREAM }, *list, *a;
	int n = 0;
	*rc = getaddrinfo(h, NULL, &hints, &list);
	(*env)->ReleaseStringUTFChars(env, host, h);
	if (family == AF_INET)
		dnsError = *rc == 0 ? 0 : *rc == EAI_NONAME ? 1 : *rc == EAI_AGAIN ? 2 : 3;
	if (*rc != 0)
		return 0;
	for (a = list; a != NULL && n < max && n < MAXHOSTS; a = a->ai_next)
		getnameinfo(a->ai_addr, a->ai_addrlen, addr[n++], INET6_ADDRSTRLEN, NULL, 0, NI_NUMERICHOST);
	freeaddrinfo(list);
	return n;
}

static jint isAddress(JNIEnv *env, jstring addr, int family)
{
	const char *s = (*env)->GetStringUTFChars(env, addr, NULL);
	struct in6_addr a;
	jint ok = inet_pton(family, s, &a) == 1;
	(*env)->ReleaseStringUTFChars(env, addr, s);
	return ok;
}

JNIEXPORT jint JNICALL Java_cip_io_Util_isIPv4Address(JNIEnv *env, jclass c, jstring addr) { return isAddress(env, addr, AF_INET); }
JNIEXPORT jint JNICALL Java_cip_io_Util_isIPv6Address(JNIEnv *env, jclass c, jstring addr) { return isAddress(env, addr, AF_INET6); }
JNIEXPORT jint JNICALL Java_cip_io_Util_getLastDNSError(JNIEnv *env, jclass c) { return dnsError; }

JNIEXPORT jstring JNICALL Java_cip_io_Util_getHostByName(JNIEnv *env, jclass c, jstring host)
{
	char addr[1][INET6_ADDRSTRLEN];
	int rc;
	return (*env)->NewStringUTF(env, resolve(env, host, AF_INET, addr, 1, &rc) ? addr[0] : "0.0.0.0");
}
JNIEXPORT jstring JNICALL Java_cip_io_Util_getIPv4HostByName(JNIEnv *env, jclass c, jstring host, jint type, jint options, jintArray code)
{
	jstring s = Java_cip_io_Util_getHostByName(env, c, host);
	jint e = dnsError;
	(*env)->SetIntArrayRegion(env, code, 0, 1, &e);
	return s;
}
JNIEXPORT jstring JNICALL Java_cip_io_Util_getIPv6HostByName(JNIEnv *env, jclass c, jstring host, jint type, jintArray code)
{
	char addr[1][INET6_ADDRSTRLEN];
	int rc, n = resolve(env, host, AF_INET6, addr, 1, &rc);
	(*env)->SetIntArrayRegion(env, code, 0, 1, &rc);
	return (*env)->NewStringUTF(env, n ? addr[0] : "::");
}
/* four ints (the octets) per address */
JNIEXPORT jint JNICALL Java_cip_io_Util_getAllIPv4HostsByName(JNIEnv *env, jclass c, jstring host, jintArray ints, jint options)
{
	char addr[MAXHOSTS][INET6_ADDRSTRLEN];
	int rc, i, n = resolve(env, host, AF_INET, addr, (*env)->GetArrayLength(env, ints) / 4, &rc);
	for (i = 0; i < n; i++) {
		jint o[4];
		sscanf(addr[i], "%d.%d.%d.%d", &o[0], &o[1], &o[2], &o[3]);
		(*env)->SetIntArrayRegion(env, ints, 4 * i, 4, o);
	}
	return n;
}
JNIEXPORT jint JNICALL Java_cip_io_Util_getAllIPv6HostsByName(JNIEnv *env, jclass c, jstring host, jobjectArray addrs, jint options)
{
	char addr[MAXHOSTS][INET6_ADDRSTRLEN];
	int rc, i, n = resolve(env, host, AF_INET6, addr, (*env)->GetArrayLength(env, addrs), &rc);
	for (i = 0; i < n; i++)
		(*env)->SetObjectArrayElement(env, addrs, i, (*env)->NewStringUTF(env, addr[i]));
	return n;
}
/* the host name of an address, or the address itself when it has none */
JNIEXPORT jstring JNICALL Java_cip_io_Util_getNameByIP(JNIEnv *env, jclass c, jstring ip)
{
	const char *s = (*env)->GetStringUTFChars(env, ip, NULL);
	struct addrinfo hints = { .ai_flags = AI_NUMERICHOST }, *a;
	char name[NI_MAXHOST] = "";
	if (getaddrinfo(s, NULL, &hints, &a) == 0) {
		getnameinfo(a->ai_addr, a->ai_addrlen, name, sizeof name, NULL, 0, 0);
		freeaddrinfo(a);
	}
	(*env)->ReleaseStringUTFChars(env, ip, s);
	return (*env)->NewStringUTF(env, name);
}

/* VPN client: initialized (1), no stored user id or password */
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_initNativeVpnClient(JNIEnv *env, jclass c) { return 1; }
JNIEXPORT jstring JNICALL Java_cip_vpn_NativeVpn_getVpnClientUserId(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL Java_cip_vpn_NativeVpn_getVpnClientPassword(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }

/* the security app: started (4); 802.1X device authentication disabled (mode 1), no transaction, no secret */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_initNativeSecurityApp(JNIEnv *env, jclass c) { return 4; }
JNIEXPORT jobject JNICALL Java_cip_sec_NativeSecurity_getAuthInfo(JNIEnv *env, jclass c)
{
	jclass k = (*env)->FindClass(env, "cip/sec/DeviceAuthStateObject");
	return (*env)->NewObject(env, k, (*env)->GetMethodID(env, k, "<init>", "(Ljava/lang/String;IIII)V"), (*env)->NewStringUTF(env, ""), 0, 1, 0, 0);
}

/*
 * The HTTP client: device.Http fetches each request with the JDK's client on a thread of its own,
 * writes the body to the cache file system and completes it through HttpTask.requestDone; it
 * answers the request's id (from 1), -1 when the request cannot be made, and logs to device.log.
 */
JNIEXPORT jint JNICALL Java_cip_http_NativeHttpTask_makeRequest(JNIEnv *env, jclass c, jobject response, jint session, jint type,
	jstring url, jstring host, jstring contentType, jstring content, jstring name)
{
	jclass h = (*env)->FindClass(env, "device/Http");
	jmethodID m = (*env)->GetStaticMethodID(env, h, "request",
		"(Ljava/lang/Object;IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I");
	return (*env)->CallStaticIntMethod(env, h, m, response, session, type, url, host, contentType, content, name);
}
JNIEXPORT void JNICALL Java_cip_http_NativeHttpTask_cancelRequestFromHttp(JNIEnv *env, jclass c, jint id)
{
	jclass h = (*env)->FindClass(env, "device/Http");
	(*env)->CallStaticVoidMethod(env, h, (*env)->GetStaticMethodID(env, h, "cancel", "(I)V"), id);
}
