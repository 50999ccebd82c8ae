package com.symevan.enums;

public enum EmvStatus {
    OK, ERR
}
