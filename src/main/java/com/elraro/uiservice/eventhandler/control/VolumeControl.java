/*
 * Mediates TV volume and mute between key and broadcast handlers, an on-screen volume UI, and a
 * system settings service. Each change reads the volume range and current value from the service,
 * clamps the new value, and hands the write to one background thread through SetVolumeRunnable.
 * That runnable mutes at the minimum, can unmute on a rise, and reports the new value to the
 * SkyDEApi callbacks. Mute UI updates travel through a main-looper Handler. The constructor
 * registers this object with UIControl, so slider changes come back through onVolumeUIChanged, and
 * preVolume carries the last applied value between calls.
 */
package com.elraro.uiservice.eventhandler.control;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.elraro.de.api.SkyDEApi;
import com.elraro.system.R;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCRangeSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.system.define.SkyConfigDefs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VolumeControl implements UIControl.IUIControl {

	/**
	 * Built eagerly at class load, so SkyContext.context must already be set before this class is
	 * first touched, since the constructor dereferences it.
	 */
	private static VolumeControl instance = new VolumeControl();
	TCSystemService systemApi;
	UIControl uiControl;
	AudioManager mAudioManager;
	SkyDEApi deApi;
	/**
	 * Last volume this class applied; -1 means unknown, and in that state SetVolumeRunnable skips
	 * its unmute check.
	 */
	private int preVolume = -1;
	/**
	 * Created lazily and shared by both setVolume overloads, so writes run one at a time in
	 * submission order, off the caller's thread.
	 */
	ExecutorService setDataThreadPool;

	private VolumeControl() {
		this.mAudioManager = (AudioManager) SkyContext.context.getSystemService(Context.AUDIO_SERVICE);
		this.systemApi = TCSystemService.getInstance(SkyContext.getListener());
		this.uiControl = UIControl.getInstance();
		this.uiControl.setIUIControl(this);
		
		TCRangeSetData setData = this.getVolumeData(false);
		if (setData != null) {
			this.preVolume = setData.getCurrent();
			SkyLogger.d("SUS", "init, current volume = " + this.preVolume);
		}
	}

	public static VolumeControl getInstance() {
		return instance;
	}
	
	/**
	 * Only restores the mute indicator on screen when the setting is already muted; it writes
	 * nothing.
	 */
	public void init() {
		if (this.isMuteState()) {
			TCRangeSetData volumeSetData = this.getVolumeData(false);
			if (volumeSetData == null) {
				SkyLogger.e("SUS", "VolumeData is null.");		
			} else {
				VolumeData volumeData = new VolumeData();
				volumeData.max = volumeSetData.getMax();
				volumeData.min = volumeSetData.getMin();
				volumeData.current = volumeSetData.getCurrent();
				volumeData.isMute = true;
				volumeData.isBluetooth = this.isBluetoothAtodpOn();
				UIControl.getInstance().setMuteUI(volumeData);
			}
		}
	}

	/**
	 * Sets an absolute volume. Values outside min..max are cut to the nearer end: with max 100, a
	 * request of 120 becomes 100. A value at or below min leads SetVolumeRunnable to mute.
	 */
	public void handleSetVolume(int volume, boolean showui) {
		if (this.isExternalAudio()) {
			SkyLogger.d("SUS", "but current isExternalAudio");
			this.showExternalAudioToast();
			return;
		}
		TCRangeSetData rangeData = this.getVolumeData(false);
		if (rangeData == null) {
			SkyLogger.e("SUS", "VolumeData is null.");
			return;
		}

		int current = rangeData.getCurrent();
		int max = rangeData.getMax();
		int min = rangeData.getMin();

		// Compared before clamping: with current 10, a request of 15 gives true and a request of 5
		// gives false.
		boolean cancelMute = volume > current;
		current = volume;
		current = (current > max) ? max : current;
		current = (current < min) ? min : current;
		if (showui) {
			uiControl.showVolumeUI(max, min, current, this.isBluetoothAtodpOn(), this.isMuteState());
		}
		this.preVolume = current;

		// The object read from the service is edited and queued as is; the runnable built from it
		// keeps preVolume -1, so unmuting for this path is done below instead.
		rangeData.setCurrent(current);
		this.setVolume(rangeData);
		// Auto-unmute is skipped while USB audio is active, as it is in handleVolume and
		// SetVolumeRunnable.
		if (this.isMuteState() && cancelMute && !this.isUsbAudio()) {
			this.setMute(false, true);
		}
	}

	public void handleAddVolume() {
		SkyLogger.d("SUS", "handleAddVolume");
		if (this.isExternalAudio()) {
			SkyLogger.d("SUS", "but current isExternalAudio");
			this.showExternalAudioToast();
			return;
		}
		// Volume key broadcasts are dropped while the volume UI is visible.
		if (this.uiControl.isVolumeUIShowing()) {
			SkyLogger.d("SUS", "VolumeUI is Showing, not response broadcast.");
			return;
		}
		this.handleVolume(true);
	}

	public boolean isBluetoothAtodpOn() {
		return mAudioManager.isBluetoothA2dpOn();
	}

	public void handleReduceVolueme() {
		SkyLogger.d("SUS", "handleReduceVolueme");
		if (this.isExternalAudio()) {
			SkyLogger.d("SUS", "but current isExternalAudio");
			this.showExternalAudioToast();
			return;
		}
		if (this.uiControl.isVolumeUIShowing()) {
			SkyLogger.d("SUS", "VolumeUI is Showing, not response broadcast.");
			return;
		}
		this.handleVolume(false);
	}
	
	/**
	 * No clamping here; handleSetVolume does it. With current 95, step 10 and max 100, setValue
	 * 105 becomes 100, and because 105 > 95 a muted set is unmuted.
	 */
	public void handleChangeVolume(int step, boolean isAdd) {
		SkyLogger.d("SUS", "handleChangeVolume step=" + step + ", isAdd=" + isAdd);
		if (this.isExternalAudio()) {
			SkyLogger.d("SUS", "but current isExternalAudio");
			this.showExternalAudioToast();
			return;
		}
		
		TCRangeSetData rangeData = this.getVolumeData(false);
		if (rangeData == null) {
			SkyLogger.e("SUS", "VolumeData is null.");
			return;
		}
		int current = rangeData.getCurrent();
		int setValue = 0;
		if (isAdd) {
			setValue = current + step;
		} else {
			setValue = current - step;
		}
		
		SkyLogger.d("SUS", "handleChangeVolume, setValue : " + setValue);
		this.handleSetVolume(setValue, true);
	}

	private void handleVolume(boolean isAdd) {
		boolean isBluetooth = this.isBluetoothAtodpOn();

		TCRangeSetData rangeData = this.getVolumeData(false);
		if (rangeData == null) {
			SkyLogger.e("SUS", "VolumeData is null.");
			return;
		}
		int max = rangeData.getMax();
		int min = rangeData.getMin();
		int current = rangeData.getCurrent();

		SkyLogger.d("SUS", "max=" + max + ", min=" + min + ", current=" + current);

		if (isAdd) {
			current++;
			// One step with a clamp at each end: at max 100, current 100 becomes 101 and then back
			// to 100. At min 0 a decrease stays at 0, which SetVolumeRunnable then turns into
			// mute.
			current = (current >= max) ? max : current;
		} else {
			current--;
			current = (current < min) ? min : current;
		}

		rangeData.setCurrent(current);
		this.setVolume(rangeData);
		// The mute flag shown is read now, before the queued write may mute at the minimum; that
		// later mute updates the UI itself through setMute.
		uiControl.showVolumeUI(max, min, current, isBluetooth, this.isMuteState());

		this.preVolume = current;

		if (isAdd && this.isMuteState() && !this.isUsbAudio()) {
			this.setMute(false, true);
		}
	}

	/**
	 * Toggles from the stored mute state without the external-audio check that the boolean
	 * overload applies.
	 */
	public void handleMute() {
		SkyLogger.d("SUS", "handleMute");
		boolean isMute = this.isMuteState();
		this.setMute(!isMute, true);
		this.callbackMute2DE(!isMute);
	}
	
	public void handleMute(boolean isMute) {
		SkyLogger.d("SUS", "handleMute : " + isMute);
		if (this.isExternalAudio()) {
			SkyLogger.d("SUS", "but current isExternalAudio");
			this.showExternalAudioToast();
			return;
		}
		
		this.setMute(isMute, true);
		this.callbackMute2DE(isMute);
	}

	/**
	 * A missing output setting counts as not external; a present one is cast to TCEnumSetData and
	 * compared by its string value.
	 */
	private boolean isExternalAudio() {
		boolean ret = false;
		TCSetData setData = TCSystemService.getInstance(SkyContext.getListener()).getSetData("SKY_CFG_TV_AUDIO_OUTPUT");
		if (setData != null) {
			String curValue = ((TCEnumSetData) setData).getCurrent();
			if (curValue.equals(SkyConfigDefs.SKY_CFG_TV_AUDIO_OUTPUT_ENUM_TYPE.SKY_CFG_TV_AUDIO_OUTPUT_EXTERNAL.toString())) {
				ret = true;
			}
		}
		return ret;
	}

	private void showExternalAudioToast() {
		Toast.makeText(SkyContext.context,
				SkyContext.context.getResources().getString(R.string.VOLUME_TIPS_EXTERNAL),
				Toast.LENGTH_SHORT  ).show();
	}

	/**
	 * Can run on the executor thread from SetVolumeRunnable, so the UI update is posted to
	 * mHandler on the main looper rather than calling UIControl directly.
	 */
	private void setMute(boolean isMute, boolean showUI) {
		SkyLogger.d("SUS", "setMute : " + isMute);
		TCSwitchSetData data = new TCSwitchSetData();
		data.setName("SKY_CFG_TV_AUDIO_MUTE");
		data.setOn(isMute);
		this.systemApi.setData(data);

		if (showUI) {
			Message msg = new Message();
			msg.what = MSG_UPDATE_MUTE_UI;
			boolean isBluetooth = this.isBluetoothAtodpOn();
			TCRangeSetData volumeSetData = this.getVolumeData(isBluetooth);
			if (volumeSetData == null) {
				SkyLogger.e("SUS", "VolumeData is null.");
			} else {
				VolumeData volumeData = new VolumeData();
				volumeData.max = volumeSetData.getMax();
				volumeData.min = volumeSetData.getMin();
				volumeData.current = volumeSetData.getCurrent();
				volumeData.isMute = isMute;
				volumeData.isBluetooth = isBluetooth;
				msg.obj = volumeData;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * A missing mute setting is treated as not muted.
	 */
	public boolean isMuteState() {
		boolean ret = false;
		TCSetData setData = this.systemApi.getSetData("SKY_CFG_TV_AUDIO_MUTE");
		if (setData == null) {
			SkyLogger.d("SUS", "MuteState setData=null");
		} else {
			ret = ((TCSwitchSetData) setData).isOn();
		}
		SkyLogger.d("SUS", "isMuteState = " + ret);
		return ret;
	}

	private TCRangeSetData getVolumeData(boolean isBluetooth) {
		return (TCRangeSetData) this.systemApi.getSetData("SKY_CFG_TV_VOLUME");
	}

	/**
	 * SkyDEApi is created on first use and reused by both callbacks.
	 */
	private void callbackVolume2DE(int value) {
		if (this.deApi == null) {
			this.deApi = new SkyDEApi(SkyContext.getListener());
		}
		this.deApi.onVolumeChanged(value);
	}
	
	private void callbackMute2DE(boolean isMute) {
		if (this.deApi == null) {
			this.deApi = new SkyDEApi(SkyContext.getListener());
		}
		this.deApi.onMute(isMute);
	}

	/**
	 * Snapshot of range, level and mute flags carried in Message.obj to UIControl.setMuteUI.
	 */
	public class VolumeData {
		public int max;
		public int min;
		public int current;
		public boolean isBluetooth;
		public boolean isMute;
	}

	/**
	 * Builds a fresh range record and passes preVolume along, so the runnable can decide whether a
	 * rise should unmute.
	 */
	public void setVolume(int min, int max, int current, int preVolume) {
		SkyLogger.d("SUS", "setVolume : " + current);
		if (setDataThreadPool == null) {
			setDataThreadPool = Executors.newSingleThreadExecutor();
		}
		setDataThreadPool.execute(new SetVolumeRunnable(min, max, current,
				preVolume));
	}

	public void setVolume(TCRangeSetData rangeData) {
		if (setDataThreadPool == null) {
			setDataThreadPool = Executors.newSingleThreadExecutor();
		}
		setDataThreadPool.execute(new SetVolumeRunnable(rangeData));
	}

	class SetVolumeRunnable implements Runnable {
		TCRangeSetData rangeData;
		int preVolume = -1;

		public SetVolumeRunnable(int min, int max, int current, int preVolume) {
			this.rangeData = new TCRangeSetData();
			rangeData.setName("SKY_CFG_TV_VOLUME");
			rangeData.setCurrent(current);
			rangeData.setMin(min);
			rangeData.setMax(max);
			this.preVolume = preVolume;
		}

		public SetVolumeRunnable(TCRangeSetData rangeData) {
			this.rangeData = rangeData;
		}

		@Override
		public void run() {
			systemApi.setData(rangeData);

			callbackVolume2DE(rangeData.getCurrent());

			SkyLogger.d("SUS", "preVolume=" + preVolume + ", currentVolume="+ rangeData.getCurrent());

			// At or below min the set is muted. Otherwise it unmutes only when preVolume is known
			// and lower: preVolume 20, current 25, muted and not USB audio gives unmute.
			if (rangeData.getCurrent() <= rangeData.getMin()) { // set Mute
				setMute(true, true);
				callbackMute2DE(true); // callback to DE
			} else if ((this.preVolume != -1)
					&& (this.preVolume < rangeData.getCurrent())
					&& isMuteState() && !isUsbAudio()) { // cancel Mute
				SkyLogger.d("SUS", "need cancel mute state.");
				setMute(false, true);
				callbackMute2DE(false); // callback to DE
			}
		}
	}

	@Override
	public void onVolumeUIChanged(int max, int min, int current) {
		// Passes the previous value before overwriting it, so the runnable compares against the
		// level from before this UI change.
		setVolume(min, max, current, preVolume);
		preVolume = current;
	}

	private boolean isUsbAudio() {
		String val = SkySystemProperties.getProperty("coocaa.usb_audio");
		// Only the exact string "1" counts as USB audio; an unset property gives false.
		boolean ret = (val != null) && val.equals("1");
		SkyLogger.d("SUS", "usb_audio = " + ret);
		return ret;
	}

	@Override
	public void onMuteChanged(boolean isMute) {
		// Writes the mute setting with showUI false, so no mute UI message is posted and SkyDEApi
		// is not notified.
		this.setMute(isMute, false);
	}

	/****************************************************************************
	 * Handler 
	 ******************************************************************************/

	private final int MSG_UPDATE_VOLUME_UI = 10;
	private final int MSG_UPDATE_MUTE_UI = 11;

	/**
	 * Bound to the main looper so setMuteUI runs on the UI thread whichever thread sent the
	 * message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_MUTE_UI:
				UIControl.getInstance().setMuteUI((VolumeData)msg.obj);
				break;

			}
		}

	};
}
