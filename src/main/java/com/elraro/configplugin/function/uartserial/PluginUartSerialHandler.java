/*
 * Registers handlers for UART serial commands that change TV settings. Inside initFunctions, each
 * handler is stored against a command byte through addFunction. When a handler runs, it reads its
 * argument from the command array, usually the unsigned byte at index 3. It maps that value and
 * passes it to the advance, system, picture or sound setting objects reached through the
 * TCPlatManager singleton. Handlers that write advance settings share the advSets field, while the
 * rest look up the singleton on every call. Each handler returns a fixed true, the setter's own
 * result, or false when the argument matches no case.
 */
package com.elraro.configplugin.function.uartserial;

import android.view.KeyEvent;

import com.elraro.configplugin.platform.product.TCPlatManager;
import com.elraro.plugins.platform.config.TCBaseAdvanceSets;
import com.elraro.plugins.platform.config.TCPlatformDefs;

/**
 * Adds no behaviour beyond initFunctions, which fills the inherited command table through
 * addFunction; the constructor only forwards the message name to the base handler.
 */
public class PluginUartSerialHandler extends UartSerialHandler {
	/**
	 * Fetched once when the instance is built and shared by every advance-setting handler below.
	 * The anonymous handlers read this field through the enclosing instance each time they run,
	 * not when they are registered, so they see whatever value it holds at call time.
	 */
	private TCBaseAdvanceSets advSets = 
			TCPlatManager.getInstance().getAdvanceSets();
	public PluginUartSerialHandler(String msgName) {
		super(msgName);
	}

