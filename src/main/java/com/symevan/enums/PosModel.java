package com.symevan.enums;

/**
 * Terminal models; the constant names equal the Constants.POS_* strings.
 */
public enum PosModel {
    Z90, Z91
}
