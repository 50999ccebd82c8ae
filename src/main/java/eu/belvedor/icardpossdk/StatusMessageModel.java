/*
 * Holds one message and status code produced by POSInfoMessages; its fields are public and also
 * have getters and setters.
 */
package eu.belvedor.icardpossdk;

/**
 * ModelClass for the status messages
 */

public class StatusMessageModel
{
    public String message;
    public int code;

    public StatusMessageModel() {}

    public String getMessage()
    {
        return message;
    }

    public int getCode()
    {
        return code;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setCode(int code)
    {
        this.code = code;
    }
}
