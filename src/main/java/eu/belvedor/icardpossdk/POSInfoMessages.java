/*
 * Turns a terminal report, given as a command category, a step number and a result number, into a
 * StatusMessageModel that holds a readable message and a POSHandler status code. First, the result
 * alone picks a fallback message and code. Then a nested switch on category and step picks a more
 * specific pair for known combinations, and copies the fallback pair in every other case. The
 * method uses only local variables and returns a new model each time, so calls need no order.
 */
package eu.belvedor.icardpossdk;

/**
 * Maps the result of a terminal command to a status message and code
 */

public class POSInfoMessages
{
    /**
     * Accepts any int for each argument without throwing. Category picks the command branch, step
     * picks the stage within that command, and result picks the outcome for that stage. Values
     * that no branch knows end in the fallback pair.
     */
    public static StatusMessageModel getStatusMessage(final int category, final int step, final int result)
    {
        // Message and status code
        String message = "Internal error occurred.";
        int errorCode = 14;

        // Fallback message used when no specific message applies
        String fallbackMessage = "";
        // Stays as the empty string and 0 when result matches none of the checks below. An unknown
        // combination then returns an empty message with code 0, not an error. For example,
        // purchase at step 2 with result 8 skips every branch at both levels and returns "" and 0.
        int fallbackErrorCode = 0;

        /**
         * Fallback message by result code (failures, process cancel by user, updates, activation)
         */
        if (result == 13)
        {
            // Each check in this chain tests a different result value, so at most one of them
            // applies. Only the step-5 success test also looks at step.
            fallbackMessage = "User canceled the operation.";
            fallbackErrorCode = POSHandler.POS_STATUS_USER_CANCEL;
        }
        else if (result == 26)
        {
            fallbackMessage = "Mandatory update required.";
            fallbackErrorCode = POSHandler.POS_STATUS_MANDATORY_UPDATE;
        }
        else if (result == 34)
        {
            fallbackMessage = "Optional update found.";
            fallbackErrorCode = POSHandler.POS_STATUS_OPTIONAL_UPDATE;
        }
        else if (result == 25)
        {
            fallbackMessage = "Activation required.";
            // No branch below tests result 25. Every command therefore reports it through this
            // fallback, except a branch that ignores result, such as update step 1.
            fallbackErrorCode = POSHandler.POS_STATUS_ACTIVATION_REQUIRED;
        }
        else if (result == 29)
        {
            fallbackMessage = "No update found.";
            fallbackErrorCode = POSHandler.POS_STATUS_NO_UPDATE_FOUND;
        }
        else if (result == 36)
        {
            // Deactivation step 5 produces this same code for result 33, with a different text.
            fallbackMessage = "Deactivation not completed.";
            fallbackErrorCode = POSHandler.POS_STATUS_DEACTIVATION_NOT_COMPLETED;
        }
        else if (result == 38)
        {
            // Result 38 is handled only here, so it reaches callers through every branch that
            // falls back.
            fallbackMessage = "Unsupported SDK version.";
            fallbackErrorCode = POSHandler.POS_STATUS_UNSUPPORTED_SDK_VERSION;
        }
        else if (step == 5 && result == 0)
        {
            // Result 0 counts as a generic success only at step 5. Each category handled below has
            // its own step-5, result-0 branch, so this pair is returned only for a category that
            // reaches the outer default. Result 0 at any other step leaves the fallback empty.
            fallbackMessage = "Operation completed successfully.";
            fallbackErrorCode = POSHandler.POS_STATUS_SUCCESS;
        }
        else if (result == 1)
        {
            fallbackMessage = "Terminal is busy.";
            fallbackErrorCode = POSHandler.POS_STATUS_TERMINAL_BUSY;
        }
        else if (result == 2 ||
                result == 3 ||
                result == 4 ||
                result == 15)
        {
            // Results 2, 3, 4 and 15 share one internal-error pair. Result 14 is not listed here
            // and gets a pair only in the branches that test it, so purchase step 1 with result 14
            // returns "" and 0.
            fallbackMessage = "Internal error occurred.";
            fallbackErrorCode = POSHandler.POS_STATUS_INTERNAL_ERROR;
        }

        /**
         * Check MPOS action
         */
        switch (category)
        {
            /**
             * Status messages for purchase transaction
             */
            case POSHandler.COMMAND_PURCHASE:
                // Steps 1 to 5 have their own branches here. Any other step takes the fallback
                // through default.
                switch (step)
                {
                    case 1:
                        // At step 1, only result 0 has a purchase-specific meaning: the terminal
                        // accepted the command. Result 13 at this step gives the user-cancel
                        // fallback instead.
                        if (result == 0)
                        {
                            message = "Terminal did receive command. Pending user interaction to proceed the purchase.";
                            // Refund step 1 returns this same code with a different text, so the
                            // code alone does not tell the two commands apart.
                            errorCode = POSHandler.POS_STATUS_PENDING_USER_INTERACTION;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    case 2:
                        // Results 5, 6 and 7 report card problems at step 2. Any other value,
                        // including 0, goes to the fallback, so purchase step 2 with result 0
                        // returns an empty message and code 0.
                        if (result == 5)
                        {
                            message = "No card found.";
                            errorCode = POSHandler.POS_STATUS_NO_CARD_FOUND;
                        }
                        else if (result == 6)
                        {
                            message = "Card not supported.";
                            errorCode = POSHandler.POS_STATUS_NOT_SUPPORTED_CARD;
                        }
                        else if (result == 7)
                        {
                            message = "Card chip error.";
                            errorCode = POSHandler.POS_STATUS_CARD_CHIP_ERROR;
                        }
                        else if (result == 14)
                        {
                            // This pairs the text "Operation not permitted." with
                            // POS_STATUS_INTERNAL_ERROR. A caller that checks only the code sees
                            // the same value as for results 2, 3, 4 and 15.
                            message = "Operation not permitted.";
                            errorCode = POSHandler.POS_STATUS_INTERNAL_ERROR;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    case 3:
                        // At step 3, result 0 means processing goes on, while at step 5 it means
                        // completion. Results 9, 10 and 11 are the PIN outcomes.
                        if (result == 0)
                        {
                            message = "Processing...";
                            // Activation and deactivation step 4 also return
                            // POS_STATUS_PROCESSING, so this code does not identify the command by
                            // itself.
                            errorCode = POSHandler.POS_STATUS_PROCESSING;
                        }
                        else if (result == 9)
                        {
                            message = "Invalid PIN.";
                            errorCode = POSHandler.POS_STATUS_INVALID_PIN;
                        }
                        else if (result == 10)
                        {
                            message = "Maximum PIN tries have been reached.";
                            errorCode = POSHandler.POS_STATUS_MAX_PIN_COUNT_EXCEEDED;
                        }
                        else if (result == 11)
                        {
                            message = "PIN check is performed online.";
                            errorCode = POSHandler.POS_STATUS_PIN_CHECK_ONLINE;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    case 4:
                        // Step 4 has no success branch. Result 0 here falls to the fallback, which
                        // stays empty because the step-5 condition fails.
                        if (result == 14)
                        {
                            message = "Operation not permitted.";
                            errorCode = POSHandler.POS_STATUS_INTERNAL_ERROR;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    case 5:
                        // This purchase-specific success pair replaces the generic success
                        // fallback that was computed above for the same step and result.
                        if (result == 0)
                        {
                            message = "Purchase completed successfully.";
                            errorCode = POSHandler.POS_STATUS_SUCCESS_PURCHASE;
                        }
                        else if (result == 14)
                        {
                            message = "Operation not permitted.";
                            errorCode = POSHandler.POS_STATUS_INTERNAL_ERROR;
                        }
                        else if (result == 22)
                        {
                            // Result 22 appears in no fallback test. Outside the branches that
                            // test it, such as reprint at step 5, it returns the empty pair.
                            message = "There is no printer paper in the terminal.";
                            errorCode = POSHandler.POS_STATUS_NO_PAPER;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    // The fallback comes from result alone, so an unknown step still reports
                    // cancels, updates, busy and internal errors.
                    default:
                        message = fallbackMessage;
                        errorCode = fallbackErrorCode;
                }
                break;
            /**
             * Status messages for refund transaction
             */
            case POSHandler.COMMAND_REFUND:
                // Refund repeats the purchase branch step for step. Only the step-1 and step-5
                // success texts and the step-5 success code differ, so every other input maps
                // alike under both commands.
                switch (step)
                {
                    case 1:
                        if (result == 0)
                        {
                            message = "Terminal did receive command. Pending user interaction to proceed the refund.";
                            errorCode = POSHandler.POS_STATUS_PENDING_USER_INTERACTION;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    case 2:
                        if (result == 5)
                        {
                            message = "No card found.";
                            errorCode = POSHandler.POS_STATUS_NO_CARD_FOUND;
                        }
                        else if (result == 6)
                        {
                            message = "Card not supported.";
                            errorCode = POSHandler.POS_STATUS_NOT_SUPPORTED_CARD;
                        }
                        else if (result == 7)
                        {
                            message = "Card chip error.";
                            errorCode = POSHandler.POS_STATUS_CARD_CHIP_ERROR;
                        }
                        else if (result == 14)
                        {
                            message = "Operation not permitted.";
                            errorCode = POSHandler.POS_STATUS_INTERNAL_ERROR;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    case 3:
                        if (result == 0)
                        {
                            message = "Processing...";
                            errorCode = POSHandler.POS_STATUS_PROCESSING;
                        }
                        else if (result == 9)
                        {
                            message = "Invalid PIN.";
                            errorCode = POSHandler.POS_STATUS_INVALID_PIN;
                        }
                        else if (result == 10)
                        {
                            message = "Maximum PIN tries have been reached.";
                            errorCode = POSHandler.POS_STATUS_MAX_PIN_COUNT_EXCEEDED;
                        }
                        else if (result == 11)
                        {
                            message = "PIN check is performed online.";
                            errorCode = POSHandler.POS_STATUS_PIN_CHECK_ONLINE;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    case 4:
                        if (result == 14)
                        {
                            message = "Operation not permitted.";
                            errorCode = POSHandler.POS_STATUS_INTERNAL_ERROR;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    case 5:
                        if (result == 0)
                        {
                            message = "Refund completed successfully.";
                            // POS_STATUS_SUCCESS_REFUND is the one code in this branch that
                            // purchase never returns.
                            errorCode = POSHandler.POS_STATUS_SUCCESS_REFUND;
                        }
                        else if (result == 14)
                        {
                            message = "Operation not permitted.";
                            errorCode = POSHandler.POS_STATUS_INTERNAL_ERROR;
                        }
                        else if (result == 22)
                        {
                            message = "There is no printer paper in the terminal.";
                            errorCode = POSHandler.POS_STATUS_NO_PAPER;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    default:
                        message = fallbackMessage;
                        errorCode = fallbackErrorCode;
                }
                break;
            /**
             * Status messages for update
             */
            case POSHandler.COMMAND_UPDATE:
                // Update has branches only for steps 1, 4 and 5. Steps 2 and 3 take the fallback
                // through default.
                switch (step)
                {
                    case 1:
                        // Step 1 ignores result, so even a cancel (13) or mandatory-update (26)
                        // result at this step is reported as updating.
                        message = "Update processing...";
                        errorCode = POSHandler.POS_STATUS_POS_UPDATING;
                        break;
                    case 4:
                        // Here result 14 carries the text "Internal error occurred.", where
                        // purchase and refund use "Operation not permitted." for the same code.
                        if (result == 14)
                        {
                            message = "Internal error occurred.";
                            errorCode = POSHandler.POS_STATUS_INTERNAL_ERROR;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    case 5:
                        if (result == 0)
                        {
                            message = "Update completed successfully.";
                            errorCode = POSHandler.POS_STATUS_SUCCESS_UPDATE;
                        }
                        else if (result == 14)
                        {
                            message = "Internal error occurred.";
                            errorCode = POSHandler.POS_STATUS_INTERNAL_ERROR;
                        }
                        else if (result == 30)
                        {
                            // Result 30 is tested only in this branch. Result 29 is left to the
                            // fallback chain, which gives the no-update pair.
                            message = "Update completed unsuccessfully.";
                            errorCode = POSHandler.POS_STATUS_UPDATE_NOT_COMPLETED;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    default:
                        message = fallbackMessage;
                        errorCode = fallbackErrorCode;
                }
                break;
            /**
             * Status messages for reprinting receipt
             */
            case POSHandler.COMMAND_REPRINT_RECEIPT:
                // Reprint handles success and failures at step 1. Step 5 repeats only the 0 and 21
                // branches, so results 14, 17 and 22 at step 5 go to the fallback. For example,
                // result 22 at step 5 returns an empty message and code 0.
                switch (step)
                {
                    case 1:
                        if (result == 0)
                        {
                            message = "Reprint receipt completed successfully.";
                            errorCode = POSHandler.POS_STATUS_SUCCESS_REPRINT_RECEIPT;
                        }
                        else if (result == 21)
                        {
                            message = "The terminal doesn't have a receipt printer.";
                            errorCode = POSHandler.POS_STATUS_NO_PRINTER_AVAILABLE;
                        }
                        else if (result == 14)
                        {
                            message = "Internal error occurred.";
                            errorCode = POSHandler.POS_STATUS_INTERNAL_ERROR;
                        }
                        else if (result == 17)
                        {
                            // Result 17 is tested only at reprint step 1. Anywhere else it returns
                            // the empty fallback pair.
                            message = "No transaction found for reprint receipt.";
                            errorCode = POSHandler.POS_STATUS_TRANSACTION_NOT_FOUND;
                        }
                        else if (result == 22)
                        {
                            message = "There is no printer paper in the terminal.";
                            errorCode = POSHandler.POS_STATUS_NO_PAPER;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    case 5:
                        if (result == 0)
                        {
                            message = "Reprint receipt completed successfully.";
                            errorCode = POSHandler.POS_STATUS_SUCCESS_REPRINT_RECEIPT;
                        }
                        else if (result == 21)
                        {
                            message = "The terminal doesn't have a receipt printer.";
                            errorCode = POSHandler.POS_STATUS_NO_PRINTER_AVAILABLE;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    default:
                        message = fallbackMessage;
                        errorCode = fallbackErrorCode;
                }
                break;
            /**
             * Status messages for printing receipt data
             */
            case POSHandler.COMMAND_PRINT_RECEIPT:
                // Like reprint, this command handles its full set of results at step 1 and only 0
                // and 21 at step 5.
                switch (step)
                {
                    case 1:
                        if (result == 0)
                        {
                            message = "Print receipt completed successfully.";
                            errorCode = POSHandler.POS_STATUS_SUCCESS_PRINT_RECEIPT;
                        }
                        else if (result == 21)
                        {
                            message = "The terminal doesn't have a receipt printer.";
                            errorCode = POSHandler.POS_STATUS_NO_PRINTER_AVAILABLE;
                        }
                        else if (result == 22)
                        {
                            message = "There is no printer paper in the terminal.";
                            errorCode = POSHandler.POS_STATUS_NO_PAPER;
                        }
                        else if (result == 23)
                        {
                            // Results 23 and 24 are tested only in this step-1 branch. Since no
                            // fallback test covers them, the same values anywhere else give "" and
                            // 0.
                            message = "The print data format is incorrect.";
                            errorCode = POSHandler.POS_STATUS_INCORRECT_PRINT_DATA;
                        }
                        else if (result == 24)
                        {
                            message = "The logo index is incorrect.";
                            errorCode = POSHandler.POS_STATUS_INCORRECT_LOGO_INDEX;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    case 5:
                        if (result == 0)
                        {
                            message = "Print receipt completed successfully.";
                            errorCode = POSHandler.POS_STATUS_SUCCESS_PRINT_RECEIPT;
                        }
                        else if (result == 21)
                        {
                            message = "The terminal doesn't have a receipt printer.";
                            errorCode = POSHandler.POS_STATUS_NO_PRINTER_AVAILABLE;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    default:
                        message = fallbackMessage;
                        errorCode = fallbackErrorCode;
                }
                break;
            /**
             * Status messages for activation
             */
            case POSHandler.COMMAND_ACTIVATE:
                // Activation has no branch for step 2 or 3. Result 0 asks for an activation code
                // at step 1, reports processing at step 4 and reports success at step 5.
                switch (step)
                {
                    case 1:
                        if (result == 0)
                        {
                            message = "Terminal did receive command. Activation code required.";
                            errorCode = POSHandler.POS_STATUS_WAIT_ACTIVATION_CODE;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    case 4:
                        if (result == 0)
                        {
                            message = "Activation processing...";
                            errorCode = POSHandler.POS_STATUS_PROCESSING;
                        }
                        else if (result == 14)
                        {
                            message = "Internal error occurred.";
                            errorCode = POSHandler.POS_STATUS_INTERNAL_ERROR;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    case 5:
                        if (result == 0)
                        {
                            message = "Activation completed successfully.";
                            errorCode = POSHandler.POS_STATUS_SUCCESS_ACTIVATION;
                        }
                        else if (result == 14)
                        {
                            message = "Internal error occurred.";
                            errorCode = POSHandler.POS_STATUS_INTERNAL_ERROR;
                        }
                        else if (result == 27)
                        {
                            // Results 27 and 28 are tested only at step 5. Result 25 at this step
                            // is not tested here, so it gets the activation-required fallback.
                            message = "Activation not required.";
                            errorCode = POSHandler.POS_STATUS_ACTIVATION_NOT_REQUIRED;
                        }
                        else if (result == 28)
                        {
                            message = "Activation completed unsuccessfully.";
                            errorCode = POSHandler.POS_STATUS_ACTIVATION_NOT_COMPLETED;
                        }
                        else if (result == 35)
                        {
                            // Deactivation also tests result 35, with its own text and code, so
                            // the meaning of 35 depends on category.
                            message = "Unsuccessful activation. Wrong activation code.";
                            errorCode = POSHandler.POS_STATUS_WRONG_ACTIVATION_CODE;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    default:
                        message = fallbackMessage;
                        errorCode = fallbackErrorCode;
                }
                break;
            /**
             * Status messages for deactivation
             */
            case POSHandler.COMMAND_DEACTIVATE:
                // Deactivation has the same step layout as activation: steps 1, 4 and 5, with
                // everything else taking the fallback.
                switch (step)
                {
                    case 1:
                        if (result == 0)
                        {
                            message = "Terminal did receive command. Deactivation code required.";
                            errorCode = POSHandler.POS_STATUS_WAIT_DEACTIVATION_CODE;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    case 4:
                        if (result == 0)
                        {
                            message = "Deactivation processing...";
                            errorCode = POSHandler.POS_STATUS_PROCESSING;
                        }
                        else if (result == 14)
                        {
                            message = "Internal error occurred.";
                            errorCode = POSHandler.POS_STATUS_INTERNAL_ERROR;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    case 5:
                        if (result == 0)
                        {
                            message = "Deactivation completed successfully.";
                            errorCode = POSHandler.POS_STATUS_SUCCESS_DEACTIVATION;
                        }
                        else if (result == 14)
                        {
                            message = "Internal error occurred.";
                            errorCode = POSHandler.POS_STATUS_INTERNAL_ERROR;
                        }
                        else if (result == 33)
                        {
                            // Result 33 here and fallback result 36 both give
                            // POS_STATUS_DEACTIVATION_NOT_COMPLETED, with different texts. Result
                            // 36 does so at any step whose branch leaves it to the fallback.
                            message = "Deactivation completed unsuccessfully.";
                            errorCode = POSHandler.POS_STATUS_DEACTIVATION_NOT_COMPLETED;
                        }
                        else if (result == 35)
                        {
                            message = "Unsuccessful deactivation. Wrong deactivation code.";
                            errorCode = POSHandler.POS_STATUS_WRONG_DEACTIVATION_CODE;
                        }
                        else
                        {
                            message = fallbackMessage;
                            errorCode = fallbackErrorCode;
                        }
                        break;
                    default:
                        message = fallbackMessage;
                        errorCode = fallbackErrorCode;
                }
                break;
            /**
             * Other commands use the fallback message
             */
            default:
                // Any category not listed above gets only the fallback. This is the only path that
                // returns the generic step-5 success pair.
                message = fallbackMessage;
                errorCode = fallbackErrorCode;
        }

        // Store message and code in model to return
        StatusMessageModel statusMessageModel = new StatusMessageModel();
        // The message may be empty but is never null, because every path assigns a string literal
        // or the fallback, which starts as "".
        statusMessageModel.setMessage(message);
        statusMessageModel.setCode(errorCode);

        // Each call returns a new model, so a caller can keep or change it without affecting other
        // calls.
        return statusMessageModel;
    }
}
