/*
 * Shows one volume dialog and passes changes made in it back to a single registered listener.
 * showVolumeUI and setMuteUI share the same dialog. That dialog is created on first use with this
 * instance as its callback, so its volume and mute changes pass through onVolumeUIChanged and
 * onMuteChanged.
 */
package com.elraro.uiservice.eventhandler.control;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.uiservice.view.VolumeDialog;

public class UIControl implements VolumeDialog.IVolumeDialog {

	/**
	 * Implemented by whoever needs to act on volume or mute changes made in the dialog.
	 */
	public interface IUIControl {
		void onVolumeUIChanged(int max, int min, int current);
		
		void onMuteChanged(boolean isMute);
	}
	
	private static UIControl instance = new UIControl();

	private UIControl() {
	}

	/**
	 * Only one listener is held; a new set replaces it, and while it is null dialog changes are
	 * dropped.
	 */
	private IUIControl listener;

	public void setIUIControl(IUIControl listener) {
		this.listener = listener;
	}

	public static UIControl getInstance() {
		return instance;
	}

	VolumeDialog volumeDialog;

	/**
	 * Loads the range and level, then the mute state, and only then shows the dialog, so it opens
	 * with current values.
	 */
	public void showVolumeUI(int max, int min, int current,boolean isBluetooth,boolean isMute) {
		SkyLogger.d("SUS", "showVolumeUI : " + current);

		if (volumeDialog == null) {
			volumeDialog = new VolumeDialog(SkyContext.context);
			volumeDialog.setIVolumeDialog(this);
		}
		volumeDialog.update(max, min, current,isBluetooth);
		volumeDialog.setMute(isMute,isBluetooth);
		volumeDialog.show();
	}
	
	/**
	 * Returns false until the dialog has been created by a show.
	 */
	public boolean isVolumeUIShowing(){
		if(volumeDialog!=null)
			return volumeDialog.isShowing();
		else 
			return false;
	}

	@Override
	public void onVolumeUIChanged(int max, int min, int current) {
		if (listener != null) {
			listener.onVolumeUIChanged(max, min, current);
		}
	}

	/**
	 * Has the same effect as showVolumeUI, with every value taken from the VolumeData.
	 */
	public void setMuteUI(final VolumeControl.VolumeData volumeData) {
		SkyLogger.d("SUS", "setMuteUI : " + volumeData.isMute +", isBluetooth="+volumeData.isBluetooth);
		if (volumeDialog == null) {
			volumeDialog = new VolumeDialog(SkyContext.context);
			volumeDialog.setIVolumeDialog(this);
		}
		volumeDialog.update(volumeData.max, volumeData.min, volumeData.current,volumeData.isBluetooth);
		volumeDialog.setMute(volumeData.isMute,volumeData.isBluetooth);
		volumeDialog.show();
		
	}

	@Override
	public void onMuteChanged(boolean isMute) {
		if (listener != null) {
			listener.onMuteChanged(isMute);
		}
	}

}
