/*
 * Four print job kinds: order original, order copy, receipt, receipt preview.
 */
package com.valnedex.android.print;

public enum PrintTypeEnum
{
	PRINT_ORDER_ORIGINAL,
	PRINT_ORDER_COPY,

	PRINT_RECEIPT,
	PRINT_RECEIPT_PREVIEW,
}
