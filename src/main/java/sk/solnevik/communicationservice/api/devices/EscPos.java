package sk.solnevik.communicationservice.api.devices;

import android.os.Bundle;

import java.io.ByteArrayInputStream;

import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.InternalException;
import sk.solnevik.communicationservice.api.exceptions.InvalidParameterException;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

/**
 * Device that handles communication via escpos protocol.
 *
 */

public class EscPos extends Device {


    public EscPos(int id, BowaMessenger messenger) {
        super(id, messenger);
    }

    /**
     * Sends the escpos byte sequence from the provided InputStream to the device.
     * Returns response sequence from the device as InputStream.
     *
     * @param inputData Input stream with escpos byte sequence as data.
     * @return Response from the device as InputStream.
     * @throws InvalidParameterException if provided input stream is null or has no available data.
     * @throws InternalException if error occurs during reading input stream.
     */
    public ByteArrayInputStream print(final ByteArrayInputStream inputData) throws ApiException {
        // available() on a ByteArrayInputStream is the count of unread bytes, so an already
        // consumed stream is rejected as well.
        if (inputData == null || inputData.available() == 0) {
            throw new InvalidParameterException("Wrong parameter!");
        }

        byte[] bytes = new byte[inputData.available()];
        // Fails if the read returned nothing or left bytes behind. This way exactly the available
        // bytes are sent.
        if (inputData.read(bytes, 0, bytes.length) == 0 || inputData.available() > 0) {
            throw new InternalException(InternalException.Error.ERROR_READING_INPUT_STREAM);
        }
        Bundle res;

        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.ESCPOS.getValue());
        bundle.putByteArray("send:bowa.cm.proto.escpos.data", bytes);
        res = this.send(bundle);
        // Reply bytes come back under the same key that carried the request data.
        byte[] resultBytes = res.getByteArray("send:bowa.cm.proto.escpos.data");
        if (resultBytes == null) {
            // A reply without data yields an empty stream rather than null.
            resultBytes = new byte[]{};
        }
        return new ByteArrayInputStream(resultBytes);
    }
}
