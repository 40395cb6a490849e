/*
 * Answers compositor configuration lookups by key. Four keys get computed values: the recorder and
 * exporter video encoder options depend on whether the CPU name is in a high-performance list, and
 * the two capture keys depend on the board or model name. All other keys fall back to a static
 * table. Every value, computed or not, is then passed to DeviceCompat.getStringConfig with the
 * same key, and that call's result is what gets returned.
 */
package com.taobao.taopai.business.session;

import android.os.Build;
import android.text.TextUtils;

import com.taobao.taopai.business.util.DeviceUtil;
import com.taobao.taopai.config.DeviceCompat;
import com.taobao.tixel.api.function.ValueFunction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CompositorConfigProvider implements ValueFunction {


	public static final String KEY_CAMERA_RECORDING_FORBIDDEN = "capture/recording-hint-broken";
	public static final String KEY_ONLY_CAMERA1 = "capture/legacy-camera-only";

	/**
	 * Shared by all instances and filled once in the static block; a key that is not in it yields
	 * null.
	 */
	private static Map<String, String> configValues = new ConcurrentHashMap<String, String>();

	static {
		configValues.put("exporter/video/media-codec/options",
			"mime=video/avc&tixel-bitrate-size-ratio=4.3403");
		configValues.put("exporter/audio/bitrate", "80000");
		configValues.put("importer/video/x264/options",
			"crf=12:" +
				"preset=ultrafast:" +
				"profile=baseline:" +
				"g=3:" +
				"rc-lookahead=0:" +
				"threads=0");
	}

	@Override
	public Object apply(Object key) {
		// The key must be a String; any other type fails the cast with ClassCastException.
		return resolveConfig((String) key);
	}

	public String resolveConfig(String key) {
		String value;
		if (TextUtils.equals(key, "recorder/video/media-codec/options")) {
			// The recorder's CPU list is itself read through DeviceCompat, while the exporter
			// branch below uses a fixed list.
			if (isHighCpuDevice(getHighCpuList())) {
				value = "mime=video/hevc&tixel-bitrate-size-ratio=32.7222&tixel-g=5";
			} else {
				value = "mime=video/avc&tixel-bitrate-size-ratio=17.3611&tixel-g=3";
			}
		} else if (TextUtils.equals(key, "exporter/video/x264/options")) {
			// 高性能芯片使用 bf=3，其余 bf=1
			if (isHighCpuDevice("msm8998|sdm845|msmnile|kona|lito|kirin970|kirin980|kirin990")) {
				value = "maxrate=4000000"
					+ ":bufsize=16000000"
					+ ":trellis=0"
					+ ":sc_threshold=40"
					+ ":weightp=none:\\" + "\npreset=veryfast"
					+ ":profile=high"
					+ ":mbtree=1"
					+ ":coder=cabac"
					+ ":tune=ssim:\\" + "\ncrf=16"
					+ ":refs=2"
					+ ":rc-lookahead=25"
					+ ":qcomp=0.5:\\" + "\nbf=3";
			} else {
				value = "maxrate=4000000"
					+ ":bufsize=16000000"
					+ ":trellis=0"
					+ ":sc_threshold=40"
					+ ":weightp=none:\\" + "\npreset=veryfast"
					+ ":profile=high"
					+ ":mbtree=1"
					+ ":coder=cabac"
					+ ":tune=ssim:\\" + "\ncrf=16"
					+ ":refs=2"
					+ ":rc-lookahead=25"
					+ ":qcomp=0.5:\\" + "\nbf=1";
			}
		} else if (TextUtils.equals(KEY_ONLY_CAMERA1, key)) {
			// Needs an exact match on Build.BOARD, so a board name that only contains the listed
			// name does not count.
			if (isDeviceListed(Build.BOARD, "ailabs_s1")) {
				value = "true";
			} else {
				value = "false";
			}
		} else if (TextUtils.equals(KEY_CAMERA_RECORDING_FORBIDDEN, key)) {
			if (isDeviceListed(Build.MODEL, "HM NOTE 1S")) {
				value = "true";
			} else {
				value = "false";
			}
		} else {
			value = configValues.get(key);
		}
		return DeviceCompat.getStringConfig(key, value);
	}

	private String getHighCpuList() {
		return DeviceCompat.getStringConfig("record_high_cpu_list", "msm8998|sdm845|msmnile|kona|lito|kirin970|kirin980||kirin990");
	}

	private static boolean isHighCpuDevice(String highCpuList) {
		return isDeviceListed(DeviceUtil.getCpuName(), highCpuList);
	}

	/**
	 * 判断该设备是否在某个设备名单列表中
	 *
	 * @param device     设备
	 * @param deviceList 设备名单
	 * @return true if device in device list
	 */
	private static boolean isDeviceListed(String device, String deviceList) {
		// A null or empty list matches nothing, so the caller takes its default branch.
		if (TextUtils.isEmpty(deviceList)) {
			return false;
		}
		// Splits on a literal pipe, which is escaped because split takes a regex, and compares
		// each entry exactly. For example, "sdm845" against "msm8998|sdm845" matches on the second
		// entry, while a null device matches no entry.
		String[] split = deviceList.split("\\|");
		if (null == split || split.length == 0) {
			return false;
		}

		for (String _device : split) {
			if (TextUtils.equals(_device, device)) {
				return true;
			}
		}
		return false;
	}
}
