/*
 * Exposes MediaPlayer-based audio playback to the script side through the JSBridge methods load,
 * play, pause, stop, setVolume and canPlayType. Each audio instance is an integer id that keys
 * parallel maps holding its player, the reporter captured at load, its status code and its load
 * parameters. Lists mark ids to autoplay, to loop, or to resume after focus loss. Play and stop
 * fail for an id without a player, so load normally comes first: it records state and starts
 * asynchronous preparation, and the prepared, completion and error listeners then move the status
 * on. Play requests audio focus, and a focus listener pauses, ducks, resumes or stops players as
 * focus changes.
 */
package com.taobao.android.miniaudio.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.StatusReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioBridge extends JSBridge {

	static String TAG = "AudioBridge";

	Context mContext = null;

	// 计数器
	private AtomicInteger generateId = new AtomicInteger(1);
	// 音频媒体播放器，一个对象对应一个音频实例
	private Map<Integer, MediaPlayer> mediaMap = new HashMap<>();
	/**
	 * Reporter from the latest load of each id; invokeSuccessCall and invokeErrorCall send to it,
	 * not to the reporter passed to play, pause or stop.
	 */
	private Map<Integer, StatusReporter> contextMap = new HashMap<>();
	/**
	 * Status code per id, using the 1 to 6 codes in Constants2; _play_ branches on it.
	 */
	private Map<Integer, Integer> statusMap = new HashMap<>();
	/**
	 * Parameters of the first load for each id; onPrepared adds the player's duration here, which
	 * _play_ later reads to choose the focus hint.
	 */
	private Map<Integer, JSONObject> paramsMap = new HashMap<>();

	/**
	 * Ids are removed with remove(Object) on Integer values, so these lists are searched by value,
	 * not by index.
	 */
	private List<Integer> autoStartPlayWhenReady = new ArrayList<>();
	private List<Integer> loopWhenPlayEnded = new ArrayList<>();
	private List<Integer> pausedWhenLoseAudioFocus = new ArrayList<>();

	private AudioManager mAudioManager = null;
	/**
	 * Set when the AudioManager lookup or the focus request throws; while true, _play_ goes on
	 * playing even when focus was not granted.
	 */
	boolean mHasErrorInGainAudioFocus = false;

	/**
	 * Main-thread handler used to delay loop restarts after completion.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	PreparedListener mPreparedListener = new PreparedListener();
	CompletionListener mCompletionListener = new CompletionListener();
	ErrorListener mErrorListener = new ErrorListener();
	private AudioFocusListener mAudioFocusListener = new AudioFocusListener();

	/**
	 * 判断是否适合播放对应音频类型
	 * 
	 * @param map
	 *            保存音频类型
	 * @return 是否适合播放 参考Audio canPlayType 实现
	 */

	public String canPlayType(Map<String, Object> map,
			StatusReporter statusReporter) {
		JSONObject params = new JSONObject(map);
		// Matching ignores case, so "AUDIO/MP3" gives probably; an absent key reads as an empty
		// string and, like "audio/ogg", falls through to maybe.
		String mediaType = params.optString(Constants2.mediaTypeKey);

		if ("audio/wav".equalsIgnoreCase(mediaType)
				|| "audio/x-wav".equalsIgnoreCase(mediaType)) {
			return Constants2.probablyValue;
		} else if ("audio/mp3".equalsIgnoreCase(mediaType)) {
			return Constants2.probablyValue;
		} else if ("audio/aac".equalsIgnoreCase(mediaType)
				|| "audio/mp4".equalsIgnoreCase(mediaType)) {
			return Constants2.probablyValue;
		} else if ("audio/amr".equalsIgnoreCase(mediaType)) {
			return Constants2.probablyValue;
		} else if ("application/octet-stream".equalsIgnoreCase(mediaType)) {
			return Constants2.emptyValue;
		} else {
			return Constants2.maybeValue;
		}
	}

	public void load(Map<String, Object> map, StatusReporter statusReporter) {
		if (map == null || statusReporter == null){
			Log.e(TAG, "load: error args");
			return;
		}
		if (!map.containsKey(Constants2.urlKey)) {
			Log.e(TAG, "load: error args");
			return;
		}

		if (mContext == null) {
			mContext = statusReporter.getContext();
		}

		JSONObject param = new JSONObject(map);

		Integer instanceId = -1;
		Map<String, Object> callback = new HashMap<>();
		// With no id given, optInt returns -1 and a new id comes from the counter, which starts at
		// 1, so generated ids run 1, 2, 3.
		instanceId = param.optInt(Constants2.instanceIdKey, -1);
		if (instanceId == -1) {
			instanceId = generateId.getAndIncrement();
		}

		Uri url = Uri.parse(param.optString(Constants2.urlKey, ""));

		// Opaque URIs fail here with an empty callback map, before any state for the id is
		// written.
		if (!url.isHierarchical()) {
			statusReporter.failure(callback);
			return;
		}
		// On a reload the old autoplay and loop flags are cleared so only this call's flags apply;
		// the stored parameters are not replaced.
		if (paramsMap.containsKey(instanceId)) {
			autoStartPlayWhenReady.remove(instanceId);
			loopWhenPlayEnded.remove(instanceId);
		} else {
			paramsMap.put(instanceId, param);
		}
		contextMap.put(instanceId, statusReporter);
		// The init status makes an early play wait for preparation instead of starting the player.
		changeStatus(instanceId, Constants2.statusInit);

		/**
		 * 获取音频对象
		 */
		MediaPlayer player = getPlayer(instanceId);

		// 音量为 -1 时不设置音量
		if (param.optInt(Constants2.volumeKey, -1) != -1) {
			/**
			 * 获取音频音量,并设置
			 */
			Float volume = 0.0f;
			try {
				// The volume is read as a decimal, so fractions such as 0.5 are applied. Values of
				// 0 or less are skipped by the > 0 check.
				volume = (float) param.optDouble(Constants2.volumeKey);
			} catch (NumberFormatException exception) {
			}
			// Example: volume 0.5 passes the outer check because optInt gives 0, not -1, and both
			// channels are then set to 0.5.
			if (volume > 0) {
				player.setVolume(volume, volume);
			}
		}

		if (param.optBoolean(Constants2.autoplayKey, false)) {
			autoStartPlayWhenReady.add(instanceId);
		}
		if (param.optBoolean(Constants2.loopKey, false)) {
			loopWhenPlayEnded.add(instanceId);
		}
		try {
			getAudioManager(statusReporter.getContext());
			// reset returns a reused player to idle so setDataSource is allowed again on a reload.
			player.reset();
			player.setDataSource(statusReporter.getContext(), url);
			player.setOnCompletionListener(mCompletionListener);
			player.setOnErrorListener(mErrorListener);
			player.setOnPreparedListener(mPreparedListener);
			// prepareAsync returns at once; onPrepared later sets the prepared status and sends
			// another success, so the reporter hears success twice for one load.
			player.prepareAsync();
			// 开始异步加载 返回成功
			invokeSuccessCall(instanceId);
		} catch (Exception e) {
			e.printStackTrace();

			// Any exception from setDataSource or prepareAsync marks the id as error and reports
			// error type 5 with the exception message.
			changeStatus(instanceId, Constants2.statusError);

			invokeErrorCall(generateCallbackValue(instanceId,
					Constants2.statusError, Constants2.errorType5,
					e.getMessage()));
		}
	}

	/**
	 * Creates and registers a player for an id that has none, so callers never get null; an
	 * unknown id thereby gains an idle player.
	 */
	private MediaPlayer getPlayer(int id) {
		MediaPlayer player = mediaMap.get(id);
		if (player == null) {
			player = new MediaPlayer();
			mediaMap.put(id, player);
		}

		return player;
	}

	private void changeStatus(int id, int status) {
		statusMap.put(id, status);
	}

	/**
	 * The manager is looked up once and cached; a failed lookup leaves it null and sets the focus
	 * error flag.
	 */
	private AudioManager getAudioManager(Context context) {
		try {
			if (mAudioManager == null) {
				mAudioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
			}
		} catch (Exception exception) {
			mHasErrorInGainAudioFocus = true;
		}
		return mAudioManager;
	}

	/**
	 * Identity scan over mediaMap, returning -1 when the player is not registered; the listeners
	 * need it because MediaPlayer callbacks pass only the player.
	 */
	private int getIdByPlayer(MediaPlayer player) {
		for (Map.Entry entry : mediaMap.entrySet()) {
			if (entry.getValue() == player) {
				return (Integer) entry.getKey();
			}
		}

		return -1;
	}

	private Map<String, String> generateMsg(String code, String msg) {
		Map<String, String> error = new HashMap<>(2);
		error.put(Constants2.codeKey, code);
		error.put(Constants2.messageKey, msg);
		return error;
	}

	/**
	 * Builds the failure payload: id, status code and a nested code and message map. The id is
	 * boxed as Long, which invokeErrorCall relies on.
	 */
	private Map<String, Object> generateCallbackValue(long id, int status,
			String code, String msg) {
		Map<String, Object> callback = new HashMap<>(3);
		callback.put(Constants2.instanceIdKey, id);
		callback.put(Constants2.statusKey, status);
		callback.put(Constants2.valueKey, generateMsg(code, msg));
		return callback;
	}

	// 失败调用
	private void invokeErrorCall(Map<String, Object> map) {
		if (map.get(Constants2.instanceIdKey) != null
				&& map.get(Constants2.statusKey) != null) {
			// The cast requires the Long stored by generateCallbackValue; the id is then narrowed
			// back to int for the lookup.
			Long instanceId = Long.class.cast(map
					.get(Constants2.instanceIdKey));

			// contextMap 以 Integer 为键
			StatusReporter callbackContext = contextMap.get(instanceId.intValue());
			if (callbackContext == null) {
				Log.e(TAG, "context not exit");
				return;
			}
			callbackContext.failure(map);
		} else {
			Log.e(TAG, "back map exclude the value of id or status");
		}
	}

	// 成功调用
	private void invokeSuccessCall(Integer instanceId) {
		// Without a reporter from load for this id, no success can be sent, so it is only logged.
		if (contextMap.get(instanceId) == null) {
			Log.e(TAG, "context not exit");
			return;
		}

		Map<String, Object> callback = new HashMap<>(1);
		if (instanceId != null) {
			callback.put(Constants2.instanceIdKey, instanceId);
		}
		contextMap.get(instanceId).success(callback);
	}

	public void setVolume(Map<String, Object> map, StatusReporter statusReporter) {
		if (map == null || statusReporter == null) {
			Log.e(TAG, "setVolume: error args");
			return;
		}
		if (!map.containsKey(Constants2.volumeKey)){
			Log.e(TAG, "setVolume: error args");
			return;
		}

		// Fails while no id was ever loaded; otherwise one volume is applied to every player, not
		// just to one id.
		if (paramsMap.size() == 0) {
			statusReporter.failure(generateMsg("Volume error: ",
					"no mediaPlayer exits for changing volume"));
			return;
		}
		if (mContext == null) {
			mContext = statusReporter.getContext();
		}
		JSONObject param = new JSONObject(map);
		float volume = (float) param.optDouble(Constants2.volumeKey);
		_setVolume_(volume);
		statusReporter.success(null);
	}

	public void play(Map<String, Object> map, StatusReporter statusReporter) {
		if (map == null || statusReporter == null){
			Log.e(TAG, "play: error args");
			return;
		}

		if (mContext == null) {
			mContext = statusReporter.getContext();
		}
		JSONObject param = new JSONObject(map);
		// A missing id reads as 0 through optInt, which the counter never generates.
		int instanceId = param.optInt(Constants2.instanceIdKey);
		_play_(instanceId, statusReporter);
	}

	public void pause(Map<String, Object> map, StatusReporter statusReporter) {
		if (map == null || statusReporter == null){
			Log.e(TAG, "pause: error args");
			return;
		}

		if (!map.containsKey(Constants2.instanceIdKey)) {
			statusReporter.failure(generateMsg("pause error:",
					"id should not be null"));
			return;
		}
		if (mContext == null) {
			mContext = statusReporter.getContext();
		}
		JSONObject param = new JSONObject(map);
		// _pause_ answers through the reporter stored at load, not this one, and a player that is
		// not playing gets no callback at all.
		int instanceId = param.optInt(Constants2.instanceIdKey);
		_pause_(instanceId);
	}

	public void stop(Map<String, Object> map, StatusReporter statusReporter) {
		if (map == null || statusReporter == null){
			Log.e(TAG, "stop: error args");
			return;
		}
		if (!map.containsKey(Constants2.instanceIdKey)) {
			statusReporter.failure(generateMsg("stop error:",
					"id should not be null"));
			return;
		}
		if (mContext == null) {
			mContext = statusReporter.getContext();
		}
		JSONObject param = new JSONObject(map);
		int instanceId = param.optInt(Constants2.instanceIdKey);
		// Only the player's existence is checked here; _stop_ itself sends no callback when the
		// player is not playing.
		MediaPlayer player = mediaMap.get(instanceId);
		if (player == null) {
			statusReporter.failure(generateMsg("stop error:", String.format(
					" there is no mediaPlayer with its id is %s",
					String.valueOf(instanceId))));
			return;
		}
		_stop_(instanceId);
	}

	/**
	 * Applies the same left and right volume to every registered player.
	 */
	private void _setVolume_(Float volume) {
		for (Map.Entry<Integer, MediaPlayer> entry : mediaMap.entrySet()) {
			entry.getValue().setVolume(volume, volume);
		}
	}

	private void _play_(Integer instanceId, StatusReporter callbackContext) {
		if (instanceId == null) {
			callbackContext.failure(generateMsg("play error:",
					" id should not be null"));
			return;
		}
		MediaPlayer player = mediaMap.get(instanceId);
		if (player == null) {
			callbackContext.failure(generateMsg("play error:", String.format(
					" there is no mediaPlayer with its id is %s",
					String.valueOf(instanceId))));
			return;
		}

		int duration = -1;
		try {
			if (paramsMap.get(instanceId) != null) {
				duration = paramsMap.get(instanceId).optInt(
						Constants2.durationKey);
			}

		} catch (Exception exception) {
			Log.e(TAG, exception.getMessage());
		}
		// Focus is requested on every play, including restarts from autoplay, looping and focus
		// regain.
		boolean hasAudioFocus = tryToGainAudioFocus(duration);

		// Denial blocks playback only when no focus error was recorded; after an AudioManager
		// failure playback goes ahead without focus.
		if (!hasAudioFocus && !mHasErrorInGainAudioFocus) {
			invokeErrorCall(generateCallbackValue(
					instanceId,
					Constants2.statusError,
					"_play_",
					"request audio focus failed. maybe there is a high prior audio task is playing"));
			return;
		}

		try {
			player = getPlayer(instanceId);

			// Nothing happens, and no callback is sent, when the id is already playing or has the
			// error status.
			if (Constants2.statusPlaying != statusMap.get(instanceId).intValue()
					&& !player.isPlaying()) {
				if (Constants2.statusPrepared == statusMap.get(instanceId)
						.intValue()
						|| Constants2.statusPaused == statusMap.get(instanceId)
								.intValue()) {
					doPlayInner(instanceId);
				} else if (Constants2.statusStopped == statusMap.get(instanceId)
						.intValue()) {
					/**
					 * 已停止的播放器先暂停并回到开头，再重新播放
					 */
					player.pause();
					// Stopped players are paused and rewound, then started from the beginning; a
					// completed player that loops takes this path.
					player.seekTo(0);
					doPlayInner(instanceId);
				} else if (Constants2.statusInit == statusMap.get(instanceId)
						.intValue()) {
					// A play before preparation ends is deferred: onPrepared finds the id in this
					// list and calls _play_ again.
					autoStartPlayWhenReady.add(instanceId);
				}
			}
		} catch (IllegalStateException exception) {
			invokeErrorCall(generateCallbackValue(instanceId,
					Constants2.statusError, "_play_: ",
					"exception occur. IllegalStateException "
							+ exception.getMessage()));
			return;
		}
	}

	private void _pause_(Integer instanceId) {
		MediaPlayer player = getPlayer(instanceId);
		// Pausing an idle or already paused player is a silent no-op.
		if (!player.isPlaying()) {
			return;
		}

		try {
			player.pause();
			changeStatus(instanceId, Constants2.statusPaused);
			invokeSuccessCall(instanceId);
		} catch (Exception e) {

			invokeErrorCall(generateCallbackValue(instanceId,
					Constants2.statusError, "_pause_:", e.getMessage()));
		}
	}

	private void _stop_(Integer instanceId) {
		MediaPlayer player = getPlayer(instanceId);
		// The loop flag is cleared before the playing check, so stopping an idle or paused id
		// still cancels looping.
		loopWhenPlayEnded.remove(instanceId);
		if (!player.isPlaying()) {
			return;
		}

		try {
			player.pause();
			/**
			 * seek 0
			 */
			player.seekTo(0);
			changeStatus(instanceId, Constants2.statusStopped);
			invokeSuccessCall(instanceId);

			// Runs after the status becomes stopped, so this player no longer counts as playing
			// when deciding whether to release focus.
			abandonAudioFocus();
		} catch (Exception e) {
			invokeErrorCall(generateCallbackValue(instanceId,
					Constants2.statusError, "_stop_:", e.getMessage()));
		}
	}

	private void doPlayInner(Integer instanceId) {
		try {
			getPlayer(instanceId).start();
			changeStatus(instanceId, Constants2.statusPlaying);
			invokeSuccessCall(instanceId);
		} catch (Exception exception) {
			Log.e(TAG, "error in play");
			invokeErrorCall(generateCallbackValue(instanceId,
					Constants2.statusError, "doPlayInner", exception.getMessage()));
		}
	}

	/**
	 * Duration is in milliseconds: 200000 asks for full focus, 1500 for transient focus that
	 * allows ducking, and 0 (not yet prepared), -1 or 5000 keep the plain transient hint.
	 */
	private boolean tryToGainAudioFocus(int duration) {
		int hint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
		if (duration > 100000) {
			hint = AudioManager.AUDIOFOCUS_GAIN;
		} else if (duration > 0 && duration < 2500) {
			hint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
		}

		int result;
		try {
			result = getAudioManager(mContext).requestAudioFocus(
					mAudioFocusListener, AudioManager.STREAM_MUSIC, hint);
		} catch (Exception exception) {
			mHasErrorInGainAudioFocus = true;
			return false;
		}
		// 1 is AudioManager.AUDIOFOCUS_REQUEST_GRANTED; any other result counts as denied.
		return result == 1;
	}

	private void abandonAudioFocus() {
		try {
			boolean abandon = true;
			// Focus is released only when no id has the playing status; any exception is ignored.
			for (Integer status : statusMap.values()) {
				if (status.intValue() == Constants2.statusPlaying) {
					abandon = false;
				}
			}
			if(abandon){
				getAudioManager(mContext).abandonAudioFocus(mAudioFocusListener);
			}
		} catch (Exception exception) {
		}
	}

	static class Constants2 {

		static String mediaTypeKey = "mediaType";
		static String probablyValue = "probably";
		static String maybeValue = "maybe";
		static String emptyValue = "";

		static String instanceIdKey = "instanceId";
		static String urlKey = "url";
		static String autoplayKey = "autoplay";
		static String loopKey = "loop";
		static String volumeKey = "volume";
		static String statusKey = "status";
		static String valueKey = "value";
		static String durationKey = "duration";

		/**
		 * Delay before a looped restart after completion.
		 */
		static long delayMillis = 100;

		static String codeKey = "code";
		static String messageKey = "message";

		// 1 init 2 prepared 3 playing 4 paused 5 stop 6 error
		static int statusInit = 1;
		static int statusPrepared = 2;
		static int statusPlaying = 3;
		static int statusPaused = 4;
		static int statusStopped = 5;
		static int statusError = 6;

		static String errorType1 = "1";
		static String errorType2 = "2";
		static String errorType3 = "3";
		static String errorType4 = "4";
		static String errorType5 = "5";

	}

	private class PreparedListener implements
			MediaPlayer.OnPreparedListener {

		@Override
		public void onPrepared(MediaPlayer mp) {
			Integer instanceId = getIdByPlayer(mp);

			// The prepared status is set first so the autoplay call to _play_ takes the prepared
			// branch and starts playback.
			changeStatus(instanceId, Constants2.statusPrepared);
			// The id is dropped from the autoplay list here and playback is started.
			if (autoStartPlayWhenReady.size() > 0
					&& autoStartPlayWhenReady.contains(instanceId)) {
				if (contextMap.containsKey(instanceId)) {
					autoStartPlayWhenReady.remove(instanceId);
					_play_(instanceId, contextMap.get(instanceId));
				}
			}

			// The duration is stored after autoplay, so the first autoplayed start finds none and
			// uses the plain transient hint; later plays use the stored value.
			if (paramsMap.get(instanceId) != null) {
				try {
					paramsMap.get(instanceId).put(Constants2.durationKey,
							mp.getDuration());
				} catch (JSONException e) {
				}
			}

			invokeSuccessCall(instanceId);
		}

	}

	private class CompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(final MediaPlayer mp) {
			final int instanceId = getIdByPlayer(mp);

			// Marked stopped so a looped restart goes through the branch of _play_ that rewinds to
			// zero.
			changeStatus(instanceId, Constants2.statusStopped);
			// The restart runs on the main looper 100 ms later and checks the loop flag then, so a
			// stop in that window cancels it.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (loopWhenPlayEnded.contains(instanceId)) {
						if (contextMap.containsKey(instanceId)) {

							_play_(instanceId, contextMap.get(instanceId));
						}
					}
				}
			}, Constants2.delayMillis);
		}
	}

	private class ErrorListener implements MediaPlayer.OnErrorListener {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			int instanceId = getIdByPlayer(mp);
			changeStatus(instanceId, Constants2.statusError);

			invokeErrorCall(generateCallbackValue(instanceId,
					Constants2.statusError, Constants2.errorType2,
					"error in loading audio. what:" + what + " extra:" + extra));
			// Returning true marks the error as handled, so MediaPlayer does not call the
			// completion listener afterwards.
			return true;
		}
	}

	class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

		/**
		 * True while players run at the ducked volume, so the next focus gain restores them.
		 */
		boolean ducked = false;

		@Override
		public void onAudioFocusChange(int focusChange) {
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				/**
				 * 暂时失去 audio focus，暂停正在播放的音频
				 */
				synchronized (this) {
					// Only players that are playing are paused and remembered; paused or idle ones
					// are left alone.
					for (Integer id : mediaMap.keySet()) {
						MediaPlayer player = getPlayer(id);
						if (player != null && player.isPlaying()) {
							_pause_(id);

							// 保存停止播放音频的playid，当重新获取audio focus时可以播放
							pausedWhenLoseAudioFocus.add(id);
						}
					}
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				/**
				 * 重新获取 audio focus，恢复播放因失去焦点而暂停的音频
				 */
				synchronized (this) {
					// Every id paused by the focus loss is resumed through _play_. The list is
					// then cleared.
					for (Integer id : pausedWhenLoseAudioFocus) {
						// Resumed ids have the paused status, so _play_ restarts them through
						// doPlayInner.
						_play_(id, contextMap.get(id));
					}
					pausedWhenLoseAudioFocus.clear();

					// 如果从低频恢复回来，那么就把音量变回来
					if (ducked) {
						// All players go back to full volume 1.0, whatever volume load had set.
						_setVolume_(1.0f);
						ducked = false;
					}
				}

			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				/**
				 * 其他音频短暂播放时，把音量降低
				 */
				synchronized (this) {
					// Every player drops to 0.3 of full volume.
					_setVolume_(0.3f);
					ducked = true;
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				/**
				 * 永久失去 audio focus，停止所有音频并释放音频焦点
				 */
				synchronized (this) {
					// Only playing players are rewound and reported, but every id loses its loop
					// flag.
					stopAllPlayers();
					abandonAudioFocus();
				}
			}
		}

		private void stopAllPlayers() {
			for (Integer id : mediaMap.keySet()) {
				_stop_(id);
			}
		}
	}
}
