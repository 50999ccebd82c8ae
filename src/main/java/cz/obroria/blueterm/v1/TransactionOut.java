package cz.obroria.blueterm.v1;

/**
 * The terminal's answer. A null result code means the terminal was not reached or broke off;
 * the message then says why.
 */
public class TransactionOut {
    private final Integer resultCode;
    private final String authCode;
    private final String message;

    public TransactionOut(Integer resultCode, String authCode, String message) {
        this.resultCode = resultCode;
        this.authCode = authCode;
        this.message = message;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "TransactionOut{resultCode=" + resultCode + ", authCode=" + authCode + ", message=" + message + "}";
    }
}
