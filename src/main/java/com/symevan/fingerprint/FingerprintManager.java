/*
 * Application-facing wrapper over the shared Fingerprint instance, where each operation sends one
 * Fingerprint command, or three for a full enrollment. init opens the device through the SDK;
 * close closes it, drops all listeners and clears both statics, so any later use needs a new
 * getInstance. Enrollment, authentication and capture return at once and report through listeners
 * registered here, while count, id list and delete calls wait for the reply and return the parsed
 * Result or its error field.
 */
package com.symevan.fingerprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.symevan.utils.BmpUtil;
import com.fentavel.SmartPosJni;

import java.io.FileInputStream;

/**
 * 指纹仪的注册、认证、删除等操作
 */
public class FingerprintManager {
    public static Fingerprint fingerprint;
    public static FingerprintManager instance;

    public static FingerprintManager getInstance() {
        if (FingerprintManager.instance == null) {
            synchronized (FingerprintManager.class) {
                if (FingerprintManager.instance == null) {
                    FingerprintManager.instance = new FingerprintManager();
                }
            }
        }
        return FingerprintManager.instance;
    }

    public FingerprintManager() {
        // Every new manager hands Fingerprint a new SmartPosJni; the Fingerprint instance is
        // reused and only its sdk is replaced.
        FingerprintManager.fingerprint = Fingerprint.getInstance(new SmartPosJni());
    }

    /*
     * @return, 成功或失败
     * */
    public boolean init() {
        // Passes the static instance, so init is meant to be called on the object that getInstance
        // returned.
        fingerprint.setManager(FingerprintManager.instance);
        int ret = fingerprint.openDevice();
        Log.d("FingerprintManager", "init ret:" + ret);
        return ret == 0;
    }

    // @return, 成功或失败
    public boolean close() {
        int ret = fingerprint.closeDevice();
        Log.d("FingerprintManager", "close ret:" + ret);
        fingerprint.clearListener();
        // After this, methods on this manager fail on the null static; a manager from a later
        // getInstance starts with an empty listener list.
        fingerprint = null;
        instance = null;
        return ret == 0;
    }

    /*
     * 录入，调用此函数将录入指纹三次，应用层不需要再次连续录入，
     * 使用 onEnrollmentProgress 接口返回录入结果
     */
    public void enrollment() {
        // Uses template id 0 and timeout 3, which is sent as 15.
        enrollment(0, 3);
    }

    /*
     * 录入，调用此函数将录入指纹三次，应用层不需要再次连续录入，
     * fingerId, 代表注册指纹的id
     * 使用 onEnrollmentProgress 接口返回录入结果
     */
    public void enrollment(int fingerId) {
        enrollment(fingerId, 3);
    }

    /*
     * @param fingerId, 注册指纹的id
     * @param exposeTime, 曝光时间
     *                    发送指纹录入指令，使用 onEnrollmentProgress 接口返回录入结果，
     *                    依次录入3次指纹
     */
    public void enrollment(int fingerId, int exposeTime) {
        // exposeTime is used as the command timeout; the single-thread executor sends steps 1, 2
        // and 3 in order, each waiting for its reply, and progress reports 2, 1 and 0 steps left.
        enrollment(fingerId, 1, exposeTime);
        enrollment(fingerId, 2, exposeTime);
        enrollment(fingerId, 3, exposeTime);
    }

    /*
     * num, 代表录入操作第几次录入
     */
    public void enrollment(int fingerId, int num, int exposeTime) {
        fingerprint.enroll(fingerId, num, exposeTime);
    }


    @Deprecated
    public boolean hasEnrolledFingerprints(int index) {
        return false;
    }

    /*
     * @return, 已录入的指纹数量
     */
    public Result getEnrolledCount() {
        return fingerprint.getTemplateCount();
    }

    /*
     * @return, 里面是已录入的指纹id列表
     */
    public Result getEnrolledFingerprints() {
        return fingerprint.getEnrolledIdList();
    }

    /*
     * 删除：获取当前录入的指纹列表，通过指定id来进行删除
     *        获取录入的列表使用 getEnrolledFingerprints 接口
     * deleteId，删除的指纹id
     * @return, 错误码
     */
    public int remove(int deleteId) {
        // Waits for the device reply and returns the error field of the parsed Result.
        return fingerprint.deleteTemplate(deleteId).error;
    }

    /*
     * 清空指纹仪中的指纹库
     * @return, 错误码
     */
    public int removeAll() {
        return fingerprint.emptyTemplate().error;
    }

    /*
     * 认证，没有设置指纹id，直接调用认证流程，认证结果在 onAuthentication 接口中返回，
     *       如果没有注册指纹，则需要先调用 enrollment 接口进行指纹注册
     */
    public void authenticate() {
        authenticate(3);
    }

    /*
     * 认证，需要设置认证超时的时间，认证结果在 onAuthentication 接口中返回，
     *       如果没有注册指纹，则需要先调用 enrollment 接口进行指纹注册
     * @param, 超时时间
     */
    public void authenticate(int timeout) {
        // Matches against all stored templates; the matched id and score come from the reply.
        fingerprint.verify(timeout);
    }

    /*
     * 认证，指定id认证，需要设置认证超时的时间，认证结果在 onAuthentication 接口中返回，
     *       如果没有注册指纹，则需要先调用 enrollment 接口进行指纹注册
     * @param, 存储指纹的id
     * @param, 超时时间
     */
    public void authenticate(int templateId, int timeout) {
        // The success id given to listeners is templateId itself, read back from the command that
        // was sent.
        fingerprint.verify(templateId, timeout);
    }

    /*
     * 获取采集到原始指纹图像，使用 onGetImageComplete 接口返回录入结果
     */
    public void capture() {
        capture(3);
    }

    /*
     * 获取图像特征，使用 onGetImageFeature 接口返回结果
     */
    public void captureAndGetFeature() {
        captureAndGetFeature(3);
    }

    /*
     * 获取图像的ISO标准特征，使用 onGetImageISOFeature 接口返回结果
     */
    public void captureAndGetISOFeature() {
        captureAndGetISOFeature(3);
    }

    /*
     * 获取采集到原始指纹图像，使用 onGetImageComplete 接口返回录入结果
     */
    public void capture(int timeout) {
        fingerprint.capture(timeout);
    }

    /*
     * 获取图像特征，使用 onGetImageFeature 接口返回结果
     */
    public void captureAndGetFeature(int timeout) {
        fingerprint.captureAndFeature(timeout);
    }

    /*
     * 获取图像的ISO标准特征，使用 onGetImageISOFeature 接口返回结果
     */
    public void captureAndGetISOFeature(int timeout) {
        fingerprint.captureAndGetISOFeature(timeout);
    }

    /*
     * 将图像 byte[] 数据写成 bmp 文件，并生成一个 bitmap 图像
     */
    public Bitmap generateBmp(byte[] bytes, String bmpPath) {
        Bitmap bitmap = null;
        try {
            BmpUtil bmpUtil = new BmpUtil();

            bmpUtil.writeBmpWith8(bytes, bmpPath);
            // try-with-resources closes the stream even if decoding fails; any failure returns
            // null.
            try (FileInputStream m = new FileInputStream(bmpPath)) {
                bitmap = BitmapFactory.decodeStream(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void addFignerprintListener(FingerprintListener l) {
        fingerprint.addListener(l);
    }

    public void removeFignerprintListener(FingerprintListener l) {
        fingerprint.removeListener(l);
    }

    @Deprecated
    public void cancelAuthentication() {
    }

    @Deprecated
    public void cancelEnrollment() {
    }
}
