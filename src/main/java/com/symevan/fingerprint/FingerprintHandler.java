/*
 * Handles the fingerprint reader within the MposHandler framework and delivers captured images to
 * FingerprintListeners. Because getPosModel always returns POS_Z91, construction opens the
 * SmartPosJni device and, if that succeeds, creates a FingerprintWriter that sends hex commands
 * built by Settings. onCallBackData takes each reply together with its command type: a 0x71 reply
 * with code 00 triggers uploadImages, which requests 40 frames, and each 0x0a reply adds its
 * trimmed image data to imageBuffer until the 40th delivers the whole image. onParseData is a
 * second path that builds an image from swipe-event packets while collecting is set.
 */
package com.symevan.fingerprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.symevan.Constants;
import com.symevan.Settings;
import com.symevan.SwipeEvent;
import com.symevan.SwipeListener;
import com.symevan.enums.CardDetected;
import com.symevan.enums.EmvStatus;
import com.symevan.enums.PrintStatus;
import com.symevan.mpos.MposHandler;
import com.symevan.utils.BmpUtil;
import com.symevan.utils.HCBoolean;
import com.symevan.utils.StringUtils;
import com.fentavel.SmartPosJni;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FingerprintHandler extends MposHandler implements SwipeListener {
    public static String TAG = FingerprintHandler.class.getSimpleName();
	public Context context;

	public static FingerprintHandler instance;
	public Settings settings;

	public List<FingerprintListener> listeners = new CopyOnWriteArrayList<FingerprintListener>();

    public String posModelName = "Z91";

    public SmartPosJni sdk;
    public FingerprintWriter writer;

	public StringBuffer imageBuffer = new StringBuffer();
	public boolean collecting = false;
	/**
	 * The 0x0a callback that brings frameCount to this value delivers the image.
	 */
	public int imageFrameCount = 40;
	public int frameCount = 0;
	public Bitmap bitmap;

	/**
	 * Created on first use; onDestroy clears it, so the next call builds a new handler and opens
	 * the device again.
	 */
	public static FingerprintHandler getInstance(Context context) {
		if (instance == null) {
			synchronized (FingerprintHandler.class) {
				if (instance == null) {
					instance = new FingerprintHandler(context);
				}
			}
		}
		return instance;
	}

	public FingerprintHandler(Context context) {
		super(context);
        String display = Build.DISPLAY;
        settings = Settings.getInstance(this);
        // This branch registers the handler as a swipe listener and runs the Settings fingerprint
        // init; setting Z90 doesn't change getPosModel, which is overridden to return POS_Z91, so
        // the Z91 branch below still runs.
        if (display.startsWith("PS118")) {
            setPosModel(Constants.POS_Z90);
            addSwipeListener(this);
            settings.mPosFingerprintInit();
        }

        Log.d(TAG, display + "," + getPosModel());

		if (getPosModel().equals(Constants.POS_Z91)) {
            sdk = new SmartPosJni();
            // writer stays null when opening fails; each send below is guarded by the
            // HCBoolean.isEmpty check on writer.
            boolean deviceOpend = initSdk();
            if (deviceOpend) {
                // sdk opened status ok
                writer = new FingerprintWriter(this, sdk);
            }
		}
        this.context = context;
	}

    public final boolean initSdk() {
        // Only SDK code 0 counts as opened.
        int nRet = sdk.sdkFingerOpen();
        if (isShowLog()) {
            Log.d(TAG , "init nRet:" + nRet);
        }
        if (nRet != 0) {
            return false;
        } else {
            return true;
        }
    }

    public final String trimFrame(String origin) {
        // Keeps hex digits 18 to 4625 of a frame reply, skipping 9 bytes before the image data and
        // returning 9*256 = 2304 image bytes; a shorter reply throws.
        return origin.substring(6 * 3, 6 * 3 + 256 * 2 * 9);
    }

    public final String toHexByte(int nVar) {
        String ret = null;
        if (nVar < 0x10) {
            ret = "0" + Integer.toHexString(nVar);
        } else {
            ret = Integer.toHexString(nVar);
        }
        return ret;
    }

    public final void uploadImages() {
        imageBuffer.setLength(0);
        frameCount = 0;
        String[] cmds = new String[imageFrameCount];
        int i = 0;
        while (i < imageFrameCount) {
            // Frame indices 0 to 39 are formatted as two hex digits (00 to 27) before Settings
            // builds each command.
            cmds[i] = settings.mPosFingerprintUploadImg(this.toHexByte(i));
            i++;
        }
        if (! HCBoolean.isEmpty(writer)) {
            // All 40 commands go to the writer in one call.
            writer.send(cmds, true);
        }
    }

	public void addFignerprintListener(FingerprintListener fl) {
		listeners.add(fl);
	}
	
	public void removeFignerprintListener(FingerprintListener fl) {
		listeners.remove(fl);
	}
	
	public void authenticate() {
	}
	
	public void cancelAuthentication() {
	}
	
	public void enrollment() {
        if (getPosModel().equals(Constants.POS_Z90)) {
        }
	}
	
	public void cancelEnrollment() {
	}
	
	public List<Integer> getEnrolledFingerprints() {
		return new ArrayList<Integer>();
	}
	
	public boolean hasEnrolledFingerprints(int deviceNumber) {
		return false;
	}
	
	public void getImage() {
        if (getPosModel().equals(Constants.POS_Z91)) {
            // The 0x71 reply to this command arrives later in onCallBackData.
            String out = settings.mPosFingerprintGetImg();
            if (! HCBoolean.isEmpty(writer)) {
                writer.send(new String[]{out}, false);
            }
        } else {
            String res = settings.mPosFingerprintGetImg();
            if (HCBoolean.isEmpty(res)) {
                for (FingerprintListener fl : listeners) {
                    fl.onGetImageComplete(Integer.parseInt(res, 16), null);
                }
                return;
            }
            imageBuffer.setLength(0);
            res = settings.mPosFingerprintUploadImg();
        }
	}
	
	public void remove(int deviceNumber) {
		
	}

    @Override
    public String getPosModel() {
        return Constants.POS_Z91;
    }

	@Override
	public void onConnected(SwipeEvent swipeEvent) {
	}

	@Override
	public void onDisconnected(SwipeEvent swipeEvent) {
	}

	@Override
	public void onParseData(SwipeEvent swipeEvent) {
		String hexValue = swipeEvent.getValue();
		// A packet starting 02 adds its data and waits for more; one starting 08 adds the last
		// part, ends collecting and delivers the image.
		if (collecting) {
			String data = settings.unpackFingerprintPacket(hexValue);
			if ("02".equals(data.subSequence(0, 2))) {
				imageBuffer.append(data.substring(2));
			}else if("08".equals(data.subSequence(0, 2))){
				imageBuffer.append(data.substring(2));
				collecting = false;
				byte[] dataByte = new byte[imageBuffer.length()];
				for (int i = 0; i < imageBuffer.length(); i++) {
					// Each hex digit becomes one byte with that digit in the high nibble: the text
					// 3f gives bytes 0x30 and 0xf0.
					String substring = imageBuffer.substring(i, i + 1) + "0";
					int parseInt = Integer.parseInt(substring, 16);
					dataByte[i] = (byte) parseInt;
				}
				for (FingerprintListener fl : listeners) {
					fl.onGetImageComplete(0, dataByte);
				}
			}
		}
	}

	@Override
	public void onCardDetect(CardDetected cardDetected) {
	}

	@Override
	public void onPrintStatus(PrintStatus printStatus) {
	}

	@Override
	public void onEmvStatus(EmvStatus emvStatus) {
	}

	@Override
	public void onDestroy() {
		// Clearing the static first lets getInstance build a new handler even while this one is
		// still closing.
		instance =null;
        if (getPosModel().equals(Constants.POS_Z91)) {
            if (!HCBoolean.isEmpty(sdk)) {
                sdk.sdkFingerClose();
            }
        }
        collecting = false;
	}

	public void onCallBackData(byte type, String result) {
		if (type == 0x71) {
			if (isShowLog()) {
				Log.d(TAG, result);
			}
			if (! HCBoolean.isEmpty(result)) {
				// Byte 9 of the reply is the response code; 00 starts the frame upload, and any
				// other code is reported to listeners as the status with no image.
				String respCode = result.substring(9 * 2, 10 * 2);
				if (respCode.equals("00")) {
					this.uploadImages();
				} else {
					for (FingerprintListener fl : listeners) {
						fl.onGetImageComplete(Integer.parseInt(respCode, 16), null);
					}
				}
			}
		} else if (type == 0x0a) {
            // Counts every 0x0a reply; delivery happens only when the count equals
            // imageFrameCount, so uploadImages must reset it before each image.
            frameCount++;
			String image = trimFrame(result);
			if (isShowLog()) {
				Log.d(TAG, "fpCount:" + frameCount);
			}
			if (frameCount == imageFrameCount) {
				imageBuffer.append(image);
				for (FingerprintListener fl : listeners) {
					fl.onGetImageComplete(0, StringUtils.convertHexToBytes(imageBuffer.toString()));
				}
			} else {
				imageBuffer.append(image);
			}
		} else if(type == -1){
			for (FingerprintListener fl : listeners) {
				// A -1 type reports status 255 with no image.
				fl.onGetImageComplete(Integer.parseInt("FF", 16), null);
			}
		}
	}
	
	public boolean config(int bps) {
		return settings.mPosFingerprintConfig(bps);
	}


	public Bitmap generateBmp(byte[] bytes, String bmpPath){
		try {
			BmpUtil bmpUtil = new BmpUtil();
			
			bmpUtil.writeBmpWith8(bytes, bmpPath);
			FileInputStream m = new FileInputStream(bmpPath);
			bitmap = BitmapFactory.decodeStream(m);
			m.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After a failure this returns whatever the bitmap field held before.
		return bitmap;
	}

    /*
     * @param type, 返回的类型
     * @param progress, 低4位与第8~11位分别作为录入进度的两个参数传给监听器
     * */
    public void onEnrollmentProgress(final int type, final int progress) {
        // Example: progress 0x0302 gives low 2 and high 3; bits 4-7 and bits above 11 are dropped.
        int low = progress & 0xf;
        int high = progress >> 8 & 0xf;
        for (FingerprintListener l : listeners) {
            l.onEnrollmentProgress(type, low, high);
        }
    }

}
