package com.pax.commonlib.comm;

import com.pax.commonlib.exception.CommonException;

/**
 * Codes are negative and distinct. recv reports every failure except cancellation as
 * COMM_ERR_RECV, so callers can tell a user cancel apart only by its code.
 */
public class CommException extends CommonException {

    /**
     * 通信错误：连接错误
     */
    public static final int COMM_ERR_CONNECT = -0x00020001;

    /**
     * 通信错误：发送错误
     */
    public static final int COMM_ERR_SEND = -0x00020002;

    /**
     * 通信错误：接收错误
     */
    public static final int COMM_ERR_RECV = -0x00020003;

    /**
     * 通讯错误：断开连接错误
     */
    public static final int COMM_ERR_DISCONNECT = -0x00020004;

    /**
     * 通信错误：GET错误
     */
    public static final int COMM_ERR_HTTP_GET = -0x00020005;

    /**
     * 通信错误：POST错误
     */
    public static final int COMM_ERR_HTTP_POST = -0x00020006;

    /**
     * 通信错误：用户取消接收操作
     */
    public static final int COMM_ERR_CANCEL = -0x00020007;

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new {@code CommException} with the given exception code.
     *
     * @param code Specify the communication exception status code of
     *             the objects .
     */
    public CommException(int code) {
        super(code);
    }

}
