package eu.belvedor.icardpossdk;

/**
 * Maps the result of a terminal command to a status message and code
 */

public class POSInfoMessages
{
    /**
     * Maps a (category, step, result) triple to a message and status code. Specific cases per
     * category and step are checked first. Anything they do not match takes the fallback, which is
     * chosen from the result code alone.
     */
    public static StatusMessageModel getStatusMessage(final int category, final int step, final int result)
    {
        // Message and status code
        String message = "Internal error occurred.";
        int errorCode = 14;

        // Fallback message used when no specific message applies
        String b_message = "";
        int b_errorCode = 0;

        /**
         * Fallback message by result code (failures, process cancel by user, updates, activation)
         */
        if (result == 13)
        {
            b_message = "User canceled the operation.";
            b_errorCode = 2;
        }
        else if (result == 26)
        {
            b_message = "Mandatory update required.";
            b_errorCode = 7;
        }
        else if (result == 34)
        {
            b_message = "Optional update found.";
            b_errorCode = 8;
        }
        else if (result == 25)
        {
            b_message = "Activation required.";
            b_errorCode = 10;
        }
        else if (result == 29)
        {
            b_message = "No update found.";
            b_errorCode = 6;
        }
        else if (result == 36)
        {
            b_message = "Deactivation not completed.";
            b_errorCode = 12;
        }
        else if (result == 38)
        {
            b_message = "Unsupported SDK version.";
            b_errorCode = 5;
        }
        else if (step == 5 && result == 0)
        {
            b_message = "Operation completed successfully.";
            b_errorCode = 0;
        }
        else if (result == 1)
        {
            b_message = "Terminal is busy.";
            b_errorCode = 4;
        }
        else if (result == 2 ||
                result == 3 ||
                result == 4 ||
                result == 15)
        {
            b_message = "Internal error occurred.";
            b_errorCode = 3;
        }

        /**
         * Check MPOS action
         */
        switch (category)
        {
            /**
             * Status messages for purchase transaction
             */
            case 1:
                // Purchase runs through steps 1 to 5. Within each step, a result that is not
                // listed falls to the fallback. Example: step 2 with result 13 gives "User
                // canceled the operation." and code 2.
                switch (step)
                {
                    // Result 0 at step 1 means the command was accepted and is waiting on the
                    // cardholder (code 1).
                    case 1:
                        if (result == 0)
                        {
                            message = "Terminal did receive command. Pending user interaction to proceed the purchase.";
                            errorCode = 1;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    // Results 5, 6 and 7 are card-read failures and map to codes 24, 25 and 26.
                    case 2:
                        if (result == 5)
                        {
                            message = "No card found.";
                            errorCode = 24;
                        }
                        else if (result == 6)
                        {
                            message = "Card not supported.";
                            errorCode = 25;
                        }
                        else if (result == 7)
                        {
                            message = "Card chip error.";
                            errorCode = 26;
                        }
                        else if (result == 14)
                        {
                            message = "Operation not permitted.";
                            errorCode = 3;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    // Result 0 here is an intermediate state with code 11, not a final one. The
                    // PIN results 9 to 11 map to codes 27 to 29.
                    case 3:
                        if (result == 0)
                        {
                            message = "Processing...";
                            errorCode = 11;
                        }
                        else if (result == 9)
                        {
                            message = "Invalid PIN.";
                            errorCode = 27;
                        }
                        else if (result == 10)
                        {
                            message = "Maximum PIN tries have been reached.";
                            errorCode = 28;
                        }
                        else if (result == 11)
                        {
                            message = "PIN check is performed online.";
                            errorCode = 29;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    case 4:
                        if (result == 14)
                        {
                            message = "Operation not permitted.";
                            errorCode = 3;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    // Step 5 is the final step. Result 0 gives code 34 here and 35 for refund.
                    // Result 22 keeps its own value as the code.
                    case 5:
                        if (result == 0)
                        {
                            message = "Purchase completed successfully.";
                            errorCode = 34;
                        }
                        else if (result == 14)
                        {
                            message = "Operation not permitted.";
                            errorCode = 3;
                        }
                        else if (result == 22)
                        {
                            message = "There is no printer paper in the terminal.";
                            errorCode = 22;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    default:
                        message = b_message;
                        errorCode = b_errorCode;
                }
                break;
            /**
             * Status messages for refund transaction
             */
            case 2:
                // Refund mirrors purchase step by step. Only the step-1 text and the step-5
                // success code 35 differ.
                switch (step)
                {
                    case 1:
                        if (result == 0)
                        {
                            message = "Terminal did receive command. Pending user interaction to proceed the refund.";
                            errorCode = 1;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    case 2:
                        if (result == 5)
                        {
                            message = "No card found.";
                            errorCode = 24;
                        }
                        else if (result == 6)
                        {
                            message = "Card not supported.";
                            errorCode = 25;
                        }
                        else if (result == 7)
                        {
                            message = "Card chip error.";
                            errorCode = 26;
                        }
                        else if (result == 14)
                        {
                            message = "Operation not permitted.";
                            errorCode = 3;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    case 3:
                        if (result == 0)
                        {
                            message = "Processing...";
                            errorCode = 11;
                        }
                        else if (result == 9)
                        {
                            message = "Invalid PIN.";
                            errorCode = 27;
                        }
                        else if (result == 10)
                        {
                            message = "Maximum PIN tries have been reached.";
                            errorCode = 28;
                        }
                        else if (result == 11)
                        {
                            message = "PIN check is performed online.";
                            errorCode = 29;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    case 4:
                        if (result == 14)
                        {
                            message = "Operation not permitted.";
                            errorCode = 3;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    case 5:
                        if (result == 0)
                        {
                            message = "Refund completed successfully.";
                            errorCode = 35;
                        }
                        else if (result == 14)
                        {
                            message = "Operation not permitted.";
                            errorCode = 3;
                        }
                        else if (result == 22)
                        {
                            message = "There is no printer paper in the terminal.";
                            errorCode = 22;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    default:
                        message = b_message;
                        errorCode = b_errorCode;
                }
                break;
            /**
             * Status messages for update
             */
            case 6:
                // Update has no case for steps 2 and 3, so those take the fallback.
                switch (step)
                {
                    // Step 1 reports processing (code 9) whatever the result, so a failure result
                    // at step 1 is not reported here.
                    case 1:
                        message = "Update processing...";
                        errorCode = 9;
                        break;
                    // In update, activation and deactivation, result 14 reads as an internal
                    // error. Purchase and refund word the same result as not permitted. Both use
                    // code 3.
                    case 4:
                        if (result == 14)
                        {
                            message = "Internal error occurred.";
                            errorCode = 3;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    case 5:
                        if (result == 0)
                        {
                            message = "Update completed successfully.";
                            errorCode = 33;
                        }
                        else if (result == 14)
                        {
                            message = "Internal error occurred.";
                            errorCode = 3;
                        }
                        else if (result == 30)
                        {
                            message = "Update completed unsuccessfully.";
                            errorCode = 19;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    default:
                        message = b_message;
                        errorCode = b_errorCode;
                }
                break;
            /**
             * Status messages for reprinting receipt
             */
            case 7:
                // Reprint is handled at step 1 and step 5. Result 0 gives code 37 at both. Only
                // step 1 maps results 14, 17 and 22.
                switch (step)
                {
                    case 1:
                        if (result == 0)
                        {
                            message = "Reprint receipt completed successfully.";
                            errorCode = 37;
                        }
                        else if (result == 21)
                        {
                            message = "The terminal doesn't have a receipt printer.";
                            errorCode = 21;
                        }
                        else if (result == 14)
                        {
                            message = "Internal error occurred.";
                            errorCode = 3;
                        }
                        else if (result == 17)
                        {
                            message = "No transaction found for reprint receipt.";
                            errorCode = 20;
                        }
                        else if (result == 22)
                        {
                            message = "There is no printer paper in the terminal.";
                            errorCode = 22;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    case 5:
                        if (result == 0)
                        {
                            message = "Reprint receipt completed successfully.";
                            errorCode = 37;
                        }
                        else if (result == 21)
                        {
                            message = "The terminal doesn't have a receipt printer.";
                            errorCode = 21;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    default:
                        message = b_message;
                        errorCode = b_errorCode;
                }
                break;
            /**
             * Status messages for printing receipt data
             */
            case 8:
                // Only step 1 maps the format and logo-index errors: results 23 and 24 give codes
                // 40 and 41.
                switch (step)
                {
                    case 1:
                        if (result == 0)
                        {
                            message = "Print receipt completed successfully.";
                            errorCode = 42;
                        }
                        else if (result == 21)
                        {
                            message = "The terminal doesn't have a receipt printer.";
                            errorCode = 21;
                        }
                        else if (result == 22)
                        {
                            message = "There is no printer paper in the terminal.";
                            errorCode = 22;
                        }
                        else if (result == 23)
                        {
                            message = "The print data format is incorrect.";
                            errorCode = 40;
                        }
                        else if (result == 24)
                        {
                            message = "The logo index is incorrect.";
                            errorCode = 41;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    case 5:
                        if (result == 0)
                        {
                            message = "Print receipt completed successfully.";
                            errorCode = 42;
                        }
                        else if (result == 21)
                        {
                            message = "The terminal doesn't have a receipt printer.";
                            errorCode = 21;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    default:
                        message = b_message;
                        errorCode = b_errorCode;
                }
                break;
            /**
             * Status messages for activation
             */
            case 4:
                // Activation step 4, result 0, gives code 11, which other "processing" states also
                // use. The category is needed to tell them apart.
                switch (step)
                {
                    case 1:
                        if (result == 0)
                        {
                            message = "Terminal did receive command. Activation code required.";
                            errorCode = 17;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    case 4:
                        if (result == 0)
                        {
                            message = "Activation processing...";
                            errorCode = 11;
                        }
                        else if (result == 14)
                        {
                            message = "Internal error occurred.";
                            errorCode = 3;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    case 5:
                        if (result == 0)
                        {
                            message = "Activation completed successfully.";
                            errorCode = 31;
                        }
                        else if (result == 14)
                        {
                            message = "Internal error occurred.";
                            errorCode = 3;
                        }
                        else if (result == 27)
                        {
                            message = "Activation not required.";
                            errorCode = 13;
                        }
                        else if (result == 28)
                        {
                            message = "Activation completed unsuccessfully.";
                            errorCode = 14;
                        }
                        else if (result == 35)
                        {
                            message = "Unsuccessful activation. Wrong activation code.";
                            errorCode = 15;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    default:
                        message = b_message;
                        errorCode = b_errorCode;
                }
                break;
            /**
             * Status messages for deactivation
             */
            case 5:
                // Deactivation result 33 gives code 12. The fallback for result 36 gives that same
                // code 12.
                switch (step)
                {
                    case 1:
                        if (result == 0)
                        {
                            message = "Terminal did receive command. Deactivation code required.";
                            errorCode = 18;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    case 4:
                        if (result == 0)
                        {
                            message = "Deactivation processing...";
                            errorCode = 11;
                        }
                        else if (result == 14)
                        {
                            message = "Internal error occurred.";
                            errorCode = 3;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    case 5:
                        if (result == 0)
                        {
                            message = "Deactivation completed successfully.";
                            errorCode = 32;
                        }
                        else if (result == 14)
                        {
                            message = "Internal error occurred.";
                            errorCode = 3;
                        }
                        else if (result == 33)
                        {
                            message = "Deactivation completed unsuccessfully.";
                            errorCode = 12;
                        }
                        else if (result == 35)
                        {
                            message = "Unsuccessful deactivation. Wrong deactivation code.";
                            errorCode = 16;
                        }
                        else
                        {
                            message = b_message;
                            errorCode = b_errorCode;
                        }
                        break;
                    default:
                        message = b_message;
                        errorCode = b_errorCode;
                }
                break;
            /**
             * Other commands use the fallback message
             */
            default:
                message = b_message;
                errorCode = b_errorCode;
        }

        // Store message and code in model to return
        StatusMessageModel statusMessageModel = new StatusMessageModel();
        statusMessageModel.setMessage(message);
        statusMessageModel.setCode(errorCode);

        return statusMessageModel;
    }
}