	/**
	 * Each addFunction call pairs one command byte with one handler. No handler checks the length
	 * of cmdData, so an array shorter than 4 bytes (5 for the two-byte register commands) throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void initFunctions() {
		//Factory 232 Mode 0x0D
		this.addFunction((byte)0x0D, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// The & 0xff turns the signed byte into 0..255, so byte -1 becomes 255; only
				// exactly 1 turns factory 232 mode on, and any other value turns it off.
				int data = cmdData[3]&0xff;
				if(data == 1) {
					advSets.setFactory232(true);
				} else {
					advSets.setFactory232(false);
				}
				return true;
			}
		});
		//TV RemoteControl Enable 0x0E
		this.addFunction((byte)0x0E, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				if(data == 1) {
					// The sense is the reverse of the factory 232 command: a value of 1 disables
					// remote control, and any other value, including 0, enables it.
					advSets.setTvRemoteControlEnable(false);
				} else {
					advSets.setTvRemoteControlEnable(true);
				}
				return true;
			}
		});
		//TV KeyPadEnable 0x0F
		this.addFunction((byte)0x0F, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				if(data == 1) {
					// As with remote control, 1 disables the keypad and any other value enables
					// it.
					advSets.setTvKeyPadEnable(false);
				} else {
					advSets.setTvKeyPadEnable(true);
				}
				return true;
			}
		});
		//TV Agin Mode 0x11
		this.addFunction((byte)0x11, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				if(data == 1) {
					advSets.setTvAginMode(true);
				} else {
					advSets.setTvAginMode(false);
				}
				return true;
			}
		});
		//Single Key Enable 0x12
		this.addFunction((byte)0x12, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				if(data == 1) {
					advSets.setSingleKeyEnable(true);
				} else {
					advSets.setSingleKeyEnable(false);
				}
				return true;
			}
		});
		//EEPROM Bus Enable 0x13
		this.addFunction((byte)0x13, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				if(data == 1) {
					advSets.setEEPROMBusEnable(true);
				} else {
					advSets.setEEPROMBusEnable(false);
				}
				return true;
			}
		});
		//Products Testing Recovery 0x16
		this.addFunction((byte)0x16, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// The argument bytes are never read, so cmdData is not indexed here; any command
				// with this byte sets testing recovery and returns true.
				advSets.setTestingRecovery(true);
				return true;
			}
		});
		//Products Params Recovery 0x17
		this.addFunction((byte)0x17, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// Like the testing recovery command, this ignores the payload and always sets
				// params recovery.
				advSets.setParamsRecovery(true);
				return true;
			}
		});
		//ECB Mode 0x1B
		this.addFunction((byte)0x1B, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				if(data == 1) {
					advSets.setECB(true);
				} else {
					advSets.setECB(false);
				}
				return true;
			}
		});
		//Power On Music Mode
		this.addFunction((byte)0x1D, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				if(data == 1) {
					// Unlike most handlers here, this returns the setter's result, so a failed set
					// is reported as false; 1 enables the music mode, and anything else disables
					// it.
					return TCPlatManager.getInstance().
							getSysSets().setPowerOnMusicMode(true);
				} else {
					return TCPlatManager.getInstance().
							getSysSets().setPowerOnMusicMode(false);
				}
			}
		});
		//Picture Mode
		this.addFunction((byte)0x40, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				// Values 0..3 select standard, vivid, gentle and user; any other value changes
				// nothing but still returns true.
				if(data == 0) {
					TCPlatManager.getInstance().
					getPictureSets().setPictureMode(
							TCPlatformDefs.TCEnumPictureMode
							.E_TV_PICTURE_MODE_STANDARD);
				} else if(data == 1) {
					TCPlatManager.getInstance().
					getPictureSets().setPictureMode(
							TCPlatformDefs.TCEnumPictureMode
							.E_TV_PICTURE_MODE_VIVID);
				}else if(data == 2) {
					TCPlatManager.getInstance().
					getPictureSets().setPictureMode(
							TCPlatformDefs.TCEnumPictureMode
							.E_TV_PICTURE_MODE_GENTLE);
				}else if(data == 3) {
					TCPlatManager.getInstance().
					getPictureSets().setPictureMode(
							TCPlatformDefs.TCEnumPictureMode
							.E_TV_PICTURE_MODE_USER);
				}
				return true;
			}
		});
		//Picture Brightness
		this.addFunction((byte)0x41, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				// The raw 0..255 value is passed on unscaled; whatever range setBrightness accepts
				// is not enforced in this handler. Contrast, color, sharpness and hue below follow
				// the same pattern.
				TCPlatManager.getInstance().
				getPictureSets().setBrightness(data);
				return true;
			}
		});
		//Picture Contrast
		this.addFunction((byte)0x42, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				TCPlatManager.getInstance().
				getPictureSets().setContrast(data);
				return true;
			}
		});
		//Picture Color
		this.addFunction((byte)0x43, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				TCPlatManager.getInstance().
				getPictureSets().setColor(data);
				return true;
			}
		});
		//Picture Sharpness
		this.addFunction((byte)0x45, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				TCPlatManager.getInstance().
				getPictureSets().setSharpness(data);
				return true;
			}
		});
		//Picture Hue
		this.addFunction((byte)0x46, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				TCPlatManager.getInstance().
				getPictureSets().setHue(data);
				return true;
			}
		});
		//Picture Dnr
		this.addFunction((byte)0x47, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				// Values 0..4 map to off, low, mid, high and auto; other values fall through
				// without a call and still return true.
				if(data == 0) {
					TCPlatManager.getInstance().
					getPictureSets().setDnr(
							TCPlatformDefs.TCEnumPictureDnr
							.E_TV_PICTURE_DNR_OFF);
				} else if(data == 1) {
					TCPlatManager.getInstance().
					getPictureSets().setDnr(
							TCPlatformDefs.TCEnumPictureDnr
							.E_TV_PICTURE_DNR_LOW);
				} else if(data == 2) {
					TCPlatManager.getInstance().
					getPictureSets().setDnr(
							TCPlatformDefs.TCEnumPictureDnr
							.E_TV_PICTURE_DNR_MID);
				} else if(data == 3) {
					TCPlatManager.getInstance().
					getPictureSets().setDnr(
							TCPlatformDefs.TCEnumPictureDnr
							.E_TV_PICTURE_DNR_HIGH);
				} else if(data == 4) {
					TCPlatManager.getInstance().
					getPictureSets().setDnr(
							TCPlatformDefs.TCEnumPictureDnr
							.E_TV_PICTURE_DNR_AUTO);
				}
				return true;
			}
		});
		//Picture Display Mode
		this.addFunction((byte)0x48, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				// Numbering starts at 1 here, not 0: values 1..7 select 16x9, 4x3, auto, panorama,
				// movie, subtitle and person. A value of 0, or anything above 7, leaves the mode
				// unchanged.
				if(data == 1) {
					TCPlatManager.getInstance().
					getPictureSets().setDisplayMode(
							TCPlatformDefs.TCEnumDisplayMode
							.E_TV_DISPLAY_MODE_16X9);
				} else if(data == 2) {
					TCPlatManager.getInstance().
					getPictureSets().setDisplayMode(
							TCPlatformDefs.TCEnumDisplayMode
							.E_TV_DISPLAY_MODE_4X3);
				} else if(data == 3) {
					TCPlatManager.getInstance().
					getPictureSets().setDisplayMode(
							TCPlatformDefs.TCEnumDisplayMode
							.E_TV_DISPLAY_MODE_AUTO);
				} else if(data == 4) {
					TCPlatManager.getInstance().
					getPictureSets().setDisplayMode(
							TCPlatformDefs.TCEnumDisplayMode
							.E_TV_DISPLAY_MODE_PANORAMA);
				} else if(data == 5) {
					TCPlatManager.getInstance().
					getPictureSets().setDisplayMode(
							TCPlatformDefs.TCEnumDisplayMode
							.E_TV_DISPLAY_MODE_MOVIE);
				} else if(data == 6) {
					TCPlatManager.getInstance().
					getPictureSets().setDisplayMode(
							TCPlatformDefs.TCEnumDisplayMode
							.E_TV_DISPLAY_MODE_SUBTITLE);
				} else if(data == 7) {
					TCPlatManager.getInstance().
					getPictureSets().setDisplayMode(
							TCPlatformDefs.TCEnumDisplayMode
							.E_TV_DISPLAY_MODE_PERSON);
				} 
				return true;
			}
		});
		//Picture Dream Panel
		this.addFunction((byte)0x49, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				// Values 0..3 select off, light sensor, image detect and multi detect; anything
				// else is ignored.
				if(data == 0) {
					TCPlatManager.getInstance().
					getPictureSets().setDreamPanel(
							TCPlatformDefs.TCEnumDreampanelMode
							.E_TV_DREAM_PANEL_OFF);
				} else if(data == 1) {
					TCPlatManager.getInstance().
					getPictureSets().setDreamPanel(
							TCPlatformDefs.TCEnumDreampanelMode
							.E_TV_DREAM_PANEL_LIGHT_SENSOR);
				} else if(data == 2) {
					TCPlatManager.getInstance().
					getPictureSets().setDreamPanel(
							TCPlatformDefs.TCEnumDreampanelMode
							.E_TV_DREAM_PANEL_IMAGE_DETECT);
				} else if(data == 3) {
					TCPlatManager.getInstance().
					getPictureSets().setDreamPanel(
							TCPlatformDefs.TCEnumDreampanelMode
							.E_TV_DREAM_PANEL_MULTI_DETECT);
				}
				return true;
			}
		});
		//Picture Color Temperature
		this.addFunction((byte)0x63, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				// Only 0..2 (standard, warm, cool) are mapped; other values make no call and
				// return true.
				if(data == 0) {
					TCPlatManager.getInstance().
					getPictureSets().setColorTemp(
							TCPlatformDefs.TCEnumColorTemperature
							.E_TV_COLOR_TEMPERATURE_STANDARD);
				} else if(data == 1) {
					TCPlatManager.getInstance().
					getPictureSets().setColorTemp(
							TCPlatformDefs.TCEnumColorTemperature
							.E_TV_COLOR_TEMPERATURE_WARM);
				} else if(data == 2) {
					TCPlatManager.getInstance().
					getPictureSets().setColorTemp(
							TCPlatformDefs.TCEnumColorTemperature
							.E_TV_COLOR_TEMPERATURE_COOL);
				} 
				return true;
			}
		});
		//White Balance R
		this.addFunction((byte)0x64, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// Builds a big-endian 16-bit value from bytes 3 and 4. Shifting the signed byte
				// sign-extends it, so the 0xFF00 mask keeps only the high byte. For example, bytes
				// 0x01, 0x80 give 0x0100 + 0x80 = 384, and 0xFF, 0xFF give 65280 + 255 = 65535,
				// the largest possible value.
				int data1 = (cmdData[3]<<8)&0xFF00 ;
				int data2 = cmdData[4]&0xff;
				int data = data1 + data2;
				advSets.setRedGainRegister(data);
				return true;
			}
		});
		//White Balance G
		this.addFunction((byte)0x65, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// Same two-byte decode as the red gain command, written to the green gain
				// register.
				int data1 = (cmdData[3]<<8)&0xFF00 ;
				int data2 = cmdData[4]&0xff;
				int data = data1 + data2;
				advSets.setGreenGainRegister(data);
				return true;
			}
		});
		//White Balance B
		this.addFunction((byte)0x66, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// Same two-byte decode, written to the blue gain register.
				int data1 = (cmdData[3]<<8)&0xFF00 ;
				int data2 = cmdData[4]&0xff;
				int data = data1 + data2;
				advSets.setBlueGainRegister(data);
				return true;
			}
		});
		//OffSet R
		this.addFunction((byte)0x67, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// The offset commands reuse the gain decode; here the result goes to the red
				// offset register.
				int data1 = (cmdData[3]<<8)&0xFF00 ;
				int data2 = cmdData[4]&0xff;
				int data = data1 + data2;
				advSets.setRedOffsetRegister(data);
				return true;
			}
		});
		//OffSet G
		this.addFunction((byte)0x68, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// Two-byte decode for the green offset register.
				int data1 = (cmdData[3]<<8)&0xFF00 ;
				int data2 = cmdData[4]&0xff;
				int data = data1 + data2;
				advSets.setGreenOffsetRegister(data);
				return true;
			}
		});
		//OffSet B
		this.addFunction((byte)0x69, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// Two-byte decode for the blue offset register.
				int data1 = (cmdData[3]<<8)&0xFF00 ;
				int data2 = cmdData[4]&0xff;
				int data = data1 + data2;
				advSets.setBlueOffsetRegister(data);
				return true;
			}
		});
		//Set All Rgb Registers
		this.addFunction((byte)0x6A, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				advSets.setAllRgbRegister(new Object[6]);
				return true;
			}
		});
		//Sound Left Right Balance
		this.addFunction((byte)0x71, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// ret starts false, so any value other than 0 or 50 returns false without calling
				// the setter. For those two accepted values, the setter's own result is returned.
				boolean ret = false;
				int data = cmdData[3]&0xff;
				if(data == 0) {
					ret = advSets.setLeftRightBalance(0);
				} else if(data == 50) {
					ret = advSets.setLeftRightBalance(50);
				} 
				return ret;
			}
		});
		//Sound Auto Volume Control
		this.addFunction((byte)0x72, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// Follows the balance pattern: 0 turns auto volume off, 1 turns it on, and any
				// other value returns false with no call.
				boolean ret = false;
				int data = cmdData[3]&0xff;
				if(data == 0) {
					ret = advSets.setAutoVolumeControl(false);
				} else if(data == 1) {
					ret = advSets.setAutoVolumeControl(true);
				} 
				return ret;
			}
		});
		//Sound Sound Mode
		this.addFunction((byte)0x73, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				// Values 0..4 select standard, music, 3D movie effect, news and user; other values
				// are ignored and true is returned.
				if(data == 0) {
					TCPlatManager.getInstance().
					getSoundSets().setSoundMode(TCPlatformDefs
					.TCEnumSoundMode.E_TV_SOUND_MODE_STANDARD);
				} else if(data == 1) {
					TCPlatManager.getInstance().
					getSoundSets().setSoundMode(TCPlatformDefs
					.TCEnumSoundMode.E_TV_SOUND_MODE_MUSIC);
				} else if(data == 2) {
					TCPlatManager.getInstance().
					getSoundSets().setSoundMode(TCPlatformDefs
					.TCEnumSoundMode.E_TV_SOUND_MODE_3D_MOVIE_EFFECT);
				} else if(data == 3) {
					TCPlatManager.getInstance().
					getSoundSets().setSoundMode(TCPlatformDefs
					.TCEnumSoundMode.E_TV_SOUND_MODE_NEWS);
				} else if(data == 4) {
					TCPlatManager.getInstance().
					getSoundSets().setSoundMode(TCPlatformDefs
					.TCEnumSoundMode.E_TV_SOUND_MODE_USER);
				} 
				return true;
			}
		});
		//Sound Subwoofer Volume
		this.addFunction((byte)0x75, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// The raw 0..255 value goes straight to the subwoofer volume setter.
				int data = cmdData[3]&0xff;
				TCPlatManager.getInstance().
				getSoundSets().setSubwooferVolume(data);
				return true;
			}
		});
		//Sound Subwoofer
		this.addFunction((byte)0x78, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				// Unlike the earlier on/off commands, values other than 0 and 1 are ignored here
				// rather than treated as off; the result is always true.
				if(data == 0) {
					TCPlatManager.getInstance().
					getSoundSets().setSubwoofer(false);
				} else if(data == 1) {
					TCPlatManager.getInstance().
					getSoundSets().setSubwoofer(true);
				}
				return true;
			}
		});
		//Sound Surround
		this.addFunction((byte)0x79, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				// Same 0/1 handling as the subwoofer switch: other values make no call.
				if(data == 0) {
					TCPlatManager.getInstance().
					getSoundSets().setSurround(false);
				} else if(data == 1) {
					TCPlatManager.getInstance().
					getSoundSets().setSurround(true);
				}
				return true;
			}
		});
		//Simulation KeyPad
		this.addFunction((byte)0x2A, new UartSerialFunction() {
			
			// Values 0..3 map to the up, down, left and right key codes in order. Other values send
			// nothing and still return true.
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				if(data == 0) {
					advSets.sendVirtualKeyCode(KeyEvent.KEYCODE_DPAD_UP);
				} else if(data == 1) {
					advSets.sendVirtualKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
				} else if(data == 2) {
					advSets.sendVirtualKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
				} else if(data == 3) {
					advSets.sendVirtualKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
				} 
				return true;
			}
		});
		//Sky Factory
		this.addFunction((byte)0x10, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				// Only 0 or 1 change the state, and any other value is ignored with true returned.
				// This differs from the factory 232 command, where every non-1 value means off.
				if(data == 1) {
					advSets.setSkyFactory(true);
				} else if(data == 0){
					advSets.setSkyFactory(false);
				}
				return true;
			}
		});
		//Net Test
		this.addFunction((byte)0x19, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// The payload is not read; receiving this command byte alone enables the net test.
				advSets.setNetTest(true);
				return true;
			}
		});
		//Switch to ATV
		this.addFunction((byte)0x30, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = 0;
				// The unsigned byte is forwarded as the second switchSource argument together with
				// the ATV source, whereas the AV, YUV, VGA and HDMI commands pass 0. The switch
				// result is discarded.
				data = cmdData[3]&0xff;
				advSets.switchSource(TCPlatformDefs.TCEnumSource.
						E_TV_SOURCE_ATV, data);
				return true;
			}
		});
		//Switch to DTV
		this.addFunction((byte)0x31, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = 0;
				// Same as the ATV command, but with the DTV source and the payload byte forwarded.
				data = cmdData[3]&0xff;
				advSets.switchSource(TCPlatformDefs.TCEnumSource.
						E_TV_SOURCE_DTV, data);
				return true;
			}
		});
		//Switch to DTMB
		this.addFunction((byte)0x32, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = 0;
				// Same as the ATV command, but with the DTMB source and the payload byte
				// forwarded.
				data = cmdData[3]&0xff;
				advSets.switchSource(TCPlatformDefs.TCEnumSource.
						E_TV_SOURCE_DTMB, data);
				return true;
			}
		});
		//Switch to AV
		this.addFunction((byte)0x33, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = cmdData[3]&0xff;
				// Only 1 and 2 switch, to AV1 and AV2. The switchSource result is ignored, so
				// these return true even if the switch reports failure, while any other value
				// returns false.
				if(data == 1) {
					advSets.switchSource(TCPlatformDefs.TCEnumSource.
							E_TV_SOURCE_AV1, 0);
				} else if(data == 2) {
					advSets.switchSource(TCPlatformDefs.TCEnumSource.
							E_TV_SOURCE_AV2, 0);
				} else {
					return false;
				}
				return true;
			}
		});
		//Switch to YUV
		this.addFunction((byte)0x35, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// ret starts false, so values outside 1..3 return false. For YUV1..YUV3, the
				// switchSource result is returned as-is.
				boolean ret = false;
				int data = 0;
				data = cmdData[3]&0xff;
				if(data == 1) {
					ret = advSets.switchSource(TCPlatformDefs.
							TCEnumSource.E_TV_SOURCE_YUV1, 0);
				} else if(data == 2) {
					ret = advSets.switchSource(TCPlatformDefs.
							TCEnumSource.E_TV_SOURCE_YUV2, 0);
				} else if(data == 3) {
					ret = advSets.switchSource(TCPlatformDefs.
							TCEnumSource.E_TV_SOURCE_YUV3, 0);
				} 
				return ret;
			}
		});
		//Switch to VGA
		this.addFunction((byte)0x36, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// The payload is not read; the VGA switch result is returned directly.
				return advSets.switchSource(TCPlatformDefs.TCEnumSource.
						E_TV_SOURCE_VGA, 0);
			}
		});
		//Switch to HDMI
		this.addFunction((byte)0x37, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				int data = 0;
				// Values 1..3 select HDMI1..HDMI3. The switch result is discarded, and true is
				// returned even for unmatched values, unlike the YUV command.
				data = cmdData[3]&0xff;
				if(data == 1) {
					advSets.switchSource(TCPlatformDefs.TCEnumSource.
							E_TV_SOURCE_HDMI1, 0);
				} else if(data == 2) {
					advSets.switchSource(TCPlatformDefs.TCEnumSource.
							E_TV_SOURCE_HDMI2, 0);
				} else if(data == 3) {
					advSets.switchSource(TCPlatformDefs.TCEnumSource.
							E_TV_SOURCE_HDMI3, 0);
				} 
				return true;
			}
		});
		//Switch to uPlayer
		this.addFunction((byte)0x38, new UartSerialFunction() {
			
			@Override
			public boolean handle(byte[] cmdData) {
				// The value itself (1..3) is passed as the second argument with the uPlayer
				// source, and the switch result is returned; other values return false without
				// switching.
				int data = cmdData[3]&0xff;
				if(data == 1) {
					return advSets.switchSource(TCPlatformDefs.TCEnumSource.
							E_TV_SOURCE_UPLAYER, 1);
				} else if(data == 2) {
					return advSets.switchSource(TCPlatformDefs.TCEnumSource.
							E_TV_SOURCE_UPLAYER, 2);
				} else if(data == 3) {
					return advSets.switchSource(TCPlatformDefs.TCEnumSource.
							E_TV_SOURCE_UPLAYER, 3);
				} 
				return false;
			}
		});
	}
}
